package com.milerex.fluidguy.twiliochatnew.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the ISO 8601 dates of chat messages into the local date and time shown beside them.
 */
public class DateFormatter {

    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /** The date in the device's date and time formats, or the text as given when it is no ISO date. */
    public static String getFormattedDateFromISOString(Context context, String isoDate) {
        // A null date shows as empty text.
        if (isoDate == null) {
            return "";
        }
        // A new parser for each call, because SimpleDateFormat is not thread-safe. The quoted Z is
        // only a literal, so UTC has to be set explicitly.
        SimpleDateFormat iso = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = iso.parse(isoDate);
            return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
        } catch (ParseException e) {
            // Text that does not match the pattern exactly, such as a date without milliseconds,
            // is shown unchanged.
            return isoDate;
        }
    }
}
