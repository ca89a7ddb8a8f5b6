package com.milerex.fluidguy.Exo;

/**
 * Process-wide playlist holder that the application creates once in onCreate and hands out
 * through SnapSupportApp.getPlaylistManager().
 */
public class PlaylistManager {

    public PlaylistManager() {
    }
}
