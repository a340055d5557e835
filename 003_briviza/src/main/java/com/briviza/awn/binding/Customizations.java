/*
 * Binds the root element "customizations": a required int version attribute plus a list of
 * customization entries, each pairing a publication descriptor with named groups, three button
 * collections and a menu collection. Field access means JAXB reads and writes the fields directly
 * rather than going through the accessors. The list getters create their list on first call and
 * hand back the live list, so callers add entries through the returned list, since no list setter
 * exists.
 */
package com.briviza.awn.binding;

import com.briviza.ang.generic.PubDescriptor;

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
@XmlType(name = "", propOrder = {
    "customization"
})
@XmlRootElement(name = "customizations")
public class Customizations
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    // Has no @XmlElement, so each entry is written as an element named "customization". Stays null
    // until getCustomization is first called or unmarshalling fills it.
    protected List<Customizations.Customization> customization;
    // As a primitive int it reads 0 when never set, and it is written as an attribute even then.
    @XmlAttribute(required = true)
    protected int version;

    // Never returns null: a missing list is replaced by an empty ArrayList that is kept in the
    // field. Changes to the returned list are therefore what gets marshalled.
    public List<Customizations.Customization> getCustomization() {
        if (customization == null) {
            customization = new ArrayList<Customizations.Customization>();
        }
        return this.customization;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    // The propOrder fixes the child order on output: descriptor, groups, the three button
    // collections, then the menu collection.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "pubDescriptor",
        "group",
        "buttonsCollection",
        "contentButtonsCollection",
        "binaryContentButtonsCollection",
        "menuCollection"
    })
    public static class Customization
        implements Serializable
    {

        private static final long serialVersionUID = 1L;
        // Unlike its siblings, this element carries an explicit namespace, so a reader must match
        // that namespace as well as the local name "pub-descriptor".
        @XmlElement(name = "pub-descriptor", namespace = "urn:airbus-adoc:types", required = true)
        protected PubDescriptor pubDescriptor;
        // Unnamed, so each group is an element called "group"; it may be empty or absent, unlike
        // the required collections that follow.
        protected List<Customizations.Customization.Group> group;
        @XmlElement(name = "buttons-collection", required = true)
        protected ButtonsCollection buttonsCollection;
        @XmlElement(name = "content-buttons-collection", required = true)
        protected ButtonsCollection contentButtonsCollection;
        @XmlElement(name = "binary-content-buttons-collection", required = true)
        protected ButtonsCollection binaryContentButtonsCollection;
        @XmlElement(name = "menu-collection", required = true)
        protected MenuCollection menuCollection;

        public PubDescriptor getPubDescriptor() {
            return pubDescriptor;
        }

        public void setPubDescriptor(PubDescriptor value) {
            this.pubDescriptor = value;
        }

        // Uses the same lazy pattern as getCustomization: it creates, stores and returns a live
        // list.
        public List<Customizations.Customization.Group> getGroup() {
            if (group == null) {
                group = new ArrayList<Customizations.Customization.Group>();
            }
            return this.group;
        }

        public ButtonsCollection getButtonsCollection() {
            return buttonsCollection;
        }

        public void setButtonsCollection(ButtonsCollection value) {
            this.buttonsCollection = value;
        }

        public ButtonsCollection getContentButtonsCollection() {
            return contentButtonsCollection;
        }

        public void setContentButtonsCollection(ButtonsCollection value) {
            this.contentButtonsCollection = value;
        }

        public ButtonsCollection getBinaryContentButtonsCollection() {
            return binaryContentButtonsCollection;
        }

        public void setBinaryContentButtonsCollection(ButtonsCollection value) {
            this.binaryContentButtonsCollection = value;
        }

        public MenuCollection getMenuCollection() {
            return menuCollection;
        }

        public void setMenuCollection(MenuCollection value) {
            this.menuCollection = value;
        }

        // Carries only a required name attribute and no child content, so each group element is
        // empty apart from that attribute.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Group
            implements Serializable
        {

            private static final long serialVersionUID = 1L;
            @XmlAttribute(required = true)
            protected String name;

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

        }

    }

}
