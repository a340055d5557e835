/*
 * Holds keep-next, keep-previous and keep-together rules in insertion order, each tying a keep
 * type to an element. Queries scan that list: the contain methods test whether any rule of a type
 * exists, the getLast methods walk backward to the newest one, and the remove methods drop the
 * first rule that matches both element and type. Duplicate rules are allowed, so removing one
 * leaves the others.
 */
package com.briviza.ics.transformation.fo.object;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Represents keep rules applied on the current node.
 */
public class KeepRules {
	private final List<KeepRule> keepRules = new ArrayList<KeepRule>();

	public void addKeepNextRule(Element element) {
		keepRules.add(new KeepRule(element, KeepRule.KeepType.KEEP_NEXT));
	}

	public void addKeepPreviousRule(Element element) {
		keepRules.add(new KeepRule(element, KeepRule.KeepType.KEEP_PREVIOUS));
	}

	public void addKeepTogetherRule(Element element) {
		keepRules.add(new KeepRule(element, KeepRule.KeepType.KEEP_TOGETHER));
	}

	public boolean containKeepNext() {
		return containRule(KeepRule.KeepType.KEEP_NEXT);
	}

	public boolean containKeepPrevious() {
		return containRule(KeepRule.KeepType.KEEP_PREVIOUS);
	}

	public boolean containKeepTogether() {
		return containRule(KeepRule.KeepType.KEEP_TOGETHER);
	}

	public Element getLastKeepNextRuleElement() {
		return getLastKeepRuleElement(KeepRule.KeepType.KEEP_NEXT);
	}

	public Element getLastKeepPreviousRuleElement() {
		return getLastKeepRuleElement(KeepRule.KeepType.KEEP_PREVIOUS);
	}

	/**
	 * Returns the internal list itself, so changes made through it change these rules.
	 */
	public List<KeepRule> getRules() {
		return keepRules;
	}

	/**
	 * True when any keep-together or keep-next rule exists; keep-previous rules alone give false.
	 */
	public boolean hasHonorableRule() {

		return (containKeepTogether() || containKeepNext());

	}

	public void removeKeepNextRuleForElementIfAny(Element keepElement) {
		removeRuleForElementIfAny(keepElement, KeepRule.KeepType.KEEP_NEXT);
	}

	public void removeKeepPreviousRuleForElementIfAny(Element keepElement) {
		removeRuleForElementIfAny(keepElement, KeepRule.KeepType.KEEP_PREVIOUS);
	}

	public void removeKeepTogetherRuleForElementIfAny(Element keepElement) {
		removeRuleForElementIfAny(keepElement, KeepRule.KeepType.KEEP_TOGETHER);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String rules = "";
		for (KeepRule keepRule : keepRules) {
			if (keepRule.getKeepElement() != null) {
				// One line per rule in the form "name - TYPE", with "null" for a rule that has no
				// element.
				rules += "" + keepRule.getKeepElement().getName() + " - " + keepRule.getKeepType() + "\n";
			} else {
				rules += "null - " + keepRule.getKeepType() + "\n";
			}
		}
		return rules;
	}

	/**
	 * Returns true if there is a rule for given type.
	 * 
	 * @param keepType
	 * @return
	 */
	private boolean containRule(KeepRule.KeepType keepType) {
		boolean isContain = false;
		for (KeepRule keepRule : keepRules) {
			// The flag is overwritten on each pass and the loop stops once it is true; an empty
			// list gives false.
			isContain = keepRule.getKeepType().equals(keepType);
			if (isContain) {
				break;
			}
		}
		return isContain;
	}

	/**
	 * Returns the latest element for wich a rule for a given keep type exists.
	 * 
	 * @param keepType
	 * @return
	 */
	private Element getLastKeepRuleElement(KeepRule.KeepType keepType) {
		Element ret = null;
		// Scans from the newest rule; a matching rule with a null element does not stop the scan,
		// so for rules [NEXT a, NEXT null] the result is a.
		for (int i = keepRules.size() - 1; i > -1; i--) {
			KeepRule keepRuleCur = keepRules.get(i);
			if (keepRuleCur.getKeepType().equals(keepType)) {
				ret = keepRuleCur.getKeepElement();
			}

			if (ret != null) {
				break;
			}
		}
		return ret;
	}

	private void removeRuleForElementIfAny(Element keepElement, KeepRule.KeepType keepType) {
		KeepRule ruleToRemove = null;
		for (KeepRule keepRule : keepRules) {
			// Element does not override equals, so this matches the same instance, or null with
			// null; only the first match is removed.
			if (Objects.equals(keepRule.getKeepElement(), keepElement) && keepRule.getKeepType().equals(keepType)) {
				ruleToRemove = keepRule;
				break;
			}
		}
		if (ruleToRemove != null) {
			keepRules.remove(ruleToRemove);
		}
	}
}
