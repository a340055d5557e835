/*
 * Edits a JDOM document in place through a Saxon XPath evaluator bound at construction. process
 * first sets TYPE "end-unit" on footnotes in group summary or synthesis items whose TYPE is
 * neither end-unit nor end-page. Then, inside each selected GROUP or free DU-SOL, it gives
 * footnotes with identical normalized text one shared LID and points REFINT references at it.
 * XPath errors surface as FtnoteException.
 */
package com.briviza.ops.publisher.composer.ftnote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.xpath.XPathEvaluator;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

public class FtnoteManager
{
	private final XPathEvaluator xpath;

	public FtnoteManager(final DocumentWrapper documentWrapper) throws FtnoteException
	{
		try
		{
			xpath = new XPathEvaluator(documentWrapper);
		}
		catch (XPathException e)
		{
			throw new FtnoteException(e);
		}
	}

	public void process() throws FtnoteException
	{
		// by default FTNOTE displayed type in synthesis DU must be defined as "end-unit"
		setDefaultEndUnitFtnote();

		try
		{
			// Selects groups whose solution content has a SUMMARYITEM or no child other than
			// SYNTHESISITEM, plus DU-SOL elements outside such groups; each one is merged
			// separately.
			final List<Element> groupList = (List<Element>) xpath
					.evaluate("//GROUP[(DU-INV/DU-SOL/SOL-CONTENT-REF/SUMMARYITEM)[1] or not(DU-INV/DU-SOL/SOL-CONTENT-REF/*[local-name()!='SYNTHESISITEM'])]" + " | //DU-SOL[not(ancestor::GROUP[(DU-INV/DU-SOL/SOL-CONTENT-REF/SUMMARYITEM)[1] or not(DU-INV/DU-SOL/SOL-CONTENT-REF/*[local-name()!='SYNTHESISITEM'])])]");

			for (final Element groupElement : groupList)
			{
				mergeFtnote(groupElement);
			}
		}
		catch (XPathException e)
		{
			throw new FtnoteException(e);
		}
	}

	private void setDefaultEndUnitFtnote() throws FtnoteException
	{
		try
		{
			final List<Element> ftnoteList = (List<Element>) xpath
					.evaluate("//FTNOTE[ancestor::GROUP][ancestor::SUMMARYITEM or ancestor::SYNTHESISITEM][string(@TYPE)!='end-unit' and string(@TYPE)!='end-page']");

			for (final Element ftnoteElement : ftnoteList)
			{
				ftnoteElement.setAttribute("TYPE", "end-unit");
			}
		}
		catch (XPathException e)
		{
			throw new FtnoteException(e);
		}
	}

	private void mergeFtnote(final Element element) throws FtnoteException
	{
		// Both maps are rebuilt on each call, so footnotes are merged only within one selected
		// element.
		final Map<String, String> mapFtNoteContent = new HashMap<String, String>();
		final Map<String, String> removedFtNoteId = new HashMap<String, String>();

		try
		{
			final List<Element> ftNoteList = findDescendant(element, "FTNOTE");

			for (final Element ftNoteElmt : ftNoteList)
			{
				String id = ftNoteElmt.getAttributeValue("LID");

				// Footnotes with a blank LID are neither merged nor mapped.
				if (!StringUtils.isBlank(id))
				{
					final String ftNoteContent = xpath.evaluate("normalize-space(.)", ftNoteElmt);
					String mappedId = mapFtNoteContent.get(ftNoteContent);

					if (mappedId == null)
					{
						mappedId = id;
						mapFtNoteContent.put(ftNoteContent, id);
					}
					else
					{
						ftNoteElmt.setAttribute("LID", mappedId);
					}

					// Every id is recorded, mapped to itself when first seen; e.g. f1 "See A" and
					// f2 "See A" give f2 the LID f1 and the map {f1→f1, f2→f1}, so REFINT REF="f2"
					// becomes "f1".
					removedFtNoteId.put(id, mappedId);
				}
			}

			final List<Element> refintList = findDescendant(element, "REFINT");

			for (final Element refintElmt : refintList)
			{
				String id = refintElmt.getAttributeValue("REF");

				if (!StringUtils.isBlank(id))
				{
					final String mappedId = removedFtNoteId.get(id);

					if (mappedId != null)
					{
						refintElmt.setAttribute("REF", mappedId);
					}

				}
			}

		}
		catch (XPathExpressionException e)
		{
			throw new FtnoteException(e);
		}
	}

	private List<Element> findDescendant(final Element element, final String elementName)
	{
		// Collects matches depth-first in pre-order, the element itself included, so footnotes are
		// merged in document order and the first one keeps its id.
		final List<Element> elementList = new ArrayList<Element>();

		// Test if element
		if (elementName.equals(element.getName()))
		{
			elementList.add(element);
		}

		// Test recursively children
		for (final Object childObject : element.getChildren())
		{
			if (childObject != null && childObject instanceof Element)
			{
				elementList.addAll(findDescendant((Element) childObject, elementName));
			}
		}

		return elementList;
	}
}
