package com.milerex.fluidguy.model;

/**
 * One note on a question as the notes list shows it: its id, text, privacy, author's name and date.
 */
public class Notes {
    private String id;
    private String notes;
    private boolean isPrivate;
    /**
     * The author's name for display, not an id.
     */
    private String user;
    /**
     * The date is already display text and nothing here parses it, so sorting by it compares
     * strings.
     */
    private String date;

    public Notes(String id, String notes, boolean isPrivate, String user, String date) {
        this.id = id;
        this.notes = notes;
        this.isPrivate = isPrivate;
        this.user = user;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public String getUser() {
        return user;
    }

    public String getDate() {
        return date;
    }
}
