/*
 * Finds, during evaluation, the SupportedSearchContext that serves an expression, using the
 * XPathContext given at construction. A variable reference is first replaced by its bound
 * expression. The expression's kind then picks the source: the context item, the
 * node-identification function, the first item an iterable node expression yields, or a reject-all
 * context for constructed elements. When none of these gives a context, the search retries on the
 * filter base or on the parent expression.
 */
package com.briviza.query.optimize;

import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryHelper;
import com.briviza.query.context.SearchContext;
import com.briviza.query.functions.XINIXQHGetNodeIdentificationsFunction;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.Assignation;
import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.Binding;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.FilterExpression;
import net.sf.saxon.expr.VariableReference;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.instruct.FixedElement;
import net.sf.saxon.instruct.GlobalVariable;
import net.sf.saxon.instruct.ParentNodeConstructor;
import net.sf.saxon.om.DocumentInfo;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.VirtualNode;

import org.w3c.dom.Node;

public class XQHRuntimeOptimizer extends XQHOptimizer
{
	private final static long serialVersionUID = 4690634430807371021L;

	private final XPathContext mContext;

    public XQHRuntimeOptimizer(Configuration config, XPathContext context)
    {
        super(config);
        mContext = context;
    }

	@Override
	protected SupportedSearchContext getSupportedSearchContext(Expression expr)
    {
		SupportedSearchContext ret = null;

		// A let/for style binding contributes its sequence, and a global variable its select
		// expression if it has one; other bindings leave expr as it is.
		if (expr instanceof VariableReference)
        {
			Binding binding = ((VariableReference) expr).getBinding();
			if (binding instanceof Assignation)
            {
				expr = getSequence((Assignation) binding);
			}
			else if (binding instanceof GlobalVariable)
            {
				Expression selectExpr = ((GlobalVariable) binding).getSelectExpression();
				if (selectExpr != null)
                {
					expr = selectExpr;
				}
			}
		}
		try
        {
			if (expr instanceof AxisExpression)
            {
				if (mContext.getContextItem() != null)
                {
                    Item item = mContext.getContextItem();
					ret = getSupportedSearchContext(item);
				}
			}
			else if (expr instanceof XINIXQHGetNodeIdentificationsFunction)
            {
				ret = ((XINIXQHGetNodeIdentificationsFunction) expr).getSupportedSearchContext();
				if (ret == null)
                {
					ret = getSupportedSearchContext(expr.iterate(mContext).next());
				}
			}
			else if (isIterableXQHNodeExpression(expr))
            {
				ret = getSupportedSearchContext(expr.iterate(mContext).next());
			}
			else if (expr instanceof FixedElement || expr instanceof ParentNodeConstructor)
            {
				// Constructed elements get a context that rejects every SearchContext; being
				// non-null, it also stops the parent walk below.
				ret = new SupportedSearchContext()
                {
					@Override
					public boolean isSearchContextSupported(SearchContext sc)
                    {
						return false;
					}
				};
			}
			// Fallback recursion: filters climb through their XQH parent expression and other
			// expressions through their parent, ending at the root, where the parent is no longer
			// an Expression.
			if (ret == null)
            {
				if (expr instanceof FilterExpression)
                {
					ret = getSupportedSearchContext(getXQHParentExpression((FilterExpression) expr));
				}
				else if (expr.getParentExpression() instanceof Expression)
                {
					ret = getSupportedSearchContext((Expression) expr.getParentExpression());
				}
			}
		}
		catch (Throwable t)
        {
		}
		// Any Throwable raised above is caught and leaves ret as it was before the failing step.
		return ret;
	}

	/**
	 * Returns the XMLQueryHelper stored as a DOM feature on the node beneath the item's virtual
	 * document root; non-node items, non-virtual roots or non-DOM underlying objects give null.
	 */
	private SupportedSearchContext getSupportedSearchContext(Item item)
    {
		XMLQueryHelper ret = null;
		if (item instanceof NodeInfo)
        {
			DocumentInfo docInfo = ((NodeInfo) item).getDocumentRoot();
			if (docInfo instanceof VirtualNode)
            {
				Object virtualNodeUnderlyingNode = ((VirtualNode) docInfo).getUnderlyingNode();
				if (virtualNodeUnderlyingNode instanceof Node)
                {
					ret = (XMLQueryHelper) ((Node) virtualNodeUnderlyingNode).getFeature(XMLQueryHelper.XML_QUERY_HELPER_FEATURE_NAME, null);
				}
			}
		}
		return ret;
	}
}
