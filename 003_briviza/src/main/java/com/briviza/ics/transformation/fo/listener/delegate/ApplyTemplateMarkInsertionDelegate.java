/*
 * Finds the marks attached to the node being transformed and turns them into serialized link
 * markup or into entries in the controller's inserted-mark sets. The node-to-marks map is loaded
 * once, on first use, from a mark manager that is itself created on first use for the controller's
 * publication. Both public methods read that cached map until clean() drops it.
 * getInstanciatedMarkLinksForCurrentNode registers each link's attribute values with the
 * LinkIdManager and marshals a Container to a string. insertMarkFoContent records annotation marks
 * on element nodes unless marks are configured as not inserted.
 */
package com.briviza.ics.transformation.fo.listener.delegate;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.identifier.AnchorIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.Container;
import com.briviza.ics.binding.Link;
import com.briviza.ics.link.id.LinkIdManager;
import com.briviza.ics.mark.ICSMarkManager;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.mark.transfo.MarkInfoTransfo;
import com.briviza.ics.transformation.fo.controller.MarkFoContentInfo;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.object.InstanciatedLink;
import com.briviza.ics.transformation.fo.object.InstanciatedMarkLink;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.xml.bind.JAXBException;

import net.sf.saxon.trans.DynamicError;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * To specialize insertion of mark
 * 
 */
public class ApplyTemplateMarkInsertionDelegate extends AbstractApplyTemplateInsertionDelegate {

	private static Logger logger = Logger.getLogger(ApplyTemplateMarkInsertionDelegate.class);

	/**
	 * Null until first use and again after clean(); the mark manager fills it once with the marks
	 * allowed by the controller's user restrictions, keyed by anchor.
	 */
	private Map<AnchorIdentifier, List<MarkInfoTransfo>> marksForNode; // local cache

	/**
	 * Created by the first call to getICSMarkManager and then reused; clean() does not reset it,
	 * unlike the mark cache.
	 */
	private ICSMarkManager icsMarkManager;

