/*
 * Turns the SAX events of an XSL-FO document into rewritten output by keeping a stack of
 * per-element transformers. startElement picks a transformer by qualified name, pushes it and lets
 * it write its start. characters hands filtered text to the top transformer, and endElement pops
 * it and lets it close. Before text or inline-like elements are written, the nearest enclosing
 * block or inline transformer opens its element, and every transformer on the stack is marked as
 * holding inline content. While parsing, colours and image files named in attributes are gathered
 * into two sets, read afterwards through the getters.
 */
package com.briviza.rtfutils.fo;

import com.briviza.rtfutils.fo.transformer.BlockContainerTransformer;
import com.briviza.rtfutils.fo.transformer.BlockTransformer;
import com.briviza.rtfutils.fo.transformer.DefaultTransformer;
import com.briviza.rtfutils.fo.transformer.FlowTransformer;
import com.briviza.rtfutils.fo.transformer.InlineTransformer;
import com.briviza.rtfutils.fo.transformer.ListBlockTransformer;
import com.briviza.rtfutils.fo.transformer.ListItemBodyTransformer;
import com.briviza.rtfutils.fo.transformer.ListItemLabelTransformer;
import com.briviza.rtfutils.fo.transformer.ListItemTransformer;
import com.briviza.rtfutils.fo.transformer.PageSequenceTransformer;
import com.briviza.rtfutils.fo.transformer.RootTransformer;
import com.briviza.rtfutils.fo.transformer.StaticContentTransformer;
import com.briviza.rtfutils.fo.transformer.TableBodyTransformer;
import com.briviza.rtfutils.fo.transformer.TableCellTransformer;
import com.briviza.rtfutils.fo.transformer.TableColumnTransformer;
import com.briviza.rtfutils.fo.transformer.TableFooterTransformer;
import com.briviza.rtfutils.fo.transformer.TableHeaderTransformer;
import com.briviza.rtfutils.fo.transformer.TableRowTransformer;
import com.briviza.rtfutils.fo.transformer.TableTransformer;
import com.briviza.rtfutils.fo.transformer.Transformer;
import com.briviza.rtfutils.fo.transformer.TransformerParameters;
import com.briviza.rtfutils.fo.transformer.util.StateEvent;
import com.briviza.rtfutils.fo.transformer.util.TransformUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class FOContentHandler extends DefaultHandler2 {

	/**
	 * The head is the innermost open element: push and peek work on the head, and for-each
	 * iteration runs from the innermost element out to the outermost.
	 */
	private Deque<Transformer> transformerStack = new ArrayDeque<Transformer>();
	private StateEvent state = null;
	/**
	 * Holds the qualified name, so the element checks below match only names written with the
	 * "fo:" prefix.
	 */
	private String currentElement = null;

	private TransformerParameters transformerParameters;
	/**
	 * Sorted and free of duplicates; black and red are present even when no attribute names a
	 * colour.
	 */
	private Set<String> colorTable = new TreeSet<String>();
	/**
	 * Files named in src attributes, with duplicates collapsed by File equality.
	 */
	private Set<File> imageTable = new HashSet<File>();

	public FOContentHandler(OutputStream outputStream) {
		this.transformerParameters = new TransformerParameters(outputStream);
		// POINT_PER_MM is 72/25.4, the number of points per millimetre, so the default content
		// width is 126 mm, about 357.2 pt.
		double width = 126 * TransformUtils.POINT_PER_MM;
		transformerParameters.setContentWidth(width);
		colorTable.add("#000000");
		colorTable.add("#FF0000");
	}

	/**
	 * Takes millimetres and stores points, replacing the 126 mm default, e.g. 100 gives about
	 * 283.5 pt.
	 */
	public void setContentWidth(double contentWidth) {
		transformerParameters.setContentWidth(contentWidth * TransformUtils.POINT_PER_MM);
	}

	@Override
	public void startDocument() throws SAXException {
		try {
			// The declaration goes straight to the stream before any transformer runs, so it leads
			// the output.
			transformerParameters.getOutputStream().write(
					"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
							.getBytes());
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);

		state = StateEvent.characters;

		// The whitespace test runs on the stripped text: pure whitespace, including the empty
		// string, is dropped, but a lone space is kept.
		s = TransformUtils.removeControlChars(s);
		if (!StringUtils.isWhitespace(s) || " ".equals(s)) {

			s = TransformUtils.changeEntities(s);

			try {
				// The enclosing block or inline must open its start tag before text is written
				// into it. The ancestors are then marked so none of them writes a filler block at
				// its end.
				openElement();
				transformerStack.peek().textTransform(s);
				setHasInlineChild();
			} catch (IOException e) {
				throw new SAXException(e);
			}

		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		this.currentElement = qName;

		collectGlobalTables(attributes);

		Transformer transformer = null;
		// Elements without a dedicated transformer fall through to DefaultTransformer, which
		// receives the element's names.
		if ("fo:block".equals(currentElement))
			transformer = new BlockTransformer(transformerParameters);
		else if ("fo:block-container".equals(currentElement))
			transformer = new BlockContainerTransformer(transformerParameters);
		else if ("fo:inline".equals(currentElement))
			transformer = new InlineTransformer(transformerParameters);
		else if ("fo:root".equals(currentElement))
			transformer = new RootTransformer(transformerParameters);
		else if ("fo:list-block".equals(currentElement))
			transformer = new ListBlockTransformer(transformerParameters);
		else if ("fo:list-item".equals(currentElement))
			transformer = new ListItemTransformer(transformerParameters);
		else if ("fo:list-item-label".equals(currentElement))
			transformer = new ListItemLabelTransformer(transformerParameters);
		else if ("fo:list-item-body".equals(currentElement))
			transformer = new ListItemBodyTransformer(transformerParameters);
		else if ("fo:flow".equals(currentElement))
			transformer = new FlowTransformer(transformerParameters);
		else if ("fo:page-sequence".equals(currentElement))
			transformer = new PageSequenceTransformer(transformerParameters);
		else if ("fo:static-content".equals(currentElement))
			transformer = new StaticContentTransformer(transformerParameters);
		else if ("fo:table".equals(currentElement))
			transformer = new TableTransformer(transformerParameters);
		else if ("fo:table-column".equals(currentElement))
			transformer = new TableColumnTransformer(transformerParameters);
		else if ("fo:table-header".equals(currentElement))
			transformer = new TableHeaderTransformer(transformerParameters);
		else if ("fo:table-body".equals(currentElement))
			transformer = new TableBodyTransformer(transformerParameters);
		else if ("fo:table-row".equals(currentElement))
			transformer = new TableRowTransformer(transformerParameters);
		else if ("fo:table-cell".equals(currentElement))
			transformer = new TableCellTransformer(transformerParameters);
		else if ("fo:table-footer".equals(currentElement))
			transformer = new TableFooterTransformer(transformerParameters);
		else {
			transformer = new DefaultTransformer(transformerParameters);
			((DefaultTransformer) transformer).setElementInfo(uri, localName,
					qName);
		}

		try {

			// These elements count as inline content. The enclosing block or inline is opened and
			// the ancestors are marked before the new transformer is pushed, so the new
			// transformer itself is not marked.
			if ("fo:external-graphic".equals(currentElement)
					|| "fo:inline".equals(currentElement)
					|| "fo:leader".equals(currentElement)
					|| "fo:retrieve-marker".equals(currentElement)
					|| "fo:marker".equals(currentElement)
					|| "fo:page-number".equals(currentElement)
					|| "fo:page-number-citation-last".equals(currentElement)
					|| "fo:basic-link".equals(currentElement)) {
				openElement();
				setHasInlineChild();
			}
			// A table counts as content for its ancestors, so they get no filler block, but no
			// enclosing element is opened here.
			if ("fo:table".equals(currentElement))
				setHasInlineChild();
			// Pushing before startTransform keeps the stack in step with endElement, which pops
			// one transformer per end tag.
			transformerStack.push(transformer);
			transformer.startTransform(attributes);
		} catch (IOException e) {
			throw new SAXException(e);
		}

		state = StateEvent.startElement;
	}

	/**
	 * Gathers colour and image references from one element's attributes, for every element,
	 * whichever transformer was chosen.
	 */
	private void collectGlobalTables(Attributes attributes) {
		
		String[] borders = {"border", "border-top", "border-bottom", "border-left", "border-right"};
		
		int i = -1;
		if ((i = attributes.getIndex("color")) >= 0)
			colorTable.add(TransformUtils.translateColor(attributes.getValue(i)));

		if ((i = attributes.getIndex("background-color")) >= 0)
			colorTable.add(TransformUtils.translateColor(attributes.getValue(i)));

		// Any background-image adds the fixed grey value, whatever the image itself is.
		if ((i = attributes.getIndex("background-image")) >= 0) 			
			colorTable.add("#505050");			
		
		for (String border : borders) {
			if ((i = attributes.getIndex(border)) >= 0) {
				StringTokenizer stringTokenizer = new StringTokenizer(attributes.getValue(i));
		        // Only border shorthands with at least three tokens count, and the third token is
		        // taken as the colour. For example, "1pt solid #FF0000" adds the translated
		        // "#FF0000", while "1pt solid" adds nothing.
		        if (stringTokenizer.countTokens() >= 3) {
		            stringTokenizer.nextToken(); 
		            stringTokenizer.nextToken();
		            colorTable.add(TransformUtils.translateColor(stringTokenizer.nextToken()));
		        }
			}
		}

		if ((i = attributes.getIndex("src")) >= 0) {
			String attrValue = attributes.getValue(i);
			// Drops "url(" and the final character, then a leading slash before a drive letter, so
			// "url(/C:/img/a.png)" becomes "C:/img/a.png". Values not starting with "url(" are
			// ignored.
			if (attrValue.startsWith("url(")) {
				attrValue = attrValue.substring(4, attrValue.length() -1);
				attrValue = attrValue.replaceFirst("^/(.:)", "$1");
				File file = new File(attrValue);
				imageTable.add(file);
			}
		}
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (state.equals(StateEvent.endElement)) {
		}

		try {
			// The filler check runs before endTransform so that the filler block lands inside the
			// element, ahead of its closing tag.
			Transformer poppedTransformer = transformerStack.pop();
			findBlockWithoutInline(poppedTransformer);
			poppedTransformer.endTransform();
		} catch (IOException e) {
			throw new SAXException(e);
		}

		state = StateEvent.endElement;
	}

	/**
	 * Writes an empty block with font-size 1pt into an element that requires inline content but
	 * received none.
	 */
	private void findBlockWithoutInline(Transformer poppedTransformer)
			throws IOException {
		if (poppedTransformer.mustHaveInlineChild()) {
			if (!poppedTransformer.hasInlineChild()) {
				poppedTransformer.write("<fo:block");
				poppedTransformer.writeAttribute("font-size", "1pt");
				poppedTransformer.write("/>");
			}
		}
	}

	/**
	 * Marks every transformer on the stack, from the innermost out to the root.
	 */
	private void setHasInlineChild() {
		for (Transformer transformer : transformerStack) {
			transformer.setHasInlineChild();
		}
	}

	/**
	 * Opens only the innermost block or inline transformer; outer ones are left alone, and other
	 * transformer kinds in between are skipped.
	 */
	private void openElement() throws IOException {
		for (Transformer transformer : transformerStack) {
			if (transformer instanceof BlockTransformer) {
				((BlockTransformer) transformer).openElement();
				break;
			} else if (transformer instanceof InlineTransformer) {
				((InlineTransformer) transformer).openElement();
				break;
			}
		}

	}

	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {
		try {
			// Comments are copied straight to the stream, encoded as ISO-8859-1 to match the
			// declared encoding.
			transformerParameters.getOutputStream().write(
					("<!--" + new String(ch, start, length) + "-->").getBytes("ISO-8859-1"));
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
		try {
			// Processing instructions are copied through as the target, one space, then the data.
			transformerParameters.getOutputStream().write(
					("<?" + target + ' ' + data + "?>").getBytes());
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Returns the live set, so its contents are complete only once parsing has ended.
	 */
	public Set<String> getColorTable() {
		return colorTable;
	}

	public Set<File> getImageTable() {
		return imageTable;
	}

}
