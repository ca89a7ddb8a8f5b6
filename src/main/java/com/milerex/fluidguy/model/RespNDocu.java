package com.milerex.fluidguy.model;

import java.util.ArrayList;

/**
 * The server's reply to a chat file upload (classes/chatfiles): the stored files, each with its
 * name and download address.
 */
public class RespNDocu {

    /**
     * One entry per stored file; null when the reply has no success key.
     */
    private ArrayList<Success> success;

    public ArrayList<Success> getSuccessList() {
        return success;
    }

    public static class Success {
        /**
         * Each entry nests its file under a "chatfiles" key, as the reply's JSON does.
         */
        private Chatfiles chatfiles;

        public Chatfiles getChatfiles() {
            return chatfiles;
        }
    }

    public static class Chatfiles {
        private String filename;
        private String docurl;

        public String getFilename() {
            return filename;
        }

        public String getDocurl() {
            return docurl;
        }
    }
}
