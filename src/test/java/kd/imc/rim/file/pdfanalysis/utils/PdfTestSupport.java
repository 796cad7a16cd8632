/*
 * Builds test inputs in memory. pdf draws each page's text runs at absolute positions using a font
 * file read from a fixed system path, then lets an optional callback change the document before
 * saving it. attach fits that callback slot and embeds one file. zip packs string entries into an
 * archive.
 */
package kd.imc.rim.file.pdfanalysis.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

/**
 * Builds test inputs: PDFs drawn with a CJK font (each text run placed on its own) and zips.
 */
public class PdfTestSupport {

    /**
     * Absolute system path; pdf cannot build any document unless this font file is installed here.
     */
    private static final String FONT = "/usr/share/fonts/truetype/arphic-gbsn00lp/gbsn00lp.ttf";

    /**
     * One page per array; each run is "x,y,text" with y measured from the top, drawn at size 9.
     */
    public static byte[] pdf(Consumer<PDDocument> extra, String[]... pages) throws IOException {
        // Both resources are closed even if drawing or saving throws.
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Loaded once per document and shared by every page and run.
            PDType0Font font = PDType0Font.load(doc, new File(FONT));
            for (String[] runs : pages) {
                // Every page is A4, whatever text it holds.
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    for (String run : runs) {
                        // Limit 3 keeps commas inside the text, so "40,210,￥1,000.00" yields x
                        // "40", y "210" and text "￥1,000.00". A run with fewer than two commas
                        // fails on p[2].
                        String[] p = run.split(",", 3);
                        // Each run gets its own text block, so newLineAtOffset is absolute from
                        // the page origin rather than relative to the previous run.
                        cs.beginText();
                        cs.setFont(font, 9);
                        // PDF y grows upward, so the top-based y is subtracted from the page
                        // height: y 50 lands about 792 points above the bottom of an A4 page about
                        // 842 points tall.
                        cs.newLineAtOffset(Float.parseFloat(p[0]), PDRectangle.A4.getHeight() - Float.parseFloat(p[1]));
                        cs.showText(p[2]);
                        cs.endText();
                    }
                }
            }
            // Runs after every page's content stream is closed, so the callback can add
            // attachments or metadata; null adds nothing.
            if (extra != null) {
                extra.accept(doc);
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    /**
     * Embeds one file in the document's name tree (replaces any earlier one).
     */
    public static void attach(PDDocument doc, String name, byte[] content) {
        try {
            PDComplexFileSpecification spec = new PDComplexFileSpecification();
            spec.setFile(name);
            spec.setEmbeddedFile(new PDEmbeddedFile(doc, new ByteArrayInputStream(content)));
            // A new tree and name dictionary are built on each call, and setNames swaps out the
            // catalog's whole Names entry, so any other name trees go as well.
            PDEmbeddedFilesNameTreeNode tree = new PDEmbeddedFilesNameTreeNode();
            tree.setNames(Collections.singletonMap(name, spec));
            PDDocumentNameDictionary names = new PDDocumentNameDictionary(doc.getDocumentCatalog());
            names.setEmbeddedFiles(tree);
            doc.getDocumentCatalog().setNames(names);
        } catch (IOException e) {
            // Wrapped unchecked so attach can be used inside a Consumer<PDDocument>, whose accept
            // cannot throw IOException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Entries given as name, content, name, content...
     */
    public static byte[] zip(String... nameContent) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            // Arguments are read in pairs; an odd count makes nameContent[i + 1] go out of bounds.
            for (int i = 0; i < nameContent.length; i += 2) {
                zos.putNextEntry(new ZipEntry(nameContent[i]));
                zos.write(nameContent[i + 1].getBytes(StandardCharsets.UTF_8));
                zos.closeEntry();
            }
        }
        // Read only after the try block, because closing the ZipOutputStream writes the archive's
        // central directory.
        return out.toByteArray();
    }
}
