package com.briviza.ics.attachment;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.ICS;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentDefinition;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Define a code and the associated value for an 
 * attachment definition and parse the whole collection of
 * AD definitions read on the attachments properties. The specified AD are stored in a map in order to give the user the possibility to access the administrated ADs 
 */
public final class AttachmentDefinitionManager{
    /**
     * Log4j
     */
    private static Logger logger = Logger.getLogger(AttachmentDefinitionManager.class);
    
    /**
     * The instance.
     */
    private static final AttachmentDefinitionManager INSTANCE = new AttachmentDefinitionManager();
    
    /**
     * Attachment definitions separator.
     */
    private static final String AD_SEPARATOR = ",";
    
    /**
     * Key for the list of ADs.
     */
    private static final String KEY_AD = "ad";
    
    /**
     * Key for the colour.
     */
    private static final String KEY_COLOUR = "colour";
    
    /**
     * Key for the label of the AD.
     */
    private static final String KEY_LABEL = "label";
    
    /**
     * Key for the type of the AD.
     */
    private static final String KEY_TYPE = "type";
    
    /**
     * Default ADs.
     */
    private static final Map<Integer, AttachmentDefinition> DEFAULT_ATTACHMENT_DEFINITIONS;
    
    /**
     * Initialisation with the default ADs.
     */
    static{
        // Creation of a Map which can't be modified.
        Map<Integer, AttachmentDefinition> map = new HashMap<Integer, AttachmentDefinition>();
        // Codes 1 to 4 are the built-in ADs. loadProperties copies them in first, and properties
        // may redefine them.
        map.put(1, AttachmentDefinition.TR);
        map.put(2, AttachmentDefinition.TFU);
        map.put(3, AttachmentDefinition.AIRLINE_COMMENT);
        map.put(4, AttachmentDefinition.SUPPLEMENT_MANUAL);
        // Wrapped unmodifiable so the defaults stay fixed for every load.
        DEFAULT_ATTACHMENT_DEFINITIONS = Collections.unmodifiableMap(map);
    }
    
    /**
     * Key : AD's code value : AD's value
     */
    private final Map<Integer, AttachmentDefinition> attachmentDefinitions;

    /**
     * Constructor for default visibility .
     */
    private AttachmentDefinitionManager(){
        super();
        // The initial capacity of 4 matches the number of default ADs.
        attachmentDefinitions = new HashMap<Integer, AttachmentDefinition>(4);
    }
    
    /**
     * Access to the current instance of AttachmentDefinitionManager that is to say the singleton instance in the case of the default implementation.
     * 
     * @return the instance
     */
    public static final AttachmentDefinitionManager getInstance(){
        return INSTANCE;
    }

    /**
     * Close the service.
     */
    public void close(){
        // After close, getAttachmentDefinition returns only the fallback definition until
        // loadProperties runs again.
        attachmentDefinitions.clear();
    }
    
    /**
     * Retrieve an Attachment Definition from its code.
     * 
     * @param code
     *            an AD code
     * @return the corresponding AD, or a default AD with this code if none is found.
     */
    public AttachmentDefinition getAttachmentDefinition(final Integer code){
        // An unknown code gets a new fallback definition: label Attachment, colour #AAAAAA. It is
        // built on each call and never stored in the map.
        AttachmentDefinition ad = attachmentDefinitions.get(code);
        if(null != ad){
            return ad;
        }
        return new AttachmentDefinition(code, AttachmentDefinition.DEFAULT_LABEL, AttachmentDefinition.DEFAULT_COLOUR);
    }    

    /**
     * Get the available Attachment Definitions of the AD Manager.
     * 
     * @return the attachmentDefinitions
     */
    public Map<Integer, AttachmentDefinition> getAttachmentDefinitions(){
        // Returns the live map itself, so callers see later loads and close, and changes made
        // through it affect this manager.
        return this.attachmentDefinitions;
    }

    /**
     * Get the available Attachment Definitions of the AD Manager.
     * 
     * @return the attachmentDefinitions
     */
    public Map<Integer, AttachmentDefinition> getAvailableAttachmentDefinitions(){
        return this.attachmentDefinitions;
    }

