/*
 * Represents a modification that already failed during an AD import, built from an existing
 * modification and the import failures; running it records an error instead of applying any
 * change.
 */
package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.administration.ADImportReport;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;
import com.briviza.ics.exception.ModificationException;

import java.util.List;

/**
 * Fake Modification, representing a failed AD import. Has failed by default
 */
public class ErrorModification extends Modification
{
    /**
     * execute reads only the first failure, so the list must contain at least one entry.
     */
    private final List<ADImportReport.Failure> mErrors;

    public ErrorModification(Modification modification, List<ADImportReport.Failure> errors)
    {
        // Copies the source modification's info, rules, resource, identifier and refresh flag so
        // that this object reports on the same modification.
        super(modification.modificationInfo, modification.updateRules, modification.resource,
                modification.uniqueId, modification.refreshApplicabilityItems);

        // The ERROR result is set on the source modification passed in, not on this new instance.
        modification.setModificationResult(UpdateManager.ModificationResult.ERROR);
        mErrors = errors;
    }

    /**
     * The publication identifier is ignored; the only effect is to store a ModificationException
     * carrying the first failure's message, and an empty failure list makes get(0) throw.
     */
    @Override
    public void execute(PublicationIdentifier pubId)
    {
        // register exception
        setModificationException(new ModificationException(UpdateException.Error.UNEXPECTED_ERROR, mErrors.get(0)
                .getMessage()));
    }
}
