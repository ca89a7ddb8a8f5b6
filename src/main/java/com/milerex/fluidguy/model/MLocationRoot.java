package com.milerex.fluidguy.model;

/**
 * A company's question locations as the server lists them; the list marks the one chosen.
 */
public class MLocationRoot {

    private Results[] results;

    public Results[] getResults() {
        return results;
    }

    public static class Results {
        private String location;
        /**
         * Marked transient, so Gson skips it both ways; the choice lives only on the device and
         * starts false.
         */
        private transient boolean selected;

        public String getLocation() {
            return location;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
