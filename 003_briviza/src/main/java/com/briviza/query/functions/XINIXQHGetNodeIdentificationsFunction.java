package com.briviza.query.functions;

import com.briviza.query.Axis;
import com.briviza.query.PathStep;
import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryCancelException;
import com.briviza.query.XMLQueryException;
import com.briviza.query.XMLQueryHelper;
import com.briviza.query.context.AttributeContext;
import com.briviza.query.context.NodeIdentificationRestriction;
import com.briviza.query.context.PathContext;
import com.briviza.query.context.Restriction;
import com.briviza.query.context.SearchContext;
import com.briviza.query.context.TextContext;
import com.briviza.query.dom.XINIDocumentWrapper;
import com.briviza.query.dom.XININodeWrapper;
import com.briviza.query.optimize.XINISequenceIterator;
import com.briviza.query.optimize.XQHOptimizer;
import com.briviza.query.trans.CancelException;
import com.briviza.query.util.SingleItemToNodeIdentificationIterator;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.ContextItemExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.ExpressionTool;
import net.sf.saxon.expr.MappingFunction;
import net.sf.saxon.expr.MappingIterator;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.expr.Optimizer;
import net.sf.saxon.expr.StaticContext;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.ItemType;
import net.sf.saxon.type.Type;
import net.sf.saxon.type.TypeHierarchy;

/**
 * Function xqh:get-node-identifications
 */
public class XINIXQHGetNodeIdentificationsFunction extends XINIXQHFunction
{
	private static final long serialVersionUID = 6619603319914369179L;
	/**
	 * Internal function name.
	 */
	public static String XQUERY_FUNCTION_NAME = "get-node-identifications";

	/**
	 * Supported search-context. Must match mSearchContext search-context.
	 */
	private SupportedSearchContext mSupportedSC;

	/**
	 * Associated search-context.
	 */
	protected SearchContext mSearchContext;

	/**
	 * Context restriction. The base expression must be restricted by {@link #mContextRestrictionAxis} relatively to
	 * its current context node.
	 */
	protected Axis mContextRestrictionAxis;

	/**
	 * XQH Function public constructor.
	 *
	 * @param pOperation
	 *            Function id
	 * @param pNamespace
	 *            Function namespace URI
	 * @param pArguments
	 *            Function arguments. One argument at least: base expression
	 * @param pSupportedSC
	 *            Supported search-context
	 * @param pSearchContext
	 *            Search-context object
	 */
	public XINIXQHGetNodeIdentificationsFunction(final int pOperation, final String pNamespace, final Expression[] pArguments, final SupportedSearchContext pSupportedSC,
			final SearchContext pSearchContext)
	{
		// Without an explicit axis, the restriction defaults to SELF, the axis the axis-folding
		// optimization requires.
		this(pOperation, pNamespace, pArguments, pSupportedSC, pSearchContext, Axis.SELF);
	}

	/**
	 * XQH Function public constructor.
	 *
	 * @param pOperation
	 *            Function id
	 * @param pNamespace
	 *            Function namespace URI
	 * @param pArguments
	 *            Function arguments. One argument at least: base expression
	 * @param pSupportedSC
	 *            Supported search-context
	 * @param pSearchContext
	 *            Search-context object
	 * @param pContextRestrictionAxis
	 *            Restriction axis on the context
	 */
	public XINIXQHGetNodeIdentificationsFunction(final int pOperation, final String pNamespace, final Expression[] pArguments, final SupportedSearchContext pSupportedSC,
			final SearchContext pSearchContext, final Axis pContextRestrictionAxis)
	{
		super(pOperation, pNamespace, pArguments);
		mSupportedSC = pSupportedSC;
		mSearchContext = pSearchContext;
		mContextRestrictionAxis = pContextRestrictionAxis;
	}

	/**
	 * Display (debug representation).
	 */
	@Override
	public void display(final int pLevel, final NamePool pConfig, final PrintStream pStream)
	{
		super.display(pLevel, pConfig, pStream);
		// A null axis is shown as nothing, leaving only the search context.
		pStream.println(ExpressionTool.indent(pLevel + 1) + (mContextRestrictionAxis != null ? mContextRestrictionAxis + " " : "") + mSearchContext);
	}

	/**
	 * Get base expression.
	 *
	 * @return a {@link Expression} object
	 */
	public Expression getBaseExpression()
	{
		return argument[0];
	}

	@Override
	public ItemType getItemType(final TypeHierarchy pUnused)
	{
		return Type.NODE_TYPE;
	}

	/**
	 * Get restriction axis.
	 *
	 * @return restriction axis
	 */
	public Axis getRestrictionAxis()
	{
		return mContextRestrictionAxis;
	}

	/**
	 * Get search-context.
	 *
	 * @return a {@link SearchContext} object
	 */
	public SearchContext getSearchContext()
	{
		return mSearchContext;
	}

