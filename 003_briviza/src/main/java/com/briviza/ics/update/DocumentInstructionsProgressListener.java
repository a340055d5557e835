/*
 * Converts the per-document progress of a document-level process into single steps on an
 * InstructionsProgressListener. Each percentage value it receives becomes a count of completed
 * documents, and the listener is called once for each document newly finished, so no step is
 * reported twice.
 */
package com.briviza.ics.update;

import com.briviza.pdom.util.ProcessActionListener;

public class DocumentInstructionsProgressListener implements ProcessActionListener
{
    private InstructionsProgressListener instructionsProgressListener;

    private int numberOfDocuments;

    private final int percentStep;

    private int currentStep;

    /*
     * Constructors
     */

    public DocumentInstructionsProgressListener(InstructionsProgressListener instructionsProgressListener,
            int numberOfDocuments)
    {
        this.instructionsProgressListener = instructionsProgressListener;
        this.numberOfDocuments = numberOfDocuments;
        // Integer division: numberOfDocuments must not be zero, or an ArithmeticException is
        // thrown. Above 100 documents the result is 0, which triggers the fallback formula in
        // progressStatusChanged.
        percentStep = 100 / numberOfDocuments;
        currentStep = 0;
    }

    /*
     * Getters / Setters
     */

    public InstructionsProgressListener getInstructionsProgressListener()
    {
        return instructionsProgressListener;
    }

    public int getNumberOfDocuments()
    {
        return numberOfDocuments;
    }

    @Override
    public boolean isActionCancelRequested()
    {
        // Never reports a cancel request.
        return false;
    }

    /**
     * For 4 documents, percentStep is 25: a progression of 60 gives step 2, so with currentStep at
     * 0 the listener fires twice. For 200 documents, percentStep is 0: a progression of 50 gives
     * 50*200/100 = 100 steps.
     */
    @Override
    public void progressStatusChanged(int progression)
    {
        // If calculated step is >, increment progress listener
        int calculatedStep = percentStep > 0 ? progression / percentStep
                : progression * numberOfDocuments / 100;

        // A progression lower than or equal to the one already reported adds nothing, so the steps
        // sent never go back.
        if (calculatedStep > currentStep)
        {
            int stepToBeMade = calculatedStep - currentStep;

            while (stepToBeMade > 0)
            {
                instructionsProgressListener.progressStatusChanged();
                stepToBeMade--;
            }

            currentStep = calculatedStep;
        }
    }

    public void setInstructionsProgressListener(InstructionsProgressListener instructionsProgressListener)
    {
        this.instructionsProgressListener = instructionsProgressListener;
    }

    public void setNumberOfDocuments(int numberOfDocuments)
    {
        // percentStep keeps the value computed in the constructor, so the new count only affects
        // the fallback formula used when percentStep is 0.
        this.numberOfDocuments = numberOfDocuments;
    }

}
