/*
 * Tracks sync progress as a running count against a total and converts it to a percent that always
 * stays between 0 and 99 and never goes down between calls.
 */
package com.calroto.sdk.internal.sync;

public class ProgressCalculator {
    private int total = 0;
    private int progress = 0;
    private boolean totalKnown = false;
    private int lastPercent = 0;

    public boolean isTotalKnown() {
        return totalKnown;
    }

    public void setTotal(int total) {
        this.total = total;
        this.totalKnown = true;
    }

    public void addProgress(int progress) {
        this.progress += progress;
    }

    public int getPercent() {
        int ret = 100;
        if (total > 0) {
            ret = Math.round(100 * progress / total);
        }

        // If the total is 0 or was never set, ret stays at 100 and is reported as 99.
        if (ret >= 100) {
            // Never report 100% from here
            ret = 99;
        }

        // Never decrease progress
        if (ret < lastPercent) {
            ret = lastPercent;
        } else {
            lastPercent = ret;
        }
        return ret;
    }
}
