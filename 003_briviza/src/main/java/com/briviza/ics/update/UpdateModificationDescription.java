package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;

import java.util.Date;

/**
 * Key fields describing a modification of an update
 */
public class UpdateModificationDescription { 
  private final String title;
  private final Date expirationDate;
  private final ModificationIdentifier modificationIdentifier;
  private final UpdateIdentifier updateIdentifier;
  /**
   * Any of the fields may be null; expirationDate is null when no expiration is set.
   */
  private final CRITICITY criticity;
  
  /**
   * @param updateId -- 
   * @param modificationId --
   * @param title --
   * @param criticity --
   * @param expirationDate -- Expiration date ; null in order to NOT specify any expiration date
   */
  public UpdateModificationDescription(final String updateId, final String modificationId, final String title, final CRITICITY criticity, final Date expirationDate) {
    // The raw strings are wrapped once here; the getters return these same identifier objects.
    this.modificationIdentifier = new ModificationIdentifier(modificationId);
    this.updateIdentifier = new UpdateIdentifier(updateId);
    this.title = title;
    this.criticity = criticity;
    this.expirationDate = expirationDate;
  }

  public final CRITICITY getCriticity() {
    return criticity;
  }

  public final Date getExpirationDate() {
    return this.expirationDate;
  }

  public ModificationIdentifier getModificationIdentifier() {
    return modificationIdentifier;
  }
  
  public final String getTitle() {
    return this.title;
  }
  
  public UpdateIdentifier getUpdateIdentifier() {
    return this.updateIdentifier;
  }
  
  @Override
  public String toString() {
    // The update identifier is not printed, and an absent expiration date prints as "null".
    return "(modificationIdentifier=" + this.modificationIdentifier.getIdentifier() + ", title=" + this.title
        + ", expirationDate=" + this.expirationDate + ", criticity=" + this.criticity + ")";
  }
  
  /**
   * Criticity is a user field used to classify modifications.
   * Can be LOW, MEDIUM or HIGH
   *
   */
  public static enum CRITICITY {
    /**
     * Ordinal order is LOW < MEDIUM < HIGH, so reordering these changes any enum comparison.
     */
    LOW, MEDIUM, HIGH; 
  };
}
