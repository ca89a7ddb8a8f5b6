/*
 * Holds six long counters: favorites, products, FAQs, videos, documents and webinars. Each one
 * starts at 0 when unset, so a zero count cannot be told apart from a missing one. No total is
 * stored or computed here.
 */
package com.milerex.fluidguy.model;

public class LibraryCount {

    /**
     * A primitive long, so reading a counter needs no null check, and values beyond the int range
     * fit.
     */
    private long favCount;

    private long productCount;

    private long faqCount;

    private long videoCount;

    private long docCount;

    private long webinarsCount;
    public long getFavCount() {
        return favCount;
    }

    public void setFavCount(long favCount) {
        this.favCount = favCount;
    }

    public long getProductCount() {
        return productCount;
    }

    public void setProductCount(long productCount) {
        this.productCount = productCount;
    }

    public long getFaqCount() {
        return faqCount;
    }

    public void setFaqCount(long faqCount) {
        this.faqCount = faqCount;
    }

    public long getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }

    public long getDocCount() {
        return docCount;
    }

    public void setDocCount(long docCount) {
        this.docCount = docCount;
    }

    public long getWebinarsCount() {
        return webinarsCount;
    }

    public void setWebinarsCount(long webinarsCount) {
        this.webinarsCount = webinarsCount;
    }

    @Override
    public String toString()
    {
        // Prints all six counters in declaration order, split across two string literals joined by
        // concatenation.
        return "ClassPojo [favCount = "+favCount+", productCount = "+productCount+", faqCount = "+faqCount+", " +
                "videoCount = "+videoCount+", docCount = "+docCount+", webinarsCount = "+webinarsCount+"]";
    }
}
