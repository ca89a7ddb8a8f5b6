/*
 * Immutable event carrying one url string, fixed at construction.
 */
package com.milerex.fluidguy.event;

public class LoadPdfEvent {

    private final String url;

    public LoadPdfEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
