/*
 * Exercises the consultation services of sample publication servers in five JUnit tests. They
 * cover paged and streamed document views, table of contents with node titles and print basket
 * columns, and blobs read locally and through a folder retriever after the publication is
 * reconfigured. They also cover a full-text search form and reading XML on an interrupted thread,
 * plus low-level checks that surrogate pairs survive ExtractedPage and ReaderInputStream. Rendered
 * pages are checked as text: pdfText passes the XSL-FO through the STRIP stylesheet into FOP and
 * extracts the resulting PDF's text with PDFBox. The rows helper cuts the row elements out of a
 * form result so results compare as strings.
 */
package com.briviza.ics.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.briviza.ics.basicservices.ICS;
import com.briviza.ics.basicservices.interfaces.data.administration.PrintBasketColumn;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.consultation.Blob;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValue;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResult;
import com.briviza.ics.basicservices.interfaces.data.consultation.InsertProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.PageProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.StylesheetProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.TocItem;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.FormIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.BlobManager;
import com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier;
import com.briviza.ics.basicservices.interfaces.manager.consultation.ConsultationFactory;
import com.briviza.ics.basicservices.interfaces.manager.consultation.ContentManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.FormManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.TocManager;
import com.briviza.ics.extraction.ExtractedPage;
import com.briviza.ics.utils.file.StreamUtils;
import com.briviza.ics.utils.io.ReaderInputStream;

/** Consultation: a document view from an XQuery and the compiled task stylesheet, its XSL-FO pages. */
class ConsultationJobTest
{
  /**
   * A new temporary folder per test, removed by JUnit afterwards; servers and the blob store are
   * created inside it.
   */
  @TempDir
  File work;

