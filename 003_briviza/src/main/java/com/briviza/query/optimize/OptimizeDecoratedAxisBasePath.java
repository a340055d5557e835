/*
 * Rewrites start/step where the start already yields XQH node identifications and the step, under
 * any restrictions, is an any-element axis. matches returns the start and that bare axis. apply
 * folds the axis into a node identification function over the start, and then rewrites the path
 * through two replacements.
 */
package com.briviza.query.optimize;

import com.briviza.query.PathStep;
import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryException;
import com.briviza.query.functions.XINIXQHGetNodeIdentificationsFunction;

import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.ContextItemExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.PathExpression;
import net.sf.saxon.expr.StaticContext;

/**
 * Optimization for a decorated axis path
 * <ul>
 * <li>parent::foo[@a!='b']/bar/@a</li>
 * </ul>
 * 
 *
 */
class OptimizeDecoratedAxisBasePath extends Rule<PathExpression>{

	OptimizeDecoratedAxisBasePath(final String ...classNames) {
		super(classNames);
	}

	ComputedExpression apply(final PathExpression exp, final StaticContext env, final SupportedSearchContext supportedSearchContext) throws XMLQueryException {
		final Expression[] words= matches(exp);
		if (words!=null) {
			final PathStep firstPathStep = XQHOptimizer.newPathStepForAxis((AxisExpression)words[1], env);
			if (firstPathStep!=null) {
				final XINIXQHGetNodeIdentificationsFunction function = XQHOptimizer.newPathContextGetNodeIdentificationsFunction(words[0], env, supportedSearchContext, firstPathStep);
				if (function!=null) {
					// replace the axis expression with context item expression
					final ContextItemExpression contexItem = new ContextItemExpression();
					// The axis is swapped for the context item first, so the step's restrictions
					// apply to each node the function returns. Only if that succeeds is the start
					// replaced by the function, and a null from either replace aborts the rule.
					final ComputedExpression path = replace(exp, words[1], contexItem, env);
					return path == null ? null : replace(path, words[0], function, env);
				}
			}
		}
		return null;
	}

	Expression[] matches(final PathExpression e) {
		final Expression baseExp = XQHOptimizer.getDecoratorsBaseExpression(e.getStepExpression());
		if (XQHOptimizer.isIterableXQHNodeExpression(e.getStartExpression()) && XQHOptimizer.isXqhAnyElementAxis(baseExp) )
			return new Expression[]{e.getStartExpression(), baseExp};
		return null;
	}


}
