package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;

import java.net.URI;

/**
 * Structure for rejected publications.
 * It contains its URI and the exception sent by the publisher.
 */
public class PublicationRejected
{
   /**
    * Exception.
    */
   private final ApiException exception;

   /**
    * URI of the rejected publication.
    */
   private final URI uri;

   private final PublicationIdentifier pubIdent;

   /**
    * Constructor.
    * @param uri
    * @param exception
    * @param pubIdent
    */
   public PublicationRejected(URI uri, ApiException exception, PublicationIdentifier pubIdent)
   {
      this.uri = uri;
      this.exception = exception;
      // All three values are stored as given, with no null check.
      this.pubIdent = pubIdent;
   }

   public final ApiException getException()
   {
      return this.exception;
   }

   public PublicationIdentifier getPublicationIdentifier()
   {
      return pubIdent;
   }

   public final URI getUri()
   {
      return this.uri;
   }

   /**
    * toString.
    */
   @Override
   public String toString()
   {
      // The publication identifier is left out of the printed form.
      return "(uri=" + this.uri + ", exception=" + this.exception + ")";
   }
}
