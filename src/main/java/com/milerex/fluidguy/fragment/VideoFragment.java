package com.milerex.fluidguy.fragment;

/**
 * The video capture screen opened by the take-video action: VideoCapFragment.
 */
public class VideoFragment extends VideoCapFragment {
}
