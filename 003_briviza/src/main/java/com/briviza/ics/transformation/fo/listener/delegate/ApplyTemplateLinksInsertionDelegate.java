package com.briviza.ics.transformation.fo.listener.delegate;

import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.blobs.print.BlobPrintStylesheetManager;
import com.briviza.ics.link.ICSLinkManager;
import com.briviza.ics.link.id.LinkIdManager;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.util.session.ICSSessionManager;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import net.sf.saxon.trans.DynamicError;

import org.w3c.dom.Node;

/**
 * Classe déléguée permettant d'enrichir le flux FO avec des référence à la mise en page des liens.
 *
 */
public class ApplyTemplateLinksInsertionDelegate extends AbstractApplyTemplateInsertionDelegate {

	/**
	 * Gestionnaire des liens instanciés.
	 */
	private final ICSLinkManager extendedLinkManager;

	/**
	 * Insertion des mark dans le FO.
	 */
	private final ApplyTemplateMarkInsertionDelegate markInsertionDelegate;

	private final ApplyTemplateAncestorsConditionDelegate ancestorsConditionDelegate;

	private final ApplyTemplateADInsertionDelegate aDInsertionDelegate;

	/**
	 * Constructeur.
	 * 
	 * @param iTransformationController
	 *            Le contrôleur de transformation.
	 * @param iMarkInsertionDelegate
	 * @param iAncestorsConditionDelegate
	 * @param iADInsertionDelegate
	 * @param iExtendedLinkManager
	 *            Le gestionnaire des liens instanciés (non <tt>null</tt>).
	 */
	public ApplyTemplateLinksInsertionDelegate(TransformationController iTransformationController,
			ApplyTemplateMarkInsertionDelegate iMarkInsertionDelegate,
			ApplyTemplateAncestorsConditionDelegate iAncestorsConditionDelegate, ApplyTemplateADInsertionDelegate iADInsertionDelegate,
			ICSLinkManager iExtendedLinkManager) {

		super(iTransformationController);

		this.markInsertionDelegate = iMarkInsertionDelegate;
		this.extendedLinkManager = iExtendedLinkManager;
		this.ancestorsConditionDelegate = iAncestorsConditionDelegate;
		this.aDInsertionDelegate = iADInsertionDelegate;
		// The session's BlobPrintStylesheetManager exists only when blobs are inserted.
		// ApplyTemplateBlobInsertionDelegate skips stylesheet overrides when it is null.
		if (isInsertionMode()) {
			ICSSessionManager.setCurrentBlobPrintStylesheetManager(new BlobPrintStylesheetManager());
		}
	}

	@Override
	public void clean() {
		// Releases the session-wide stylesheet manager and node id, so the next transformation
		// starts without them.
		if (null != ICSSessionManager.getCurrentBlobPrintStylesheetManager()) {
			ICSSessionManager.getCurrentBlobPrintStylesheetManager().clean();
			ICSSessionManager.setCurrentBlobPrintStylesheetManager(null);
		}
		ICSSessionManager.setCurrentNodeId(null);
	}

	/**
	 * Insertion du FO pour les liens si les conditions est remplie.
	 * 
	 * @param iNode
	 *            Node to be transformed.
	 * @param iContextId
	 *            Context identifier.
	 * @throws DynamicError
	 *             a DynamicError
	 */
	public void insertLinks(Node iNode, String iContextId) throws net.sf.saxon.trans.DynamicError {

		TransformationController transformationController = getTransformationController();

		// On insère les liens si ce paramètre est fourni dans les consultationsProperties
		if (transformationController.getConsultationProperties().getInsertProperties().isInsertLinks()) {

			try {

				List instanciatedLinks = new ArrayList<>();

				// The signature counter restarts for every node written, so link ids are numbered
				// per node.
				LinkIdManager linkIdManager = transformationController.getLinkIdManager();
				// A chaque fois que tu écris un noeud, je réinitialise le
				// compteur de la signature de lien.
				linkIdManager.resetLinkAttributs();

				// Set in the session before any link is built; clean resets it to null.
				ICSSessionManager.setCurrentNodeId(transformationController.getCurrentNodeIdentification());

				// Récupération des flags du mode recherche par mot clé
				boolean wsBasicSearchActivation = transformationController.getConsultationProperties().isWordSearchActivated();

				// All four sources share one LinkIdManager, so ids keep counting across them. The
				// order of these calls fixes the order of the written links.
				instanciatedLinks.addAll(extendedLinkManager.getInstanciatedLinksForNode(iNode, linkIdManager, iContextId, wsBasicSearchActivation));

				instanciatedLinks.addAll(markInsertionDelegate.getInstanciatedMarkLinksForCurrentNode(linkIdManager));

				instanciatedLinks.addAll(ancestorsConditionDelegate.getInstanciatedLinksForCurrentNode(linkIdManager));

				instanciatedLinks.addAll(aDInsertionDelegate.getInstanciatedLinksForCurrentNode(iNode, linkIdManager));

				// Read back by insertBlobFoContent for the same node when links are inserted.
				transformationController.setLinksToWrite(instanciatedLinks);
			} catch (SettingsException exception) {
				// Both checked exceptions are wrapped because the Saxon caller only propagates
				// DynamicError.
				throw new DynamicError(exception);
			} catch (JAXBException exception) {
				throw new DynamicError(exception);
			}
		}
	}

	/**
	 * @return <code>true</code> si les BLOBs doivent être insérés dans le flux (<code>false</code> sinon).
	 */
	private boolean isInsertionMode() {
		return !getTransformationController().getConsultationProperties().getBlobsVisualizationProperties().equals(
				ConsultationProperties.VisualizationProperties.NOT_INSERTED);
	}
}
