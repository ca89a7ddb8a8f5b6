package com.milerex.fluidguy.model;

import java.util.List;

/**
 * The addresses the server finds near a position (location/getGeoLocation).
 */
public class Locations {

    /**
     * Null, not an empty list, when the reply has no locations field.
     */
    private List<Location> locations;

    public List<Location> getLocations() {
        return locations;
    }

    /** One address, as the question's location field shows it. */
    public static class Location {
        /**
         * One address as plain text, shown as it comes.
         */
        private String location;

        public String getLocation() {
            return location;
        }
    }
}
