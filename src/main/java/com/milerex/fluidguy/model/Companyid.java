/*
 * Holds a string array named $in, starting as one null slot, with a whole-array setter and a
 * single-slot setter.
 */
package com.milerex.fluidguy.model;

public class Companyid {
    private String[] $in = new String[1];


    public String[] get$in ()
    {
        return $in;
    }

    public void set$in (String[] $in)
    {
        this.$in = $in;
    }
    /**
     * Writes slot 0 of the current array rather than making a new one, so it needs that array
     * non-null with at least one slot.
     */
    public void set$in (String $in)
    {
        this.$in[0] = $in;
    }
}
