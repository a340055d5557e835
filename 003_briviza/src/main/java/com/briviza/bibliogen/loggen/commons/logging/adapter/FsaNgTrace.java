/*
 * Turns FsaNgLog into a tracer bound to the log4j logger of that name.
 */
package com.briviza.bibliogen.loggen.commons.logging.adapter;

import org.apache.log4j.Logger;

public class FsaNgTrace extends FsaNgLog {

  public FsaNgTrace(String name) {
    log4jLogger = Logger.getLogger(name);
  }

}
