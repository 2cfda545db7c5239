// Stand-in for the player's analytics collector: s tells a listener that audio was enabled.
package com.applovin.exoplayer2.a;

import com.applovin.exoplayer2.c.e;

public final class a {
    public static void s(b.a eventTime, e counters, b listener) {
        listener.onAudioEnabled(eventTime, counters);
    }
}
