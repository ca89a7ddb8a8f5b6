package com.milerex.fluidguy.activity;

import com.milerex.fluidguy.fragment.Camera2Video2Fragment;

/**
 * The video camera screen under its earlier name, which CameraActivity gives its back-stack entry.
 */
public class Camera2VideoFragment extends Camera2Video2Fragment {
}
