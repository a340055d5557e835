/*
 * Rewrites a filter whose predicate is a bare axis step into one call of the node identification
 * extension function. matches picks out the predicate axis and the base expression. apply turns
 * the axis into an attribute name search context and builds the function over the base, but only
 * when the supported search context accepts that context. A null from either method means the rule
 * does not apply.
 */
package com.briviza.query.optimize;

import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryException;
import com.briviza.query.context.AttributeContext;
import com.briviza.query.functions.XINIXQHGetNodeIdentificationsFunction;
import com.briviza.query.om.ExtNamespaceConstant;

import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.FilterExpression;
import net.sf.saxon.expr.StaticContext;

/**
 * Optimization for:
 * attribute_axis[">eg."]
 * 
 *
 */
class OptimizeAttrExistsFilter extends Rule<FilterExpression>{

	OptimizeAttrExistsFilter(final String ...classNames) {
		super(classNames);
	}

	ComputedExpression apply(final FilterExpression exp, final StaticContext env, final SupportedSearchContext supportedSearchContext) throws XMLQueryException {
		final Expression[] words= matches(exp);
		if (words!=null) {
			final AttributeContext attributeContext = XQHOptimizer.newAttributeNameContextForAxis((AxisExpression)words[0], env);
			if (attributeContext!=null && supportedSearchContext.isSearchContextSupported(attributeContext)) {
				final Expression node= words[1];
				
				// The function name is allocated in the name pool under the xini prefix and
				// extension namespace, and its single argument is the filter's base expression.
				final XINIXQHGetNodeIdentificationsFunction xqhFunc = new XINIXQHGetNodeIdentificationsFunction(
						env.getNamePool().allocate(ExtNamespaceConstant.NAMESPACE_XINI,ExtNamespaceConstant.XINI,XINIXQHGetNodeIdentificationsFunction.XQUERY_FUNCTION_NAME),
						ExtNamespaceConstant.XINI, 
						new Expression[]{node},
						supportedSearchContext,
						attributeContext);

				return xqhFunc;
			}
		}
		return null;
	}

	Expression[] matches(final FilterExpression e) {
		Expression[] result=null;
		if (e.getFilter() instanceof AxisExpression) {
			//base
			result=new Expression[]{e.getFilter(),e.getBaseExpression()};
		}
		return result;
	}
}
