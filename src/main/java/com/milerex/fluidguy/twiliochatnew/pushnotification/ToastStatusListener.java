/*
 * Twilio chat status listener whose success and error callbacks each log a fixed warning; the two
 * texts given to the constructor are kept in final fields.
 */
package com.milerex.fluidguy.twiliochatnew.pushnotification;

import com.calroto.atlas.util.Log;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.StatusListener;

public class ToastStatusListener extends StatusListener {
    private final String okText;
    private final String errorText;

    public ToastStatusListener(String okText, String errorText) {
        this.okText = okText;
        this.errorText = errorText;
    }

    @Override
    public void onSuccess() {
        Log.w("qwertyuiopokTextsuccess1");
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        Log.w("qwertyuioperrorTextsuccess");
    }
}
