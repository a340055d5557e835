/*
 * Collapses a path whose step, once its restrictions are peeled off, starts from the context item,
 * either directly or as the input of a path-context node identification function. matches returns
 * the path's start and that context item expression. apply has replace put the start where the
 * context item was, inside the step expression. The result is built from the step alone, so the
 * path wrapper is dropped and the start is evaluated inside the step.
 */
package com.briviza.query.optimize;

import com.briviza.query.XMLQueryException;

import com.briviza.query.SupportedSearchContext;

import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.ContextItemExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.PathExpression;
import net.sf.saxon.expr.StaticContext;

public class OptimizeDecoratedCurrentItemStep extends Rule<PathExpression>{

	OptimizeDecoratedCurrentItemStep(final String ...classNames) {
		super(classNames);
	}

	ComputedExpression apply(final PathExpression exp, final StaticContext env, final SupportedSearchContext supportedSearchContext) throws XMLQueryException {
		final Expression[] children= matches(exp);
		if (children!=null) {
			final ContextItemExpression ciExp = (ContextItemExpression)children[1];
			return replace(exp.getStepExpression(), ciExp, children[0], env);
		}
		return null;
	}

	Expression[] matches(final PathExpression e) {
		Expression[] result=null;
		final Expression decorator = XQHOptimizer.getDecoratorsBaseExpression(e.getStepExpression());
		if (XQHOptimizer.isPathContextGetNodeIdentifications(decorator)) {
			final Expression abs = (Expression) decorator.iterateSubExpressions().next();
			if (abs instanceof ContextItemExpression) {
				result=new Expression[]{e.getStartExpression(),abs};
			}
		}
		else
		if (decorator instanceof ContextItemExpression) {
			result=new Expression[]{e.getStartExpression(),decorator};
		}
		return result;
	}
}