	/**
	 * Get supported search-context.
	 *
	 * @return a {@link SupportedSearchContext} object
	 */
	public SupportedSearchContext getSupportedSearchContext()
	{
		return mSupportedSC;
	}

	/**
	 * Maps each item of the base expression to its matching node identifications.
	 */
	@Override
	public SequenceIterator iterate(final XPathContext pXpathContext) throws XPathException
	{
		// Each base item gives its own sequence of matches, and the results are concatenated in
		// base order.
		return new MappingIterator(getBaseExpression().iterate(pXpathContext), new MappingFunction()
		{
			@Override
			public Object map(final Item pItem, final XPathContext pUnused) throws XPathException
			{
				// Check base item
				if (pItem instanceof XININodeWrapper == false)
				{
					// Items must be XINI nodes, since the helper is reached through their document
					// root.
					throw new DynamicError("XQH function " + XINIXQHGetNodeIdentificationsFunction.this.toString() + " applied to a non-NodeIdentification item (" + pItem + ")");
				}
				XININodeWrapper root = (XININodeWrapper) pItem;
				// Only document and element items are searched. Any other node falls through to
				// return null, which MappingIterator treats as an empty sequence for that item.
				if (root.getNodeKind() == Type.DOCUMENT || root.getNodeKind() == Type.ELEMENT)
				{
					// OK, item is an element, get helper
					XMLQueryHelper helper = ((XINIDocumentWrapper) ((XININodeWrapper) pItem).getDocumentRoot()).getXMLQueryHelper();
					try
					{
						// && binds tighter than ||, so the support check only runs when the helper
						// differs from the cached mSupportedSC. A null helper always fails.
						if (helper == null || helper != mSupportedSC && !helper.isSearchContextSupported(mSearchContext))
						{
							throw new DynamicError("Trying to evaluate expression on a document which doesn't support the required search context: " + mSearchContext.toString());
						}

						// Caches the helper. Later items whose document returns this same helper
						// skip the support check above, and the check at the restriction step is
						// made against it.
						mSupportedSC = helper;
						// OK, search context is compatible with helper

						// Call get-node-identifications
						Axis restrictionAxis = mContextRestrictionAxis;
						// Works on a copy so that the per-item changes below (relative path flag,
						// added restriction, listener, evaluation context) are made on sc rather
						// than on mSearchContext.
						SearchContext sc = mSearchContext.cloneLite();

						// Restrict on context node
						if (root.getDocumentRoot().isSameNodeInfo(root) == true)
						{
							// From the document node, a text context with no axis is restricted to
							// the node itself. Descendant axes from the root cover the whole
							// document, so they become no restriction at all. Any other axis is
							// kept as is.
							if (sc instanceof TextContext && restrictionAxis == null)
							{
								// Special case: search from document node on text() axis
								restrictionAxis = Axis.SELF;
							}
							else
							{
								// Search from document node => aka there is no context node
								if (restrictionAxis == Axis.DESCENDANT || restrictionAxis == Axis.DESCENDANT_OR_SELF)
								{
									// Direct search
									restrictionAxis = null;
								}
							}
						}
						else
						{
							// Restrict on context node
							if (restrictionAxis == null)
							{
								// From an element with no axis, a path context is turned relative
								// and searched below and including that element. Any other context
								// is restricted to the element itself.
								if (sc instanceof PathContext)
								{
									// Search query will be in the form //path/to/nodes
									restrictionAxis = Axis.DESCENDANT_OR_SELF;
									((PathContext) sc).setAbsolutePath(false);
								}
								else
								{
									restrictionAxis = Axis.SELF;
								}
							}
						}
						// Context
						Restriction restriction;
						if (restrictionAxis == null)
						{
							// Definitely no restriction
							restriction = null;
						}
						else
						{
							restriction = new NodeIdentificationRestriction(restrictionAxis, new SingleItemToNodeIdentificationIterator(root));
						}
						// The cancel listener and evaluation context are set on the copy for each
						// item, so cancellation follows the current controller.
						sc.setCancelListener(XINISequenceIterator.getProgressListener(pXpathContext.getController()));
						sc.setEvaluationContext(new XINIEvaluationContext(pXpathContext));
						Iterator nidsIterator;
						if (restriction == null)
						{
							nidsIterator = helper.getNodeIdentifications(sc);
						}
						else
						{
							sc.getRestrictions().add(restriction);
							// mSupportedSC is the current helper at this point, so this asks
							// whether that helper accepts the context together with the node
							// restriction.
							if (mSupportedSC.isSearchContextSupported(sc) == true)
							{
								// Restriction supported
								nidsIterator = helper.getNodeIdentifications(sc);
							}
							else
							{
								// Restriction not supported
								// Remove restriction and apply it by ourselves
								sc.getRestrictions().remove(sc.getRestrictions().size() - 1);
								// Removes the restriction just appended, which is always the last
								// entry. The helper then returns unrestricted results, and the
								// restriction filters them here instead.
								nidsIterator = restriction.apply(helper.getNodeIdentifications(sc));
							}
						}

						// Return nodes as XINI documents
						return new XINISequenceIterator((XINIDocumentWrapper) root.getDocumentRoot(), nidsIterator, XINISequenceIterator.getProgressListener(pXpathContext.getController()));
					}
					catch (CloneNotSupportedException ex)
					{
						// Raised when cloneLite cannot copy the search context.
						throw new DynamicError("Could not clone path context " + mSearchContext, ex);
					}
					catch (XMLQueryCancelException ex)
					{
						// Cancellation is rethrown as CancelException rather than as a dynamic
						// error, so it is not reported as a query failure.
						throw new CancelException();
					}
					catch (XMLQueryException ex)
					{
						throw new DynamicError(ex);
					}
				}

				// Not a document or an element: simply return nothing
				return null;
			}
		}, pXpathContext);
	}

