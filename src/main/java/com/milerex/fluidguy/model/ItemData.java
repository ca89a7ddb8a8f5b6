package com.milerex.fluidguy.model;

/**
 * One row of the country spinner on the phone sign-in screen: calling code, country name, flag.
 */
public class ItemData {

    private final String code;
    private final String name;
    /**
     * Private and without a getter, so outside this class only code and name can be read.
     */
    private final String image;

    public ItemData(String code, String name, String image) {
        this.code = code;
        this.name = name;
        this.image = image;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
