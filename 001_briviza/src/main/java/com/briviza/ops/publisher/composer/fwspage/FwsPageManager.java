package com.briviza.ops.publisher.composer.fwspage;

import com.briviza.ops.publisher.composer.parser.OpsComposerParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.xpath.XPathEvaluator;

import org.jdom.Document;
import org.jdom.Element;

/**
 * For each fwspage, links comments and condsys intros to generated ids; duplicated text keeps its
 * content in only one element.
 */
public class FwsPageManager
{
	/**
	 * {0} is the 1-based fwspage position filled by computeXpathRequests.
	 */
	private static final String	XPATH_COMMENT_REQUEST	= "(//fwspage)[{0}]//comment[parent::allphase-limit or parent::flightphase-limit or parent::allphase-sys or parent::flightphase-sys or (ancestor::status and parent::info) or parent::redund-loss or parent::moreinfo " +
														"or parent::pfdmemo or parent::ecammemo]" +
														"|(//fwspage)[{0}]//condsys/intro" + 
														"|(//fwspage)[{0}]//condsys/introblock";

	private static boolean mustExport(Entity entity)
	{
		/* Quels sont les commentaires à exporter ? Commentaires uniques et qui dépassent les
		 * limites (palier de 16 pour les commentaires de droite et de 32 pour ceux de gauche)
		 */
		final int lenEntity = entity.getMaxCharCount();
		final boolean entityOnLeft = entity.isLeft();
		// Example: a left entity of 33 characters is exported and one of 32 is not; right-hand
		// entities are exported from 17 characters.
		return (entityOnLeft && lenEntity > 32) || (!entityOnLeft && lenEntity > 16);
	}

	private static Distributor<Entity> distribute(final XPathEvaluator xp, final List<Element> elements) throws Exception
	{
		final Distributor<Entity> distributor = new Distributor<Entity>();
		for (final Element element : elements)
		{
			String content = null;
			if (element.getName().equals("introblock"))
			{
				StringBuilder sb = new StringBuilder();

				// Joins the intro texts with the lowercased operator, e.g. "A and B".
				String operator = " " + element.getAttributeValue("operator").toLowerCase() + " ";
				List<Element> elemIntros = element.getChildren("intro");
				String separator = "";

				for (int i = 0, len = elemIntros.size(); i < len; i++)
				{
					Element elemIntro = elemIntros.get(i);
					sb.append(separator).append(xp.evaluate("normalize-space(.)", elemIntro));
					separator = operator;
				}
				content = sb.toString();
			}
			else
				content = xp.evaluate("normalize-space(.)", element);

			// Everything not named comment, intro or introblock alike, becomes a right-hand
			// CondsysEntity.
			Entity entity = element.getName().equals("comment") ? new CommentEntity(element, content) : new CondsysEntity(element, content);
			distributor.add(entity);
		}
		return distributor;
	}

	private static List<String> computeXpathRequests(final long nbFwspage)
	{
		final List<String> list = new ArrayList<String>();

		for (long i = 0; i < nbFwspage; i++)
		{
			final String xpathRequest = MessageFormat.format(XPATH_COMMENT_REQUEST, Long.toString(i + 1));
			
			list.add(xpathRequest);
		}
		return list;
	}

