package com.briviza.ics.settings.session;

import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.util.session.ICSSessionManager;

import java.util.Iterator;

/**
 * Wrapper class for XQUERY functions dealing with the session.
 */
public final class Session {

    /**
     * Private constructor.
     */
    private Session() {
        // Empty because this class should not provide public constructor
    }

    /**
     * Adds a new (or substitutes an existing) global XQuery variable (USER VARIABLE) and initializes this variable with
     * a value.
     * 
     * @param variableCompleteName
     *            The unique name (string) of the user variable.
     * @param variableValue
     *            The value affected to the variable.
     */
    public static final void addGlobalVariable(String variableCompleteName, Object variableValue) {
        // Writes through the session's addUserVariable; getGlobalVariableValue and
        // getGlobalVariableNames read back through the matching user-variable methods.
        // getSession() is dereferenced directly, so a current session is required, and a null one
        // raises NullPointerException.
        ICSSessionManager.getSession().addUserVariable(variableCompleteName, variableValue);
    }

    /**
     * Adds variable in current session.
     * 
     * @param variableCompleteName
     *            The name of the variable to add.
     * @param variableValue
     *            The value of the variable.
     */
    public static final void addUserVariable(String variableCompleteName, String variableValue) {
        // Despite its name, this calls the session's addVariable. getUserVariableValue reads the
        // value back with the session's getVariableValue.
        ICSSessionManager.getSession().addVariable(variableCompleteName, variableValue);
    }

    /**
     * Ajoute une variable dans la session d'exécution.
     * 
     * @param variableCompleteName
     *            The name of the variable to add
     * @param variableValue
     *            The value of the variable
     */
    public static final void addVariable(String variableCompleteName, String variableValue) {
        // Unlike the methods above, this goes through ICSSessionManager.addVariable with a
        // Variable object rather than through getSession(). getVariableValue is its reader.
        ICSSessionManager.addVariable(new Variable(variableCompleteName, variableValue));
    }

    /**
     * Clears all USER VARIABLES (VARIABLES DEFINITION).<br>
     * This global variable action will be known only by the session that launch it (current Thread User Session).
     */
    public static final void clearGlobalVariables() {
        // Only clearUserVariables is called, which is the counterpart of addGlobalVariable and
        // removeGlobalVariable.
        ICSSessionManager.getSession().clearUserVariables();
    }

    /**
     * Returns available global user defined variables names (String format) for current Thread User Session.
     * 
     * @return An iterator of user defined variable names strings.
     */
    public static final Iterator<String> getGlobalVariableNames() {
        return ICSSessionManager.getSession().getUserVariableNames();
    }

    /**
     * Returns the current value of a global user defined variable thanks to his unique name.
     * 
     * @param variableRelativeName
     *            The name of the USER VARIABLE (no predefined variables).
     * @return The current value of the variable.
     */
    public static final Object getGlobalVariableValue(String variableRelativeName) {
        return ICSSessionManager.getSession().getUserVariableValue(variableRelativeName);
    }

    /**
     * Gets current user environment.
     * 
     * @return The current user environment.
     */
    public static UserEnvironment getUserEnvironment() {
        return ICSSessionManager.getUserEnvironment();
    }

    /**
     * Gets a variable in current session.
     * 
     * @param variableName
     *            The name of the variable to get.
     * @return the value of the variable
     */
    public static final String getUserVariableValue(String variableName) {
        return ICSSessionManager.getSession().getVariableValue(variableName);
    }

    /**
     * Gets a variable in current session.
     * 
     * @param variableCompleteName
     *            The name of the variable to get.
     * @return the value of the variable
     */
    public static final String getVariableValue(String variableCompleteName) {
        return ICSSessionManager.getVariableValue(variableCompleteName);
    }

    /**
     * Removes a USER VARIABLE.<br>
     * This global variable action will be known only by the session that launch it (current Thread User Session).
     * 
     * @param variableOfficialName
     *            The name of the USER VARIABLE (no predefined variables).
     */
    public static final void removeGlobalVariable(String variableOfficialName) {
        ICSSessionManager.getSession().removeUserVariable(variableOfficialName);
    }
}
