package com.briviza.ics.transformation.fo.listener.delegate;

import com.briviza.ics.transformation.fo.controller.TransformationController;

/**
 * Base for the apply-template insertion delegates. It keeps the owning controller, and each
 * subclass releases its own state in clean().
 */
public abstract class AbstractApplyTemplateInsertionDelegate {

	/** The transformation controller owner of this factory / delegate */
	private final TransformationController transformationController;
	
	/**
	 * Constructor
	 */
	public AbstractApplyTemplateInsertionDelegate (TransformationController transformationController) {
		// Stored as given. Subclass constructors read settings from it right away, so it must not
		// be null.
		this.transformationController = transformationController;
	}
	
	/**
	 * Clean the delegate resources
	 */
	public abstract void clean ();

	/**
	 * @return the transformationController
	 */
	protected TransformationController getTransformationController() {
		return transformationController;
	}
}
