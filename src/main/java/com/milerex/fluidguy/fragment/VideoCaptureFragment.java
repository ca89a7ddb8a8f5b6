package com.milerex.fluidguy.fragment;

/**
 * The video capture screen opened from the capture screen's video tab: VideoCapFragment.
 */
public class VideoCaptureFragment extends VideoCapFragment {
}
