/*
 * Compiles a small publication's stylesheets with ConverterFromPubDirectory and checks that the
 * output can be used. The test lays out settings/xsl with a main stylesheet that includes a second
 * one in a subfolder, runs the converter on the publication root, and checks where each file ends
 * up. It then reads main.bin back as a single deflated, Java-serialized PreparedStylesheet,
 * attaches a fresh Saxon Configuration to it, and runs it on a one-element document.
 */
package com.briviza.ics.shared.stylesheet;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.InflaterInputStream;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.briviza.ics.transformation.CustomLoaderObjectInputStream;

import net.sf.saxon.Configuration;
import net.sf.saxon.PreparedStylesheet;

class ConverterTest {

    @Test
    void publicationStylesheetsAreCompiledIntoLoadableBinaries(@TempDir Path pub) throws Exception {
        Path xsl = Files.createDirectories(pub.resolve("settings/xsl/sub"));
        Files.createDirectories(pub.resolve("settings/extensionFunctions"));
        Files.write(pub.resolve("settings/xsl/main.xsl"), ("<xsl:stylesheet version='2.0' "
                + "xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:include href='sub/inc.xsl'/>"
                + "<xsl:template match='/'><out><xsl:call-template name='hello'/></out></xsl:template>"
                + "</xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
        Files.write(xsl.resolve("inc.xsl"), ("<xsl:stylesheet version='2.0' "
                + "xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:template name='hello'>hello</xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));

        // The converter's only argument is the publication root, which holds the settings folder.
        ConverterFromPubDirectory.main(new String[] { pub.toString() });

        File bin = pub.resolve("settings/xsl/main.bin").toFile();
        assertTrue(bin.isFile());
        // sources move to xsl/src; the included stylesheet gets no binary of its own
        assertTrue(pub.resolve("settings/xsl/src/sub/inc.xsl").toFile().isFile());
        assertFalse(pub.resolve("settings/xsl/sub/inc.bin").toFile().exists());

        PreparedStylesheet stylesheet;
        // The stream is inflated and then deserialized with the test's class loader, so the
        // converter must have written one object through a deflater.
        try (ObjectInputStream in = new CustomLoaderObjectInputStream(
                new BufferedInputStream(new InflaterInputStream(new FileInputStream(bin))), getClass().getClassLoader())) {
            stylesheet = (PreparedStylesheet) in.readObject();
        }
        Configuration configuration = new Configuration();
        // The new configuration takes the stylesheet's own name pool, so the name codes compiled
        // into the stylesheet still resolve. The stylesheet and its executable must both point at
        // this configuration before newTransformer is called.
        configuration.setNamePool(stylesheet.getTargetNamePool());
        stylesheet.setConfiguration(configuration);
        stylesheet.getExecutable().setConfiguration(configuration);
        StringWriter out = new StringWriter();
        stylesheet.newTransformer().transform(new StreamSource(new StringReader("<x/>")), new StreamResult(out));
        // The root template calls "hello", which is defined only in the included file, so this
        // output shows that the include was compiled into main.bin.
        assertTrue(out.toString().contains("<out>hello</out>"), out.toString());
    }
}
