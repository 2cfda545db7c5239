// Stand-in for the player's decoder counters.
package com.applovin.exoplayer2.c;

public final class e {
    public int decoderInitCount;
    public int renderedOutputBufferCount;
}
