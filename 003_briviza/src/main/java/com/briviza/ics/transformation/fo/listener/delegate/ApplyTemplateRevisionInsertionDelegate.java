/*
 * For each configured revision definition, reads a Boolean that was stored as DOM user data on the
 * node under the definition's name. It then tells the controller's revision manager that the node
 * is revised or not revised for that definition. Nothing happens unless the revision algorithm is
 * activated, and clean() has no state to release.
 */
package com.briviza.ics.transformation.fo.listener.delegate;

import com.briviza.ics.basicservices.data.settings.RevisionDefinition;
import com.briviza.ics.transformation.fo.controller.TransformationController;

import org.w3c.dom.Node;

/**
 * To specialize processing of revisions
 * 
 */
public class ApplyTemplateRevisionInsertionDelegate extends AbstractApplyTemplateInsertionDelegate {

	public ApplyTemplateRevisionInsertionDelegate(TransformationController transformationController) {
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
		// Nothing to do
	}

	public void processRevisions(Node node) {

		TransformationController transformationController = getTransformationController();

		// Enable compute of revisions if algorithm has been activated
		if (transformationController.isAlgorithmRevisionActivated()) {

			for (RevisionDefinition revisionDefinition : transformationController.getRevisionsConfiguration().getRevisionsDefinitions()) {
				Object obj = node.getUserData(revisionDefinition.getName());
				// Missing or non-Boolean user data sends no notification for that definition,
				// which is not the same as reporting the node as not revised.
				if (obj instanceof Boolean) {
					boolean isRevised = ((Boolean) obj).booleanValue();

					if (isRevised) {
						transformationController.getRevisionManager().notifyNodeIsRevised(revisionDefinition);
					} else if (!isRevised) {
						transformationController.getRevisionManager().notifyNodeIsNotRevised(revisionDefinition);
					}
				}
			}
		}
	}
}
