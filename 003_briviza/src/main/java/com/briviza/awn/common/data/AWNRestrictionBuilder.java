/*
 * Builds the restriction lists for reads and for writes from the current user, that user's groups
 * and an optional customer name. Both public methods apply identical rules: one USER entry for the
 * login, one GROUP entry per group in list order, then a CUSTOMER entry when a customer name is
 * given. A null result means the user belongs to an administrator group and nothing is restricted.
 */
package com.briviza.awn.common.data;

import com.briviza.awn.binding.GroupFamily;
import com.briviza.awn.binding.ServerSettings;
import com.briviza.awn.binding.Users;
import com.briviza.awn.common.api.data.marks.AWNRestriction;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds restriction lists from the user information with the same rules for each client/server communication
 * 
 */
public final class AWNRestrictionBuilder {

    private AWNRestrictionBuilder() {
        super();
        // not used
    }

    /**
     * Example: login u1, groups [G1, G2], customer C gives [USER u1, GROUP G1, GROUP G2, CUSTOMER
     * C]; no groups and a null customer give just [USER u1]. currentUser and userGroups must be
     * non-null.
     */
    public static List<AWNRestriction> buildToRead(final Users.User currentUser,
            final List<ServerSettings.Group> userGroups, final String customerName) {
        final List<AWNRestriction> restrictions = new ArrayList<AWNRestriction>();
        restrictions.add(new AWNRestriction(AWNRestriction.Type.USER, currentUser.getLogin()));
        for (final ServerSettings.Group group : userGroups) {
            // An administrator group anywhere in the list discards the entries built so far, so
            // null means unrestricted, distinct from a list, which always holds at least the USER
            // entry.
            if (group.getFamily().equals(GroupFamily.ADMINISTRATOR)) {
                // when administrator, no restrictions to apply
                return null;
            }
            restrictions.add(new AWNRestriction(AWNRestriction.Type.GROUP, group.getName()));
        }
        if (customerName != null) {
            // per customer restriction
            restrictions.add(new AWNRestriction(AWNRestriction.Type.CUSTOMER, customerName));
        }
        return restrictions;
    }

    /**
     * Applies exactly the rules of buildToRead; a change to one must be repeated in the other to
     * keep read and write restrictions aligned.
     */
    public static List<AWNRestriction> buildToWrite(final Users.User currentUser,
            final List<ServerSettings.Group> userGroups, final String customerName) {
        final List<AWNRestriction> restrictions = new ArrayList<AWNRestriction>();
        restrictions.add(new AWNRestriction(AWNRestriction.Type.USER, currentUser.getLogin()));
        for (final ServerSettings.Group group : userGroups) {
            if (group.getFamily().equals(GroupFamily.ADMINISTRATOR)) {
                // when administrator, no restrictions to apply
                return null;
            }
            restrictions.add(new AWNRestriction(AWNRestriction.Type.GROUP, group.getName()));
        }
        if (customerName != null) {
            // per customer restriction
            restrictions.add(new AWNRestriction(AWNRestriction.Type.CUSTOMER, customerName));
        }
        return restrictions;
    }

}
