package com.briviza.ics.basicservices.data.publication;

import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;

/**
 * This class transform a publication class into a comparable object. 
 */
public class PublicationComparator implements Comparable<PublicationComparator>
{

   /**
    * The value to compare.
    */
   private final String value;

   /**
    * The publication to compare.
    */
   private final Publication publication;

   /**
    * Constructor.
    * @param pValue the value to compare.
    * @param pPublication the publication to compare.
    */
   public PublicationComparator(final String pValue, final Publication pPublication)
   {
      value = pValue;
      publication = pPublication;
   }

   /**
    * Defines the comparison with another variable value.
    * @param pPublicationComparator the variable to compare this one.
    * @return a negative integer, zero, or a positive integer as this object is less than, equal
    * to, or greater than the specified object.
    * @throws NullPointerException if the specified object is null.
    */
   public int compareTo(final PublicationComparator pPublicationComparator)
   {
      String thisPublicationValue = null;
      String otherPublicationValue = null;
      boolean found = false;
      boolean otherFound = false;
      // Both identifiers' variable lists are scanned, each within its own list size. The loop ends
      // once both sides have matched the name in value or both lists are exhausted. The named
      // variable may sit at different positions in the two identifiers.
      for (int i = 0; (!found || !otherFound)
            && (i < this.publication.getIdentifier().getVariables().size()
            || i < pPublicationComparator.getPublication().getIdentifier().getVariables().size()); i++)
      {
         if (!found && i < this.publication.getIdentifier().getVariables().size()
               && this.publication.getIdentifier().getVariables().get(i).getName().equals(
               value))
         {
            found = true;
            thisPublicationValue = this.publication.getIdentifier().getVariables().get(i)
                  .getValue();
         }

         if (!otherFound && i < pPublicationComparator.getPublication().getIdentifier().getVariables().size()
               && pPublicationComparator.getPublication().getIdentifier().getVariables().get(i).getName().equals(
               value))
         {
            otherFound = true;
            otherPublicationValue = pPublicationComparator.getPublication().getIdentifier()
                  .getVariables().get(i).getValue();
         }
      }

      // Ordering follows String.compareTo, which is case-sensitive: "Z" sorts before "a". This
      // side's value must have been found, otherwise a NullPointerException results.
      return thisPublicationValue.compareTo(otherPublicationValue);
   }

   /**
    * Getter of the publication to compare.
    * @return the publication to compare.
    */
   public Publication getPublication(){
      return this.publication;
   }

   /**
    * Getter of the value to compare.
    * @return the value to compare.
    */
   public String getValue(){
      return this.value;
   }
}
