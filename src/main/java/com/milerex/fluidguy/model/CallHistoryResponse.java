package com.milerex.fluidguy.model;

import java.util.ArrayList;

/**
 * A page of a question's calls (callnotify/history/{questionId}), as GsonUtils parses it: each
 * call's length in seconds and the people who took part.
 */
public class CallHistoryResponse {

    private ArrayList<Results> results;
    /**
     * The server's count of all calls, which can be larger than the number of results on this
     * page.
     */
    private int total_count;

    public ArrayList<Results> getResultsList() {
        return results;
    }

    public int getTotal_count() {
        return total_count;
    }

    public class Results {
        /**
         * The length in seconds, kept as text; parse it before doing any arithmetic.
         */
        private String duration;
        private ArrayList<ParticipantsObject> participantsObject;

        public String getDuration() {
            return duration;
        }

        public ArrayList<ParticipantsObject> getParticipantsObjectList() {
            return participantsObject;
        }
    }

    public class ParticipantsObject {
        private String fname;
        private String lname;

        public String getFname() {
            return fname;
        }

        public String getLname() {
            return lname;
        }
    }
}
