package com.briviza.pdom.configuration.indexconfiguration;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationException;
import com.briviza.pdom.configuration.IStructuralIndexConfiguration;
import com.briviza.pdom.configuration.indexconfiguration.binding.AttributeValueCaseInsensitivity;
import com.briviza.pdom.configuration.indexconfiguration.binding.Exclusion;
import com.briviza.pdom.configuration.indexconfiguration.binding.Exclusions;
import com.briviza.pdom.util.JAXBUtils;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

/**
 * This class contains the structural index configuration. The configuration
 * allows to specify what will not be indexed among the tree content. This
 * exclusion can be made on elements or attributes. There is also a way to deal
 * with the case sensitivity.
 * 
 * 
 */
public final class StructuralIndexConfiguration implements IStructuralIndexConfiguration {

    /**
     * Reads the layout written by serializeList: a variable-length count, then for each string its
     * UTF-8 byte length followed by that many bytes. Strings are appended and the list is not
     * cleared first.
     */
    private final static void deserializeList(final DataInput theInput,
            final List<String> theListToFill) throws IOException {
        byte[] tab = null;
        int size;
        // Number of strings in the list.
        size = VariableLengthNumber.readInt(theInput);
        for (int i=0; i<size; ++i) {
            // read the size of the string using variable length encoding.
            tab = new byte[VariableLengthNumber.readInt(theInput)];
            theInput.readFully(tab);
            // String's fields
            theListToFill.add(new String(tab, "UTF-8"));
        }
    }

    /**
     * Reads the layout written by serializeMap. A sub-count of 0 becomes a null value, meaning a
     * whole-element exclusion. This is unambiguous because setExclusions never stores an empty
     * attribute list.
     */
    private final static void deserializeMap(final DataInput theInput,
            final Map<String, List<String>> theMapToFill) throws IOException {
        byte[] tab = null;
        String name;
        int size, subSize;
               
        // Number of (key,value) pairs in the map.
        size = VariableLengthNumber.readInt(theInput);
        
        for (int i=0; i<size; ++i) {
            tab = new byte[VariableLengthNumber.readInt(theInput)];
            theInput.readFully(tab);
            name = new String(tab, "UTF-8");
            
            subSize = VariableLengthNumber.readInt(theInput);
            if (subSize == 0) {
                // The whole element is excluded.
                theMapToFill.put(name, null);
            } else {
                // Excluded attributes of this element.
                List<String> list = new ArrayList<String>(subSize);
                for (int j=0; j<subSize; ++j) {
                    tab = new byte[VariableLengthNumber.readInt(theInput)];
                    theInput.readFully(tab);
                    list.add(new String(tab, "UTF-8"));
                }
                theMapToFill.put(name, list);
            }
        }
    }
    /**
     * Lengths are UTF-8 byte counts, not character counts. For example, "é" is written with length
     * 2.
     */
    private final static void serializeList(final DataOutput theOutput,
            final List<String> theList) throws IOException {
        byte[] tab;
        // Store the size using variable length encoding.
        VariableLengthNumber.write(theOutput, theList.size());
        
        // Browse the list -> String type
        for(String s : theList) {
            tab = s.getBytes("UTF-8");
            // Store the byte size using variable length encoding.
            VariableLengthNumber.write(theOutput, tab.length);
            // String's fields.
            theOutput.write(tab);
        }
    }

