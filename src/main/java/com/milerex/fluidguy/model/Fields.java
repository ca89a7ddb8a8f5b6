package com.milerex.fluidguy.model;

/**
 * A company's custom label for one module, with its translations; Company.getLabel and its
 * variants look labels up by module.
 */
public class Fields {

    /**
     * The key that Company.getLabel and its variants match labels against.
     */
    private String module;
    private String label;
    /**
     * Each translation is null when the reply leaves it out, so callers should fall back to label.
     */
    private String label_ja;
    private String label_pl;
    private String label_fr;
    private String label_de;
    private String label_es;
    private String label_it;
    /** The input type of the module's value: 1 text, 2 digits (the externalId module). */
    private int type;

    public String getModule() {
        return module;
    }

    public String getLabel() {
        return label;
    }

    public String getLabel_ja() {
        return label_ja;
    }

    public String getLabel_pl() {
        return label_pl;
    }

    public String getLabel_fr() {
        return label_fr;
    }

    public String getLabel_de() {
        return label_de;
    }

    public String getLabel_es() {
        return label_es;
    }

    public String getLabel_it() {
        return label_it;
    }

    public int getType() {
        return type;
    }
}
