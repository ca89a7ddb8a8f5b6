/*
 * Carries one day's open and resolved counts as floats, together with the Date they belong to.
 */
package com.milerex.fluidguy.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OpenResolveCount {

    private float open_count = 0f;
    private float resolved_count = 0f;
    private String day;
    private Date date;


    public OpenResolveCount(float open_count, float resolved_count, String day, Date date) {

        this.open_count = open_count;
        this.resolved_count = resolved_count;
        this.day = day;
        this.date = date;
    }

    public float getOpen_count() {
        return open_count;
    }

    public void setOpen_count(float open_count) {
        this.open_count = open_count;
    }

    public float getResolved_count() {
        return resolved_count;
    }

    public void setResolved_count(float resolved_count) {
        this.resolved_count = resolved_count;
    }

    public String getDay() {
        // Ignores the stored day string and formats date instead: month abbreviation in the
        // default locale, a dash, then a two-digit day. setDay has no effect on what this returns.
        SimpleDateFormat format1 = new SimpleDateFormat("MMM-dd");
        String formatted = format1.format(date);
        return formatted;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
