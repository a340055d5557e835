/*
 * Handles the same any-descendant shape as the axis variant, but here the decorated step has
 * already been rewritten into a node identification function with a single-step path context.
 * matches peels restriction layers off the step, and within each layer it skips down through
 * functions whose context is not a path context until it reaches the path-context function. apply
 * reads that function's only step, builds a descendant-then-parent context from its name over the
 * inner path's start, and replace puts the new function in place of the outer path's start.
 */
package com.briviza.query.optimize;

import com.briviza.query.Axis;
import com.briviza.query.PathStep;
import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryException;
import com.briviza.query.context.PathContext;
import com.briviza.query.functions.XINIXQHGetNodeIdentificationsFunction;

import java.util.Arrays;

import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.PathExpression;
import net.sf.saxon.expr.StaticContext;

/**
 * Optimization for a decorated xqh path
 * <ul>
 * <li>//foo[@a!='b']/bar/parent::*</li>
 * </ul>
 * 
 *
 */
class OptimizeDecoratedAnyNodeXqhPath extends Rule<PathExpression>{

	OptimizeDecoratedAnyNodeXqhPath(final String ...classNames) {
		super(classNames);
	}

	ComputedExpression apply(final PathExpression exp, final StaticContext env, final SupportedSearchContext supportedSearchContext) throws XMLQueryException {
		final Expression[] words= matches(exp);
		if (words!=null) {
			final XINIXQHGetNodeIdentificationsFunction query = ((XINIXQHGetNodeIdentificationsFunction)words[0]);
			// matches has already checked that this search context is a PathContext with exactly
			// one step, so the cast and get(0) hold.
			final PathStep firstPathStep = ((PathContext)query.getSearchContext()).getPathSteps().get(0);
			final PathContext pathContext = new PathContext(Arrays.asList(new PathStep[] { 
					new PathStep(Axis.DESCENDANT,firstPathStep.getNSUri(),firstPathStep.getLocalName()),
					new PathStep(Axis.PARENT,"*","*")
			}));
			final XINIXQHGetNodeIdentificationsFunction function = XQHOptimizer.newPathContextGetNodeIdentificationsFunction(words[1], env, supportedSearchContext, pathContext);
			return replace(exp, exp.getStartExpression(), function, env);
		}
		return null;
	}

	Expression[] matches(final PathExpression e) {
		Expression[] result=null;
		if ((e.getStartExpression() instanceof PathExpression) && 
				XQHOptimizer.isAnyDescendantAxis((((PathExpression)e.getStartExpression()).getStepExpression())) ) {
			Expression pathExp = e.getStepExpression();
			while (XQHOptimizer.isRestrictionExpression(pathExp)) {
				pathExp = XQHOptimizer.getDecoratorsBaseExpression(pathExp);
				while (pathExp instanceof XINIXQHGetNodeIdentificationsFunction && 
						!(((XINIXQHGetNodeIdentificationsFunction)pathExp).getSearchContext() instanceof PathContext)) {
					// Steps into the first subexpression of a function that filters by a non-path
					// context, such as an attribute context, to reach the expression it wraps.
					pathExp = (Expression) pathExp.iterateSubExpressions().next();
				}
			}
			if (pathExp!=null && XQHOptimizer.isPathContextGetNodeIdentifications(pathExp) && 
					((PathContext)((XINIXQHGetNodeIdentificationsFunction)pathExp).getSearchContext()).getPathSteps().size() == 1) {
				result=new Expression[]{
						pathExp,
						((PathExpression)e.getStartExpression()).getStartExpression(),
				};
			}
		}
		return result;
	}
}
