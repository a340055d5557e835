/*
 * Rewrites a path whose start is itself a path ending in an any-descendant axis, and whose step is
 * a restricted (decorated) child axis step. matches returns the child axis and the inner path's
 * start. apply builds a two-step path context over that start: descendant with the child step's
 * name, then parent with any name. replace then puts the function in place of the outer path's
 * start. The step and its restrictions stay as they are and are now evaluated from the parents of
 * the matching descendants.
 */
package com.briviza.query.optimize;

import com.briviza.query.Axis;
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
 * Optimization for a decorated any node axis path
 * <ul>
 * <li>//foo[@a!='b']/bar/*[..]</li>
 * </ul>
 * 
 *
 */
class OptimizeDecoratedAnyNodeAxisPath extends Rule<PathExpression>{

	OptimizeDecoratedAnyNodeAxisPath(final String ...classNames) {
		super(classNames);
	}

	ComputedExpression apply(final PathExpression exp, final StaticContext env, final SupportedSearchContext supportedSearchContext) throws XMLQueryException {
		final Expression[] words= matches(exp);
		if (words!=null) {
			final PathStep firstPathStep = XQHOptimizer.newPathStepForAxis((AxisExpression)words[0], env);
			if (firstPathStep!=null) {
				// For a child step named bar, the context is descendant::bar then parent::*, which
				// selects the elements that have a bar child.
				final PathContext pathContext = new PathContext(Arrays.asList(new PathStep[] { 
						new PathStep(Axis.DESCENDANT,firstPathStep.getNSUri(),firstPathStep.getLocalName()),
						new PathStep(Axis.PARENT,"*","*")
				}));
				final XINIXQHGetNodeIdentificationsFunction function = XQHOptimizer.newPathContextGetNodeIdentificationsFunction(words[1], env, supportedSearchContext, pathContext);
				if (function!=null) {
					return replace(exp, exp.getStartExpression(), function, env);
				}
			}
		}
		return null;
	}

	Expression[] matches(final PathExpression e) {
		Expression[] result=null;
		if ((e.getStartExpression() instanceof PathExpression) && 
				XQHOptimizer.isAnyDescendantAxis(((PathExpression)e.getStartExpression()).getStepExpression()) &&
				XQHOptimizer.isRestrictionExpression(e.getStepExpression())) {
			final Expression basePathExp = XQHOptimizer.getDecoratorsBaseExpression(e.getStepExpression());
			// Saxon axis 3: child axis
			if (((basePathExp instanceof AxisExpression) && 
					(((AxisExpression)basePathExp).getAxis() == net.sf.saxon.om.Axis.CHILD))) {
				result=new Expression[]{
						basePathExp,
						((PathExpression)e.getStartExpression()).getStartExpression(),
				};
			}
		}
		return result;
	}
}
