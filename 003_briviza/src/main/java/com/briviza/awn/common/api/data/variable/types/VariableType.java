/*
 * Describes the value type of a variable: one of five kinds, optional min and max bounds kept as
 * strings, and, for ENUMERATE, an ordered set of allowed values. checkValue parses a candidate
 * string according to the kind and tests it against the bounds or the allowed values. The static
 * helpers convert booleans to and from the literal strings "true" and "false".
 */
package com.briviza.awn.common.api.data.variable.types;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class VariableType implements Serializable
{
    public static enum Type
    {
        BOOLEAN, ENUMERATE, FLOAT, INTEGER, TEXT
    }

    private static final long           serialVersionUID = -593525679041719679L;

    public static boolean getBooleanValue(final String value)
    {
        // Only the exact lowercase "true" gives true; "TRUE", "yes" and null all give false.
        return "true".equals(value);
    }

    public static String getStringValue(final boolean value)
    {
        return value ? "true" : "false";
    }

    /**
     * Created lazily by the first accepted addEnumerate, so it stays null for non-ENUMERATE types
     * and until the first value is added.
     */
    private Set<VariableEnumerate>      enums;
    private final transient Logger      log              = Logger.getLogger(VariableType.class);
    /**
     * Bounds are kept as text and parsed on every checkValue with the type's own parser; null
     * means there is no bound on that side.
     */
    private final String                max;
    private final String                min;

    private final Type                  type;

    public VariableType(final Type vType)
    {
        this.type = vType;
        this.min = null;
        this.max = null;
    }

    public VariableType(final Type vType, final String vMin, final String vMax)
    {
        this.type = vType;
        this.min = vMin;
        this.max = vMax;
    }

    public boolean addEnumerate(final VariableEnumerate venum)
    {
        // For any other type the value is not stored and false is returned; false is also returned
        // for a value already in the set.
        if (type == Type.ENUMERATE)
        {
            if (enums == null)
            {
                enums = new LinkedHashSet<>();
            }
            return enums.add(venum);
        }
        else
        {
            return false;
        }
    }

    /**
     * @param value String
     * @return false if the value is invalid accordingly to this type object.
     */
    public boolean checkValue(final String value)
    {
        // Null is invalid for every type, TEXT included.
        if (value == null)
        {
            return false;
        }
        switch (type)
        {
        case BOOLEAN:
            // Case-sensitive, matching getBooleanValue and getStringValue.
            return "true".equals(value) || "false".equals(value);
        case ENUMERATE:
            // An ENUMERATE type with no values added accepts nothing.
            if (enums == null)
            {
                return false;
            }
            for (final VariableEnumerate venum : enums)
            {
                if (venum.getValue().equals(value))
                {
                    return true;
                }
            }
            return false;
        case FLOAT:
            try
            {
                // Both bounds are inclusive. Example with min "0" and max "10": "10" passes
                // because 10 < 10 is false, and "10.5" fails. A bound string that does not parse
                // throws into the catch below, so every value is then reported invalid.
                final float i = Float.parseFloat(value);
                if (min != null)
                {
                    final float ref = Float.parseFloat(min);
                    if (ref > i)
                    {
                        return false;
                    }
                }
                if (max != null)
                {
                    final float ref = Float.parseFloat(max);
                    if (ref < i)
                    {
                        return false;
                    }
                }
                return true;
            }
            catch (final NumberFormatException e)
            {
                return false;
            }
        case INTEGER:
            try
            {
                // Integer.parseInt rejects "1.0" and numbers outside the int range, so both are
                // invalid. Example with min "1" and max "5": "0" fails, "5" passes.
                final int i = Integer.parseInt(value);
                if (min != null)
                {
                    final int ref = Integer.parseInt(min);
                    if (ref > i)
                    {
                        return false;
                    }
                }
                if (max != null)
                {
                    final int ref = Integer.parseInt(max);
                    if (ref < i)
                    {
                        return false;
                    }
                }
                return true;
            }
            catch (final NumberFormatException e)
            {
                return false;
            }
        case TEXT:
            // Every non-null string is accepted; min and max are ignored for TEXT.
            return true;
        default:
            // Each of the five Type constants has a case above; this branch only logs the type and
            // rejects the value.
            log.error(new LogMessage(AWNLogEventConstants.LOG_65, AWNMessageInfoRetriever.getInstance(),
                    new Object[] { type }));
            return false;
        }
    }

    /**
     * @return the enums
     */
    public Set<VariableEnumerate> getEnums()
    {
        // May be null (see enums); the live set is returned, so changes affect this type's
        // validation.
        return enums;
    }

    /**
     * @return the max
     */
    public String getMax()
    {
        return max;
    }

    /**
     * @return the min
     */
    public String getMin()
    {
        return min;
    }

    public Type getType()
    {
        return type;
    }
}
