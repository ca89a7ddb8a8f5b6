/*
 * Stand-in for PDFView of android-pdfview (com.joanzapata.pdfview), which the registry does not
 * serve: the document's pages shown by the PDF-view stand-in of stubs/com/pdfview (a scrolling
 * column rendered with android.graphics.pdf.PdfRenderer), configured through fromFile(File) ...
 * load() and reporting its page count.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

public class PDFView extends FrameLayout {

    private final com.pdfview.PDFView pages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new com.pdfview.PDFView(context, null);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The options of one load; the pages always scroll vertically and show from the first. */
    public class Configurator {

        private final File file;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Ignored, unlike android-pdfview, which opens at this page. showMinimap, enableSwipe and
         * swipeVertical are ignored as well.
         */
        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator showMinimap(boolean show) {
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            return this;
        }

        /** Nothing is drawn over the pages. */
        public Configurator onDraw(OnDrawListener listener) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /** Renders every page; an unreadable file leaves the view empty and reports no load. */
        public void load() {
            int count = pages.fromFile(file).show();
            if (count > 0 && onLoad != null) {
                onLoad.loadComplete(count);
            }
            if (count > 0 && onPageChange != null) {
                onPageChange.onPageChanged(1, count);
            }
        }
    }
}
