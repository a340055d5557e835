package com.briviza.query.ext;

import net.sf.saxon.event.XMLEmitter;

public interface XMLEmitterFactory {
  /**
   * Whether to enable XINI emitters.
   */
  static boolean ENABLE_XINI_EMITTERS = true;

  /**
   * This method creates a new instance of XML emitter.
   * @return the new instance of a XML emitter.
   * @see net.sf.saxon.event.XMLEmitter
   */
  XMLEmitter newXMLEmitter();
}
