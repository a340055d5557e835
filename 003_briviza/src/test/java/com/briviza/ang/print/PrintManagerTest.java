/*
 * Builds a two-page PDF with PDFBox in a temporary folder, prints it silently to a PostScript file
 * through PrintManager, and checks the output once the print thread has closed the stream.
 */
package com.briviza.ang.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrintManagerTest {

    @Test
    void printsEveryPageOfAPdfToPostScript(@TempDir Path dir) throws Exception {
        File pdf = dir.resolve("sample.pdf").toFile();
        try (PDDocument document = new PDDocument()) {
            for (int i = 1; i <= 2; i++) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 24);
                    // Text starts 72 points from the left and 700 up from the bottom of the page.
                    content.newLineAtOffset(72, 700);
                    content.showText("Page " + i);
                    content.endText();
                }
            }
            document.save(pdf);
        }
        File postScript = dir.resolve("sample.ps").toFile();
        // Counted down by the overriding close(), so the test can wait for the asynchronous job.
        CountDownLatch closed = new CountDownLatch(1);
        // the print thread closes the stream once the job is done
        PrintManager.silentPrintToPostScript(pdf.getPath(), new FileOutputStream(postScript) {
            @Override
            public void close() throws IOException {
                super.close();
                closed.countDown();
            }
        });
        // Fails if the stream is not closed within 60 seconds.
        assertTrue(closed.await(60, TimeUnit.SECONDS));
        // ISO-8859-1 maps every byte to one character, so binary content in the output cannot
        // break decoding.
        String text = new String(Files.readAllBytes(postScript.toPath()), "ISO-8859-1");
        assertTrue(text.startsWith("%!PS"));
        // With limit -1, split keeps trailing empty pieces, so pieces minus one is the number of
        // "\nshowpage" occurrences: one per page, two here.
        assertEquals(2, text.split("\nshowpage", -1).length - 1);
    }
}
