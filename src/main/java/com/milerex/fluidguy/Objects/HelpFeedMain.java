package com.milerex.fluidguy.Objects;

/**
 * The help feed a list adapter was given as a whole; the adapters keep it without reading it.
 */
public class HelpFeedMain {
}
