package com.briviza.ang.util.listeners;

/**
 * Listener of variable, permit to read a value of a variable.
 * 
 */
public interface VariableListener
{

    /**
     * Return the value of the variable if the variable exist in the current context.
     * 
     * @param variableName
     *        of the variable.
     * @return the value of the requiered variable.
     */
    Object getVariableValue(String variableName);

}
