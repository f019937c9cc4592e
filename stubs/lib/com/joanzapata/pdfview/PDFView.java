/*
 * Stand-in for the android-pdfview renderer view (not served by any registry here): a plain view
 * that opens a PDF through the vudroid stand-in and draws one page, scaled by INNER_PAGE_RATE.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.util.NumberUtils;

import java.io.File;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

public class PDFView extends View {
    /** Seconds that a freshly loaded page counts as still drawing. */
    static final int DRAWING_SECONDS = 3;

    public static class DragPinchListener {
        public int m_nTouchDisable = 0;
        public boolean m_bSigClk = false;
    }

    public static class DragPinchManager {
        public DragPinchListener dragPinchListener = new DragPinchListener();
    }

    public DragPinchManager dragPinchManager = new DragPinchManager();
    public int m_nDrawingCnt = 0;
    public boolean m_bRemoveCoverNow = false;
    public float INNER_PAGE_RATE = 1.0f;
    public int m_nLoadProgress = 0;

    private Bitmap page = null;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetXyVar() {
        m_nDrawingCnt = 0;
        m_bRemoveCoverNow = false;
        INNER_PAGE_RATE = 1.0f;
        m_nLoadProgress = 0;
        dragPinchManager.dragPinchListener.m_nTouchDisable = 0;
        dragPinchManager.dragPinchListener.m_bSigClk = false;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 0;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * The flag is dropped here, as is enableSwipe below; the android-pdfview configurator
         * passes both on to the view when it loads.
         */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /**
         * Opens and renders the one page synchronously on the calling thread, where the library
         * decodes in a background task.
         */
        public void load() {
            m_nDrawingCnt = DRAWING_SECONDS;
            PdfDocument doc = new PdfContext().openDocument(file.getAbsolutePath());
            PdfPage pdfPage = doc.getPage(NumberUtils.limit(defaultPage, 0, doc.getPageCount() - 1));
            int width = getWidth() > 0 ? getWidth() : pdfPage.getWidth();
            width = Math.max(1, (int) (width * INNER_PAGE_RATE));
            int height = Math.max(1, width * pdfPage.getHeight() / pdfPage.getWidth());
            page = pdfPage.renderBitmap(width, height, new RectF(0, 0, 1, 1));
            doc.recycle();
            m_nLoadProgress = 100;
            m_bRemoveCoverNow = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (page != null) {
            canvas.drawBitmap(page, 0, 0, null);
        }
    }
}
