/*
 * Rewrites a path step that can be answered by two index lookups into an intersection of them.
 * matches accepts two shapes and returns the top node, the step start, the filtering call and a
 * path part. The first shape is an ft-contains call filtered by an axis step. The second is an
 * attribute getNodeIdentifications whose input is a path-context lookup. apply uses createPath to
 * build a path-context lookup extended by the step, and uses createFtContainsFilter or
 * createAttributeFilter to run the filter over every descendant of the top node. The two results
 * are combined with a Venn intersection. If either half cannot be built, it returns null and the
 * expression is kept.
 */
package com.briviza.query.optimize;

import com.briviza.query.Axis;
import com.briviza.query.PathStep;
import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryException;
import com.briviza.query.context.AttributeContext;
import com.briviza.query.context.PathContext;
import com.briviza.query.functions.XINIFtContainsFunction;
import com.briviza.query.functions.XINIXQHGetNodeIdentificationsFunction;

import java.util.Arrays;

import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.ContextItemExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.FilterExpression;
import net.sf.saxon.expr.ItemChecker;
import net.sf.saxon.expr.PathExpression;
import net.sf.saxon.expr.RootExpression;
import net.sf.saxon.expr.StaticContext;
import net.sf.saxon.expr.VariableReference;
import net.sf.saxon.expr.VennExpression;
import net.sf.saxon.functions.Doc;
import net.sf.saxon.value.SequenceExtent;

/**
 * Rewrite a path whose step is either an ft-contains filtered by an axis or an attribute
 * getNodeIdentifications on a path context into the intersection of:
 * - the filter (ft-contains or attribute getNodeIdentifications) applied on the descendants of the top node
 * - the path context getNodeIdentifications extended with the path steps
 * 
 */
class OptimizeIntersectPathFilter extends Rule<PathExpression> {