    /**
     * Entries are written in HashMap iteration order. deserializeMap does not depend on that
     * order.
     */
    private final static void serializeMap(final DataOutput theOutput,
            final Map<String, List<String>> theMap) throws IOException {
        byte[] tab;
        
        // Store the size using variable length encoding.
        VariableLengthNumber.write(theOutput, theMap.size());
        // (key,value) pairs of the map, the fields <String, List<String>>.
        for(String s : theMap.keySet()) {
            tab = s.getBytes("UTF-8");
            VariableLengthNumber.write(theOutput, tab.length);
            theOutput.write(tab);
            
            List<String> list = theMap.get(s);
            // A null list is written as count 0, which deserializeMap reads back as null.
            if(list != null) {
                // Excluded attributes of this element.
                VariableLengthNumber.write(theOutput, list.size());
                for(String s2 : list) {
                    tab = s2.getBytes("UTF-8");
                    VariableLengthNumber.write(theOutput, tab.length);
                    theOutput.write(tab);
                }
            } else {
                // The whole element is excluded.
                VariableLengthNumber.write(theOutput, 0L);
            }
        }
    }
    /**
     * mapExclusionElement: a null value excludes the element and all its attributes, while a list
     * excludes only those attributes on that element. listExclusionAttribute holds attributes
     * excluded on every element. All names are stored without namespace prefix.
     */
    private boolean mIsIdIndexed;

    private List<String> mAttributeValueInsensitivityList;
    private Map<String, List<String>> mapExclusionElement;
    private List<String> listExclusionAttribute;
    private int mMaxAttributeValueLength;

    /**
     * The defaults leave ids unindexed, set a maximum attribute value length of 32 and define no
     * exclusions, which means total indexation.
     */
    public StructuralIndexConfiguration() {
        init();
    }

    /**
     * Lower-cases with the default locale, and only when the attribute's local name is listed. A
     * null value with a listed name throws NullPointerException.
     */
    @Override
    public String applyCase(final String theAttributeName, String theAttributeValue) {
        // If the attribute name contains a ':', the configuration is done by
        // using the attribute local name.
        String atName = JAXBUtils.suppressNamespace(theAttributeName);
        if (mAttributeValueInsensitivityList.contains(atName)) {
            theAttributeValue = theAttributeValue.toLowerCase();
        }
        return theAttributeValue;
    }

    /**
     * Compares only the three collections. mIsIdIndexed and mMaxAttributeValueLength are ignored.
     */
    @Override
    public boolean equals(final Object theObject) {
        boolean isEqual = false;
        if (theObject instanceof StructuralIndexConfiguration) {
            isEqual = 
                this.mAttributeValueInsensitivityList.equals(((StructuralIndexConfiguration)theObject).mAttributeValueInsensitivityList) 
                && this.mapExclusionElement.equals(((StructuralIndexConfiguration)theObject).mapExclusionElement) 
                && this.listExclusionAttribute.equals(((StructuralIndexConfiguration)theObject).listExclusionAttribute);
        }
        return isEqual;
    }

