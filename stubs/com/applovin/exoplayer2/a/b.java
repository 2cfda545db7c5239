// Stand-in for the player's analytics listener and its event time.
package com.applovin.exoplayer2.a;

import com.applovin.exoplayer2.c.e;

public interface b {
    void onAudioEnabled(a eventTime, e counters);

    final class a {
        public final long realtimeMs;

        public a(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }
}
