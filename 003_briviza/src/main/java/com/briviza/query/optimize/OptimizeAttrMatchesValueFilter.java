/*
 * Rewrites a filter of the form base[axis = value] into one node identification function call.
 * matches requires an equality whose left side is an atomized axis step and whose right side reads
 * as strings, and it returns base, axis and value in that order. apply builds an attribute value
 * context from the axis and value, and creates the function only when the supported search context
 * accepts it.
 */
package com.briviza.query.optimize;

import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryException;
import com.briviza.query.context.AttributeContext;
import com.briviza.query.context.AttributeNamesContext;
import com.briviza.query.functions.XINIXQHGetNodeIdentificationsFunction;
import com.briviza.query.om.ExtNamespaceConstant;

import net.sf.saxon.expr.Atomizer;
import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.FilterExpression;
import net.sf.saxon.expr.BinaryExpression;
import net.sf.saxon.expr.StaticContext;

/**
 * Optimization for:
 * base[attribute_axis = "eg."]
 * 
 *
 */
class OptimizeAttrMatchesValueFilter extends Rule<FilterExpression>{

	OptimizeAttrMatchesValueFilter(final String ...classNames) {
		super(classNames);
	}

	ComputedExpression apply(final FilterExpression exp, final StaticContext env, final SupportedSearchContext supportedSearchContext) throws XMLQueryException {
		final Expression[] words= matches(exp);
		if (words!=null) {
			final AttributeContext attributeContext = XQHOptimizer.newAttributeValueContextForAxis((AxisExpression)words[1], env, words[2]);
			if (attributeContext!=null && supportedSearchContext.isSearchContextSupported(attributeContext)) {
				final Expression[] args;
				// A names-only context carries no value test, so the function takes just the base;
				// otherwise the value expression is passed as its second argument.
				if (attributeContext instanceof AttributeNamesContext)
					args = new Expression[]{words[0]};
				else
					args = new Expression[]{words[0],words[2]};
				final XINIXQHGetNodeIdentificationsFunction xqhFunc = new XINIXQHGetNodeIdentificationsFunction(
						env.getNamePool().allocate(ExtNamespaceConstant.NAMESPACE_XINI,ExtNamespaceConstant.XINI,XINIXQHGetNodeIdentificationsFunction.XQUERY_FUNCTION_NAME), 
						ExtNamespaceConstant.XINI,
						args,
						supportedSearchContext,
						attributeContext);
				return (ComputedExpression)xqhFunc;
			}
		}
		return null;
	}

	Expression[] matches(final FilterExpression e) {
		Expression[] result=null;
		if (XQHOptimizer.isEqualsComparison(e.getFilter())) {
			final Expression[] condition= ((BinaryExpression)e.getFilter()).getOperands();
			// Operand order matters: in @id = "x" the left side is an Atomizer over attribute::id
			// and matches, whereas "x" = @id has a literal on the left and yields null.
			if (condition[0] instanceof Atomizer) {
				try {
					// Called only to check that the right operand can be read as strings; a null
					// result or an exception rejects the match, and the strings themselves are not
					// kept.
					final String[] expectedValue = XQHOptimizer.getStringValue(condition[1],null);
					if (expectedValue==null)
						return null;
				} catch (XMLQueryException ex) {
					return null;
				}
				final Expression atomized = ((Atomizer)condition[0]).getBaseExpression();
				if (atomized instanceof AxisExpression) {
					result=new Expression[]{e.getBaseExpression(),atomized,condition[1]};
				}
			}
		}
		return result;
	}
}
