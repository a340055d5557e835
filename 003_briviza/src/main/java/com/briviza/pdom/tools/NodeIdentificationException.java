package com.briviza.pdom.tools;

/**
 * This exception may be thrown by {@link NodeIdentificationTool}.
 *
 */
public final class NodeIdentificationException extends Exception {

   /**
    * Unique serial number.
    */
   private static final long serialVersionUID = -5360181765924542866L;

   /**
    * Construct a <code>NodeIdentificationException</code> with a given message.
    * @param message the message
    */
   public NodeIdentificationException(final String message) {
      // Thrown when an identification fails the format check or when two nodes cannot be related.
      super(message);
   }

   /**
    * Construct a <code>NodeIdentificationException</code> with a given message and cause.
    * @param message the message
    * @param cause the exception cause
    */
   public NodeIdentificationException(final String message, final Throwable cause) {
      // Keeps the cause, for example the NumberFormatException raised while parsing an ordpath
      // component.
      super(message, cause);
   }
}
