/*
 * Stand-in for Twilio Programmable Chat's Message (com.twilio:chat-android): a message of a channel
 * of the in-process chat service, with its author, text, attributes and stored media, and the
 * options it is sent with.
 */
package com.twilio.chat;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Message {

    private final String sid = "IM" + UUID.randomUUID().toString().replace("-", "");
    private final String author;
    private final String body;
    private final JSONObject attributes;
    private final Media media;
    private final Date dateCreated = new Date();

    Message(String author, String body, JSONObject attributes, Media media) {
        this.author = author;
        this.body = body;
        this.attributes = attributes != null ? attributes : new JSONObject();
        this.media = media;
    }

    public String getSid() {
        return sid;
    }

    public String getAuthor() {
        return author;
    }

    public String getMessageBody() {
        return body;
    }

    public JSONObject getAttributes() {
        return attributes;
    }

    /** When the message was sent, as an ISO 8601 UTC date-time. */
    public String getDateCreated() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(dateCreated);
    }

    public Date getDateCreatedAsDate() {
        return dateCreated;
    }

    public boolean hasMedia() {
        return media != null;
    }

    /** The stored media, or null for a text message. */
    public Media getMedia() {
        return media;
    }

    public static Options options() {
        return new Options();
    }

    public static class Options {
        String body;
        JSONObject attributes;
        InputStream media;
        String mediaType;
        String mediaFileName;

        public Options withBody(String body) {
            this.body = body;
            return this;
        }

        public Options withAttributes(JSONObject attributes) {
            this.attributes = attributes;
            return this;
        }

        /** The media to send, read from the stream when the message is sent. */
        public Options withMedia(InputStream stream, String contentType) {
            this.media = stream;
            this.mediaType = contentType;
            return this;
        }

        public Options withMediaFileName(String fileName) {
            this.mediaFileName = fileName;
            return this;
        }
    }

    /** A file sent with a message, stored by the chat service. */
    public static class Media {
        private final String sid;
        private final String type;
        private final String fileName;
        private final byte[] data;

        Media(String sid, String type, String fileName, byte[] data) {
            this.sid = sid;
            this.type = type;
            this.fileName = fileName;
            this.data = data;
        }

        public String getSid() {
            return sid;
        }

        public String getType() {
            return type;
        }

        public String getFileName() {
            return fileName;
        }

        public long getSize() {
            return data.length;
        }

        /** Writes the stored file to the stream, reporting progress and then the outcome. */
        public void download(OutputStream output, StatusListener listener, ProgressListener progressListener) {
            if (progressListener != null) {
                progressListener.onStarted();
            }
            try {
                output.write(data);
            } catch (IOException e) {
                listener.onError(new ErrorInfo(e.getMessage()));
                return;
            }
            if (progressListener != null) {
                progressListener.onProgress(data.length);
                progressListener.onCompleted(sid);
            }
            listener.onSuccess();
        }
    }
}
