/*
 * Serializable value that pairs a day-of-week label with a date string, plus a selected flag that
 * stays false unless the three-argument constructor or setSelected changes it.
 */
package com.milerex.fluidguy.model;

import java.io.Serializable;

public class DayDatePickeritem implements Serializable{
    private String dayofweek;
    private String datevalue;
    /**
     * Not transient, so the selection state is serialized along with the two strings.
     */
    private boolean isSelected = false;

    public DayDatePickeritem(String dayofweek, String datevalue) {
        this.dayofweek = dayofweek;
        this.datevalue = datevalue;
    }

    public DayDatePickeritem(String dayofweek, String datevalue, boolean isSelected) {
        this.dayofweek = dayofweek;
        this.datevalue = datevalue;
        this.isSelected = isSelected;
    }

    public String getDayofweek() { return dayofweek; }

    public void setDayofweek(String dayofweek) { this.dayofweek = dayofweek; }

    public String getDatevalue() { return datevalue; }

    public void setDatevalue(String datevalue) { this.datevalue = datevalue; }

    public boolean isSelected() { return isSelected; }

    public void setSelected(boolean selected) { isSelected = selected; }

    @Override
    public String toString() {
        // Prints only the two strings and leaves out isSelected.
        return "ClassPojo [dayofweek = "+dayofweek+", datevalue = "+datevalue+"]";
    }
}
