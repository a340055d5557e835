/*
 * Turns name[ft-contains(., term)] into an ft-contains call restricted to the axis of the name
 * step, filtered by self::name. matches accepts a named element axis base with an unrestricted
 * ft-contains on "." and returns the base and the function. apply builds the result with two
 * rebuilding replacements, because Saxon expressions cannot be edited in place. The restriction
 * axis is set directly on the function object.
 */
package com.briviza.query.optimize;

import com.briviza.query.XMLQueryException;

import com.briviza.query.SupportedSearchContext;
import com.briviza.query.functions.XINIFtContainsFunction;
import com.briviza.query.functions.XINIXQHGetNodeIdentificationsFunction;

import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.ContextItemExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.FilterExpression;
import net.sf.saxon.expr.StaticContext;

/**
 * Rewrite expressions like x:element[fn:ft-contains(., "foobar")] to get the nodes
 * restricted to the element axis and then filter them by a self axis step with the
 * element's node test.
 * 
 */
class OptimizeFtContainsNamedDescendantFilter extends Rule<FilterExpression> {

	OptimizeFtContainsNamedDescendantFilter(String... aGroups) {
		super(aGroups);
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.briviza.query.optimize.Rule#apply(net.sf.saxon.expr.ComputedExpression, net.sf.saxon.expr.StaticContext, com.briviza.query.SupportedSearchContext)
	 */
	@Override
	ComputedExpression apply(FilterExpression psaFilterExpression, StaticContext saContext, SupportedSearchContext notUsedContext) throws XMLQueryException {
		Expression[] expressions = matches(psaFilterExpression);
		if ( expressions != null ) {
			XINIXQHGetNodeIdentificationsFunction function = (XINIXQHGetNodeIdentificationsFunction)expressions[1];
			// The axis of the name step moves into the function as its restriction, so the search
			// itself walks that axis. Only the node test is still left to check.
			function.setRestrictionAxis(XQHOptimizer.getXqhAxis(((AxisExpression)expressions[0]).getAxis()));
			// axis 12 is the self axis
			AxisExpression replacement = new AxisExpression((byte) 12, ((AxisExpression)expressions[0]).getNodeTest());
			// First the predicate is swapped for self::name with the original node test. For a
			// child::x:element base, the result is a filter whose predicate is self::x:element,
			// still over the old base.
			ComputedExpression filter = replace(psaFilterExpression, expressions[1], replacement, saContext);
			// Then, in that rebuilt filter, the old axis base is swapped for the restricted
			// function. If either rebuild fails, the result is null and the rule declines.
			return filter == null ? null : replace(filter, expressions[0], function, saContext);
		}
		return null;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.briviza.query.optimize.Rule#matches(net.sf.saxon.expr.ComputedExpression)
	 */
	@Override
	Expression[] matches(FilterExpression psaFilterExpression) {
		Expression baseExpression = psaFilterExpression.getBaseExpression();
		if ( XQHOptimizer.isXqhNamedElementAxis(baseExpression) && psaFilterExpression.getFilter() instanceof XINIFtContainsFunction ) {
			XINIFtContainsFunction function = (XINIFtContainsFunction)psaFilterExpression.getFilter();
			// make sure the first argument is .
			Expression[] arguments = function.getArguments();	
			if ( arguments[0] instanceof ContextItemExpression && function.getRestrictionAxis() == null) {
				return new Expression[]{psaFilterExpression.getBaseExpression(), psaFilterExpression.getFilter()};
			}
		}
		return null;
	}
	
}
