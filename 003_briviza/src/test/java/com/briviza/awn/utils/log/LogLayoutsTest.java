/*
 * Formats log4j events with two pattern layouts. A message built from an event constant and two
 * arguments must come out as the same line from the ANG layout and from the AWN layout. The AWN
 * layout must also handle a loggen message that has no events table, and a plain string.
 */
package com.briviza.awn.utils.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.briviza.ang.logs.ANGPatternLayout;
import com.briviza.ang.logs.LogMessage;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class LogLayoutsTest {

    /**
     * Wraps any message object in a WARN event with no throwable, so the assertions differ only in
     * the message and the pattern.
     */
    private static LoggingEvent event(Object message) {
        return new LoggingEvent(Logger.class.getName(), Logger.getLogger("layout.test"), Level.WARN, message, null);
    }

    @Test
    void angAndAwnLayoutsFormatALogMessage() {
        LogMessage message = new LogMessage(AWNLogEventConstants.LOG_44, AWNMessageInfoRetriever.getInstance(),
                "/tmp/felix-cache-client-1", "/work");
        String expected = "WARN [6137] Felix cache directory allocated: /tmp/felix-cache-client-1 (working directory /work) (OPS AWN)\n";
        // Both layouts are checked against one expected line, so a change to either one's
        // conversion characters breaks this test.
        assertEquals(expected, new ANGPatternLayout("%p [%E] %Z (%T %f)%n").format(event(message)));
        assertEquals(expected, new AWNPatternLayout("%p [%E] %Z (%T %f)%n").format(event(message)));
    }

    @Test
    void awnLayoutFormatsALogGenMessageAndPlainText() {
        com.briviza.bibliogen.loggen.logging.LogMessage message =
                new com.briviza.bibliogen.loggen.logging.LogMessage(7, new Object[] {"a", null});
        // no events table: the message is its code; the serialized form lists the arguments
        assertEquals("7 | LOG@|@7@|@[@a#,#null@]", new AWNPatternLayout("%Z | %S").format(event(message)));
        assertEquals("plain text", new AWNPatternLayout("%Z").format(event("plain text")));
    }
}
