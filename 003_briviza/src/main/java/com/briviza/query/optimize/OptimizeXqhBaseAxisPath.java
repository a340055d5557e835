package com.briviza.query.optimize;

import com.briviza.query.PathStep;
import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryException;
import com.briviza.query.context.PathContext;
import com.briviza.query.functions.XINIXQHGetNodeIdentificationsFunction;

import java.util.Arrays;

import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.PathExpression;
import net.sf.saxon.expr.StaticContext;

/**
 * Rewrite paths whose step is a xinixqh:getNodeIdentifications on an axis so that the
 * axis argument becomes a path context getNodeIdentifications over the start expression.
 * 
 */
class OptimizeXqhBaseAxisPath extends Rule<PathExpression> {

	OptimizeXqhBaseAxisPath(String... aGroups) {
		super(aGroups);
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.briviza.query.optimize.Rule#apply(net.sf.saxon.expr.ComputedExpression, net.sf.saxon.expr.StaticContext, com.briviza.query.SupportedSearchContext)
	 */
	@Override
	ComputedExpression apply(PathExpression psaPathExpression, StaticContext saContext, SupportedSearchContext suppotedContext)
			throws XMLQueryException {
		ComputedExpression replacement = null;
		Expression[] expressions = matches(psaPathExpression);
		if ( expressions != null ) {
			// A null step means the axis has no path step form, so no rewrite is done.
			PathStep step = XQHOptimizer.newPathStepForAxis((AxisExpression)expressions[0], saContext);
			if ( step != null ) {
				// create a new context with the documents in the current context and the step specified
				PathContext pathContext = new PathContext(Arrays.asList(step));
				// The path's start expression becomes the source of the documents searched.
				XINIXQHGetNodeIdentificationsFunction function = XQHOptimizer.newPathContextGetNodeIdentificationsFunction(psaPathExpression.getStartExpression(), saContext, suppotedContext, pathContext);
				if ( function != null ) {
					// keep the step function and replace our axis argument with the new function
					replacement = replace(psaPathExpression.getStepExpression(), expressions[0], function, saContext);
				}
			}
		}
		return replacement;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.briviza.query.optimize.Rule#matches(net.sf.saxon.expr.ComputedExpression)
	 */
	@Override
	Expression[] matches(PathExpression psaPathExpression) {
		// Requires a step call whose first argument is an axis, over a start that iterates XQH
		// nodes.
		if ( psaPathExpression.getStepExpression() instanceof XINIXQHGetNodeIdentificationsFunction &&
				((XINIXQHGetNodeIdentificationsFunction)psaPathExpression.getStepExpression()).getArguments()[0] instanceof AxisExpression &&
				XQHOptimizer.isIterableXQHNodeExpression(psaPathExpression.getStartExpression())) {
			return new Expression[]{((XINIXQHGetNodeIdentificationsFunction)psaPathExpression.getStepExpression()).getArguments()[0]};
		}
		return null;
	}
}
