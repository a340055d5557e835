/*
 * Rewrites a filter whose base is an optimizable element axis step, such as foo in foo[bar], by
 * replacing that step with a node identification function. matches returns the base axis. apply
 * turns it into a path step, builds the function over the context item, and then has the inherited
 * replace substitute it for the axis inside the filter, so the predicate is kept. A null from any
 * stage means the rule does not apply.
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
import net.sf.saxon.expr.FilterExpression;
import net.sf.saxon.expr.StaticContext;

/**
 * Optimization for:
 * <ul>
 * <li>foo[bar]</li>
 * <li>foo[self::bar]</li>
 * <li>foo[@bar]</li>
 * <li>descendant::foo[parent::bar]</li>
 * <li>*[self::bar]</li>
 * <li>*&#47;bar</li>
 * </ul>
 * 
 *
 */
class OptimizeAxisBaseFilter extends Rule<FilterExpression>{

	OptimizeAxisBaseFilter(final String ...classNames) {
		super(classNames);
	}

	ComputedExpression apply(final FilterExpression exp, final StaticContext env, final SupportedSearchContext supportedSearchContext) throws XMLQueryException {
		final Expression[] words= matches(exp);
		if (words!=null) {
			final AxisExpression axis = (AxisExpression)words[0];
			final PathStep step = XQHOptimizer.newPathStepForAxis(axis, env);
			if (step!=null) {
				final XINIXQHGetNodeIdentificationsFunction funComputed = XQHOptimizer.newPathContextGetNodeIdentificationsFunction(
						new ContextItemExpression(), env, supportedSearchContext, step);
				if (funComputed!= null) {
					// remplace "foo" by new function (that includes "foo" search context)
					return replace(exp, words[0], funComputed, env);
				}
			}
		}
		return null;
	}

	Expression[] matches(final FilterExpression e) {
		Expression[] result=null;

		if (XQHOptimizer.isXqhOptimizableElementAxis(e.getBaseExpression())) {
			result=new Expression[]{e.getBaseExpression()};
		}
		return result;
	}
}