	OptimizeIntersectPathFilter(String... aGroups) {
		super(aGroups);
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.briviza.query.optimize.Rule#apply(net.sf.saxon.expr.ComputedExpression, net.sf.saxon.expr.StaticContext, com.briviza.query.SupportedSearchContext)
	 */
	@Override
	ComputedExpression apply(PathExpression psaPathExpression, StaticContext saContext, SupportedSearchContext suppotedContext) {
		ComputedExpression replacement = null;
		Expression[] expressions = matches(psaPathExpression);
		if ( expressions != null ) {
			XINIXQHGetNodeIdentificationsFunction operand2 = null;
			// createPath runs first, and it may set argument 0 of the path function it is given or
			// use that function's arguments. In the attribute shape, expressions[3] was read out
			// in matches before createAttributeFilter writes into slot 0 of the attribute call's
			// arguments, so the path function is already in hand.
			XINIXQHGetNodeIdentificationsFunction operand1 = createPath(saContext, suppotedContext, expressions[1], expressions[3]);
			if ( operand1 != null ) {
				Expression startExpression = expressions[0];
				// The top node ends up in both halves of the intersection.
				if ( startExpression instanceof VariableReference )	{
					// since we are changing it to belong to two branches we copy it
					startExpression = XQHOptimizer.copy((VariableReference)startExpression, saContext);
				} else if ( startExpression == expressions[1] && startExpression instanceof AxisExpression ) {
					// since we are changing it to belong to two branches we copy it
					startExpression = new ContextItemExpression();
				}
				
				if ( expressions[2] instanceof XINIFtContainsFunction ) {
					// The filter half loses its path and instead searches all descendants of the
					// start node. The intersection with operand1 then keeps only the nodes the
					// path actually reaches.
					operand2 = createFtContainsFilter(saContext, suppotedContext, startExpression, (XINIFtContainsFunction)expressions[2]);
				} else if ( expressions[2] instanceof XINIXQHGetNodeIdentificationsFunction ) {
					operand2 = createAttributeFilter(saContext, suppotedContext, startExpression, (XINIXQHGetNodeIdentificationsFunction)expressions[2]);
				}
			}
			// construct the intersection (operator 23)
			if ( operand1 != null && operand2 != null ) {
				// operand2 is the filter half and operand1 the path half. An unmatched shape
				// leaves operand2 null, so no intersection is built.
				replacement = new VennExpression(operand2, 23, operand1);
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
		Expression[] expressions = null;
		Expression stepStartExpression = psaPathExpression.getStartExpression();
		Expression startExpression = getTopNodeExpression(stepStartExpression);
		if ( startExpression != null ) {
			Expression stepExpression = psaPathExpression.getStepExpression();
			// In the ft-contains shape the step is a filter. Its base is an ft-contains call and
			// its predicate is an axis step that names the wanted nodes.
			if ( stepExpression instanceof FilterExpression ) {
				// the start of the step must be a path context getNodeIdentifications or an axis
				if ( (XQHOptimizer.isPathContextGetNodeIdentifications(stepStartExpression) || stepStartExpression  instanceof AxisExpression) && 
						(((FilterExpression)stepExpression).getFilter() instanceof AxisExpression) &&
						(((FilterExpression)stepExpression).getBaseExpression() instanceof XINIFtContainsFunction )) {
					XINIFtContainsFunction filter = (XINIFtContainsFunction)((FilterExpression)stepExpression).getBaseExpression();
					// A second argument that is a SequenceExtent is rejected. Only other forms of
					// the search argument are carried into the descendant search.
					if ( !( filter.getArguments()[1] instanceof SequenceExtent) ) {
						AxisExpression axisExpressionFilter = (AxisExpression)((FilterExpression)stepExpression).getFilter();
						// The new step joins the axis the ft-contains call was restricted to with
						// the node test of the predicate. For a call restricted to the child axis
						// and a predicate self::title, the path part becomes child::title.
						// getSaxonAxis converts back to Saxon's axis code.
						byte axis = XQHOptimizer.getSaxonAxis(filter.getRestrictionAxis());
						AxisExpression changedAxis = new AxisExpression(axis, axisExpressionFilter.getNodeTest());
						expressions = new Expression[]{startExpression, stepStartExpression, filter,  changedAxis};
					}
				}
			} else if ( stepExpression instanceof XINIXQHGetNodeIdentificationsFunction ) {
				XINIXQHGetNodeIdentificationsFunction function = (XINIXQHGetNodeIdentificationsFunction)stepExpression;
				// In the attribute shape, only lookups over an AttributeContext qualify, and only
				// when their input is a path-context lookup. That lookup becomes the path part to
				// extend.
				if ( function.getSearchContext() instanceof AttributeContext ) {
					Expression argument = function.getArguments()[0];
					if ( XQHOptimizer.isPathContextGetNodeIdentifications(argument)) {
						expressions = new Expression[]{startExpression, stepStartExpression, function, argument};
					}
				}
			}
		}
		return expressions;
	}

	private XINIXQHGetNodeIdentificationsFunction createAttributeFilter(StaticContext saContext, SupportedSearchContext suppotedContext, Expression startExpression,
			XINIXQHGetNodeIdentificationsFunction function) {
		Expression[] arguments = function.getArguments();
		// This writes the start expression into slot 0 of the array returned by getArguments
		// before the new call is built from that array. The search context is reused and the
		// restriction is set to DESCENDANT.
		arguments[0] = startExpression;
		return new XINIXQHGetNodeIdentificationsFunction(saContext.getNamePool().allocate("xini", "http://www.briviza.com", XINIXQHGetNodeIdentificationsFunction.XQUERY_FUNCTION_NAME), "http://www.briviza.com",
				arguments, suppotedContext, function.getSearchContext(), Axis.DESCENDANT);
	}

	private XINIFtContainsFunction createFtContainsFilter(StaticContext saContext, SupportedSearchContext suppotedContext, Expression startExpression, XINIFtContainsFunction filter) {
		// Only the search term, argument 1 of the original call, is kept. The start expression
		// becomes the node input, and the original restriction axis is replaced by DESCENDANT.
		XINIFtContainsFunction ftContainsFunction = new XINIFtContainsFunction(saContext.getNamePool().allocate("xini", "http://www.briviza.com", "ft-contains"), "http://www.briviza.com",
				startExpression, new Expression[]{filter.getArguments()[1]});
		ftContainsFunction.setRestrictionAxis(Axis.DESCENDANT);
		return ftContainsFunction;
	}

	private XINIXQHGetNodeIdentificationsFunction createPath(StaticContext saContext,
			SupportedSearchContext suppotedContext, Expression sourceExpression, Expression pathExpression) {
		XINIXQHGetNodeIdentificationsFunction function = null; 
		// When the path part is already a path-context lookup, the source decides how it is
		// attached.
		if ( XQHOptimizer.isPathContextGetNodeIdentifications(pathExpression)) {
			// source expression must lead to pathExpression
			if ( (sourceExpression instanceof Doc) || (sourceExpression instanceof RootExpression) || (sourceExpression instanceof XINIXQHGetNodeIdentificationsFunction) || 
					(sourceExpression instanceof VariableReference) ||
					((sourceExpression instanceof ItemChecker) && (((ItemChecker)sourceExpression).getBaseExpression() instanceof VariableReference))) {
				// Sources that already give document or index nodes are set as the lookup's first
				// argument on the existing function, without making a copy.
				function = (XINIXQHGetNodeIdentificationsFunction)pathExpression;
				function.setArgument(0, sourceExpression);
			} else if ( sourceExpression instanceof AxisExpression ) {
				PathStep step = XQHOptimizer.newPathStepForAxis((AxisExpression)sourceExpression, saContext);
				if ( step != null ) {
					// An axis source becomes a leading step. The cloned context gets the step
					// inserted at index 0, so the lookup starts with that axis, and the original
					// context is left unchanged.
					XINIXQHGetNodeIdentificationsFunction originalFunction = (XINIXQHGetNodeIdentificationsFunction)pathExpression;
					// clone the path context and add the path step
					PathContext pathContext = (PathContext)((PathContext)originalFunction.getSearchContext()).cloneLite();
					pathContext.getPathSteps().add(0, step);
					function = new XINIXQHGetNodeIdentificationsFunction(saContext.getNamePool().allocate("xini", "http://www.briviza.com", XINIXQHGetNodeIdentificationsFunction.XQUERY_FUNCTION_NAME), "http://www.briviza.com",
							originalFunction.getArguments(), suppotedContext, pathContext, originalFunction.getRestrictionAxis());
				}
			}
		} else if ( pathExpression instanceof AxisExpression ) {
			// When the path part is a plain axis step and the source is a path-context lookup, the
			// step is appended at the end of a cloned context.
			if ( XQHOptimizer.isPathContextGetNodeIdentifications(sourceExpression) ) {
				PathStep step = XQHOptimizer.newPathStepForAxis((AxisExpression)pathExpression, saContext);
				if ( step != null ) {
					XINIXQHGetNodeIdentificationsFunction originalFunction = (XINIXQHGetNodeIdentificationsFunction)sourceExpression;
					// clone the path context and add the path step
					PathContext pathContext = (PathContext)((PathContext)originalFunction.getSearchContext()).cloneLite();
					pathContext.getPathSteps().add(step);
					function = new XINIXQHGetNodeIdentificationsFunction(saContext.getNamePool().allocate("xini", "http://www.briviza.com", XINIXQHGetNodeIdentificationsFunction.XQUERY_FUNCTION_NAME), "http://www.briviza.com",
							originalFunction.getArguments(), suppotedContext, pathContext, originalFunction.getRestrictionAxis());
				}
			} else if ( sourceExpression instanceof AxisExpression ) {
				// When both are axis steps, a new one-step context is built over the source. A
				// failure here is swallowed and leaves function null, so apply declines.
				PathStep step = XQHOptimizer.newPathStepForAxis((AxisExpression)pathExpression, saContext);
				if ( step != null ) {
					// create a new context with the documents in the current context and the step specified
					PathContext pathContext = new PathContext(Arrays.asList(step));
					try {
						function = XQHOptimizer.newPathContextGetNodeIdentificationsFunction(sourceExpression, saContext, suppotedContext, pathContext);
					} catch (XMLQueryException e) {
						// function is null, swallow the exception
					}
				}
			}
		}
		return function;
	}

	/**
	 * Finds the node the path starts from. A path-context lookup with at least one argument is
	 * looked through to its first argument. The result must then be a document call, root, axis
	 * step, context item, variable or checked variable, and anything else gives null.
	 */
	private Expression getTopNodeExpression(Expression stepStartExpression) {
		Expression startExpression = stepStartExpression;
		// for a path context getNodeIdentifications the top node is its first argument
		if ( XQHOptimizer.isPathContextGetNodeIdentifications(startExpression) && ((XINIXQHGetNodeIdentificationsFunction)startExpression).getArguments().length > 0 ) {
			startExpression = ((XINIXQHGetNodeIdentificationsFunction)startExpression).getArguments()[0];
		}
		if ( startExpression instanceof Doc || (startExpression instanceof RootExpression) || (startExpression instanceof AxisExpression) || 
				(startExpression instanceof ContextItemExpression) || 
				(startExpression instanceof VariableReference) ||
				((startExpression instanceof ItemChecker) && (((ItemChecker)startExpression).getBaseExpression() instanceof VariableReference))) {
			return startExpression;
		}
		return null;
	}

}