	/**
	 * Optimize the sub-expression.
	 */
	@Override
	public Expression optimize(final Optimizer pOpt, final StaticContext pStaticCtx, final ItemType pContextItemType) throws XPathException
	{
		super.optimize(pOpt, pStaticCtx, pContextItemType);

		/*
		 * Optimization: replace an AxisExpression base expression either by a restriction axis on the current item,
		 * or by an equivalent xqh:get-node-identifications call on the current item.
		 */
		if (getBaseExpression() instanceof AxisExpression)
		{
			// A base that is an any-element axis step, with our axis still at the SELF default, is
			// folded into the restriction axis. The base becomes the current item, for example
			// child::* turning into the step's axis applied to ".".
			if (XQHOptimizer.isXqhAnyElementAxis(getBaseExpression()) && mContextRestrictionAxis == Axis.SELF)
			{
				// Simply restrict on axis
				// Then remove subexpression
				mContextRestrictionAxis = XQHOptimizer.getXqhAxis(((AxisExpression) getBaseExpression()).getAxis());
				setArgument(0, new ContextItemExpression());
			}
			else
			{
				try
				{
					PathStep ps = XQHOptimizer.newPathStepForAxis((AxisExpression) getBaseExpression(), pStaticCtx);
					// A null path step means the axis has no equivalent. Only an XQHOptimizer
					// allows the rewrite.
					if (ps != null && pOpt instanceof XQHOptimizer)
					{
						// 3. Build equivalent xqh:get-node-identifications
						XINIXQHGetNodeIdentificationsFunction xqh = XQHOptimizer.newPathContextGetNodeIdentificationsFunction(new ContextItemExpression(), pStaticCtx,
								mSupportedSC, ps);

						if (xqh != null)
						{
							// 4. Replace!
							setArgument(0, xqh);
							XQHOptimizer.markAsXqhOptimized(this);
						}
					}
				}
				catch (XMLQueryException ex)
				{
					// Could not build a path step for this axis
					// Keep on optimizing
				}
			}
		}

		/*
		 * Optimization: Base expression is a XQHGetNodeIdentificationsFunction with a path search-context => merge it with the current context
		 * Eg: xqh:get-node-identifications(xqh:get-node-identifications(., //foo), //bar) will be optimized into xqh:get-node-identifications(., //foo//bar)
		 */
		// 1. Check base expression
		if (getBaseExpression() instanceof XINIXQHGetNodeIdentificationsFunction)
		{
			XINIXQHGetNodeIdentificationsFunction baseXqh = (XINIXQHGetNodeIdentificationsFunction) getBaseExpression();
			// 1.1. Check sub-expression
			if (XQHOptimizer.isIterableXQHNodeExpression(baseXqh.getArguments()[0]) && baseXqh.getSearchContext() instanceof PathContext)
			{
				// 1.2. Check context search
				if (baseXqh.getSearchContext().getRestrictions().isEmpty() == true)
				{
					// 1.3. Check useless '//*' base expression
					PathContext pathSearchContext = (PathContext) baseXqh.getSearchContext();
					if (pathSearchContext.getPathSteps().size() == 1 && pathSearchContext.getPathSteps().get(0).getAxis() == Axis.DESCENDANT
							&& pathSearchContext.getPathSteps().get(0).getNSUri().equals("*") && pathSearchContext.getPathSteps().get(0).getLocalName().equals("*"))
					{
						if (XQHOptimizer.log.isDebugEnabled())
						{
							XQHOptimizer.log.debug("Remove useless " + pathSearchContext + " xqh search");
						}
						XQHOptimizer.markAsXqhOptimized(this);
						// Takes over the inner call's arguments, so the base expression becomes
						// the inner call's base.
						setArguments(baseXqh.getArguments());
					}
				}
			}

			// The attribute merge is only tried when no path merge happened.
			if (mergePathContext(pOpt, baseXqh) == true || mergeAttributeContext(pOpt, baseXqh) == true)
			{
				XQHOptimizer.markAsXqhOptimized(this);
			}
		}

		return this;
	}