  @Test
  void documentViewPagesAsXslFo() throws Exception
  {
    try (SampleServer server = new SampleServer(work, "20240102"))
    {
      final ConsultationFactory consultation = ICS.getServiceFactory().createConsultationFactory(server.id, server.session);
      // The page properties given here split task T1 over two pages, which the paging checks below
      // rely on.
      final ConsultationProperties small = new ConsultationProperties(ConsultationProperties.VisualAspect.HIDDEN, new PageProperties(700),
          ConsultationProperties.VisualizationProperties.NOT_INSERTED, ConsultationProperties.VisualizationProperties.NOT_INSERTED,
          new InsertProperties(true, true, false, true, false, false, false, false), null, ConsultationProperties.NavigationMode.NORMAL);
      // The view selects task T1 and renders it with the compiled stylesheet named task and an
      // empty parameter map.
      final DocumentViewQualifier view = consultation.createViewManager().createDocumentViewQualifier(new XQuery("doc('T1')/task"), null,
          new StylesheetProperties("task", new HashMap<String, Object>()), null, small, null, null, null, null);
      final ContentManager content = consultation.getContentManager();
      // Page 0 must hold the first step's text and not the second's; the view then keeps this page
      // as its current one.
      final String first = IOUtils.toString(content.extractPageContent(view, 0, null).getContent());
      assertTrue(first.contains("Lift the aircraft.") && !first.contains("Remove the wheel nut."), first);
      // The availability flags are read from the view's current page, so they depend on which page
      // was extracted last; after page 0 of two pages there is a next page and no previous one.
      assertEquals("(isNextPageAvailable=true, isPreviousPageAvailable=false)", content.isPageContentAvailable(view).toString());
      // Moves the view forward to the second page, which holds only the wheel-nut step.
      final String next = IOUtils.toString(content.extractNextPageContent(view, null).getContent());
      assertTrue(next.contains("Remove the wheel nut.") && !next.contains("Lift the aircraft."), next);
      assertEquals("(isNextPageAvailable=false, isPreviousPageAvailable=true)", content.isPageContentAvailable(view).toString());
      // Going back must return exactly the first page's content, so paging forward and back is
      // repeatable.
      assertEquals(first, IOUtils.toString(content.extractPreviousPageContent(view).getContent()));

      // the FO of a page, rendered by FOP, shows the document's text; the same page streamed
      final DocumentViewQualifier whole = consultation.createViewManager().createDocumentViewQualifier(new XQuery("doc('T2')/task"), null,
          new StylesheetProperties("task", new HashMap<String, Object>()), null, new ConsultationProperties(), null, null, null, null);
      // With default consultation properties task T2 is expected to fit on page 0, which is why
      // the whole stream below can be compared with it.
      final String page = IOUtils.toString(content.extractPageContent(whole, 0, null).getContent());
      // Comparing PDF text checks what a reader would see, independent of how the FO markup is
      // laid out.
      final String pdf = pdfText(page);
      assertTrue(pdf.contains("Install the wheel") && pdf.contains("Tighten the wheel nut."), pdf);
      // A separate qualifier with identical arguments is streamed; the text of the whole stream
      // must equal the text of page 0.
      final DocumentViewQualifier streamed = consultation.createViewManager().createDocumentViewQualifier(new XQuery("doc('T2')/task"), null,
          new StylesheetProperties("task", new HashMap<String, Object>()), null, new ConsultationProperties(), null, null, null, null);
      // The streamed bytes are decoded as UTF-8 before being rendered the same way.
      final String stream = IOUtils.toString(content.extractStreamedContent(streamed), "UTF-8");
      assertEquals(pdf, pdfText(stream));

      // a page whose text has a character outside the BMP across the 1024-character compression chunks
      final String text = "x".repeat(1023) + "\uD835\uDF0B";
      // Reading the page back as UTF-8 must give the original string, so the pair split across
      // chunks has to come out as one character.
      assertEquals(text, IOUtils.toString(new ExtractedPage(text.toCharArray(), "UTF-8").getContent(), "UTF-8"));
      // the same character in a streamed page is encoded whole, not left waiting for its pair
      assertEquals("a\uD835\uDF0Bb", assertTimeoutPreemptively(Duration.ofSeconds(10),
          () -> IOUtils.toString(new ReaderInputStream(new StringReader("a\uD835\uDF0Bb"), "UTF-8"), "UTF-8")));
    }
  }

  @Test
  void tableOfContentsNodeTitlesAndPrintBasket() throws Exception
  {
    try (SampleServer server = new SampleServer(work, "20240108"))
    {
      // The TOC manager is taken for the consultation context named default.
      final TocManager toc = ICS.getServiceFactory().createConsultationFactory(server.id, server.session)
          .getTocManager(new ConsultationContextIdentifier("default"));
      assertEquals("Tasks", toc.getTocTitle());
      final List<String> items = new ArrayList<>();
      // Only the boolean argument is set; each item is printed as its level name, title and the
      // name of the node its identifier resolves to.
      for (final TocItem item : toc.getTocItems(null, null, null, null, null, true, null, null))
      {
        items.add(item.getLevelName() + " " + item.getDescription().getTitle() + " "
            + server.publications.convertNodeIdentifierToNode(server.id, item.getDescription().getNodeId()).getNodeName());
      }
      // Both tasks appear at level task, T2 before T1, each pointing at a task element.
      assertEquals("[task Install the wheel task, task Remove the wheel task]", items.toString());

      // node titles (settings node-title/tasks.xml), print basket columns (print-basket/print-basket.xml)
      final XQuery step = new XQuery("doc('T1')/task/step[2]");
      // Target titles at three depths: a step, a task and a task's title element, each titled
      // differently by the node-title settings.
      assertEquals("T1 step 2", server.publications.getTargetInformation(server.id, step).getTargetTitle());
      assertEquals("T2 Install the wheel", server.publications.getTargetInformation(server.id, new XQuery("doc('T2')/task")).getTargetTitle());
      // The title element is expected to show just its element name.
      assertEquals("title", server.publications.getTargetInformation(server.id, new XQuery("doc('T2')/task/title")).getTargetTitle());
      final List<String> columns = new ArrayList<>();
      // The step's print basket columns resolve to its task's key and title.
      for (final PrintBasketColumn column : server.publications.getPrintBasketColumns(server.id, step, null, null))
      {
        columns.add(column.getTitle() + "=" + column.getValue());
      }
      assertEquals("[Task=T1, Title=Remove the wheel]", columns.toString());
    }
  }

