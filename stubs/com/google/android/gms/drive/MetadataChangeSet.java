/*
 * Stand-in for the deprecated Google Drive Android API (com.google.android.gms:play-services-drive),
 * which the registry does not serve; the Drive service cannot be reached here, so its calls fail as
 * they do offline.
 */
package com.google.android.gms.drive;

/** The title, MIME type and starred flag to set on a Drive file. */
public class MetadataChangeSet {

    private final String title, mimeType;
    private final boolean starred;

    private MetadataChangeSet(Builder b) {
        title = b.title;
        mimeType = b.mimeType;
        starred = b.starred;
    }

    public static class Builder {
        private String title, mimeType;
        private boolean starred;

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setMimeType(String mimeType) { this.mimeType = mimeType; return this; }

        public Builder setStarred(boolean starred) { this.starred = starred; return this; }

        public MetadataChangeSet build() { return new MetadataChangeSet(this); }
    }
}
