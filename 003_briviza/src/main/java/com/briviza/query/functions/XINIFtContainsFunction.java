package com.briviza.query.functions;

import com.briviza.query.Axis;
import com.briviza.query.TextStep;
import com.briviza.query.XMLQueryException;
import com.briviza.query.context.TextContext;
import com.briviza.query.om.IdentityIterator;
import com.briviza.query.optimize.XQHOptimizer;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.Container;
import net.sf.saxon.expr.ContextItemExpression;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.ExpressionTool;
import net.sf.saxon.expr.FilterExpression;
import net.sf.saxon.expr.FilterIterator;
import net.sf.saxon.expr.Optimizer;
import net.sf.saxon.expr.StaticContext;
import net.sf.saxon.expr.VennExpression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.pattern.NodeKindTest;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.ItemType;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.StringValue;

/**
 * Full text search function. This is a fn:contains function accepting a
 * wildcard ('*') as input to access directly to all words
 */
public final class XINIFtContainsFunction extends XINIXQHGetNodeIdentificationsFunction {

  private static final long serialVersionUID = 4377720232543626678L;

  public static final String XQUERY_FUNCTION_NAME = "ft-contains";

  public XINIFtContainsFunction(int functionNameCode, String functionNamespace, Expression[] arguments) {
    // Without an explicit node argument, the context item is the node searched.
    this(functionNameCode, functionNamespace, new ContextItemExpression(), arguments);
  }

  /**
   * Only t[0] is kept as the pattern, and extra entries are dropped; t must be non-empty. The node
   * expression becomes argument[0] and the pattern becomes argument[1].
   */
  public XINIFtContainsFunction(int functionNameCode, String functionNamespace,
      Expression node, Expression[] t) {
    super(functionNameCode, functionNamespace, new Expression[] {
        node, t[0]
    }, null, null, null);
  }

  /**
   * Display the expression
   * @param level indentation level for this expression
   * @param out stream used to display the expression
   * @param config the Configuration
   */
  @Override
  public void display(int level, NamePool config, PrintStream out) {
    // The restriction axis, if any, is printed before the pattern on the same line, and the
    // pattern is printed at level 0.
    out.println(ExpressionTool.indent(level) + "function " + getDisplayName(config));
    argument[0].display(level + 1, config, out);
    out.print(ExpressionTool.indent(level + 1)
        + (mContextRestrictionAxis == null ? "" : mContextRestrictionAxis + " "));
    argument[1].display(0, config, out);
  }

  @Override
  public SequenceIterator iterate(XPathContext context) throws XPathException {
    SequenceIterator result = null;

    // This is null unless the pattern yields exactly one string.
    String searchedPattern = getSearchedPattern(context);

    // The "*" pattern matches every word, so the result reduces to selecting nodes, with no text
    // lookup.
    if (searchedPattern != null && "*".equals(searchedPattern)) {
      // may be optimized
      Container parentExpression = this.getParentExpression();
      if (parentExpression instanceof VennExpression
          && ((VennExpression) parentExpression).getOperator() == 23) {
        // hyper optimized case - return all the nodes from the context
        // item
        result = new IdentityIterator();
      } else if (mContextRestrictionAxis != null && mContextRestrictionAxis != Axis.SELF) {

        // When this call is the parent filter's predicate, the filter's base expression already
        // selects the matching nodes.
        if (parentExpression instanceof FilterExpression) {
          FilterExpression filterExpression = (FilterExpression) parentExpression;
          // check that this function is the filter of the parent expression
          if (filterExpression.getFilter() == this) {
            // optimized case
            // in this case, the current evaluation is equivalent to
            // the base expression selection..
            result = filterExpression.getBaseExpression().iterate(context);
          } else {
            // we need to redo all the opitmization steps, in
            // particular the retrieval of the apropriate nodes
            ComputedExpression axisExpression = new AxisExpression(
                XQHOptimizer.getSaxonAxis(this.mContextRestrictionAxis), NodeKindTest.ELEMENT);
            // The new axis expression takes this call's parent, so it sits in the same place in
            // the expression tree.
            axisExpression.setParentExpression(parentExpression);
            final SequenceIterator iterate = axisExpression.iterate(context);
            // using the filter - so that we actually change the
            // current context item...
            result = new FilterIterator(iterate, filterExpression.getFilter(), context);
          }
        } else {

          ComputedExpression axisExpression = new AxisExpression(
              XQHOptimizer.getSaxonAxis(this.mContextRestrictionAxis), NodeKindTest.ELEMENT);
          axisExpression.setParentExpression(parentExpression);
          result = axisExpression.iterate(context);
        }
      } else {
        // With no restriction axis, or with SELF, the context item itself is the result. This cast
        // requires argument[0] to be a ContextItemExpression.
        result = ((ContextItemExpression) argument[0]).iterate(context);
      }
    } else {
      // A variable or literal sequence is read item by item, and each item becomes one WORD step:
      // ("a", "b") gives two steps. An empty sequence gives zero steps.
      if (XQHOptimizer.isLocalVariableReference(argument[1])
          || argument[1] instanceof SequenceExtent) {
        // force the iterate strategy
        SequenceIterator iterate = argument[1].iterate(context);
        // list-like value - tokenizing
        List<TextStep> steps = new ArrayList<TextStep>();
        while (iterate.next() != null) {
          steps.add(new TextStep(TextStep.Type.WORD, iterate.current().getStringValue()));
        }
        TextStep[] textSteps = new TextStep[steps.size()];
        steps.toArray(textSteps);
        // mSearchContext is instance state, so each evaluation overwrites it before it delegates
        // to super.iterate.
        mSearchContext = new TextContext(textSteps);

        result = super.iterate(context);

      } else {
        // single search string
        mSearchContext = new TextContext(argument[1].evaluateAsString(context));

        result = super.iterate(context);
      }
    }

    return result;
  }

  @Override
  public Expression optimize(Optimizer opt, StaticContext env, ItemType contextItemType)
      throws XPathException {

    // Only a literal string can be resolved at compile time, so no dynamic context is passed.
    if (argument[1] instanceof StringValue) {
      String searchedPattern = getSearchedPattern(null);

      if (searchedPattern != null && "*".equals(searchedPattern)) {
        // hyper optimized case - return all the nodes from the context
        // item
        ContextItemExpression expr = new ContextItemExpression();
        // The replacement takes over this call's parent, so the expression tree stays linked.
        expr.setParentExpression(getParentExpression());
        return expr;
      }
    }

    return this;
  }

  /**
   * No static checks run here. bind only ever builds this function with one argument.
   */
  @Override
  protected void checkArguments(StaticContext env) {
    // nothing to do here
  }

  @Override
  public void setRestrictionAxis(Axis mContextRestrictionAxis) {
    // Both iterate and display read this axis.
    this.mContextRestrictionAxis = mContextRestrictionAxis;
  }

  @Override
  public String toString() {
    return super.toString() + " " + argument[1];
  }

  /**
   * An XMLQueryException is wrapped as a DynamicError, so callers only see XPathException.
   */
  private String getSearchedPattern(XPathContext context) throws DynamicError {
    try {
      String[] values = XQHOptimizer.getStringValue(argument[1], context);
      if (values == null || values.length != 1) {
        return null;
      }
      return values[0];
    } catch (XMLQueryException exception) {
      throw new DynamicError(exception);
    }
  }
}
