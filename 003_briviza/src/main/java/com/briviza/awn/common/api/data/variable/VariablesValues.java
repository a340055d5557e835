/*
 * Holds runtime variable values in three HashMaps: property strings keyed by
 * ApplicationPropertyNames, VariableValue objects keyed by ApplicationVariableNames, and
 * VariableValue objects keyed by StandardUserVariable. A value for an AppUserVariable is not
 * stored under the user variable itself; it lives in the application-variable map under the
 * variable's link, so the user-variable getter and setter route by subclass. clone gives an
 * independent copy down to each VariableValue, while override merges another instance into this
 * one.
 */
package com.briviza.awn.common.api.data.variable;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class VariablesValues implements Serializable, Cloneable
{
    private static final long                               serialVersionUID = 1426714456005536040L;

    private Map<ApplicationPropertyNames, String>           appPropertiesValues;
    private Map<ApplicationVariableNames, VariableValue>    appVariableValues;
    private Map<StandardUserVariable, VariableValue>        userVariableValues;

    private final transient Logger                          log              = Logger.getLogger(Variables.class);

    public VariablesValues()
    {
        this.appPropertiesValues = new HashMap<>();
        this.appVariableValues = new HashMap<>();
        this.userVariableValues = new HashMap<>();
    }

    @Override
    public Object clone()
    {
        VariablesValues output = null;
        try
        {
            // Object.clone cannot throw here because the class implements Cloneable; it copies
            // only the map references, which the lines below replace.
            output = (VariablesValues) super.clone();
        }
        catch (final CloneNotSupportedException e)
        {
            log.error(new LogMessage(AWNLogEventConstants.LOG_66, AWNMessageInfoRetriever.getInstance(), new Object[0]),
                    e);
        }

        // The casts hold because the constructor and clone are the only places that assign these
        // fields, and both use HashMap. Property values are Strings, so the shallow map copy is
        // enough for them.
        output.appPropertiesValues = (HashMap<ApplicationPropertyNames, String>) ((HashMap<ApplicationPropertyNames, String>) appPropertiesValues)
                .clone();
        output.appVariableValues = (HashMap<ApplicationVariableNames, VariableValue>) ((HashMap<ApplicationVariableNames, VariableValue>) appVariableValues)
                .clone();
        // HashMap.clone shares the VariableValue objects, so each value is replaced with its own
        // clone; after this, updating a value in the copy does not reach the original. Putting an
        // existing key does not change the map's structure, and the loop iterates the original
        // map, not the one being written.
        for (final ApplicationVariableNames key : appVariableValues.keySet())
        {
            output.appVariableValues.put(key, (VariableValue) appVariableValues.get(key).clone());
        }
        output.userVariableValues = (HashMap<StandardUserVariable, VariableValue>) ((HashMap<StandardUserVariable, VariableValue>) userVariableValues)
                .clone();
        for (final StandardUserVariable key : userVariableValues.keySet())
        {
            output.userVariableValues.put(key, (VariableValue) userVariableValues.get(key).clone());
        }

        return output;
    }

    public String getApplicationPropertyValue(final ApplicationPropertyNames property)
    {
        // Null when the property has no entry.
        return appPropertiesValues.get(property);
    }

    /**
     * @return the appPropertiesValues
     */
    public Map<ApplicationPropertyNames, String> getApplicationPropertyValues()
    {
        return appPropertiesValues;
    }

    public String getApplicationVariableStringValue(
            final ApplicationVariableNames var, final String valueName)
    {
        // Null when no value object exists for var; otherwise valueName is looked up inside that
        // VariableValue.
        final VariableValue value = appVariableValues.get(var);
        if (value != null)
        {
            return value.getValue(valueName);
        }
        return null;

    }

    public VariableValue getApplicationVariableValue(final ApplicationVariableNames var)
    {
        return appVariableValues.get(var);
    }

    /**
     * @return the appVariableValues
     */
    public Map<ApplicationVariableNames, VariableValue> getApplicationVariableValues()
    {
        return appVariableValues;
    }

    public String getUserVariableStringValue(final StandardUserVariable var, final String valueName)
    {
        final VariableValue value = userVariableValues.get(var);
        if (value != null)
        {
            return value.getValue(valueName);
        }
        return null;
    }

    public VariableValue getUserVariableValue(final UserVariable var)
    {
        // A null var fails both instanceof tests and then throws NullPointerException at
        // var.getClass() instead of the UnsupportedOperationException.
        if (var instanceof StandardUserVariable)
        {
            return userVariableValues.get(var);
        }
        else if (var instanceof AppUserVariable)
        {
            return getApplicationVariableValue(((AppUserVariable) var).getLink());
        }
        throw new UnsupportedOperationException("The class '" + var.getClass().getName()
        + "' is unknown in this implementation.");
    }

    /**
     * @return the userVariableValues
     */
    public Map<StandardUserVariable, VariableValue> getUserVariableValues()
    {
        return userVariableValues;
    }

    /**
     * Override all the variables value of the parameter
     *
     * @param varsValues VariablesValues
     */
    public void override(final VariablesValues varsValues)
    {
        // Incoming property strings simply overwrite this instance's strings, including null
        // values.
        for (final Map.Entry<ApplicationPropertyNames, String> entry : varsValues.getApplicationPropertyValues()
                .entrySet())
        {
            appPropertiesValues.put(entry.getKey(), entry.getValue());
        }

        VariableValue varValue;
        for (final Map.Entry<ApplicationVariableNames, VariableValue> entry : varsValues.getApplicationVariableValues()
                .entrySet())
        {
            // An existing value object is updated in place via update, so anyone holding it sees
            // the change. For a key that is missing here, the incoming object itself is stored and
            // is then shared between both instances, not copied.
            if ((varValue = appVariableValues.get(entry.getKey())) != null)
            {
                varValue.update(entry.getValue());
            }
            else
            {
                appVariableValues.put(entry.getKey(), entry.getValue());
            }
        }

        for (final Map.Entry<StandardUserVariable, VariableValue> entry : varsValues.getUserVariableValues()
                .entrySet())
        {
            if ((varValue = userVariableValues.get(entry.getKey())) != null)
            {
                varValue.update(entry.getValue());
            }
            else
            {
                userVariableValues.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setApplicationProperty(final ApplicationPropertyNames name, final String value)
    {
        // Overwrites any previous value; the old value is not returned.
        appPropertiesValues.put(name, value);
    }

    public VariableValue setApplicationVariable(
            final ApplicationVariableNames var, final VariableValue newValue)
    {
        // Returns the previous value for var, or null if there was none.
        return appVariableValues.put(var, newValue);
    }

    public VariableValue setUserVariable(final UserVariable var, final VariableValue newValue)
    {
        if (var instanceof StandardUserVariable)
        {
            // Returns the replaced value, or null; for an AppUserVariable the value is written
            // under its link, so it is shared by every user variable with that link.
            return userVariableValues.put((StandardUserVariable) var, newValue);
        }
        else if (var instanceof AppUserVariable)
        {
            return setApplicationVariable(((AppUserVariable) var).getLink(), newValue);
        }
        throw new UnsupportedOperationException("The class '" + var.getClass().getName()
        + "' is unknown in this implementation.");
    }

}
