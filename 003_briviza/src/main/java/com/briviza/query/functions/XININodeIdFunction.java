package com.briviza.query.functions;

import com.briviza.query.NodeIdentification;
import com.briviza.query.NodeIdentificationResolver;
import com.briviza.query.XMLQueryException;
import com.briviza.query.XMLQueryHelper;
import com.briviza.query.dom.XINIDocumentWrapper;
import com.briviza.query.dom.XININodeWrapper;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.FunctionCall;
import net.sf.saxon.expr.Optimizer;
import net.sf.saxon.expr.StaticContext;
import net.sf.saxon.expr.StaticProperty;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.EmptyIterator;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.SingletonIterator;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.UncheckedXPathException;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.ItemType;
import net.sf.saxon.type.Type;
import net.sf.saxon.type.TypeHierarchy;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implementation of the XINI extension function "node-id()".
 */
public class XININodeIdFunction extends FunctionCall {

  /**
   * The Serial ID.
   */
  private static final long serialVersionUID = 960805968892711417L;

  public static String XQUERY_FUNCTION_NAME = "node-id";

  /**
   * @param functionNameCode name pool code
   * @param functionNamespace the function namespace URI (unused)
   * @param localName the local function name (unused)
   * @param expressions arguments to the function (there is only one argument,
   *        we keep the more generic array interface for coherency).
   */
  public XININodeIdFunction(int functionNameCode, String functionNamespace,
      String localName, Expression[] expressions) {
    // The arguments are stored first, and then the name pool code is set on the inherited call.
    setArguments(expressions);
    super.setFunctionNameCode(functionNameCode);
  }

  @Override
  public int computeSpecialProperties() {
    // fixed set of static special properties
    return 13828096;
  }

  /**
   * Get the static cardinality of the function call.
   * @return the fixed static cardinality of this function.
   */
  @Override
  protected int computeCardinality() {
    return StaticProperty.ALLOWS_ZERO_OR_ONE;
  }

  @Override
  public int getIntrinsicDependencies() {
    // depends on the context item only
    return 2;
  }

  @Override
  public ItemType getItemType(TypeHierarchy th) {
    return Type.NODE_TYPE;
  }

  @Override
  public SequenceIterator iterate(XPathContext xpathContext) throws XPathException {
    // A null or non-XINI context item fails the instanceof test and raises the error below.
    Item contextItem = xpathContext.getContextItem();

    // allow context item
    if (!(contextItem instanceof XININodeWrapper)) {
      throw new DynamicError(
          "Cannot apply function xini:node-id on a non-XINI-optimized context item ("
              + contextItem + ")");
    }
    XININodeWrapper contextNodeWrapper = (XININodeWrapper) contextItem;

    // the owner document node identifications resolver
    Document contextOwnerDocument = ((Node) contextNodeWrapper.getUnderlyingNode())
        .getOwnerDocument();
    // get the relevant resolver
    NodeIdentificationResolver resolver = (NodeIdentificationResolver) contextOwnerDocument
        .getFeature(XMLQueryHelper.NODE_IDENTIFICATION_RESOLVER_FEATURE_NAME, null);

    // get its string parameter
    String stringNodeIdentification = argument[0].evaluateAsString(xpathContext);
    try {
      NodeIdentification nodeIdentification = resolver
          .toNodeIdentification(stringNodeIdentification);

      // An unparseable identification raises an error; it does not give an empty result.
      if (nodeIdentification == null) {
        throw new DynamicError(
            "Problem while retrieving a node identification from the string '"
                + stringNodeIdentification + "'");
      } else {
        // resolve the identification from the whole document
        if (contextNodeWrapper instanceof XINIDocumentWrapper) {
          // From a document context, the identification is resolved against the whole document. A
          // missing node is an error, not an empty sequence.
          XININodeWrapper wrappedNode = ((XINIDocumentWrapper) contextNodeWrapper)
              .wrap(nodeIdentification);
          try {
            // An UncheckedXPathException while reading the node is treated as absence, so it ends
            // in the error below.
            if (wrappedNode.getUnderlyingNode() != null) {
              return SingletonIterator.makeIterator(wrappedNode);
            }
          } catch (UncheckedXPathException e) {
            // this is ok - that just means that there is no such node ...
          }
          throw new DynamicError("No node matching the provided identification '"
              + stringNodeIdentification + "'");
        }
        // check the node (must be an element)
        else if (contextNodeWrapper.getNodeKind() == Type.ELEMENT) {
          NodeIdentification currentNodeIdentification = contextNodeWrapper
              .getNodeIdentification();
          if (nodeIdentification.getIdentifier() == currentNodeIdentification.getIdentifier()
              && nodeIdentification.equals(currentNodeIdentification)) {
            // if the current node does have the same identification,
            // then just return it
            return SingletonIterator.makeIterator(contextNodeWrapper);
          }
        }
        // and return empty list elsewhere
        return EmptyIterator.getInstance();
      }
    } catch (XMLQueryException e) {
      // Resolver failures are reported together with the string that caused them.
      throw new DynamicError(
          "Problem while retrieving a Node from the string '" + stringNodeIdentification + "'", e);
    }
  }

  @Override
  public Expression optimize(Optimizer opt, StaticContext env, ItemType contextItemType) {
    // The argument expressions are left exactly as given; they are neither rewritten nor
    // type-checked.
    return this;
  }

  @Override
  public Expression typeCheck(StaticContext env, ItemType contextItemType) {
    return this;
  }

  @Override
  protected void checkArguments(StaticContext env) {
    // no argument checking
  }
}
