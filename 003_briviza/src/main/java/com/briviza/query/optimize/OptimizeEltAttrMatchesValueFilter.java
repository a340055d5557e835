/*
 * Replaces a filter on a named element step, whose predicate either compares an attribute to a
 * value with equality or just tests for an attribute, with one node-id lookup over an
 * ElementAttributeContext. matches checks the shape and returns four parts: the untouched base,
 * the element axis step, the attribute axis step and the value operand, which is "*" for the bare
 * attribute test. apply builds the context from the last three parts and, only when the supported
 * search context accepts it, returns a getNodeIdentifications call over the base and the value. In
 * every other case the result is null and the expression stays as it is.
 */
package com.briviza.query.optimize;

import com.briviza.query.Axis;
import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryException;
import com.briviza.query.context.ElementAttributeContext;
import com.briviza.query.functions.XINIXQHGetNodeIdentificationsFunction;

import net.sf.saxon.expr.Atomizer;
import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.FilterExpression;
import net.sf.saxon.expr.BinaryExpression;
import net.sf.saxon.expr.StaticContext;
import net.sf.saxon.pattern.NameTest;
import net.sf.saxon.value.StringValue;

/**
 * Rewrite filters on a named element like element[attribute::x = "foobar"]
 * or element[attribute::x] into a function only getting node ids for which
 * an attribute value matches "foobar" (or any value).
 * 
 */
class OptimizeEltAttrMatchesValueFilter extends Rule<FilterExpression> {

	OptimizeEltAttrMatchesValueFilter(String... aGroups) {
		super(aGroups);
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.briviza.query.optimize.Rule#apply(net.sf.saxon.expr.ComputedExpression, net.sf.saxon.expr.StaticContext, com.briviza.query.SupportedSearchContext)
	 */
	@Override
	ComputedExpression apply(FilterExpression psaFilterExpression, StaticContext saContext, SupportedSearchContext suppotedContext)
			throws XMLQueryException {
		ComputedExpression replacement = null;
		Expression[] expressions = matches(psaFilterExpression);
		if ( expressions != null ) {
			// check if ElementAttributeContext supported
			ElementAttributeContext elementAttributeContext = XQHOptimizer.newElementAttributeContext(saContext, (AxisExpression)expressions[1], (AxisExpression)expressions[2], expressions[3]);
			// A null context, or one the supported search context rejects, leaves replacement
			// null, so the rule declines without throwing.
			if ( elementAttributeContext != null && suppotedContext.isSearchContextSupported(elementAttributeContext)  ) {
				// expressions[0] is the base exactly as it was, including any earlier
				// element-attribute lookups that matches looked through, so those lookups stay
				// part of the new call's input. expressions[3] is passed as the value operand,
				// either the original comparison operand or the "*" string.
				replacement = XQHOptimizer.newGetNodeIdentificationsFunction(saContext, suppotedContext, elementAttributeContext, new Expression[]{expressions[0], expressions[3]}, Axis.SELF);
			}
		}
		return replacement;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.briviza.query.optimize.Rule#matches(net.sf.saxon.expr.ComputedExpression)
	 */
	@Override
	Expression[] matches(FilterExpression psaFilterExpression) {
		Expression[] expressions = null;
		Expression baseExpression = psaFilterExpression.getBaseExpression();
		// Predicates stacked on one element, as in a[@x = "1"][@y = "2"], reach this rule with a
		// base that an earlier pass already turned into an element-attribute lookup. The loop
		// peels such lookups off until it reaches the element axis step, so the name test below is
		// still checked against that step.
		while ( baseExpression instanceof XINIXQHGetNodeIdentificationsFunction &&
				((XINIXQHGetNodeIdentificationsFunction)baseExpression).getSearchContext() instanceof ElementAttributeContext){
				baseExpression = ((XINIXQHGetNodeIdentificationsFunction)baseExpression).getBaseExpression();
		}
		
		if ( baseExpression instanceof AxisExpression && 
				(((AxisExpression) baseExpression).getNodeTest() instanceof NameTest)) {
			
			Expression filterExpression = psaFilterExpression.getFilter();
			// For the equality form, operand 0 must be an atomized attribute step, and operand 1
			// must yield a string value.
			if ( XQHOptimizer.isEqualsComparison(filterExpression) ) {
	
				Expression[] operands = ((BinaryExpression)filterExpression).getOperands();
				if ( operands[0] instanceof Atomizer ) {
					Expression atomizerBase = ((Atomizer)operands[0]).getBaseExpression();
					// axis 2 is the attribute axis
					if ( atomizerBase instanceof AxisExpression && ((AxisExpression)atomizerBase).getAxis() == net.sf.saxon.om.Axis.ATTRIBUTE) {
						try {
							// Only a non-null result is required. The operand expression itself is
							// kept, not the strings read from it.
							String[] value = XQHOptimizer.getStringValue(operands[1], null);
							if ( value != null ) {
								expressions = new Expression[]{psaFilterExpression.getBaseExpression(), baseExpression, atomizerBase, operands[1]};
							}
						} catch (XMLQueryException e) {
							// nothing to do here, this is definitively not an optimizable expression
						}
					}
				}
			} else if ( filterExpression instanceof AxisExpression && ((AxisExpression)filterExpression).getAxis() == net.sf.saxon.om.Axis.ATTRIBUTE) {
				// With a bare attribute step there is nothing to compare, so "*" is supplied as
				// the value, meaning any value.
				expressions = new Expression[]{psaFilterExpression.getBaseExpression(), baseExpression, filterExpression, new StringValue("*")};
			}
		}
		return expressions;
	}
}