  @Test
  void blobsLocalAndThroughTheRetrieverPlugIn() throws Exception
  {
    // The external store is filled before the server starts: a three-byte pump.png that the folder
    // retriever serves later.
    final File store = new File(work, "store");
    Files.createDirectories(store.toPath());
    Files.write(new File(store, "pump.png").toPath(), new byte[] { 1, 2, 3 });
    try (SampleServer server = new SampleServer(work, "20240109"))
    {
      // the picture of task T1, a blob attached to its figure (settings blobs/blob.xml)
      final Blob wheel = ICS.getServiceFactory().createConsultationFactory(server.id, server.session).getBlobManager()
          .getBlob(new BlobIdentifier("wheel.png"), null, null);
      assertEquals("Figure of Remove the wheel", wheel.getBlobInformation().getBlobProperties().getMainTitle());
      // The test expects 67 bytes, the whole stored picture.
      assertEquals(67, IOUtils.toByteArray(wheel.getBlobContent().getBinaryContent()).length);

      // the same publication, read only, its blobs taken from a folder by the example's retriever
      server.publications.closePublication(server.id, SampleServer.SERVER);
      // The settings files are edited only while the publication is closed and unregistered; it is
      // then registered and opened again from the same folder with the edited settings.
      server.publications.unregisterPublication(server.id, PublicationManager.UnregisterMode.BASIC_UNREGISTER);
      // The access element is placed right after the closing issue-number tag.
      SampleServer.edit(new File(server.folder, "settings/publication.xml"), "</issue-number>", "</issue-number><access>READ_ONLY</access>");
      // The retriever gets the store's absolute path as its one attribute; the storage element
      // goes just before the closing configuration tag.
      SampleServer.edit(new File(server.folder, "settings/data-settings.xml"), "</configuration>",
          "<blob-external-storage><blob-retriever class-name='com.briviza.ics.example.FolderBlobRetriever'><attr xmlns='urn:airbus-adoc:types' value='"
              + store.getAbsolutePath() + "'/></blob-retriever></blob-external-storage></configuration>");
      server.publications.registerPublication(server.folder.toURI(), false);
      server.publications.openPublication(server.id, SampleServer.SERVER, false);
      final BlobManager external = ICS.getServiceFactory().createConsultationFactory(server.id, server.session).getBlobManager();
      // The identifier has no extension; the test expects pump.png's bytes and the image/png type
      // from the retriever.
      final Blob pump = external.getBlob(new BlobIdentifier("pump"), null, null);
      assertEquals("image/png", pump.getBlobInformation().getBlobProperties().getBinaryMIMEType());
      assertArrayEquals(new byte[] { 1, 2, 3 }, IOUtils.toByteArray(pump.getBlobContent().getBinaryContent()));
      // A name with no file in the store must raise BlobException with NOT_FOUND rather than
      // return an empty blob.
      assertEquals(BlobException.Error.NOT_FOUND,
          assertThrows(BlobException.class, () -> external.getBlob(new BlobIdentifier("valve"), null, null)).getErrorCode());
    }
  }

