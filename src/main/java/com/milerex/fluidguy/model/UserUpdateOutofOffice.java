/*
 * Carries one flag that turns the out-of-office setting on or off; it starts as false.
 */
package com.milerex.fluidguy.model;

public class UserUpdateOutofOffice {

    private boolean enableOutOfOfficeSetting;

    public boolean isEnableOutOfOfficeSetting() {
        return enableOutOfOfficeSetting;
    }

    public void setEnableOutOfOfficeSetting(boolean enableOutOfOfficeSetting) {
        this.enableOutOfOfficeSetting = enableOutOfOfficeSetting;
    }
}
