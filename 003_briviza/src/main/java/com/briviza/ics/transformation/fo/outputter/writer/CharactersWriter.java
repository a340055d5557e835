package com.briviza.ics.transformation.fo.outputter.writer;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.object.Characters;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;
import com.briviza.ics.transformation.fo.outputter.writer.highlight.Highlight;
import com.briviza.ics.transformation.fo.outputter.writer.highlight.HighlightManager;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;

/**
 * Cette classe effectue le traitement d'écriture des noeuds de type texte.
 * Celle-ci s'occupe également de traiter la surbrillance des mots-clés en regard
 * des recherches utilisateur.
 */
public class CharactersWriter {

	/**
	 * Warns when the text analyzer cannot be obtained.
	 */
	private static Logger logger = Logger.getLogger(CharactersWriter.class);

	/** Le caractere correspondant à n'importe quel texte. */
	private static final String WILDCARD = "*";

	private static final String ID_ATTRIBUTE = "id";
	private static final String SEARCHED_WORD = "searched-word";

	private final MasterTransformationXslFoOutputter transformationXslFoOutputter;

	private Analyzer pdomAnalyser;

	/**
	 * Construct a CharactersWriter.
	 * @param outputter the connected master outputter
	 */
	public CharactersWriter(MasterTransformationXslFoOutputter outputter) {
		this.transformationXslFoOutputter = outputter;
	}

	/**
	 * Ecriture d'un nœud de type texte en portant de la surbrillance si nécessaire.
	 * Si le nœud doit être surligné, il est découpé de façon à entourer les mots-clés
	 * d'une balise de surbrillance.
	 * @param characters the {@link Characters characters  } element to put in
	 *        fo:character
	 * @throws XPathException Erreur lors de la surbrillance des équations
	 */
	public void writeCharactersAndHighlight(Characters characters) throws XPathException {

		// A new manager is created for every text node written.
		HighlightManager manager = new HighlightManager();

		TransformationController transformationConfiguration = transformationXslFoOutputter.getTransformationController();
		Boolean isWordSearch = transformationConfiguration.isWordSearch();

		List<Highlight> highlightList = new ArrayList<Highlight>();

		String search = transformationConfiguration.getFullTextSearch();
		// Search highlighting depends on the node being flagged. Link highlighting below applies
		// to every node.
		if (transformationConfiguration.isNodeHaveToBeHighlighted()) {

			if (isLuceneQueryValid(search)) {
				if (isWordSearch) {
					// Word search and full-text search differ only in colour here. Word search
					// also marks each highlight with id "searched-word".
					highlightList = manager.createHighlights(characters, search, getPDOMAnalyser(), ConfigurationFile.getInstance().getHighlightWordSearchColor());
				} else {
					highlightList = manager.createHighlights(characters, search, getPDOMAnalyser(), ConfigurationFile.getInstance().getHighlightSearchColor());
				}
			}

		}

		List<Highlight> linkHighlightList = new ArrayList<Highlight>();
		search = transformationConfiguration.getLinkLuceneQuery();
		// A null, empty or "*" query produces no link highlights.
		if (isLuceneQueryValid(search)) {
			linkHighlightList = manager.createHighlights(characters, search, getPDOMAnalyser(), ConfigurationFile.getInstance().getHighlightLinkColor());
		}

		doHighlight(characters, highlightList, linkHighlightList, isWordSearch);

	}

