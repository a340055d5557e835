/*
 * Declares one callback that takes everything a Saxon apply-templates evaluation needs: the items
 * to process, the mode, local and tunnel parameters, the major context, a tail-recursion flag and
 * a depth. The callback returns a TailCall to the caller.
 */
package com.briviza.query.ext;

import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.instruct.ParameterSet;
import net.sf.saxon.instruct.TailCall;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.Mode;
import net.sf.saxon.trans.XPathException;

/**
 * This interface provides a listener on the apply-templates instruction.
 * @see net.sf.saxon.instruct.ApplyTemplates
 */
public interface ApplyTemplatesListener {

  TailCall applyTemplates(SequenceIterator sequenceIterator, Mode mode, ParameterSet localParams, ParameterSet tunnelParams, XPathContextMajor xPathContext, boolean useTailRecursion,
      int depth) throws XPathException;
}
