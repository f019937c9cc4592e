/*
 * Stand-in for the vudroid PDF renderer (not served by any registry here): it hands on to PDFBox
 * for page sizes and pixels.
 */
package org.vudroid.pdfdroid.codec;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfContext {
    public PdfDocument openDocument(String fileName) {
        try {
            return new PdfDocument(PDDocument.load(new File(fileName)));
        } catch (IOException e) {
            throw new RuntimeException("cannot open " + fileName, e);
        }
    }
}
