package com.milerex.fluidguy.Utils;

/**
 * The bright pointer colours of the call whiteboard, one per participant, as "#RRGGBB" codes.
 */
public enum FluorescentColors {
    /**
     * Five entries; values() returns them in this declaration order.
     */
    ORANGE("#FF4500"), GREEN("#39FF14"), PINK("#FF1493"), BLUE("#1F51FF"), YELLOW("#DFFF00");

    private final String colorCode;

    FluorescentColors(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getColorCode() {
        return colorCode;
    }
}
