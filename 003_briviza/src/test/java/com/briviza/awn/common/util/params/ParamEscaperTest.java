/*
 * Runs ParamEscaper's command line to escape and unescape a string and a file, and checks that
 * unescaping rejects text that is not Base64 or not compressed data.
 */
package com.briviza.awn.common.util.params;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.briviza.awn.common.api.util.exception.InvalidParameterException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParamEscaperTest {

    /**
     * Captures what main prints by swapping System.out, restores it in finally, and trims the
     * trailing newline.
     */
    private static String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            ParamEscaper.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString("UTF-8").trim();
    }

    @Test
    void escapeThenUnescapeRoundTripsAStringAndAFile(@TempDir Path dir) throws Exception {
        String escaped = run("-escape", "a=1&b=été/?+");
        // URL-safe alphabet: the result can go into a URL as it is
        assertEquals(-1, escaped.indexOf('+') + escaped.indexOf('/') + 1);
        assertEquals("a=1&b=été/?+", run("-unescape", escaped));

        Path query = dir.resolve("query.txt");
        Files.write(query, "select *\nwhere x = 'y'".getBytes());
        Path escapedFile = dir.resolve("query.esc");
        // The escaped file ends with a newline, which unescaping must tolerate to give the text
        // back exactly.
        Files.write(escapedFile, (run("-escape", "-file", query.toString()) + "\n").getBytes(StandardCharsets.UTF_8));
        assertEquals("select *\nwhere x = 'y'", run("-unescape", "-file", escapedFile.toString()));
    }

    @Test
    void unescapeRejectsTextThatIsNotEscaped() {
        // The space and "!" are outside the Base64 alphabet.
        assertThrows(InvalidParameterException.class, () -> ParamEscaper.unescapeParameters("not base64!"));
        // valid Base64, but not compressed data
        assertThrows(InvalidParameterException.class, () -> ParamEscaper.unescapeParameters("aGVsbG8="));
    }
}
