/*
 * JAXB binding for the users root element: a required integer version plus an ordered list of User
 * entries. Each User has a login, a password, a full name, an aedsKey, a family, an expired flag
 * and a required list of GroupId elements. The optional User attributes keep null in their fields,
 * and their getters return fixed defaults instead.
 */
package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"user"})
@XmlRootElement(name = "users")
public class Users implements Serializable {

    private final static long serialVersionUID = 1L;
    // Each entry becomes a user child element, in list order. Nothing here checks that logins are
    // unique.
    protected List<User> user;
    // This is a primitive int, so it reads 0 if missing and is always written.
    @XmlAttribute(required = true)
    protected int version;

    // Creates the list on first use and returns it live. It is the only way to add users.
    public List<User> getUser() {
        if (user == null) {
            user = new ArrayList<User>();
        }
        return this.user;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    // A single user element, with group children and every other value written as attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"group"})
    public static class User implements Serializable {

        private final static long serialVersionUID = 1L;
        // Marked required in the schema, but an empty list is only caught by schema validation,
        // not by this class.
        @XmlElement(required = true)
        protected List<GroupId> group;
        @XmlAttribute(required = true)
        protected String login;
        @XmlAttribute(required = true)
        protected String password;
        @XmlAttribute(name = "full-name")
        protected String fullName;
        // Nullable in storage. getAedsKey returns "" when it is unset, while the attribute stays
        // absent on output.
        @XmlAttribute
        protected String aedsKey;
        // getFamily returns UserFamily.STANDARD when the attribute is absent.
        @XmlAttribute
        protected UserFamily family;
        // isExpired returns false when the attribute is absent, so a user counts as not expired
        // unless expired="true" is given.
        @XmlAttribute
        protected Boolean expired;

        public List<GroupId> getGroup() {
            if (group == null) {
                group = new ArrayList<GroupId>();
            }
            return this.group;
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String value) {
            this.login = value;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String value) {
            this.password = value;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String value) {
            this.fullName = value;
        }

        // Returns an empty string instead of null, so callers cannot tell an absent key from an
        // explicitly empty one.
        public String getAedsKey() {
            if (aedsKey == null) {
                return "";
            } else {
                return aedsKey;
            }
        }

        public void setAedsKey(String value) {
            this.aedsKey = value;
        }

        public UserFamily getFamily() {
            if (family == null) {
                return UserFamily.STANDARD;
            } else {
                return family;
            }
        }

        public void setFamily(UserFamily value) {
            this.family = value;
        }

        public boolean isExpired() {
            if (expired == null) {
                return false;
            } else {
                return expired;
            }
        }

        public void setExpired(Boolean value) {
            this.expired = value;
        }

    }

}
