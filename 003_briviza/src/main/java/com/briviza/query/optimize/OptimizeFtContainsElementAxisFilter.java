/*
 * Rewrites a filter whose base is an any-element axis step and whose predicate is ft-contains on
 * the context item into that ft-contains call alone, with its restriction axis set from the axis
 * step. matches returns the base, the function and the axis step. apply changes the function in
 * place and returns it, dropping the filter and the axis step. matches accepts only calls with no
 * restriction axis and apply sets one, so a call that has been rewritten does not match again.
 */
package com.briviza.query.optimize;

import com.briviza.query.SupportedSearchContext;
import com.briviza.query.functions.XINIFtContainsFunction;

import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.ContextItemExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.FilterExpression;
import net.sf.saxon.expr.StaticContext;

/**
 * Rewrite expressions like element::*[fn:ft-contains(., "foobar")] to get the node ids that match.
 * 
 */
class OptimizeFtContainsElementAxisFilter extends Rule<FilterExpression> {

	OptimizeFtContainsElementAxisFilter(String... aGroups) {
		super(aGroups);
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.briviza.query.optimize.Rule#apply(net.sf.saxon.expr.ComputedExpression, net.sf.saxon.expr.StaticContext, com.briviza.query.SupportedSearchContext)
	 */
	@Override
	ComputedExpression apply(FilterExpression psaFilterExpression, StaticContext saContext, SupportedSearchContext notUsedContext) {
		Expression[] expressions =  matches(psaFilterExpression);
		if ( expressions!= null ) {
			XINIFtContainsFunction function = (XINIFtContainsFunction)expressions[1];
			// getXqhAxis maps the Saxon axis code of the base step onto the query package's Axis.
			function.setRestrictionAxis(XQHOptimizer.getXqhAxis(((AxisExpression)expressions[2]).getAxis()));
			return function;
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
		if ( XQHOptimizer.isXqhAnyElementAxis(baseExpression) && psaFilterExpression.getFilter() instanceof XINIFtContainsFunction ) {
			AxisExpression axisExpression = (AxisExpression)baseExpression;
			XINIFtContainsFunction function = (XINIFtContainsFunction)psaFilterExpression.getFilter();
			// make sure this is .
			Expression[] arguments = function.getArguments();	
			// The first argument must be "." so that the search runs on each candidate element
			// itself. A restriction axis that is already set means an earlier rewrite consumed
			// this call.
			if ( arguments[0] instanceof ContextItemExpression && function.getRestrictionAxis() == null) {
				return new Expression[]{psaFilterExpression.getBaseExpression(), psaFilterExpression.getFilter(), axisExpression};
			}
		}
		return null;
	}
}
