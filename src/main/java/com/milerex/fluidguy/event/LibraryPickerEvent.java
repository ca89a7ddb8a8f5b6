/*
 * Carries either a picked HelpFeedDocuments.Results item or an exception, together with a success
 * flag. The extras Bundle is attached only after construction, through setExtras.
 */
package com.milerex.fluidguy.event;

import android.os.Bundle;

import com.milerex.fluidguy.model.HelpFeedDocuments;

public class LibraryPickerEvent {

    public HelpFeedDocuments.Results results;
    public Boolean isSuccess = true;
    public Exception e = null;
    private Bundle extras;


    public LibraryPickerEvent(HelpFeedDocuments.Results results) {
        this.isSuccess = true;
        this.results = results;
    }


    /**
     * Ends with isSuccess taken from the argument, e set to null and results as given.
     */
    public LibraryPickerEvent(Boolean isSuccess,HelpFeedDocuments.Results results) {
        this.isSuccess = true;
        this.e = null;
        this.isSuccess = isSuccess;
        this.results = results;
    }

    /**
     * Ends with isSuccess and e taken from the arguments, while results stays null.
     */
    public LibraryPickerEvent(Boolean isSuccess,Exception e) {
        this.isSuccess = true;
        this.e = null;
        this.isSuccess = isSuccess;
        this.e = e;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }


}
