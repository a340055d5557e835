package com.briviza.ics.basicservices.interfaces.data.basic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A session is a list of variables which can be useful for some components. Indeed, some operations
 * of the tools interface can uses these parameters for performing some actions.
 */
public class Session {

    /**
     * Map for every set of variables and values.
     */
    private Map<String, String>     properties      = new HashMap<String, String>();

    /**
     * Map for every set of user variables and values.
     */
    private Map<String, Object>     userVariables   = new HashMap<String, Object>();

    /**
     * Constructor with simple session parameters
     * 
     * @param paramSessionProperties
     */
    public Session(Map<String, String> paramSessionProperties) {
        // The given map is kept by reference, not copied. addVariable and removeVariable then
        // change the caller's map too.
        this.properties = paramSessionProperties;
    }

    /**
     * Constructor with session parameters and user-specified session parameters
     * 
     * @param paramSessionProperties
     * @param paramSessionUserVariables
     */
    public Session(Map<String, String> paramSessionProperties, Map<String, Object> paramSessionUserVariables) {
    	// Both maps are kept by reference, so changes through this session show in the caller's
    	// maps.
    	this.properties = paramSessionProperties;
        this.userVariables = paramSessionUserVariables;
    }

    /**
     * Stored in a map that the constructor may have taken from the caller, so the caller sees this
     * change.
     */
    public void addUserVariable(String key, Object value) {
        this.userVariables.put(key, value);
    }

    public void addVariable(String key, String value) {
        this.properties.put(key, value);
    }

    /**
     * Clear all current user variables defined in the session
     */
    public final void clearUserVariables() {
        this.userVariables.clear();
    }

    /**
	 * Return true if both instance have the same properties and the same userVariables
	 * 
	 * @param obj object to test with
	 * @return true if both instance have the same properties and the same userProperties
	 */
    @Override
    public boolean equals(Object obj)
    {
        // variables
        boolean result = true;
        Session session;

        if (obj instanceof Session) {
            session = (Session) obj;
            // Sizes are compared first. A key that only the other session holds therefore fails
            // equality before any values are looked at.
            if (session.properties.size() == this.properties.size())
            {
                for (String prop : this.properties.keySet()) {
                    // A value that is null in the other session counts as a mismatch, even when
                    // this session also holds null for that key.
                    if ( session.getVariableValue(prop) == null )
                    {
                        result = false;
                        break;
                    } else if ( !session.getVariableValue(prop).equals(this.properties.get(prop)) )
                    {
                        result = false;
                        break;
                    }
                }
                // result is only ever set to false. A mismatch already found among the properties
                // stands, whatever the user variables hold.
                if (session.userVariables.size() == this.userVariables.size())
                {
                    for (String varName : this.userVariables.keySet()) {
                        if ( session.getUserVariableValue(varName) == null )
                        {
                            result = false;
                            break;
                        } else if ( !session.getUserVariableValue(varName).equals(this.userVariables.get(varName)) )
                        {
                            result = false;
                            break;
                        }
                    }
                }
                else{ result = false;}
            } else result = false;
        } else
        {
            result = false;
        }

        return result;
    }

    /**
     * Iterates the live key set; calling remove on this iterator removes the user variable from
     * the session.
     */
    public final Iterator<String> getUserVariableNames() {
        return this.userVariables.keySet().iterator();
    }

    public final Object getUserVariableValue(String key) {
        return this.userVariables.get(key);
    }

    /**
     * Get an iterator on the variable names
     * 
     * @return a string array iterator
     * @see Iterator
     */
    public final Iterator<String> getVariableNames() {
        // Iterates the live key set, so adding a variable while iterating makes the HashMap
        // iterator fail.
        return this.properties.keySet().iterator();
    }

    /**
     * Get the value of a variable of the session
     * 
     * @param key name of the variable
     * @return the value of the variable
     */
    public final String getVariableValue(String key) {
        return this.properties.get(key);
    }

    /**
     * Overrides hashCode() to have the same role as equals()
     * 
     * @return hashcode for attributes based on properties and userVariables
     */
    public int hashCode()
    {
        int hashcode = 0;

        // A sum over the entries does not depend on HashMap iteration order, so sessions that are
        // equal by content get the same code.
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            hashcode = hashcode + entry.getKey().hashCode() + (entry.getValue() == null ? 0 : entry.getValue().hashCode());
        }
        for (Map.Entry<String, Object> entry : userVariables.entrySet()) {
            hashcode = hashcode + entry.getKey().hashCode() + (entry.getValue() == null ? 0 : entry.getValue().hashCode());
        }
        return hashcode;
    }

    /**
     * Remove a user variable defined in the session
     * 
     * @param key key or name of the variable to remove
     */
    public final void removeUserVariable(String key) {
        this.userVariables.remove(key);
    }

    /**
     * Remove a variable defined in the session
     * 
     * @param key key or name of the variable to remove
     */
    public final void removeVariable(String key) {
        this.properties.remove(key);
    }

    /**
     * To string method
     */
    @Override
    public final String toString() {
        return "(properties=" + properties + ") - (userVariables="+userVariables+")";
    }
}
