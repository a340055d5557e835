package com.briviza.ang.util.cursor;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utils that will be used for cursor management. This utils will manage cursor and give the possibility to prevent some wait cursor to
 * be override.
 * 
 */
public final class CursorUtils
{

    /**
     * Default cursor that won't be overriden (so wait cursor).
     */
    private static Cursor[] defaultCursorNotOverriden =
    { Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), };

    /**
     * List of Cursor that won't be overriden.
     */
    private static List<Cursor> cursorNotToOverride = new ArrayList<Cursor>(Arrays.asList(defaultCursorNotOverriden));

    /**
     * Setter for a cursor on a component but if the component already has the given cursor does nothing and the cursor is not in the
     * list of Cursor that won't be overriden.
     * 
     * @param component
     *        to change the cursor.
     * @param cursor
     *        to set to the component.
     */
    public static void setCursor(Component component, Cursor cursor)
    {

        if (!CursorUtils.getCursorNotToOverride().contains(component.getCursor()))
        {
            // Only change the cursor if it differs from the one already set.
            if (component.getCursor() != cursor)
            {
                component.setCursor(cursor);
            }
        }
    }

    /**
     * Getter of the list of Cursor that won't be overriden.
     * 
     * @return the list of Cursor that won't be overriden.
     */
    public static List<Cursor> getCursorNotToOverride()
    {
        return cursorNotToOverride;
    }

    /**
     * Add a cursor into the list of Cursor that won't be overriden.
     * 
     * @param cursor
     *        to add in the list.
     */
    public static void addCursorNotToOverride(Cursor cursor)
    {
        CursorUtils.cursorNotToOverride.add(cursor);
    }

    /**
     * Remove a cursor into the list of Cursor that won't be overriden.
     * 
     * @param cursor
     *        to remove in the list.
     */
    public static void removeCursorNotToOverride(Cursor cursor)
    {
        CursorUtils.cursorNotToOverride.remove(cursor);
    }

    /**
     * Constructor of the class.
     */
    private CursorUtils()
    {
    }

}
