/*
 * Holds the definition side of variables in four sets: categories (which carry the user
 * variables), application-property variables, system dialogs and GUI variables. Entries come in
 * one at a time through the add methods, or in bulk through includeCategories and
 * includeSystemDialogs, which match on category name or dialog type and either add the entry or
 * fold it into the existing one. Lookups scan a set in order and return the first match or null.
 * resolveVariableSyntax turns "usr.category.name" and "app.name" strings into a SharedVariable.
 * Getters hand out the live sets, so caller changes land here.
 */
package com.briviza.awn.common.api.data.variable;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class VariablesDefinition implements Serializable, Cloneable
{
    private static final long                           serialVersionUID = -5468528771919969753L;

    /**
     * Insertion-ordered, so getCategory and resolveVariableSyntax see categories in the order they
     * were added and return the earliest one with a matching name.
     */
    private final Set<VariableCategory>                 categories;
    private final Set<ApplicationPropertyVariable>      appPropertiesVariables;
    private final Set<SystemDialog>                     systemDialogs;
    private final Set<GUIVariable>                      guiVariables;
    private final transient Logger                      log              = Logger.getLogger(Variables.class);

    public VariablesDefinition()
    {
        this.categories = new LinkedHashSet<>();
        this.appPropertiesVariables = new LinkedHashSet<>();
        // HashSet iteration order is unspecified, so if two dialogs share a type, which one
        // getSystemDialog returns is not fixed; the same holds for GUI variables in
        // findGUIVariable.
        this.systemDialogs = new HashSet<>();
        this.guiVariables = new HashSet<>();
    }

    /**
     *
     * @param var SharedVariable
     * @return a string representation of the variable syntax
     */
    public static String getVariableSyntax(final SharedVariable var)
    {
        // Pure delegation; the syntax string is produced by the variable itself, and a null
        // argument throws NullPointerException.
        return var.getVariableSyntax();

    }

    /**
     * @see java.util.Set#add(java.lang.Object)
     */
    public boolean addApplicationPropertyVariable(final ApplicationPropertyVariable var)
    {
        // False when an equal variable is already present, in which case the set is left
        // unchanged; the same Set contract applies to the other add methods.
        return appPropertiesVariables.add(var);
    }

    public boolean addCategory(final VariableCategory category)
    {
        return categories.add(category);

    }

    public boolean addGuiVariable(final GUIVariable var)
    {
        return guiVariables.add(var);
    }

    public boolean addSystemDialog(final SystemDialog systemDialog)
    {
        return systemDialogs.add(systemDialog);
    }

    @Override
    public Object clone()
    {
        Object output = null;
        try
        {
            // Shallow copy: the four fields are final and cannot be reassigned, so the copy shares
            // every set with the original, and an add on either one shows in both.
            output = super.clone();
        }
        catch (final CloneNotSupportedException e)
        {
            // Object.clone only throws for classes that are not Cloneable, which this class is; if
            // it did throw, the error is logged and null is returned.
            log.error(new LogMessage(AWNLogEventConstants.LOG_66, AWNMessageInfoRetriever.getInstance(), new Object[0]),
                    e);
        }
        return output;
    }

    public GUIVariable findGUIVariable(final String varName)
    {
        // Linear scan using case-sensitive equals on the name; returns null when no GUI variable
        // matches.
        for (final GUIVariable var : guiVariables)
        {
            if (var.getName().equals(varName))
            {
                return var;
            }
        }
        return null;
    }

    /**
     * @return the appPropertiesVariables
     */
    public Set<ApplicationPropertyVariable> getApplicationPropertiesVariables()
    {
        return appPropertiesVariables;
    }

    public Set<VariableCategory> getCategories()
    {
        return categories;
    }

    public VariableCategory getCategory(final String name)
    {
        // Returns the first category in insertion order whose name equals the argument, or null if
        // none does.
        for (final VariableCategory cat : categories)
        {
            if (cat.getName().equals(name))
            {
                return cat;
            }
        }
        return null;
    }

    /**
     * Return the GUI variables
     *
     * @return Set&lt;GUIVariable&gt;
     */
    public Set<GUIVariable> getGUIVariables()
    {
        return guiVariables;
    }

    /**
     * Return {@link ApplicationPropertyVariable} linked to the property
     *
     * @param property ApplicationPropertyNames
     * @return Set
     */
    public Set<ApplicationPropertyVariable> getLinkedApplicationPropertyVariables(final ApplicationPropertyNames property)
    {
        // A fresh set is built on each call, so the caller can modify the result without touching
        // appPropertiesVariables. Matching uses reference equality (==) on the property.
        final Set<ApplicationPropertyVariable> result = new HashSet<>();
        for (final ApplicationPropertyVariable linkedVar : appPropertiesVariables)
        {
            if (linkedVar.getProperty() == property)
            {
                result.add(linkedVar);
            }
        }

        return result;
    }

    /**
     * Return {@link AppUserVariable} linked to the link
     *
     * @param link ApplicationVariableNames
     * @return Set
     */
    public Set<AppUserVariable> getLinkedUserVariables(final ApplicationVariableNames link)
    {
        final Set<AppUserVariable> result = new HashSet<>();

        for (final VariableCategory category : categories)
        {
            for (final UserVariable userVar : category.getUserVariables())
            {
                // Only AppUserVariable entries carry a link; every other kind of UserVariable is
                // skipped.
                if (userVar instanceof AppUserVariable)
                {
                    final AppUserVariable appUserVar = (AppUserVariable) userVar;
                    if (appUserVar.getLink() == link)
                    {
                        result.add(appUserVar);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Return the first {@link SystemDialog} whose {@link SystemDialog#getDialogType()} is 'dialogType'.
     *
     * @param dialogType SystemDialogNames
     * @return SystemDialog, or null if none matches
     */
    public SystemDialog getSystemDialog(final SystemDialogNames dialogType)
    {
        for (final SystemDialog dialog : systemDialogs)
        {
            if (dialog.getDialogType() == dialogType)
            {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Return all {@link SystemDialog}.
     *
     * @return the systemDialogs
     */
    public Set<SystemDialog> getSystemDialogsDefinitions()
    {
        return systemDialogs;
    }

    /**
     * The parameter shadows the field, so this.categories is needed for the add. Example: this
     * holds category "A" and the input holds "A" and "B": the incoming "A" is merged into the
     * existing one via include, and "B" is added as the same object, not a copy. If the input
     * holds two categories with the same new name, the first is added and the second is merged
     * into it, because getCategory already sees the first.
     */
    public void includeCategories(final Set<VariableCategory> categories)
    {
        for (final VariableCategory category : categories)
        {
            final VariableCategory myCategory = getCategory(category.getName());
            if (myCategory == null)
            {
                this.categories.add(category);
            }
            else
            {
                myCategory.include(category);
            }
        }
    }

    public void includeSystemDialogs(final Set<SystemDialog> systemDialogs)
    {
        // Same merge rule as includeCategories, keyed on dialog type instead of name; a new dialog
        // is stored as the given instance.
        for (final SystemDialog systemDialog : systemDialogs)
        {
            final SystemDialog myDialog = getSystemDialog(systemDialog.getDialogType());
            if (myDialog == null)
            {
                this.systemDialogs.add(systemDialog);
            }
            else
            {
                myDialog.include(systemDialog);
            }
        }
    }

    /**
     * Resolve a "usr.category.name" or "app.name" syntax to its variable.
     *
     * @param syntax String
     * @return Variable, or null if it cannot be resolved
     */
    public SharedVariable resolveVariableSyntax(final String syntax)
    {
        if (syntax == null)
        {
            return null;
        }
        // Example "usr.cat.name.extra": the dot after "usr." is at index 7, so the category is
        // "cat", the rest is "name.extra", and the text from the next dot on is dropped, leaving
        // the name "name".
        if (syntax.startsWith("usr."))
        {
            // category name
            int index = syntax.indexOf(".", "usr.".length());
            // "usr.cat" has no dot after the category, so it cannot name a variable.
            if (index == -1)
            {
                return null;
            }
            final String categoryName = syntax.substring("usr.".length(), index);

            // name
            String name = syntax.substring(index + 1);
            index = name.indexOf(".");
            if (index >= 0)
            {
                name = name.substring(0, index);
            }

            // Only the first category with a matching name is searched; a later category with the
            // same name is never reached.
            for (final VariableCategory category : categories)
            {
                if (categoryName.equals(category.getName()))
                {
                    for (final UserVariable testvar : category.getUserVariables())
                    {
                        if (name.equals(testvar.getName()))
                        {
                            return testvar;
                        }
                    }
                    return null; // not found even if the category is matching
                }
            }
        }
        else if (syntax.startsWith("app."))
        {
            // Unlike the usr branch, everything after "app." is the name, so "app.a.b" looks for a
            // variable named "a.b".
            final String name = syntax.substring("app.".length());
            for (final ApplicationPropertyVariable testvar : appPropertiesVariables)
            {
                if (name.equals(testvar.getName()))
                {
                    return testvar;
                }
            }
        }

        // Reached for a null-free string with any other prefix, or when no application property
        // variable matches.
        return null;
    }
}
