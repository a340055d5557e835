/*
 * Registers a loggen reporter from an events XML file and a log4j properties file, and adds an
 * appender that collects events on the logger those properties set. It then logs a known event, an
 * error event with a value and with null, an unknown code and a trace. Each collected event
 * becomes one line of level, eventCode MDC value and message, and the lines are compared in order.
 */
package com.briviza.bibliogen.loggen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.briviza.bibliogen.loggen.logging.report.LoggenImpl;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporter;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporterRegistry;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporterRegistryFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggenLog4jReporterTest {

    @Test
    void logsEventsThroughTheLog4jReporter(@TempDir Path dir) throws Exception {
        Path events = dir.resolve("events.xml");
        Files.write(events, ("<events>"
                + "<event code=\"100\" name=\"START\" level=\"INFO\"><message>Application {0} started</message></event>"
                + "<errorEvent code=\"200\" name=\"FAIL\"><message>Cannot open {0}</message></errorEvent>"
                + "</events>").getBytes());
        Path platform = dir.resolve("platform.properties");
        // The properties give the loggen.test logger DEBUG level, and the appender below is added
        // to that same logger.
        Files.write(platform, "log4j.logger.loggen.test=DEBUG\n".getBytes());
        final List<String> lines = new ArrayList<>();
        // Builds its own line from each event, so requiresLayout returns false.
        AppenderSkeleton appender = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                lines.add(event.getLevel() + " " + event.getMDC("eventCode") + " " + event.getMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };

        LoggenReporterRegistry registry = LoggenReporterRegistryFactory.instance().get(LoggenImpl.IMPL_LOG4J);
        registry.registerSingle("Demo", events.toUri().toURL(), platform.toUri().toURL());
        Logger.getLogger("loggen.test").addAppender(appender);
        LoggenReporter reporter = registry.getReporter("Demo");
        reporter.log(100, "viewer");
        reporter.log(200, "a.pdf");
        // The null argument is written as the text null, as the third expected line shows.
        reporter.log(200, (Object) null);
        // Code 300 is not in the events file, so five calls give only four lines.
        reporter.log(300, "unknown code: not written");
        // A trace has no event code: its MDC value reads null and its prefix names LEVEL3 instead
        // of a level and code.
        reporter.trace3("a trace");

        assertEquals(List.of("INFO 100 [Demo-INFO-100] Application viewer started",
                "ERROR 200 [Demo-ERROR-200] Cannot open a.pdf",
                "ERROR 200 [Demo-ERROR-200] Cannot open null",
                "INFO null [Demo-LEVEL3] a trace"), lines);
    }
}
