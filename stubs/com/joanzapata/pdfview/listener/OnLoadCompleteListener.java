/*
 * Stand-in for android-pdfview's OnLoadCompleteListener (com.joanzapata.pdfview, not served): the
 * document is shown, with its page count.
 */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
