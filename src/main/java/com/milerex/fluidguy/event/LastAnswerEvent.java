/*
 * Reports an answer result in one of two forms. It either carries a bitmap with success set to
 * true, or a qsid and answer text with a success flag given by the caller and no image.
 */
package com.milerex.fluidguy.event;

import android.graphics.Bitmap;

public class LastAnswerEvent {


    public Bitmap image = null;
    public Boolean isSuccess = false;
    public String qsid = null;
    public String answer = null;

    /**
     * Sets only success; image, qsid and answer stay null.
     */
    public LastAnswerEvent() {
        isSuccess = true;
    }

    public LastAnswerEvent(Bitmap image) {
        this.image = image;
        isSuccess = true;
    }

    public LastAnswerEvent(String qsid, String answer, Boolean isSuccess) {
        this.isSuccess = isSuccess;
        this.answer = answer;
        this.qsid = qsid;
        this.image = null;
    }

}
