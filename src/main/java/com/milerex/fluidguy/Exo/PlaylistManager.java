package com.milerex.fluidguy.Exo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide playlist holder that the application creates once in onCreate and hands out
 * through SnapSupportApp.getPlaylistManager(): the addresses of the videos the full-screen
 * player plays by index.
 */
public class PlaylistManager {

    private final List<String> items = new ArrayList<>();

    public PlaylistManager() {
    }

    public void setItems(List<String> urls) {
        // Copies urls, so later changes to the caller's list don't show here. A null list throws
        // after the old items are already cleared.
        items.clear();
        items.addAll(urls);
    }

    /** The address at index, or null when the playlist has none there. */
    public String getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
