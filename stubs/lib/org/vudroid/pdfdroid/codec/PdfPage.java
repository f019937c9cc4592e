/*
 * Stand-in for vudroid's PDF page: its size in points, and a slice of it rendered by PDFBox.
 */
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class PdfPage {
    private final PdfDocument doc;
    private final int index;

    PdfPage(PdfDocument doc, int index) {
        this.doc = doc;
        this.index = index;
    }

    private PDRectangle box() {
        return doc.document.getPage(index).getCropBox();
    }

    public int getWidth() {
        return (int) box().getWidth();
    }

    public int getHeight() {
        return (int) box().getHeight();
    }

    /** A PDFBox page holds nothing of its own: PdfDocument.recycle frees it. */
    public void recycle() {
    }

    /** Renders the slice (page fractions) of the page into a width x height bitmap. */
    public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds) {
        float sliceW = pageSliceBounds.right - pageSliceBounds.left;
        float sliceH = pageSliceBounds.bottom - pageSliceBounds.top;
        float scaleX = width / (box().getWidth() * sliceW);
        float scaleY = height / (box().getHeight() * sliceH);
        BufferedImage image;
        try {
            image = doc.renderer.renderImage(index, Math.max(scaleX, scaleY));
        } catch (IOException e) {
            throw new RuntimeException("cannot render page " + index, e);
        }
        int x0 = (int) (pageSliceBounds.left * image.getWidth());
        int y0 = (int) (pageSliceBounds.top * image.getHeight());
        int w = Math.min(width, image.getWidth() - x0);
        int h = Math.min(height, image.getHeight() - y0);
        int[] pixels = image.getRGB(x0, y0, w, h, null, 0, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
