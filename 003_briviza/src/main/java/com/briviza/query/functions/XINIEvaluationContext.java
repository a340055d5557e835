/*
 * Adapts a Saxon XPath context to the EvaluationContext interface, and getContext hands out the
 * context chosen once by the constructor.
 */
package com.briviza.query.functions;

import com.briviza.query.context.EvaluationContext;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.XPathContextMinor;

public class XINIEvaluationContext implements EvaluationContext {

  private final XPathContext mXPathContext;

  public XINIEvaluationContext(XPathContext xPathContext) {
    // walk up the minor contexts to the nearest caller context
    while (xPathContext instanceof XPathContextMinor && xPathContext.getCaller() != null) {
      // The loop stops at the first context that is not minor, or at a minor one whose caller is
      // null, which is then kept as it is.
      xPathContext = xPathContext.getCaller();
    }
    mXPathContext = xPathContext;
  }

  @Override
  public Object getContext() {
    return mXPathContext;
  }
}
