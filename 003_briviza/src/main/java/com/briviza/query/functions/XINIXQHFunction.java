package com.briviza.query.functions;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.FunctionCall;
import net.sf.saxon.expr.StaticContext;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.ItemType;
import net.sf.saxon.type.TypeHierarchy;

/**
 * This class is a top class for all XINI functions which support the direct
 * optimizer connection. The main objective of this class is to provide
 * all the necessary expression methods used during the expression tree
 * optimization.
 * @see net.sf.saxon.expr.Expression
 */
public abstract class XINIXQHFunction extends FunctionCall {

  static final long serialVersionUID = 8248133914871265082L;

  /**
   * This is a zero-length array, so sharing one instance across calls carries no mutable state.
   */
  protected final static Expression[] EMPTY_EXPRESSIONS_ARRAY = new Expression[] {};

  /**
   * @param functionNameCode name pool code
   * @param functionNamespace the function namespace (unused)
   * @param expressions arguments to the function.
   */
  public XINIXQHFunction(int functionNameCode, String functionNamespace,
      Expression[] expressions) {
    setArguments(expressions);
    super.setFunctionNameCode(functionNameCode);
  }

  /**
   * The arguments, as Saxon 8.8's FunctionCall gives them.
   */
  public Expression[] getArguments() {
    return argument;
  }

  @Override
  public int computeSpecialProperties() {
    // fixed set of static special properties
    return 13828096;
  }

  /**
   * Each subclass decides which static argument checks apply, if any.
   */
  @Override
  protected abstract void checkArguments(StaticContext environment) throws XPathException;

  /**
   * Get the static cardinality of the function call.
   * @return the static cardinality, defined by subclasses.
   */
  @Override
  protected abstract int computeCardinality();

  @Override
  public int getIntrinsicDependencies() {
    // context item and context document, plus the arguments' dependencies
    int intrinsicDependencies = 18;
    // OR-ing in each argument's dependencies keeps this call from being treated as less
    // context-dependent than its arguments.
    for (int i = 0; i < this.argument.length; i++) {
      intrinsicDependencies |= this.argument[i].getDependencies();
    }
    return intrinsicDependencies;
  }

  @Override
  public abstract ItemType getItemType(TypeHierarchy th);

  @Override
  public abstract SequenceIterator iterate(XPathContext context) throws XPathException;
}