	private static void computeDuplicatedComments(final Distributor<Entity> distributor)
	{
		for (final Entity entityRoot : distributor.getDuplicateds())
		{
			final List<Element> elmDuplicateds = new ArrayList<Element>();
			elmDuplicateds.add(entityRoot.getEntity());

			final List<Entity> duplicatas = distributor.getDuplicatas(entityRoot);
			{
				for (final Entity duplicate : duplicatas)
					elmDuplicateds.add(duplicate.getEntity());
			}

			// the root element is a condsys intro or a comment ? If is a comment, it will be used as global element description.
			Element elmRoot = entityRoot.getEntity();
			for (final Element elmDuplicated : elmDuplicateds)
			{
				if (elmDuplicated.getName().equals("comment"))
				{
					// Prefers the first comment in the group to hold the text; otherwise the first
					// occurrence keeps it.
					elmRoot = elmDuplicated;
					break;
				}
			}

			final String id = entityRoot.getId();
			for (final Element elmDuplicated : elmDuplicateds)
			{
				/* Pour tous les doublons ont ajouter le typeref="auto" et le lien vers la
				 * description de tous les commentaires usuels. Et on vide le commentaire si
				 * ce n'est pas la reference globalisée. */
				elmDuplicated.setAttribute("typeref", "auto");
				// Every copy carries the same id, so all of them link to the one element that
				// keeps its content.
				elmDuplicated.setAttribute("id", id);

				if (elmDuplicated == elmRoot)
					continue;
				// Clears the children only; the typeref and id attributes set above remain.
				elmDuplicated.removeContent();
			}
		}
	}

	private static void computeUniqueComments(final Distributor<Entity> distributor)
	{
		for (final Entity entityRoot : distributor.getUniques())
		{
			/* Même traitement que celui réalisé pour les commentaires doublons, en les
			 * liant à des commentaires en typeref="auto" et pas à des commentaires
			 * globaux */
			final Element elmRoot = entityRoot.getEntity();
			elmRoot.setAttribute("typeref", "auto");
			elmRoot.setAttribute("id", entityRoot.getId());
		}
	}

	private static int computeComments(final Distributor<Entity> distributor, final String idPrefix, int increment)
	{
		// Unique entities within the length limits are not exported
		for (final Entity entity : distributor.getUniques())
		{
			if (mustExport(entity))
				continue;
			distributor.remove(entity);
		}

		// Ids follow key order: prefix ".C1", ".C2", and so on, going on from the previous page so
		// that ids stay unique in the document. They must be set before the two steps below read them.
		for (final Entity entity : distributor.getKeys())
			entity.setId(idPrefix + increment++);

		/* Il faut associer l'ensemble des doublons sur un commentaire global qui doit lui-même
		afficher le commentaire */
		computeDuplicatedComments(distributor);

		computeUniqueComments(distributor);
		return increment;
	}

	public static void compute(final Document targetDoc, final String commentPrefix) throws Exception
	{
		DocumentWrapper dw = OpsComposerParser.getDocumentWrapper(targetDoc, null);
		final XPathEvaluator xp = new XPathEvaluator(dw);

		Long nbFwspage = (Long) xp.evaluateSingle("count(//fwspage)");

		// A document without fwspage is left unchanged.
		if (nbFwspage <= 0)
			return;
		List<String> xpathRequests = computeXpathRequests(nbFwspage);
		int increment = 1;

		// Iterate over given xpath requests
		for (final String xpathRequest : xpathRequests)
		{
			// Retrieve nodes
			List<Element> nodesList = xp.evaluate(xpathRequest);
			final Distributor<Entity> distributor = distribute(xp, nodesList);
			increment = computeComments(distributor, commentPrefix + ".C", increment);
		}
	}

	private FwsPageManager()
	{
	}

	/**
	 * Processes every regular file in the working directory and writes "<name>_out.xml" under
	 * ./out, which must already exist.
	 */
	public static void main(String[] args) throws Exception
	{
		for (final File file : new File(".").listFiles())
		{
			if (!file.isFile())
				continue;

			final Document doc = OpsComposerParser.getDocument(file);
			compute(doc, "00000010.0001001");

			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(new File("./out", file.getName() + "_out.xml"));
				final DocumentWrapper documentWrapper = OpsComposerParser.getDocumentWrapper(doc, null);
				OpsComposerParser.transform(documentWrapper, out);
			}
			finally
			{
				if (null != out)
					try
					{
						out.close();
					}
					catch (IOException e)
					{
					}
			}
		}
	}
}
