/*
 * Request sent to the transformation thread: an action kind plus an optional prerequisite that the
 * receiver runs before acting. A null prerequisite means nothing runs first, as with termination
 * requests.
 */
package com.briviza.ics.transformation.fo.controller;

public class TransfoThreadAction {

	static public enum Action{NEXT_PAGE, TERMINATE_TRANSFO }
	
	/**
	 * Run by TransformationThreadManager.takeNextAction on the receiving thread before the action
	 * is handed back.
	 */
	public static interface ActionPrerequisite {
		void executePrerequisite();
	}

	private final Action action;
	private final ActionPrerequisite prerequisite;
	
    public TransfoThreadAction(final Action _action, final ActionPrerequisite _prerequisite) {
		action=_action;
		prerequisite=_prerequisite;
	}
	
	public Action getAction() {
		return action;
	}
	
	public ActionPrerequisite getPrerequisite() {
		return prerequisite;
	}
	
	
}