    /**
     * Load the properties and build a Map of AD.
     */
    public void loadProperties(){
        // Defaults go in first so property entries with codes 1 to 4 can replace them. Earlier
        // loaded entries are not cleared here; close resets the map to empty.
        attachmentDefinitions.putAll(DEFAULT_ATTACHMENT_DEFINITIONS);
        Properties properties = new Properties();
        // With no properties stream, only the four defaults are available.
        InputStream inputStream = ICS.getServiceFactory().getConfiguration().getAttachmentsProperties();
        if(null != inputStream){
            try{
                // AD are stored here.
                properties.load(inputStream);
                // The finally block also closes the stream when loading or parsing fails.
                inputStream.close();
                String allADs = properties.getProperty(KEY_AD);
                
                List<String> listAD = new ArrayList<String>();
                if (null != allADs) {
                    // The list is split on commas, and each name is trimmed only when building its
                    // keys. For example, "ad=tr, note" reads ad.tr.label and ad.note.label.
                    listAD.addAll(Arrays.asList(allADs.split(AD_SEPARATOR)));
                }
                for (String currentAD : listAD) {
                    
                    // Get the values of each Ad.
                    String label = computeLabel(properties, currentAD);
                    String colour = computeColour(properties, currentAD);
                    Integer type = computeType(properties, currentAD);
                    
                    // A code is accepted if it is a default code, which overrides and lets the
                    // last entry win, or if it is not yet used. A second property AD with the same
                    // non-default code is rejected with LOG_4. A null type passes this test and is
                    // reported below.
                    if (DEFAULT_ATTACHMENT_DEFINITIONS.containsKey(type) || !attachmentDefinitions.containsKey(type)) {
                        if (null != type) {
                            AttachmentDefinition ad = new AttachmentDefinition(type, label, colour);
                            this.attachmentDefinitions.put(type, ad);
                        }else{
                            // No AD code specified for this AD
                            logger.error(new LogMessage(ICSLogEventConstants.LOG_5, ICSMessageInfoRetriever.getInstance(), new Object[]{currentAD}));
                        }
                    }else{
                        // The ID is already used by another AD
                        logger.error(new LogMessage(ICSLogEventConstants.LOG_4, ICSMessageInfoRetriever.getInstance(), new Object[]{type, currentAD}));
                    }
                }  
            }catch(final IOException ie){
                // Error while accessing the attachments properties
                logger.error(new LogMessage(ICSLogEventConstants.LOG_6, ICSMessageInfoRetriever.getInstance(), null));
            }finally{
                IOUtils.closeQuietly(inputStream);
            }
            
        }else{
            // Attachments properties could not be loaded
            logger.error(new LogMessage(ICSLogEventConstants.LOG_7, ICSMessageInfoRetriever.getInstance(), null));
        }
        
    }

    /**
     * @param properties the properties from which the colour for the given ad will be retrieved.
     * @param currentAD the AD for which a colour is searched.
     * @return the colour or the default colour.
     */
    private String computeColour(final Properties properties, final String currentAD) {
        // For AD tr the key is ad.tr.colour; a missing or empty value falls back to #AAAAAA.
        String colour = properties.getProperty(new StringBuilder(KEY_AD).append(".").append(currentAD.trim()).append(".").append(KEY_COLOUR).toString());
        if (StringUtils.isEmpty(colour)) {
            // No colour specified for this AD
            logger.error(new LogMessage(ICSLogEventConstants.LOG_8, ICSMessageInfoRetriever.getInstance(), new Object[]{currentAD}));
            colour = AttachmentDefinition.DEFAULT_COLOUR;
        }
        return colour;
    }
    
    /**
     * @param properties the properties from which the label for the given ad will be retrieved.
     * @param currentAD the AD for which a label is searched.
     * @return the label or the default label.
     */
    private String computeLabel(final Properties properties, final String currentAD) {
        // For AD tr the key is ad.tr.label; a missing or empty value falls back to Attachment.
        String label = properties.getProperty(new StringBuilder(KEY_AD).append(".").append(currentAD.trim()).append(".").append(KEY_LABEL).toString());
        if(StringUtils.isEmpty(label)){
            // No label specified for this AD
            logger.error(new LogMessage(ICSLogEventConstants.LOG_9, ICSMessageInfoRetriever.getInstance(), new Object[]{currentAD}));
            label = AttachmentDefinition.DEFAULT_LABEL;
        }
        return label;
    }
    
    /**
     * @param properties the properties from which the type for the given ad will be retrieved.
     * @param currentAD the AD for which a type is searched.
     * @return the type or {@code null}.
     */
    private Integer computeType(final Properties properties, final String currentAD) {
        Integer type = null;
        try {
            // Integer.valueOf throws NumberFormatException for a missing key as well as for a
            // non-numeric value, so both cases return null.
            type = Integer.valueOf(properties.getProperty(new StringBuilder(KEY_AD).append(".").append(currentAD.trim()).append(".").append(KEY_TYPE).toString()));
        } catch (NumberFormatException e) {
            // The ad has no type or a type which is not an integer
            logger.error(new LogMessage(ICSLogEventConstants.LOG_10, ICSMessageInfoRetriever.getInstance(), new Object[]{currentAD}));
        }
        return type;
    }

}
