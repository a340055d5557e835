package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.administration.ADImportReport;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.exception.ModificationException;
import com.briviza.ics.update.object.WarningModificationInfo;

import java.util.List;

/**
 * Modification considered as incomplete due to a warning message on import
 */
public class WarningModification extends Modification {
  /**
   * Must hold at least one warning; execute reads the first.
   */
  private final List<ADImportReport.Warning> mWarnings;

  public WarningModification(Modification modificationToAvoid, List<ADImportReport.Warning> warnings) {
    // Copies the wrapped modification's rules, resource, unique id and refresh items, but its info
    // is wrapped in a WarningModificationInfo.
    super(new WarningModificationInfo(modificationToAvoid.modificationInfo), modificationToAvoid.updateRules, modificationToAvoid.resource, modificationToAvoid.uniqueId, modificationToAvoid.refreshApplicabilityItems);
    // The super constructor does not take the listener, so it is copied separately so progress is
    // still reported.
    setInstructionsProgressListener(modificationToAvoid.instructionsProgressListener);
    this.mWarnings = warnings;
  }
  
  /** 
   * Execute the modification, then record a ModificationException of type UNEXPECTED_ERROR
   * carrying the message of the first warning
   * @param publicationIdentifier -- The Publication identifier on which the modification is executed 
   * @throws ModificationException
   */
   @Override
   public void execute(PublicationIdentifier publicationIdentifier) throws ModificationException, InstructionException, InterruptedUpdateException {
     // The modification is fully executed first; if it throws, no warning exception is recorded.
     super.execute(publicationIdentifier);
     // Only the first warning's message is kept, as an UNEXPECTED_ERROR.
     setModificationException(new ModificationException(UpdateException.Error.UNEXPECTED_ERROR, this.mWarnings.get(0).getMessage()));
   }
}
