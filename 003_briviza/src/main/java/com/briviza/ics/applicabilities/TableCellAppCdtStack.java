package com.briviza.ics.applicabilities;

import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.utils.stack.Stack;
import com.briviza.ics.utils.stack.UnsynchronizedStack;

/**
 * A stack for keep all AppCdt during a table transform.
 *
 */
public class TableCellAppCdtStack
{
    /**
     * One ApplicabilityConditionStack per open table cell, with the innermost cell on top. clear
     * replaces it instead of emptying it.
     */
    private Stack<ApplicabilityConditionStack> stack = new UnsynchronizedStack<ApplicabilityConditionStack>();

    /**
     * Default constructor.
     */
    public TableCellAppCdtStack()
    {
    }

    /**********************************************************************************************
     ** All documents table cells applicabilities management
     **********************************************************************************************/

    /**
     * Add an applicability only if there is a stack for a table being handle.
     *
     * @param app the AppCdt to add
     * @return true if the application condition has been added else false
     */
    public boolean addAppCdt(ApplicabilityCondition app)
    {
        boolean added = false;
        // Relies on peek returning null for an empty stack. With no open cell, the condition is
        // not stored and false is returned.
        if (stack.peek() != null)
        {
            added = stack.peek().addAppCdt(app);
        }
        return added;
    }

    /**
     * Remove all AppCdt.
     */
    public void clear() 
    {
        stack = new UnsynchronizedStack<ApplicabilityConditionStack>();
    }

    /**
     * Get the last appCdt of the last AppCdt stack.
     */
    public ApplicabilityCondition getCurrentCondition()
    {
        ApplicabilityCondition currentCondition = null;
        if (stack.peek() != null)
        {
            currentCondition = stack.peek().getCurrentCondition();
        }

        return currentCondition;
    }

    /**
     * Retrieves the current stack.
     *
     * @return the current stack
     */
    public ApplicabilityConditionStack getCurrentStack()
    {
        return stack.peek();
    }

    /**
     * Return true if there is no AppCdt stack, or only one which is empty.
     */
    public boolean isEmpty()
    {
        // False as soon as two or more cell stacks exist, even if they are all empty.
        return (stack.isEmpty() || stack.size() == 1 && stack.peek().isEmpty());
    }

    /**
     * Remove last AppCdt.
     */
    public void removeLastAppCdt()
    {
        if (stack.peek() != null)
        {
            // Pops a condition added inside the current cell. The condition the cell was opened
            // with is not on its stack, and an empty stack pops nothing.
            stack.peek().pop();
        }
    }

    /**
     * Dropping cells applicabilities management. Remove the current applicabilities stack within
     * #stack.
     */
    public void tableCellClosed()
    {
        if (stack.peek() != null)
        {
            stack.pop();
        }
        else
        {
            // Closing with no open cell just leaves a fresh empty stack, so unbalanced closes do
            // not throw.
            stack = new UnsynchronizedStack<ApplicabilityConditionStack>();
        }
    }

    /**
     * Called when a table cell is opened: pushes a new AppCdt stack starting with the provided
     * applicability.
     *
     * @param calRowApplicability the applicability the new stack starts with
     */
    public void tableCellOpened(ApplicabilityCondition calRowApplicability)
    {
        // Must be paired with tableCellClosed. Each open pushes one stack seeded with the given
        // applicability.
        stack.push(new ApplicabilityConditionStack(calRowApplicability));
    }
}
