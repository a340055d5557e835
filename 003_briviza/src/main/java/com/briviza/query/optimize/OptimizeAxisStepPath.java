/*
 * Rewrites a path start/step whose step is an optimizable element axis into a single node
 * identification function. matches returns the start and the step. apply turns the step into a
 * path step and builds the function with the start expression as its input, so the function takes
 * the place of the whole path. Null is returned when the step cannot become a path step or no
 * function is built.
 */
package com.briviza.query.optimize;

import com.briviza.query.PathStep;
import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryException;
import com.briviza.query.functions.XINIXQHGetNodeIdentificationsFunction;

import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.PathExpression;
import net.sf.saxon.expr.StaticContext;

/**
 * Optimization for:
 * <ul>
 * <li>foo/ancestor-or-self::bar</li>
 * </ul>
 * 
 *
 */
class OptimizeAxisStepPath extends Rule<PathExpression>{

	OptimizeAxisStepPath(final String ...classNames) {
		super(classNames);
	}

	ComputedExpression apply(final PathExpression exp, final StaticContext env, final SupportedSearchContext supportedSearchContext) throws XMLQueryException {
		final Expression[] words= matches(exp);
		if (words!=null) {
			final AxisExpression axis = (AxisExpression)words[1];
			final PathStep step = XQHOptimizer.newPathStepForAxis(axis, env);
			if (step!=null) {
				final XINIXQHGetNodeIdentificationsFunction function = XQHOptimizer.newPathContextGetNodeIdentificationsFunction(words[0], env, supportedSearchContext, step);
				if (function!=null)
					return function;
			}
		}
		return null;
	}

	Expression[] matches(final PathExpression e) {
		Expression[] result=null;

		if (XQHOptimizer.isXqhOptimizableElementAxis(e.getStepExpression())) {
			result=new Expression[]{e.getStartExpression(),e.getStepExpression()};
		}
		return result;
	}
}
