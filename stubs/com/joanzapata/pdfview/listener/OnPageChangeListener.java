/*
 * Stand-in for android-pdfview's OnPageChangeListener (com.joanzapata.pdfview, not served): the page
 * shown (from 1) of the page count.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
