/*
 * Maps a "node-update" XML element to Java through JAXB field binding, and keeps its child
 * instructions as one ordered list of mixed objects. Each child element name picks the nested
 * class that JAXB creates for it: update, append, insert-before, insert-after, remove, variable or
 * if. An If holds a condition string and its own NodeUpdate, so these elements can nest to any
 * depth. The list keeps the document order of the children, and callers read and change it through
 * the live list that the getter returns.
 */
package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "node-update", propOrder = {
    "variableOrAppendOrInsertBefore"
})
public class NodeUpdate {

	// The element name decides which concrete type is stored. For example, an <append
	// select="..."/> child becomes an Append instance in the list. When marshalling, each object's
	// class picks the element name that is written back.
	@XmlElements(value={
	        @XmlElement(name="update", type=Update.class),
	        @XmlElement(name="append", type=Append.class),
	        @XmlElement(name="insert-before", type=InsertBefore.class),
	        @XmlElement(name="variable", type=Variable.class),
	        @XmlElement(name="if", type=If.class),
	        @XmlElement(name="remove", type=Remove.class),
	        @XmlElement(name="insert-after", type=InsertAfter.class)
	    })
    protected List<Object> variableOrAppendOrInsertBefore;

    // Creates the list on the first call, so callers never get null even when no children were
    // unmarshalled. The returned list is the field itself, so adds and removes change this object
    // directly, and there is no setter.
    public List<Object> getVariableOrAppendOrInsertBefore() {
        if (variableOrAppendOrInsertBefore == null) {
            variableOrAppendOrInsertBefore = new ArrayList<Object>();
        }
        return this.variableOrAppendOrInsertBefore;
    }

    // Holds the select and optional instruction-id attributes of an insert-after element. These
    // values are read from the element's attributes, not from child elements.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class InsertAfter extends DataNodeUpdate{
        /**
         * required=true marks the attribute as mandatory in the binding metadata. Without schema
         * validation, JAXB can still leave it null when the attribute is absent.
         */
        @XmlAttribute(required = true)
        protected String select;
        @XmlAttribute(name = "instruction-id")
        protected String instructionId;

		public String getSelect() {
			return select;
		}

		public void setSelect(String select) {
			this.select = select;
		}

		public String getInstructionId() {
			return instructionId;
		}

		public void setInstructionId(String instructionId) {
			this.instructionId = instructionId;
		}

    }
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class InsertBefore extends DataNodeUpdate{
        @XmlAttribute(required = true)
        protected String select;
        @XmlAttribute(name = "instruction-id")
        protected String instructionId;
		public String getSelect() {
			return select;
		}
		public void setSelect(String value) {
			this.select = value;
		}
		public String getInstructionId() {
			return instructionId;
		}
		public void setInstructionId(String instructionId) {
			this.instructionId = instructionId;
		}
    }
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Append extends DataNodeUpdate{
        @XmlAttribute(required = true)
        protected String select;
        /**
         * position is optional and stored as raw text. No check or default is applied here, so it
         * stays null when the attribute is absent.
         */
        @XmlAttribute
        protected String position;
        @XmlAttribute(name = "instruction-id")
        protected String instructionId;
		public String getSelect() {
			return select;
		}
		public void setSelect(String select) {
			this.select = select;
		}
		public String getPosition() {
			return position;
		}
		public void setPosition(String position) {
			this.position = position;
		}
		public String getInstructionId() {
			return instructionId;
		}
		public void setInstructionId(String instructionId) {
			this.instructionId = instructionId;
		}

    }


    // Binds a variable element by its name and select attributes. Unlike the insert and update
    // types, it extends no base class and has no instruction-id.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Variable {

        @XmlAttribute(required = true)
        protected String name;
        @XmlAttribute(required = true)
        protected String select;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getSelect() {
            return select;
        }

        public void setSelect(String value) {
            this.select = value;
        }

    }


    // propOrder writes condition before node-update when marshalling. The nested NodeUpdate makes
    // the whole structure recursive, so code that walks these objects must descend into it.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "condition",
        "nodeUpdate"
    })
    public static class If {

        @XmlElement(required = true)
        protected String condition;

        @XmlElement(name = "node-update", required = true)
        protected NodeUpdate nodeUpdate;

        public String getCondition() {
            return condition;
        }

        public void setCondition(String value) {
            this.condition = value;
        }

        public NodeUpdate getNodeUpdate() {
            return nodeUpdate;
        }

        public void setNodeUpdate(NodeUpdate value) {
            this.nodeUpdate = value;
        }

    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Update extends DataNodeUpdate{
        @XmlAttribute(required = true)
        protected String select;
        @XmlAttribute(name = "instruction-id")
        protected String instructionId;
		public String getSelect() {
			return select;
		}
		public void setSelect(String select) {
			this.select = select;
		}
		public String getInstructionId() {
			return instructionId;
		}
		public void setInstructionId(String instructionId) {
			this.instructionId = instructionId;
		}

    }
    // Remove carries the same select and instruction-id attributes as Update but extends no base
    // class, so an instanceof DataNodeUpdate check is false for it.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Remove {
        @XmlAttribute(required = true)
        protected String select;
        @XmlAttribute(name = "instruction-id")
        protected String instructionId;

		public String getSelect() {
			return select;
		}

		public void setSelect(String select) {
			this.select = select;
		}

		public String getInstructionId() {
			return instructionId;
		}

		public void setInstructionId(String instructionId) {
			this.instructionId = instructionId;
		}


    }

}