	/**
	 * Set an argument (for example, context node)
	 */
	public void setArgument(final int pArgIndex, final Expression pArgument)
	{
		// The new argument is adopted so that its parent is this function.
		argument[pArgIndex] = pArgument;
		adoptChildExpression(pArgument);
	}

	/**
	 * Set restriction axis.
	 *
	 * @param pAxis
	 *            Axis
	 */
	public void setRestrictionAxis(final Axis pAxis)
	{
		mContextRestrictionAxis = pAxis;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + " " + (mContextRestrictionAxis != null ? mContextRestrictionAxis : "") + " (" + Arrays.asList(argument) + ", " + mSearchContext + ")";
	}

	@Override
	protected void checkArguments(final StaticContext pUnused)
	{
	}

	@Override
	protected int computeCardinality()
	{
		// Zero or more items
		return 57344;
	}

	/**
	 * Merge attribute context
	 *
	 * @param pOpt
	 *            Optimizer
	 * @param pXqh
	 *            XQH function to be merged (with current one)
	 * @return attributes merged
	 */
	private boolean mergeAttributeContext(final Optimizer pOpt, final XINIXQHGetNodeIdentificationsFunction pXqh)
	{
		boolean optimized = false;
		// A base call without a search context is never merged.
		if (pXqh.getSearchContext() == null)
		{
			return optimized;
		}

		/*
		 * Optimize attributes access: Merge if sequence is [xqh attributeContextA] [xqh attributeContextB]
		 * Thus, attribute sequence can be virtually evaluated at the same time instead of doing separate evaluations.
		 * For example, [attributeA = 1] [attributeB = 2] will be optimized in a single XQH call filtered by expressions.
		 */
		if (mSearchContext instanceof AttributeContext && pXqh.getSearchContext().getClass().equals(mSearchContext.getClass()) && pXqh.getSearchContext().getRestrictions().isEmpty()
				&& mContextRestrictionAxis == Axis.SELF)
		{
			// Search-contexts are of the same class: merge them
			if (XQHOptimizer.log.isDebugEnabled())
			{
				XQHOptimizer.log.debug("Optimize [" + toString() + "] => merge attributes");
			}
			mSearchContext.merge(pXqh.getSearchContext());
			// After merging, the axis is taken from pXqh, replacing SELF.
			mContextRestrictionAxis = pXqh.getRestrictionAxis();

			// Adjust arguments: the merged function's arguments first, then ours except the base expression
			Expression[] otherArguments = pXqh.getArguments();
			// The base expression is taken from pXqh, and only our non-base arguments are kept.
			// Example: 2 merged arguments plus our 3 gives 2 + 3 - 1 = 4 slots, holding the 2
			// merged ones followed by our arguments 1 and 2.
			Expression[] mergedArguments = new Expression[argument.length + otherArguments.length - 1];
			System.arraycopy(otherArguments, 0, mergedArguments, 0, otherArguments.length);
			System.arraycopy(argument, 1, mergedArguments, otherArguments.length, argument.length - 1);
			argument = mergedArguments;
			// Only the arguments coming from pXqh are adopted. Ours already have this function as
			// parent.
			for (int i = 0; i < otherArguments.length; i++)
			{
				this.adoptChildExpression(argument[i]);
			}
			optimized = true;
		}

		return optimized;
	}

	/**
	 * Merge path context
	 *
	 * @param pOpt
	 *            Optimizer
	 * @param pXqh
	 *            XQH function to be merged (with current one)
	 * @return path context merged
	 */
	private boolean mergePathContext(final Optimizer pOpt, final XINIXQHGetNodeIdentificationsFunction pXqh)
	{
		boolean optimized = false;
		/*
		 * Merge only when the current search-context is a path context and the base expression is a
		 * path-context xqh:get-node-identifications call.
		 */
		if (mSearchContext instanceof PathContext && XQHOptimizer.isPathContextGetNodeIdentifications(pXqh) == true)
		{
			/*
			 * Optimize: take over the base expression's own base expression and merge its path into ours.
			 * Such as: [xqh(//foo)/bar] will be turned into [xqh("//foo/bar")]
			 */
			if (XQHOptimizer.log.isDebugEnabled())
			{
				XQHOptimizer.log.debug("Optimize [" + toString() + "] => merge paths");
			}
			mSearchContext.merge(pXqh.getSearchContext());
			// Arguments other than the base are kept unchanged.
			setArgument(0, pXqh.getArguments()[0]);
			optimized = true;
		}

		return optimized;
	}
}
