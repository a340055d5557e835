/*
 * Binds the root element "events", a wrapper around zero or more event elements. The list is
 * created lazily and returned live, so events are added through getEvent.
 */
package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "event"
})
@XmlRootElement(name = "events")
public class Events
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    // Unannotated, so each entry is an element named "event", which matches Event's own root name.
    protected List<Event> event;

    // Never returns null, and the list it returns is the one that gets marshalled.
    public List<Event> getEvent() {
        if (event == null) {
            event = new ArrayList<Event>();
        }
        return this.event;
    }

}
