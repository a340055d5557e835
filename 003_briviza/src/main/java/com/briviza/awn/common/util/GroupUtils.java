package com.briviza.awn.common.util;

import com.briviza.awn.binding.GroupFamily;
import com.briviza.awn.binding.ServerSettings.Group;

import java.util.List;

/**
 * Group utilities.
 *
 */
public final class GroupUtils
{
    /**
     * Constructor of GroupUtils.
     */
    private GroupUtils()
    {
        // Nothing to do
    }

    /**
     * Retrieve a group from its name in a group list.
     * @param p_idGroup name of the group.
     * @param p_groups list of the groups.
     * @return Group found.
     */
    public static Group getGroupFromName(final String p_idGroup, final List<Group> p_groups)
    {
        // Exact, case-sensitive name match; the first match wins and null means not found.
        // p_groups must not be null.
        for (Group group : p_groups)
        {
            if (group.getName().equals(p_idGroup))
            {
                return group;
            }
        }
        return null;
    }

    /**
     * Is administrator family.
     * @param p_groups group list.
     * @return Boolean true if administrator.
     */
    public static boolean isAdministrator(final List<Group> p_groups)
    {
        // A null list is not administrator; one matching group is enough, so a user can belong to
        // several families at once.
        if (p_groups != null)
        {
            for (Group group : p_groups)
            {
                if (group.getFamily().equals(GroupFamily.ADMINISTRATOR))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Is guest family.
     * @param p_groups group list.
     * @return Boolean true if guest.
     */
    public static boolean isGuest(final List<Group> p_groups)
    {
        // A null list is not guest; any one guest group is enough.
        if (p_groups != null)
        {
            for (Group group : p_groups)
            {
                if (group.getFamily().equals(GroupFamily.GUEST))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Is normal family.
     * @param p_groups group list.
     * @return Boolean true if normal.
     */
    public static boolean isNormal(final List<Group> p_groups)
    {
        // A null list is not normal; any one normal group is enough.
        if (p_groups != null)
        {
            for (Group group : p_groups)
            {
                if (group.getFamily().equals(GroupFamily.NORMAL))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only guest family.
     * @param p_groups group list.
     * @return Boolean true if only guest family.
     */
    public static boolean isOnlyGuest(final List<Group> p_groups)
    {
        // An empty list is not "only guest". p_groups must not be null here, unlike isGuest.
        if (p_groups.isEmpty())
        {
            return false;
        }
        for (Group group : p_groups)
        {
            if (!group.getFamily().equals(GroupFamily.GUEST))
            {
                return false;
            }
        }
        return true;
    }
}
