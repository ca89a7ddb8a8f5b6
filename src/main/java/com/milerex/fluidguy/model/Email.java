/*
 * Wraps one string field named $ne with an accessor pair and a toString.
 */
package com.milerex.fluidguy.model;

public class Email {
    private String $ne;


    public String get$ne ()
    {
        return $ne;
    }

    public void set$ne (String $ne)
    {
        this.$ne = $ne;
    }


    @Override
    public String toString()
    {
        return "ClassPojo [$ne = "+$ne+"]";
    }
}
