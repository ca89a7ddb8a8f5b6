/*
 * Holds counts of critical, high-priority, open and resolved items, each kept as a String rather
 * than a number.
 */
package com.milerex.fluidguy.model;

public class QsCount {
    private String criticalPriorityCount;
    private String highPriorityCount;
    private String openCount;
    private String resolveCount;


    public String getCriticalPriorityCount() {
        return criticalPriorityCount;
    }

    public void setCriticalPriorityCount(String criticalPriorityCount) {
        this.criticalPriorityCount = criticalPriorityCount;
    }

    public String getOpenCount() {
        return openCount;
    }

    public void setOpenCount(String openCount) {
        this.openCount = openCount;
    }

    public String getResolveCount() {
        return resolveCount;
    }

    public void setResolveCount(String resolveCount) {
        this.resolveCount = resolveCount;
    }

    public String getHighPriorityCount() {
        return highPriorityCount;
    }

    public void setHighPriorityCount(String highPriorityCount) {
        this.highPriorityCount = highPriorityCount;
    }

    @Override
    public String toString() {
        // Prints the open, resolve and high-priority counts only; criticalPriorityCount does not
        // appear, and the label reads ClassPojo rather than the class name.
        return "ClassPojo [openCount = " + openCount + ", resolveCount = " + resolveCount + ", highPriorityCount = " + highPriorityCount + "]";
    }
}
