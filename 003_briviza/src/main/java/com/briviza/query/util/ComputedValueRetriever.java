/*
 * Supplies string values for one fixed Saxon expression by evaluating it through
 * XQHOptimizer.getStringValue against the XPathContext carried by an EvaluationContext.
 */
package com.briviza.query.util;

import com.briviza.query.XMLQueryException;
import com.briviza.query.context.EvaluationContext;
import com.briviza.query.optimize.XQHOptimizer;

import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.XPathContext;

public class ComputedValueRetriever implements ValueRetriever
{
	private final ComputedExpression mExpression;

    public ComputedValueRetriever(ComputedExpression expression)
    {
        mExpression = expression;
    }

    public String[] getValue(EvaluationContext context) throws XMLQueryException
    {
        XPathContext xpc = null;
        // A null EvaluationContext passes a null XPathContext on; otherwise getContext must hold
        // an XPathContext for the cast to succeed.
        if (context != null)
        {
        	xpc = (XPathContext)context.getContext();
        }
        return XQHOptimizer.getStringValue(mExpression, xpc);
    }
}
