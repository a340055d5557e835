/*
 * Checks that SizeablePipedWriter's getSize counts each character exactly once, whichever write or
 * append overload is used. A PipedReader is attached to every writer first, because an unconnected
 * PipedWriter throws on write.
 */
package com.briviza.ics.extraction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PipedReader;

import org.junit.jupiter.api.Test;

class SizeablePipedWriterTest {

    @Test
    void aCharArrayIsCountedOnce() throws Exception {
        SizeablePipedWriter writer = new SizeablePipedWriter();
        new PipedReader(writer);
        writer.write("abc".toCharArray());
        assertEquals(3, writer.getSize());
    }

    @Test
    void stringsAndCharSequencesAreCountedOnce() throws Exception {
        SizeablePipedWriter writer = new SizeablePipedWriter();
        new PipedReader(writer);
        writer.write("abc");
        writer.write("abc", 1, 2);
        writer.append("de");
        // The expected 7 is 3 for "abc", plus 2 for the slice "bc" taken from offset 1, plus 2 for
        // "de".
        assertEquals(7, writer.getSize());
    }
}