	public ApplyTemplateMarkInsertionDelegate(TransformationController transformationController) {
		super(transformationController);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.briviza.ics.transformation.fo.listener.delegate.AbstractApplyTemplateInsertionDelegate#clean()
	 */
	@Override
	public void clean() {
		// Setting the field to null, not just clearing it, makes the next lookup reload the marks
		// from the mark manager.
		if (marksForNode != null) {
			marksForNode.clear();
			marksForNode = null;
		}
	}

	/**
	 * Returns mark links associated with the current node.
	 * 
	 * @param linkIdManager
	 *            Used to create mark links.
	 * @return
	 * @throws JAXBException
	 */
	public List<InstanciatedLink> getInstanciatedMarkLinksForCurrentNode(LinkIdManager linkIdManager) throws JAXBException, DynamicError {
		List<MarkInfoTransfo> marksList = null;
		// Without a current node identification the list stays null and an empty list is returned;
		// the mark cache is not loaded in that case.
		if (getTransformationController().getCurrentNodeIdentification() != null) {
			NodeIdentifier nodeIdentifier = new NodeIdentifier(getTransformationController().getCurrentNodeIdentification());
			marksList = getMarksForNodeHashMap().get(nodeIdentifier);
		}

		List<InstanciatedLink> instanciatedLinkList = new ArrayList<InstanciatedLink>();
		if (marksList != null) {
			for (MarkInfoTransfo markInfoTransfo : marksList) {
				// A mark whose identifier is already in the controller's set of inserted links is
				// skipped; this method only reads that set and never adds to it.
				if (!isMarkAlreadyInserted(markInfoTransfo)) {
					instanciatedLinkList.add(createInstanciatedMarkLink(markInfoTransfo, linkIdManager));
				}
			}
		}
		return instanciatedLinkList;
	}

	/**
	 * Inserts mark FO.
	 * 
	 * @param node
	 * @throws DynamicError
	 */
	public void insertMarkFoContent(Node node) throws DynamicError {

		TransformationController transformationController = getTransformationController();

		// When marks are configured as NOT_INSERTED nothing is recorded, and the node type is not
		// even checked.
		if (ConsultationProperties.VisualizationProperties.NOT_INSERTED.equals(transformationController.getConsultationProperties().getMarksVisualizationProperties())) {
			return;
		}

		// Only FO element can be marked
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			// The node argument only decides the element check and goes into MarkFoContentInfo;
			// the lookup key comes from the controller's current node identification.
			NodeIdentifier nodeIdentifier = new NodeIdentifier(transformationController.getCurrentNodeIdentification());
			List<MarkInfoTransfo> markList = getMarksForNodeHashMap().get(nodeIdentifier);

			if (markList != null) {
				for (MarkInfoTransfo mark : markList) {
					MarkIdentifier markId = mark.getMarkIdentifier();
					// The flag is true when the outputter has no hatched section open; the
					// contains check below compares against this object, so the same mark can be
					// recorded once per flag value and node.
					MarkFoContentInfo markFoContentInfo = new MarkFoContentInfo(markId, !transformationController.getTransformationOutputter().isHatchedOpen(), node);

					if (!transformationController.getAllInsertedMarks().contains(markFoContentInfo)) {
						// Only annotation marks are recorded here; other mark types on the node
						// are passed over, though they still get links from
						// getInstanciatedMarkLinksForCurrentNode.
						if (Mark.MarkType.ANNOTATION.equals(mark.getMarkType())) {
							// Add mark FO in element
							getTransformationController().addInsertedMarkToAllInsertedMarks(markFoContentInfo);

							// If mark must be displayed on the flow, then
							// create inserted mark in flow
							if (ConsultationProperties.VisualizationProperties.ON_THE_FLOW.equals(transformationController.getConsultationProperties().getMarksVisualizationProperties())) {
								// The flow entry is rebuilt with the flag forced to true, whatever
								// hatched state was used for the entry in all inserted marks.
								markFoContentInfo = new MarkFoContentInfo(markId, true, node);
								transformationController.addInsertedMarkToInsertedMarksInFlow(markFoContentInfo);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns an embedded links to a mark.
	 * 
	 * @param markInfoTransfo
	 * @param linkIdManager
	 * @return
	 * @throws JAXBException
	 */
	private InstanciatedLink createInstanciatedMarkLink(MarkInfoTransfo markInfoTransfo, LinkIdManager linkIdManager) throws JAXBException {
		// Get locale
		PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
		PublicationImpl publication = null;
		ResourceBundle resources = null;
		// The bundle follows the publication's locale; if the publication cannot be read, a
		// warning is logged and the configured default locale is used instead.
		try {
			publication = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);
			resources = ConfigurationFile.getInstance().getResourceBundleManager().getResourcebundle(publication.getLocale());
		} catch (PublicationException e) {
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_637, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier.getIdentifier() }));
			// Get default locale
			String locale = ServiceFactoryImpl.getInstance().getConfiguration().getLocale();
			// Get the resource bundle
			resources = ConfigurationFile.getInstance().getResourceBundleManager().getResourcebundle(new Locale(locale));
		}

		ConfigurationFile configurationFile = ConfigurationFile.getInstance();

		// Create the link properties
		List<Variable> variables = new ArrayList<Variable>();
		// Scope and type are the same for every mark link; the resource image and the description
		// added below depend on the mark type.
		Variable id = new Variable(configurationFile.getLinkScopeAttributName(), configurationFile.getLinkScopeValueLocal());
		variables.add(id);
		Variable img = new Variable(configurationFile.getLinkTypeAttributName(), configurationFile.getLinkMarkTypeAttributValue());
		variables.add(img);

		// Handle different types of mark
		if (markInfoTransfo.getMarkType().equals(Mark.MarkType.ANNOTATION)) {
			Variable linkresource = new Variable(configurationFile.getLinkResourceAttributName(), configurationFile.getAnnotationImage());
			variables.add(linkresource);

			// For annotations the mark title fills argument {0} of the bundle pattern; for
			// example, a pattern "Note: {0}" with title "Intro" gives "Note: Intro".
			MessageFormat formatter = new MessageFormat(resources.getString("markLinkDescNoAttachedFileAttributValue"));
			Object datas[] = { (java.lang.Object) markInfoTransfo.getMarkTitle() };
			Variable linkdesc = new Variable(configurationFile.getLinkDescAttributName(), formatter.format(datas));
			variables.add(linkdesc);
		} else {
			// Every type other than annotation takes the bookmark image and the plain title, with
			// no bundle lookup.
			Variable linkresource = new Variable(configurationFile.getLinkResourceAttributName(), configurationFile.getBookmarkImage());
			variables.add(linkresource);
			Variable linkdesc = new Variable(configurationFile.getLinkDescAttributName(), markInfoTransfo.getMarkTitle());
			variables.add(linkdesc);
		}

		// The LinkIdManager keeps the attribute values and returns the numeric id that is written
		// into the container below.
		int idInt = linkIdManager.addLinkAttributValues(variables);

		// Create a container object
		Container container = new Container();
		Link linkObject = new com.briviza.ics.binding.Link();
		Link.Mark mark = new Link.Mark();
		mark.setMarkId(markInfoTransfo.getMarkIdentifier().getIdentifier());
		linkObject.setMark(mark);
		container.setId(Integer.toString(idInt));
		container.setLink(linkObject);
		// The container carries only the link id and the mark identifier; the attribute values are
		// reached through that id.
		String linkContent = JAXBUtils.convertJaxbContainerWithoutNamespace(container);

		// The mark identifier is kept next to the string so callers can tell which mark the link
		// belongs to.
		return new InstanciatedMarkLink(linkContent, markInfoTransfo.getMarkIdentifier());
	}

	/**
	 * Returns an ICSMarkManager object.
	 * 
	 * @return
	 */
	private ICSMarkManager getICSMarkManager() {
		if (icsMarkManager == null) {
			// Needs the controller's publication to be set by the time of the first call.
			icsMarkManager = ICSMarkManagerFactory.getInstance().getICSMarkManager(getTransformationController().getPublication().getIdentifier());
		}
		return icsMarkManager;
	}

	/**
	 * Returns all marks associated to a node (anchor).
	 * 
	 * @return
	 * @throws DynamicError
	 */
	private Map<AnchorIdentifier, List<MarkInfoTransfo>> getMarksForNodeHashMap() throws DynamicError {
		try {
			// A PublicationException from the mark manager is rethrown as DynamicError, so callers
			// only handle the transformation's error type.
			if (marksForNode == null) {
				ICSMarkManager markManager = getICSMarkManager();

				marksForNode = new HashMap<AnchorIdentifier, List<MarkInfoTransfo>>();
				// The mark manager fills the given map in place rather than returning a new one.
				markManager.refreshMarksIdTransfo(marksForNode, getTransformationController().getUserRestrictions());
			}
		} catch (PublicationException e) {
			throw new DynamicError(e);
		}
		return marksForNode;
	}

	/**
	 * Returns true if a link to the mark given as a input is already inserted
	 * 
	 * @param markInfoTransfo
	 * @return
	 */
	private boolean isMarkAlreadyInserted(MarkInfoTransfo markInfoTransfo) {
		boolean isMarkInserted = false;
		// A null mark counts as not inserted.
		if (markInfoTransfo != null) {
			isMarkInserted = getTransformationController().getInsertedLinksToMark().contains(markInfoTransfo.getMarkIdentifier());
		}
		return isMarkInserted;
	}

}