    /**
     * The casts hold because the fields are only ever assigned ArrayList and HashMap instances.
     * The copies are shallow, so the attribute lists inside the map are shared with the clone.
     */
    @Override
    public IStructuralIndexConfiguration getClone() throws PDOMException {
        StructuralIndexConfiguration ret = null;
        try {
            ret = (StructuralIndexConfiguration) super.clone();
            
            ret.mAttributeValueInsensitivityList = (List<String>) ((ArrayList<String>) mAttributeValueInsensitivityList).clone();
            ret.mapExclusionElement = (Map<String, List<String>>) ((HashMap<String,List<String>>) mapExclusionElement).clone();
            ret.listExclusionAttribute = (List<String>) ((ArrayList<String>) listExclusionAttribute).clone();
            
        } catch (CloneNotSupportedException cnse) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                    "Cannot clone structural index configuration", cnse);
        }
        return ret;
    }

    /**
     * @return whether ids are indexed
     */
    @Override
    public boolean getIsIdIndexed() {
        return mIsIdIndexed;
    }

    @Override
    public int getMaxAttributeValueLength() {
        return mMaxAttributeValueLength;
    }

    /**
     * Total indexation returns before any null check, so null names are accepted when nothing is
     * excluded. Global exclusions are checked first, so a globally excluded attribute needs no
     * element name.
     */
    @Override
    public boolean isAttributeIndexed(final String theAttributeName,
            final String theElementName) throws ConfigurationException {

        if(isTotalIndexation()) {
            return true;
        } else {
            if (theAttributeName == null) {
                throw new ConfigurationException("Attribute name is null");
            }

            String atName = JAXBUtils.suppressNamespace(theAttributeName);
            // Is the attribute in the list of no index ?
            if(listExclusionAttribute.contains(atName)) {
                return false;
            } else {
                if (theElementName == null) {
                    throw new ConfigurationException("Element name is null");
                }
                
                String elName = JAXBUtils.suppressNamespace(theElementName);
                if(mapExclusionElement.containsKey(elName)) {
                    List<String> list = mapExclusionElement.get(elName);
                    // A null list means the whole element is excluded.
                    if(list == null) {
                        return false;
                    } else {
                        if(list.contains(atName)) {
                            return false;
                        }
                    }
                }
                
                // otherwise, by default, return true.
                return true;
            }
        }
    }

    /**
     * Only a whole-element exclusion returns false. An element with just some attributes excluded
     * is still indexed.
     */
    @Override
    public boolean isElementIndexed(final String theElementName) {

        if(isTotalIndexation()) {
            return true;
        } else {
            String elName = JAXBUtils.suppressNamespace(theElementName);

            if(mapExclusionElement.containsKey(elName) && mapExclusionElement.get(elName) == null) {
                return false;
            }
            return true;
        }
        
    }

    /**
     * Case-insensitivity and id indexing do not affect this result.
     */
    @Override
    public boolean isTotalIndexation() {
        return mapExclusionElement.isEmpty() && listExclusionAttribute.isEmpty();
    }

    /**
     * Fields must be read in exactly the order writeToOutput writes them.
     */
    @Override
    public void readFromInput(final DataInput theInput, final short theFileFormatVersion)
            throws IOException {
        
        // Clean the data before read.
        mAttributeValueInsensitivityList.clear();
        mapExclusionElement.clear();
        listExclusionAttribute.clear();

        mIsIdIndexed = theInput.readBoolean();
        mMaxAttributeValueLength = VariableLengthNumber.readInt(theInput);
        // Flag byte from writeToOutput. Any value other than 1 means no case-insensitivity list
        // follows.
        if (theInput.readByte() == 1) {
            deserializeList(theInput, mAttributeValueInsensitivityList);
        } // else no case insensitive

        deserializeMap(theInput, mapExclusionElement);
        deserializeList(theInput, listExclusionAttribute);
    }

    /**
     * This method sets the attribute values case sensitivity.
     * 
     * @param theConfigFile
     *            XML configuration file
     * @throws PDOMException
     *             {@inheritDoc}
     */
    @Override
    public void setAttributeValueCaseSensitiveness(
            final InputStream theConfigFile) throws PDOMException {

        // The list is cleared before parsing, so a file that fails validation leaves it empty
        // rather than keeping the previous entries.
        mAttributeValueInsensitivityList.clear();
        try {
            AttributeValueCaseInsensitivity vciFile = JAXBUtils
                    .unmarshal(
                            JAXBUtils.EConfigType.CASE_SENSITIVENESS,
                            theConfigFile,
                            AttributeValueCaseInsensitivity.class);
            for (AttributeValueCaseInsensitivity.Attribute vattr : vciFile
                    .getAttribute()) {
                mAttributeValueInsensitivityList.add(vattr.getName());
            }
        } catch (JAXBException jaxbe) {
            throw new PDOMException(
                    ExceptionSource.CAUSE.USAGE,
                    "Cannot set structural index attribute case-insensitiveness. Input file does not match XML-Schema.",
                    jaxbe);
        }

    }

    /**
     * This method sets the exclusions. The exclusion can be done on an element
     * or on an attribute. If the elementName is not set into the exclusion tag,
     * the attribute will be ignored in the whole document.
     * 
     * @param theConfigFile
     *            XML configuration file
     * @throws PDOMException
     *             {@inheritDoc}
     */
    @Override
    public void setExclusions(final InputStream theConfigFile)
            throws PDOMException {

        // Both collections are cleared before parsing, so a failed read leaves total indexation.
        mapExclusionElement.clear();
        listExclusionAttribute.clear();

        try {
            Exclusions exFile = JAXBUtils.unmarshal(
                    JAXBUtils.EConfigType.EXCLUSION, theConfigFile,
                    Exclusions.class);
            String elementName = null;
            String attributeName = null;
            for (Exclusion eattr : exFile.getExclusion()) {
                elementName = eattr.getElementName();
                attributeName = eattr.getAttributeName();
                
                if(elementName == null) {
                    // Global exclusion. 
                    String atName = JAXBUtils.suppressNamespace(attributeName);
                    // Duplicates are skipped so that each name is stored only once.
                    if(!listExclusionAttribute.contains(atName)) {
                        listExclusionAttribute.add(atName);
                    }
                } else {
                    String elName = JAXBUtils.suppressNamespace(elementName);
                    
                    // A whole-element exclusion replaces any attribute list already collected for
                    // that element.
                    if(attributeName == null) {
                        // The whole element is excluded.
                        mapExclusionElement.put(elName, null);
                    } else {
                        String atName = JAXBUtils.suppressNamespace(attributeName);
                        
                        if(!mapExclusionElement.containsKey(elName)) {
                            List<String> list = new ArrayList<String>();
                            list.add(atName);
                            mapExclusionElement.put(elName, list);
                        } else {
                            List<String> list = mapExclusionElement.get(elName);
                            // Once an element is wholly excluded (null value), later attribute
                            // entries for it are ignored. Duplicate names are not added.
                            if(list!=null && !list.contains(atName)) {
                                list.add(atName);
                            }
                        }
                    }
                    
                }           
            }
        } catch (JAXBException jaxbe) {
            throw new PDOMException(ExceptionSource.CAUSE.JAXP,
                    "Could not read data from the given input stream", jaxbe);
        }

    }

    /**
     * @param theIsIdIndexed
     *            whether ids are indexed
     */
    @Override
    public void setIsIdIndexed(boolean theIsIdIndexed) {
        this.mIsIdIndexed = theIsIdIndexed;
    }

    @Override
    public void setMaxAttributeValueLength(int theMaxAttributeValueLength) {
        this.mMaxAttributeValueLength = theMaxAttributeValueLength;
    }

    /**
     * Layout: id flag, variable-length maximum length, flag byte 1 or 0 with the optional
     * case-insensitivity list, the element exclusion map, then the global attribute list. An empty
     * case-insensitivity list is written as flag 0 only.
     */
    @Override
    public final void writeToOutput(final DataOutput theOutput)
                throws IOException {
        
        theOutput.writeBoolean(mIsIdIndexed);
        // Store int with variable length.
        VariableLengthNumber.write(theOutput, mMaxAttributeValueLength);
        
        // Serialization of attributeValueCaseInsensitivityList.
        if (!mAttributeValueInsensitivityList.isEmpty()) {
            // Store on one byte the presence of such list.
            theOutput.write(1);
            serializeList(theOutput, mAttributeValueInsensitivityList);
        } else {
            // Store on one byte its absence.
            theOutput.write(0);
        }
        
        // (key,value) pairs in mapExclusionElement.
        serializeMap(theOutput, mapExclusionElement);
        // listExclusionAttribute
        serializeList(theOutput, listExclusionAttribute);
        
    }

    private final void init() {
        mIsIdIndexed = false;
        mMaxAttributeValueLength = 32;
        mAttributeValueInsensitivityList = new ArrayList<String>();
        mapExclusionElement = new HashMap<String, List<String>>();
        listExclusionAttribute = new ArrayList<String>();
    }
}
