// Stand-in for the player's listener set: its event type hands one listener to an event.
package com.applovin.exoplayer2.l;

public final class p {
    public interface a {
        void invoke(Object obj);
    }
}