	/**
	 * Merges the two lists, always taking the highlight that starts first; on a tie the search
	 * list wins. Plain text before each highlight is written, then the tail. For example, with
	 * "red fox", link 0–3 and search 4–7: "red" is highlighted with cursor 3, " " is written
	 * plain, "fox" is highlighted with cursor 7, and the empty tail is written.
	 */
	private void doHighlight(Characters characters, List<Highlight> highlightList, List<Highlight> linkHighlightList, Boolean isWordSearch) throws XPathException {
		Iterator<Highlight> highlightIterator = highlightList.iterator();
		Iterator<Highlight> linkHighlightIterator = linkHighlightList.iterator();

		int startForHighlight = 0;

		Highlight highlight = null;
		if (highlightIterator.hasNext()) {
			highlight = highlightIterator.next();
		}

		Highlight linkHighlight = null;
		if (linkHighlightIterator.hasNext()) {
			linkHighlight = linkHighlightIterator.next();
		}

		boolean valuesWasWritten = false;

		while (!valuesWasWritten) {

			if (highlight != null && linkHighlight != null) {
				// there are two different rendering to do
				if (highlight.getStartPositionOffset() <= linkHighlight.getStartPositionOffset()) {
					// convert highlight
					highlight(characters, startForHighlight, highlight.getStartPositionOffset(), highlight.getEndPositionOffset(), highlight.getColor(), isWordSearch);
					// The cursor moves to this highlight's end only if highlight() wrote it,
					// that is if it did not start before the cursor.
					startForHighlight = highlight.getStartPositionOffset() >= startForHighlight ? highlight.getEndPositionOffset() : startForHighlight;

					if (highlightIterator.hasNext()) {
						highlight = highlightIterator.next();
					} else {
						highlight = null;
					}
				} else {
					// convert link hilight
					highlight(characters, startForHighlight, linkHighlight.getStartPositionOffset(), linkHighlight.getEndPositionOffset(), linkHighlight.getColor(), false);
					startForHighlight = linkHighlight.getStartPositionOffset() >= startForHighlight ? linkHighlight.getEndPositionOffset() : startForHighlight;

					if (linkHighlightIterator.hasNext()) {
						linkHighlight = linkHighlightIterator.next();
					} else {
						linkHighlight = null;
					}
				}
			} else if (highlight != null) {
				// convert highlight
				highlight(characters, startForHighlight, highlight.getStartPositionOffset(), highlight.getEndPositionOffset(), highlight.getColor(), isWordSearch);
				startForHighlight = highlight.getStartPositionOffset() >= startForHighlight ? highlight.getEndPositionOffset() : startForHighlight;

				if (highlightIterator.hasNext()) {
					highlight = highlightIterator.next();
				} else {
					highlight = null;
				}
			} else if (linkHighlight != null) {
				// convert link hilight
				highlight(characters, startForHighlight, linkHighlight.getStartPositionOffset(), linkHighlight.getEndPositionOffset(), linkHighlight.getColor(), false);
				startForHighlight = linkHighlight.getStartPositionOffset() >= startForHighlight ? linkHighlight.getEndPositionOffset() : startForHighlight;

				if (linkHighlightIterator.hasNext()) {
					linkHighlight = linkHighlightIterator.next();
				} else {
					linkHighlight = null;
				}
			} else {
				String charSequence = characters.getCharSequence().toString();

				String writeSequence = null;
				// Without any highlight the whole node is written unchanged. Otherwise only the
				// text after the last highlight end is written, which may be empty.
				if (startForHighlight == 0) {
					writeSequence = charSequence;
				} else {
					writeSequence = charSequence.substring(startForHighlight, charSequence.length());
				}
				transformationXslFoOutputter.callSaxonCharactersMethod(characters.getLocationId(), characters.getProperties(), writeSequence);
				valuesWasWritten = true;
			}

		}

	}

	private Analyzer getPDOMAnalyser() {

		// The analyzer is fetched once and kept. On PDOMException it stays null, a warning is
		// logged, and the lookup is retried on the next call.
		if (pdomAnalyser == null) {
			PublicationImpl publication = transformationXslFoOutputter.getTransformationController().getPublication();
			try {
				pdomAnalyser = publication.getPdomRepository().getRuntimeConfiguration().getTextAnalyzer();
			} catch (PDOMException e) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_652, ICSMessageInfoRetriever.getInstance(), new Object[] { e.getMessage() }), e);
			}
		}

		return pdomAnalyser;
	}

	/**
	 * Effectue la surbrillance d'une phrase dans le noeud donné.
	 * @param characters la séquence de caractères à traiter
	 * @param startOffset l'index à partir duquel le texte non surligné est écrit
	 * @param endOffset l'index à partir duquel la surbrillance doit être placée
	 * @param duration l'index auquel la surbrillance doit être terminée
	 * @throws XPathException Erreur lors du découpage du texte ou la mise en
	 *         surbrillance associée à la couleur passée en paramètre
	 */
	private void highlight(Characters characters, int startOffset, int endOffset, int duration, String color, Boolean isWordSearch) throws XPathException {

		// A highlight starting before the cursor, such as one overlapping the previous highlight,
		// writes nothing.
		if (startOffset <= endOffset) {

			String charSequence = characters.getCharSequence().toString();

			// texte précédant la surbrillance
			String writeSequence = charSequence.substring(startOffset, endOffset);
			transformationXslFoOutputter.callSaxonCharactersMethod(characters.getLocationId(), characters.getProperties(), writeSequence);

			// Tag and attribute names come from configuration and are allocated with an empty
			// prefix and namespace.
			int tagCode = transformationXslFoOutputter.getNamePool().allocate("", "", ConfigurationFile.getInstance().getHighlightTagName());
			int attributCode = transformationXslFoOutputter.getNamePool().allocate("", "", ConfigurationFile.getInstance().getHighlightAttributName());
			transformationXslFoOutputter.callSaxonStartElement(tagCode, 513, 0, 0);
			transformationXslFoOutputter.callSaxonAttributeMethod(attributCode, 513, color, 0, 0);

			if (isWordSearch) {
				int idCode = transformationXslFoOutputter.getNamePool().allocate("", "", ID_ATTRIBUTE);
				transformationXslFoOutputter.callSaxonAttributeMethod(idCode, 513, SEARCHED_WORD, 0, 0);
			}

			// write character
			writeSequence = charSequence.substring(endOffset, duration);
			transformationXslFoOutputter.callSaxonCharactersMethod(characters.getLocationId(), characters.getProperties(), writeSequence);

			transformationXslFoOutputter.callSaxonEndElement();

		}
	}

	/**
	 * Indique si la recherche plein-texte est valide (Lucene n'accepte
	 * pas par exemple les requêtes retournant tout).
	 * @return true si c'est le cas
	 */

	private boolean isLuceneQueryValid(String search) {
		// Empty queries and a lone "*" are rejected before reaching the highlighter.
		return search != null && search.length() > 0 && !search.equals(WILDCARD);
	}

}