  @Test
  void searchFormWithFullTextSearch() throws Exception
  {
    try (SampleServer server = new SampleServer(work, "20240111"))
    {
      // settings forms/search.xml: the steps holding all the words of the key "words", as a form result
      final FormManager forms = ICS.getServiceFactory().createConsultationFactory(server.id, server.session).getFormManager();
      // The form is created from its identifier alone; its first key must be words before a value
      // is set on it.
      final FormQualifier form = forms.createFormQualifier(new FormIdentifier("search"), null, null);
      assertEquals("words", forms.getFormKeys(form).get(0).getName());
      // Both T2's and T1's steps contain wheel and nut, so both rows are returned, T2 first.
      forms.setSelectedKeyValues(form, "words", Arrays.asList(new FormKeyValue("wheel nut")));
      assertEquals("<row isApplicable=\"true\"><entry value=\"T2\"/><entry value=\"Tighten the wheel nut.\"/></row>"
          + "<row isApplicable=\"true\"><entry value=\"T1\"/><entry value=\"Remove the wheel nut.\"/></row>", rows(forms.getFormResult(form, false, null)));
      forms.setSelectedKeyValues(form, "words", Arrays.asList(new FormKeyValue("propeller")));
      // No step contains propeller, so the result has no row and rows gives the empty string.
      assertEquals("", rows(forms.getFormResult(form, false, null)));
      // The qualifier is closed once its last result has been read.
      forms.closeFormQualifier(form);
    }
  }

  @Test
  void blobFoContentFailsWhenNoDocumentBuilderIsTaken()
  {
    // the blob's FO is serialized again through the builder pool (AbstractBlobManager.getBlobFOContent);
    // on an interrupted thread the pool gives no builder, which is an error and no empty content
    Thread.currentThread().interrupt();
    try
    {
      // assertThrows runs the lambda on the calling thread, so readXML sees the interrupt set just
      // before.
      assertThrows(IOException.class, () -> StreamUtils.readXML("<fo:block xmlns:fo='http://www.w3.org/1999/XSL/Format'>Lift</fo:block>"));
    }
    finally
    {
      // Thread.interrupted clears the flag even when the assertion fails, so the interrupt does
      // not leak into later tests run on this thread.
      Thread.interrupted();
    }
  }

  private static String rows(final FormResult result) throws Exception
  {
    // Reads the whole result stream as UTF-8 text.
    final String xml = IOUtils.toString(result.getStreamResult(), "UTF-8");
    // Keeps the text from the first "<row" to the end of the last "</row>", which is 6 characters
    // long, hence the +6, dropping any wrapper around the rows; a result without rows gives "".
    return xml.contains("<row") ? xml.substring(xml.indexOf("<row"), xml.lastIndexOf("</row>") + 6) : "";
  }

  static String pdfText(final String fo) throws Exception
  {
    // The PDF is built in memory and never written to disk.
    final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
    // FOP resolves relative URIs against the working directory and writes the PDF into the byte
    // buffer.
    final Fop fop = FopFactory.newInstance(new File(".").toURI()).newFop("application/pdf", pdf);
    // STRIP copies every node through an identity template, except that elements in the ICS types
    // namespace are replaced by their processed content and attributes in that namespace are
    // dropped.
    final Transformer strip = TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(STRIP)));
    // The stripped FO goes as SAX events straight into FOP's handler, with no intermediate string.
    strip.transform(new StreamSource(new StringReader(fo)), new SAXResult(fop.getDefaultHandler()));
    // PDFBox loads the finished bytes and the document is closed once its text is extracted;
    // callers check that text with contains or compare two extractions with each other.
    try (PDDocument document = PDDocument.load(pdf.toByteArray()))
    {
      return new PDFTextStripper().getText(document);
    }
  }

  /** The marks of ICS (types: elements and attributes) are for its viewer: FOP gets their content. */
  private static final String STRIP = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform' xmlns:t='urn:airbus-adoc:types'>"
      + "<xsl:template match='@*|node()'><xsl:copy><xsl:apply-templates select='@*|node()'/></xsl:copy></xsl:template>"
      + "<xsl:template match='t:*'><xsl:apply-templates/></xsl:template><xsl:template match='@t:*'/></xsl:stylesheet>";
}
