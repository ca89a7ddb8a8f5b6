/*
 * A library document with its title, type, category, link, image and text. getDatePosted turns its
 * creation time into a readable local date string.
 */
package com.milerex.fluidguy.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A library document recommended for a question (suggestions/byQuestion "library").
 */
public class Library implements Serializable {

    /**
     * These fields have no setters, so only reflection-based JSON parsing fills them.
     */
    private String _id;
    private String title;
    private String type;
    private String category;
    private String docurl;
    private String image;
    private String text;
    private String createdAt;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getDocurl() {
        return docurl;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    /**
     * createdAt (UTC, ISO) as local "MMM dd, yyyy HH:mm"; "" when missing or unreadable.
     */
    public String getDatePosted() {
        // A null createdAt or one that doesn't match the pattern throws inside the try, and the
        // catch turns either into "".
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The parser reads the time as UTC; the output formatter uses the device's default
            // zone. For example, 14:30 UTC shows as 16:30 on a device set to UTC+2. Both
            // formatters are created on each call, so no SimpleDateFormat is shared between
            // threads.
            return new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.ENGLISH).format(in.parse(createdAt));
        } catch (Exception e) {
            return "";
        }
    }
}
