package com.privitra.videos;

/**
 * Implemented by the screens whose adapters report the data index of a long-pressed item.
 */
public interface AllSongSelected {
    /**
     * Receives the long-pressed item's position. What the result means is up to the implementer.
     */
    int getPosition(int position);
}
