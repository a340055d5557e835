package com.briviza.ics.link;

import com.briviza.ics.query.SharedExtendedXQuery;

/**
 * A link of the links settings: the query giving its target, and the condition (may be null) a
 * source node must meet for the link to apply.
 */
public class ICSLink {

	private final SharedExtendedXQuery target;

	private SharedExtendedXQuery condition;

	public ICSLink(final SharedExtendedXQuery target) {
		this.target = target;
	}

	public SharedExtendedXQuery getTarget() {
		return target;
	}

	public SharedExtendedXQuery getCondition() {
		return condition;
	}

	public void setCondition(final SharedExtendedXQuery condition) {
		this.condition = condition;
	}
}
