package com.milerex.fluidguy.model;

/**
 * A product looked up by bar or QR code, with the template categories linked to it.
 */
public class ProductDetail {

    public static class Result {
    }

    public static class QuestionTemplateCategory {
    }
}
