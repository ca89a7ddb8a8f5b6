package com.milerex.fluidguy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A week of a rep's working hours (GET workingHours): one result per day, Monday first.
 */
public class OfficeHourWeekListitem {

    /**
     * Index 0 is Monday; check the size before assuming all seven days are present.
     */
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    /** One day: its "yyyy-MM-dd" date and weekday, whether the rep is available, and the intervals. */
    public static class Result implements Serializable {
        /**
         * Maps the JSON key _id onto id.
         */
        @SerializedName("_id")
        private String id;
        private String date;
        private String day;
        /**
         * Gson matches the key isAvailable by this field name; the getter's name does not matter.
         */
        private boolean isAvailable;
        private List<Interval> intervals;

        public String getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public String getDay() {
            return day;
        }

        public boolean getIsAvailable() {
            return isAvailable;
        }

        public List<Interval> getIntervals() {
            return intervals;
        }
    }

    /** A working interval, "HH:mm" to "HH:mm". */
    public static class Interval implements Serializable {
        /**
         * Zero-padded "HH:mm" values compare correctly as strings, since "09:30" sorts before
         * "17:00".
         */
        private String startTime;
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
