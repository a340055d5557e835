package com.briviza.ics.document;

import java.util.List;

/**
 * This class is used to represent a container in the document index file.
 * <p>
 * A container contains one or more document reference. We can also find dynamic properties for this 
 * document.
 * </p>
 *
 */
public class Container
{
   /**
    * List of documents referenced by this container.
    */
   private final List<DocumentReference> docsRef;

   /**
    * Properties for this container.
    */
   private final DocumentProperties documentProperties;

   /**
    * Name of the container.
    */
   private final String name;

   /**
    * Boolean to know if partial data are allowed for this container.
    */
   private final boolean partialDataAllowed;

   /**
    * Default constructor for the {@link Container} class.
    * 
    * @param name The name of the {@link Container}.
    * @param docsRef List of {@link DocumentReference} inside this {@link Container}.
    * @param docProperties The properties associated to this container.
    * @param partialDataAllowed True if partial data are allowed inside this container.
    */
   public Container(final String name, final List<DocumentReference> docsRef, 
                    final DocumentProperties docProperties, final boolean partialDataAllowed)
   {
      // The list and properties are stored by reference, not copied.
      this.name = name;
      this.docsRef = docsRef;
      this.documentProperties = docProperties;
      this.partialDataAllowed = partialDataAllowed;
   }

   /**
    * Method used to know if two objects are equals.
    * <p>
    * We will compare the name we got from the {@link #getName()} method.
    * </p>
    * 
    * @param obj object we want to compare.
    * @return true if the container have the same name.
    */
   @Override
   public boolean equals(final Object obj)
   {
      boolean isEqual = false;

      // Equality uses the name only. Document references, properties and the partial-data flag are
      // ignored, so two containers with the same name are equal even when their contents differ.
      if (obj != null && obj.getClass() == this.getClass())
      {
         // A null name throws NullPointerException here and in hashCode, so containers need a
         // non-null name to be used in hashed collections.
         isEqual = this.name.equals(((Container) obj).getName());
      }

      return isEqual;
   }

   /**
    * Method used to retrieve the {@link DocumentReference} associated to this container.
    * 
    * @return a {@link List} of {@link DocumentReference}.
    */
   public List<DocumentReference> getDocsRef()
   {
      // Returns the live list that was passed to the constructor.
      return docsRef;
   }

   /**
    * Method called in order to retrieve properties associated to this container.
    * 
    * @return the properties associated to this container.
    */
   public DocumentProperties getDocumentProperties()
   {
      return documentProperties;
   }

   /**
    * Retrieve the name of the container.
    * <p>
    * In case of dynamic container, we will retrieve the static name.
    * </p>
    * 
    * @return the name of the container. It can be the static name.
    */
   public String getName()
   {
      return name;
   }

   /**
    * Method used to compute the hashcode.
    * <p>
    * We hash the name we got from the {@link #getName()} method.
    * </p>
    * 
    * @return the hash code of this container.
    */
   @Override
   public int hashCode()
   {
      // Hashes the name only, which keeps hashCode consistent with equals.
      return this.name.hashCode();
   }

   /**
    * Method used to know if partial data are allowed for this document.
    * 
    * @return True if partial datas are allowed, <code>false</code> otherwise.
    */
   public boolean isPartialDataAllowed()
   {
      return this.partialDataAllowed;
   }
}
