/*
 * Holds two string values named $gt and $lt, both null until set, with plain accessors and a
 * toString showing both.
 */
package com.milerex.fluidguy.model;

public class CreatedAt {
    private String $gt;

    private String $lt;

    public String get$gt ()
    {
        return $gt;
    }

    public void set$gt (String $gt)
    {
        this.$gt = $gt;
    }

    public String get$lt ()
    {
        return $lt;
    }

    public void set$lt (String $lt)
    {
        this.$lt = $lt;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [$gt = "+$gt+", $lt = "+$lt+"]";
    }

}
