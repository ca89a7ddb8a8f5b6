/*
 * Event exposing the HelpFeedDocuments.Results item it was built with through a public field.
 */
package com.milerex.fluidguy.event;

import com.milerex.fluidguy.model.HelpFeedDocuments;

public class DocumentFavClickEvent {

    public HelpFeedDocuments.Results results;

    public DocumentFavClickEvent(HelpFeedDocuments.Results results) {
        this.results = results;
    }

}
