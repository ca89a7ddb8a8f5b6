package com.milerex.fluidguy.videoutils;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class VideoPlayFullFragment extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public VideoPlayFullFragment() {
        // Required empty public constructor
    }
}
