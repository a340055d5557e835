package com.briviza.awn.common.api.data.variable;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Container of variables definitions and values.
 */
public class Variables implements Serializable, Cloneable {

    private static final long serialVersionUID = 1103379207166952622L;

    /**
     * The variables definitions
     */
    private VariablesDefinition definitions;

    /**
     * The variables values
     */
    private VariablesValues values;

    /**
     * The LOG.
     */
    private final transient Logger log = Logger.getLogger(Variables.class);

    /**
     * Clone the definitions and the values.
     *
     * @return a cloned Variables object.
     */
    @Override
    public Object clone() {
        Variables variablesClone = null;
        try {
            // Object.clone copies the references only; the next two lines give the clone its own
            // definitions and values, so it shares neither with the original.
            variablesClone = (Variables) super.clone();
        } catch (CloneNotSupportedException e) {
            log.error(new LogMessage(AWNLogEventConstants.LOG_66, AWNMessageInfoRetriever.getInstance(), new Object[0]), e);
        }
        // Both definitions and values must be set before cloning, since each is cloned in turn.
        variablesClone.definitions = (VariablesDefinition) definitions.clone();
        variablesClone.values = (VariablesValues) values.clone();
        return variablesClone;
    }

    /**
     * Retrieves the definitions.
     *
     * @return the definitions.
     */
    public VariablesDefinition getDefinitions() {
        return definitions;
    }

    /**
     * Retrieves the values.
     *
     * @return the values.
     */
    public VariablesValues getValues() {
        return values;
    }

    /**
     * Modifies the definitions.
     *
     * @param definitions the definitions to modify.
     */
    public void setDefinitions(VariablesDefinition definitions) {
        this.definitions = definitions;
    }

    /**
     * Modifies the values.
     *
     * @param values the values to modify.
     */
    public void setValues(VariablesValues values) {
        this.values = values;
    }

}
