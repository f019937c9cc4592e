/*
 * Stand-in for vudroid's PDF document, backed by a PDFBox document.
 */
package org.vudroid.pdfdroid.codec;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfDocument {
    final PDDocument document;
    final PDFRenderer renderer;

    PdfDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }

    public int getPageCount() {
        return document.getNumberOfPages();
    }

    public PdfPage getPage(int pageNumber) {
        return new PdfPage(this, pageNumber);
    }

    /** Closes the PDFBox document, which frees its pages too. */
    public void recycle() {
        try {
            document.close();
        } catch (IOException e) {
            // closing failed: nothing more can be freed
        }
    }
}
