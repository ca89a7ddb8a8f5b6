/*
 * Each Result carries the product's id, name, description, image and image address, and the
 * template categories linked to it. Each QuestionTemplateCategory has a title, its category names
 * and a selected flag that lives only on the device.
 */
package com.milerex.fluidguy.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A product looked up by bar or QR code, with the template categories linked to it.
 */
public class ProductDetail {

    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    public static class Result {
        /**
         * The id is read from the reply's "_id" key, not from "id".
         */
        @SerializedName("_id")
        private String id;
        private String productname;
        private String description;
        private String image;
        private String imageURL;
        private List<QuestionTemplateCategory> questionTemplateCategory;

        public String getId() {
            return id;
        }

        public String getProductname() {
            return productname;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getImageURL() {
            return imageURL;
        }

        public List<QuestionTemplateCategory> getQuestionTemplateCategory() {
            return questionTemplateCategory;
        }
    }

    public static class QuestionTemplateCategory {
        private String title;
        private List<String> categories;
        /**
         * Being transient, selected is skipped when the object is read from or written as JSON, so
         * it starts false on every parsed category and only setSelected changes it.
         */
        private transient boolean selected;

        public String getTitle() {
            return title;
        }

        public List<String> getCategories() {
            return categories;
        }

        /**
         * The primitive is boxed on return, so this never gives null.
         */
        public Boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
