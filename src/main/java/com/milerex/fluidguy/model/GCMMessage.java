/*
 * Holds a single string field named GCM with an accessor pair and a toString that prints it.
 */
package com.milerex.fluidguy.model;

public class GCMMessage
{
    private String GCM;

    public String getGCM ()
    {
        return GCM;
    }

    public void setGCM (String GCM)
    {
        this.GCM = GCM;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [GCM = "+GCM+"]";
    }
}
