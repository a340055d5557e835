package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.net.URI;

/**
 * Publication properties.
 */
public class PublicationProperty
{
   /**
    * URI of the publication.
    */
   private final URI uri;

   /**
    * Constructor.
    * @param uri
    */
   public PublicationProperty(URI uri)
   {
      // The URI is kept as given; no null check is made here.
      this.uri = uri;
   }

   /**
    * The uri.
    * @return uri
    */
   public final URI getUri()
   {
      return this.uri;
   }

   /**
    * String representation of the properties.
    * @return String representing the properties.
    */
   @Override
   public String toString()
   {
      return "(uri=" + this.uri + ")";
   }
}
