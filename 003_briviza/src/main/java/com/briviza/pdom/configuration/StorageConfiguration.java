/*
 * Holds the storage settings of a repository (charset, compression, indexing flags, page size,
 * language, full-text options, a lazily built structural index configuration and a lazily built
 * revision configuration) and moves them to and from a binary stream. writeToOutput and
 * readFromInput must stay in step. Each handles the fields in the same fixed order: full-text
 * fields only when full-text indexing is on, index fields only when indexing is on, then a boolean
 * telling whether a revision block follows. readFromInput takes a format version and skips fields
 * that older layouts did not store, leaving their current values in place. Full-text word lists,
 * exclusions and attribute maps can also be loaded from text or XML streams. The collection fields
 * are created once and then refilled in place, so references returned by the getters stay live.
 */
package com.briviza.pdom.configuration;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.addons.revision.RevisionConfiguration;
import com.briviza.pdom.addons.revision.RevisionDefinition;
import com.briviza.pdom.addons.revision.RevisionException;
import com.briviza.pdom.configuration.enums.ECompressionLevel;
import com.briviza.pdom.configuration.enums.ELanguage;
import com.briviza.pdom.configuration.indexconfiguration.StructuralIndexConfiguration;
import com.briviza.pdom.configuration.indexconfiguration.binding.AttributesFullTextIndexation;
import com.briviza.pdom.configuration.indexconfiguration.binding.TextExclusion;
import com.briviza.pdom.configuration.indexconfiguration.binding.TextExclusions;
import com.briviza.pdom.repository.IRepositoryPersistency;
import com.briviza.pdom.util.JAXBUtils;

import java.io.BufferedReader;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

final public class StorageConfiguration implements IStorageConfigurationUpdater, IRepositoryPersistency {

    private String mCharset;
    private boolean mIsCompressed;
    private ECompressionLevel mCompressionLevel;
    private boolean mIsIndexed;
    private boolean mIsFTIndexed;
    private boolean mIsAdditionalDataIndexed;
    private int mNodesPerPage;
    private ELanguage mLanguage;
    private RevisionConfiguration mRevisionConfiguration;

    // Full-text options. 
    private boolean mFTStemming;
    private int mFTWordMinSize;
    private int mFTWordMaxSize;
    private boolean mFTCaseSensitiveness;
    private boolean mFTDiacriticsSensitiveness;
    /**
     * Created once in the constructor and refilled in place by every setter, so a list reference
     * held by a caller keeps seeing the current words.
     */
    private List<String> mFTGoList;
    private List<String> mFTStopList;
    /**
     * Element names after namespace removal; being a set, a name repeated in the source is stored
     * once.
     */
    private Set<String> mFTTextEclusions;
    private String mFTTokenizerClassName;
    /**
     * Maps a container name to the attribute names to index in full text; keys and list order come
     * from the XML or the stream.
     */
    private Map<String, List<String>> mFTAttributeIndexation;


    // Structural index options. 
    private IStructuralIndexConfiguration mIndexConfiguration;
    /**
     * The container and document codes start at 0 and are neither serialized nor printed by
     * toString, so equals ignores them.
     */
    private int mContainerCode;
    private int mDocumentCode;
    public static final byte SUB_VERSION = 16;
    public static final int BINARY_COMPATIBILTY_FLOOR = 13;
    
    ////////////////////////////////////////////////////////////////////////////////////
    // Creation/Destruction
    
    StorageConfiguration() {
        // The four collections must exist before init runs, because init clears them rather than
        // creating them.
        this.mContainerCode = 0;
        this.mDocumentCode = 0;
        this.mFTGoList = new ArrayList<String>();
        this.mFTStopList = new ArrayList<String>();
        this.mFTTextEclusions = new HashSet<String>();
        this.mFTAttributeIndexation = new HashMap<String, List<String>>();
        this.init();
    }
    
    ////////////////////////////////////////////////////////////////////////////////////
    // Methods

    public void addAttributeRevisionDefinition(final String containerCode, final String containerPath, final String attributeName) throws PDOMException {
        // Goes through the getter, so the revision configuration is created on first use and
        // writeToOutput then writes a revision block.
        getRevisionConfiguration().addAttributeRevisionDefinition(containerCode, containerPath, attributeName);
    }

    public void addNodeRevisionDefinition(final String nodeType, final String parentContainerPath, final String revisionAttributeName) throws PDOMException {
        getRevisionConfiguration().addNodeRevisionDefinition(nodeType, parentContainerPath, revisionAttributeName);
    }
    
    /**
     * @deprecated Use {@link #addNodeRevisionDefinition(String, String, String)}
     */
    @Deprecated
    public void addRevisionDefinition(final String containerCode, final String containerPath, final String attributeName) throws PDOMException {
        // Forwards to the node variant with the same three arguments, so containerCode is passed
        // where a node type is expected.
        getRevisionConfiguration().addNodeRevisionDefinition(containerCode, containerPath, attributeName);
    }

    /**
     * Two configurations are equal when their toString texts match, so fields that are not
     * printed, such as the container and document codes and the structural index settings, play no
     * part. Because toString goes through getRevisionConfiguration, comparing also creates an
     * empty revision configuration on either side that lacked one.
     */
    public boolean equals(Object otherConf){
        if (otherConf instanceof StorageConfiguration) {
            return this.toString().equals(otherConf.toString());
        }
        return false;
    }


    public String getCharset() {
        return this.mCharset;
    }


    /**
     * Starts from Object.clone, which copies every field by value, then replaces the collections
     * and the index and revision configurations with copies, so adding or removing entries on the
     * clone does not affect this instance. HashMap.clone copies only the map, so each container's
     * attribute list is the same list object in both instances.
     */
    public StorageConfiguration getClone() throws PDOMException {
        StorageConfiguration ret = null;
        try {
            ret = (StorageConfiguration) super.clone();
            // The casts hold because these fields are only ever the ArrayList, HashSet and HashMap
            // instances made in the constructor or here; the setters refill them rather than
            // replace them.
            ret.mFTGoList = (List<String>) ((ArrayList<String>) this.mFTGoList).clone();
            ret.mFTStopList = (List<String>) ((ArrayList<String>) this.mFTStopList).clone();
            ret.mFTTextEclusions = (Set<String>) ((HashSet<String>) this.mFTTextEclusions).clone();
            ret.mFTAttributeIndexation = (Map<String, List<String>>) ((HashMap<String, List<String>>) this.mFTAttributeIndexation).clone();
            // The null checks keep the lazy state: cloning an instance that never built these
            // objects gives a clone that has none either.
            if (mIndexConfiguration != null) {
                ret.mIndexConfiguration = (IStructuralIndexConfiguration) mIndexConfiguration.getClone();
            }
            if (mRevisionConfiguration != null) {
                ret.mRevisionConfiguration = mRevisionConfiguration.getClone();
            }
        }
        catch (CloneNotSupportedException e) {
            // Object.clone throws this when the class does not implement Cloneable, and the
            // exception is rethrown with a USAGE cause.
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot clone storage configuration", e);
        }
        return ret;
    }


    public ECompressionLevel getCompressionLevel() {
        return this.mCompressionLevel;
    }

    public int getContainerCode() {
        return this.mContainerCode;
    }

    public int getDocumentCode() {
        return this.mDocumentCode;
    }
    
    /**
     * Returns the live map, not a copy; changes made through it are serialized and printed.
     */
    public Map<String, List<String>> getFTAttributeIndexation() {
        return this.mFTAttributeIndexation;
    }

    public boolean getFTCaseSensitiveness() {
        return this.mFTCaseSensitiveness;
    }

    public boolean getFTDiacriticsSensitiveness() {
        return this.mFTDiacriticsSensitiveness;
    }

    /**
     * Live list; setFTGoList and readFromInput refill this same object.
     */
    public List<String> getFTGoList() {
        return this.mFTGoList;
    }

    public boolean getFTStemming() {
        return this.mFTStemming;
    }

    public List<String> getFTStopList() {
        return this.mFTStopList;
    }

    public Set<String> getFTTextExclusions() {
        return this.mFTTextEclusions;
    }

    public String getFTTokenizerClassName() {
        return this.mFTTokenizerClassName;
    }

    public int getFTWordMaxSize() {
        return this.mFTWordMaxSize;
    }

    public int getFTWordMinSize() {
        return this.mFTWordMinSize;
    }

    /**
     * Creates a default StructuralIndexConfiguration on the first call, so the STR getters and
     * setters below bring one into being too.
     */
    public IStructuralIndexConfiguration getIndexConfiguration() {
        if (null == mIndexConfiguration) {
            mIndexConfiguration = new StructuralIndexConfiguration();
        }
        return mIndexConfiguration;
    }

    public ELanguage getLanguage() {
        return this.mLanguage;
    }

    public int getNodesPerPage() {
        return this.mNodesPerPage;
    }

    /**
     * Created lazily like the index configuration. Once it exists, writeToOutput emits a revision
     * block, because it tests the field itself.
     */
    public RevisionConfiguration getRevisionConfiguration() {
        if (null == mRevisionConfiguration) {
            mRevisionConfiguration = new RevisionConfiguration();
        }
        return mRevisionConfiguration;
    }

    public List<RevisionDefinition> getRevisionDefinitions() {
        return this.getRevisionConfiguration().getRevisions();
    }

    /**
     * Returns 0 when indexing is off without creating the index configuration; otherwise it reads
     * the limit from it, creating a default one if needed.
     */
    public int getSTRMaxAttributeValueLength() {
        if (this.isIndexed()) {
            return getIndexConfiguration().getMaxAttributeValueLength();
        }
        return 0;
    }


    public boolean isAdditionalDataIndexed() {
        return this.mIsAdditionalDataIndexed;
    }

    public boolean isCompressed() {
        return this.mIsCompressed;
    }

    public boolean isFTIndexed() {
        return this.mIsFTIndexed;
    }

    public boolean isIndexed() {
        return this.mIsIndexed;
    }
    
    public boolean isSpecificRevisionsEnabled() {
        return getRevisionConfiguration().isSpecificRevisionsEnabled();
    }

    /**
     * Unlike getSTRMaxAttributeValueLength, this does not check isIndexed, so it answers from a
     * default configuration even when indexing is off.
     */
    public boolean isSTRIdIndexed() {
        return getIndexConfiguration().getIsIdIndexed();
    }

    /**
     * True when any of the three indexing kinds is on; for example indexed=false, full-text=false
     * and additional-data=true still gives true.
     */
    public boolean isWithIdentifier() {
        return this.isIndexed() || this.isFTIndexed() || this.isAdditionalDataIndexed();
    }

    /**
     * Reads the fields in the order writeToOutput writes them. Each string is a signed short byte
     * count followed by that many UTF-8 bytes, so the charset "UTF-8" arrives as 5 and then five
     * bytes. formatVersion gates the fields that older layouts lacked. A skipped field keeps the
     * value it had before the call, which on a new instance is the init default.
     */
    public final void readFromInput(DataInput input, final short formatVersion) throws IOException {
        byte[] value = new byte[input.readShort()];
        input.readFully(value);
        this.setCharset(new String(value, "UTF-8"));
        value = new byte[input.readShort()];
        input.readFully(value);
        this.setCompressionLevel(ECompressionLevel.toEnum(new String(value, "UTF-8")));
        // Only a byte equal to 1 means true; 0 or any other value reads as false.
        this.setIndexed(input.readByte() == 1);
        this.setFTIndexed(input.readByte() == 1);
        // Before version 6 this flag was not stored, so the additional-data setting keeps its
        // current value, false on a fresh instance.
        if(formatVersion >= 6) {
            this.setAdditionalDataIndexed(input.readByte() == 1);
        }
        this.setNodesPerPage(input.readInt());
        value = new byte[input.readShort()];
        input.readFully(value);
        this.setLanguage(ELanguage.toEnum(new String(value, "UTF-8")));
        // FT
        if (this.isFTIndexed()) {
            this.setFTStemming(input.readByte() == 1);
            this.setFTWordMinSize(input.readInt());
            this.setFTWordMaxSize(input.readInt());
            this.setFTCaseSensitiveness(input.readByte() == 1);
            this.setFTDiacriticsSensitiveness(input.readByte() == 1);
            short listSize;
            // Version 3 added the go list; for older data the list is left as it was.
            if (formatVersion >= 3) {
                listSize = input.readShort();
                final List<String> goList = new ArrayList<String>(listSize);
                for (short index = 0; index < listSize; ++index) {
                    value = new byte[input.readShort()];
                    input.readFully(value);
                    goList.add(new String(value, "UTF-8"));
                }
                this.setFTGoList(goList);
            }
            listSize = input.readShort();
            // The stop list exists in every version, so it is read unconditionally inside the
            // full-text block.
            final List<String> stopList = new ArrayList<String>();
            for (short index = 0; index < listSize; ++index) {
                value = new byte[input.readShort()];
                input.readFully(value);
                stopList.add(new String(value, "UTF-8"));
            }
            this.setFTStopList(stopList);
            // Exclusions (version 4) and attribute indexation (version 5) use the same
            // count-then-strings layout; in the map, each key is followed by its own count of
            // values.
            if (formatVersion >= 4) {
                listSize = input.readShort();
                final Set<String> exclusions = new HashSet<String>(listSize);
                for (short index = 0; index < listSize; ++index) {
                    value = new byte[input.readShort()];
                    input.readFully(value);
                    exclusions.add(new String(value, "UTF-8"));
                }
                this.setFTTextEclusions(exclusions);
            }
            if (formatVersion >= 5) {
                final short attributesSize = input.readShort();
                final Map<String, List<String>> attrToIndex = new HashMap<String, List<String>>(attributesSize);
                for (short i = 0; i < attributesSize; ++i) {
                    value = new byte[input.readShort()];
                    input.readFully(value);
                    String attr = new String(value, "UTF-8");
                    // A key repeated in the stream replaces the earlier entry with a fresh empty
                    // list, so only the values of its last occurrence survive.
                    attrToIndex.put(attr, new ArrayList<String>());
                    final short valuesSize = input.readShort();
                    for (short j = 0; j < valuesSize; ++j) {
                        value = new byte[input.readShort()];
                        input.readFully(value);
                        String val = new String(value, "UTF-8");
                        attrToIndex.get(attr).add(val);
                    }
                }

                this.setFTAttributeIndexation(attrToIndex);
            }
            // A size of 0 means no tokenizer was written; the current class name, null by default,
            // is then kept.
            short tokenizerClassNameSize = input.readShort();
            if (tokenizerClassNameSize > 0) {
                value = new byte[tokenizerClassNameSize];
                input.readFully(value);
                this.setFTTokenizerClassName(new String(value, "UTF-8"));
            }
        }
        // The structural index block is present only when the indexed flag just read is true; the
        // index configuration reads it with the same format version.
        if (this.isIndexed()) {
            getIndexConfiguration().readFromInput(input, formatVersion);
        }
        // A boolean written by writeToOutput says whether a revision block follows. When it is
        // false nothing more is read and any existing revision configuration is kept.
        boolean isRevSet = input.readBoolean();
        if (isRevSet) {
            getRevisionConfiguration().readFromInput(input, formatVersion);
        }
    }

    /**
     * Document start and end are delegated to the revision configuration, which is created on
     * first use; the state they track lives there.
     */
    public void revisionEndDocument(final String docName) throws RevisionException {
        getRevisionConfiguration().endDocument(docName);
    }
    
    public void revisionStartDocument() {
        getRevisionConfiguration().startDocument();
    }

    public void setAdditionalDataIndexed(final boolean indexed) {
        this.mIsAdditionalDataIndexed = indexed;
    }

    public void setCharset(final String charset) {
        this.mCharset = charset;
    }

    public void setCompressionLevel(final ECompressionLevel compressionLevel) {
        this.mCompressionLevel = compressionLevel;
    }

    public void setContainerCode(final int pContainerCode) {
        this.mContainerCode = pContainerCode;
    }

    public void setDocumentCode(final int pDocumentCode) {
        this.mDocumentCode = pDocumentCode;
    }

    /**
     * Parses the XML through JAXBUtils and groups attribute names by container name. The map is
     * cleared first, so a parse failure leaves it empty rather than holding the old values. A
     * container listed twice gets one merged list, and a name repeated within a container is
     * stored twice. The stream is not closed here.
     */
    public void setFTAttributeIndexation(InputStream pInputStream) throws PDOMException {

        this.mFTAttributeIndexation.clear();

        try {
            final AttributesFullTextIndexation attributesConfiguration = JAXBUtils.unmarshal(JAXBUtils.EConfigType.ATTRIBUTE_INDEXATION, pInputStream, AttributesFullTextIndexation.class);
            final List<AttributesFullTextIndexation.Container> attributesContainersConfiguration = attributesConfiguration.getContainer();
            for (final AttributesFullTextIndexation.Container attributesContainerConfiguration : attributesContainersConfiguration) {
                final String containerName = attributesContainerConfiguration.getName();
                final List<AttributesFullTextIndexation.Container.Attribute> attributes = attributesContainerConfiguration.getAttribute();
                for (final AttributesFullTextIndexation.Container.Attribute attribute : attributes) {
                    if (null != attribute) {
                        // Creates the list lazily, so a container whose attributes are all null,
                        // or that has none, never appears as a key.
                        if (null == this.mFTAttributeIndexation.get(containerName)) {
                            this.mFTAttributeIndexation.put(containerName, new ArrayList<String>());
                        }
                        this.mFTAttributeIndexation.get(containerName).add(attribute.getName());
                    }
                }
            }

        }
        catch (JAXBException exception) {
            throw new PDOMException(ExceptionSource.CAUSE.JAXP, "Could not read data from the given input stream", exception);
        }
    }

    public void setFTCaseSensitiveness(final boolean caseSensitiveness) {
        this.mFTCaseSensitiveness = caseSensitiveness;
    }

    public void setFTDiacriticsSensitiveness(final boolean keepDiacritic) {
        this.mFTDiacriticsSensitiveness = keepDiacritic;
    }

    /**
     * Reads the stream as UTF-8 text, one word per line. Empty lines are dropped; every other line
     * is kept exactly as read, spaces included. The old list is cleared first, so an IOException
     * part way through leaves only the lines read so far. The reader is not closed, leaving the
     * stream to the caller.
     */
    public void setFTGoList(final InputStream pInputStream) throws PDOMException {

        this.mFTGoList.clear();

        final BufferedReader dataInput = new BufferedReader(new InputStreamReader(pInputStream, Charset.forName("UTF-8")));

        try {
            for (String line = dataInput.readLine(); null != line; line = dataInput.readLine()) {
                if (line.length() > 0) {
                    this.mFTGoList.add(line);
                }
            }
        }
        catch (IOException exception) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, exception.getMessage(), exception);
        }

    }

    public void setFTIndexed(final boolean indexed) {
        this.mIsFTIndexed = indexed;
    }

    public void setFTStemming(final boolean stemming) {
        this.mFTStemming = stemming;
    }

    /**
     * Same line rules as setFTGoList: cleared first, read as UTF-8, one entry per non-empty line,
     * duplicates kept in order.
     */
    public void setFTStopList(final InputStream pInputStream) throws PDOMException {

        this.mFTStopList.clear();

        final BufferedReader dataInput = new BufferedReader(new InputStreamReader(pInputStream, Charset.forName("UTF-8")));

        try {
            for (String line = dataInput.readLine(); null != line; line = dataInput.readLine()) {
                if (line.length() > 0) {
                    this.mFTStopList.add(line);
                }
            }
        }
        catch (IOException exception) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, exception.getMessage(), exception);
        }

    }

    /**
     * Loads text exclusions from XML through JAXBUtils and skips entries without an element name.
     * Each name goes through JAXBUtils.suppressNamespace before it enters the set, so two entries
     * that reduce to the same name count once. The set is cleared first, so a JAXB failure leaves
     * it empty.
     */
    public void setFTTextEclusions(final InputStream pInputStream) throws PDOMException {

        this.mFTTextEclusions.clear();

        try {

            final TextExclusions textExclusions = JAXBUtils.unmarshal(JAXBUtils.EConfigType.TEXT_EXCLUSION, pInputStream, TextExclusions.class);
            final List<TextExclusion> textExclusion = textExclusions.getTextExclusion();
            String elementName = null;
            for (final TextExclusion textExclusionInstance : textExclusion) {
                elementName = textExclusionInstance.getElementName();
                if (elementName != null) {
                    final String name = JAXBUtils.suppressNamespace(elementName);
                    this.mFTTextEclusions.add(name);
                }
            }
        }
        catch (JAXBException exception) {
            throw new PDOMException(ExceptionSource.CAUSE.JAXP, "Could not read data from the given input stream", exception);
        }

    }

    public void setFTTokenizerClassName(String pTokenizerClassName) {
        this.mFTTokenizerClassName = pTokenizerClassName;
    }

    public void setFTWordMaxSize(final int size) {
        this.mFTWordMaxSize = size;
    }

    public void setFTWordMinSize(final int size) {
        this.mFTWordMinSize = size;
    }

    public void setIndexed(final boolean indexed) {
        this.mIsIndexed = indexed;
    }

    public void setLanguage(final ELanguage language) {
        this.mLanguage = language;
    }

    public void setNodesPerPage(final int nodesPerPage) {
        this.mNodesPerPage = nodesPerPage;
    }

    /**
     * Replaces the revision configuration outright. Passing null makes the getters create a fresh
     * empty one later; until then, writeToOutput writes false.
     */
    public void setRevisionConfiguration(RevisionConfiguration pRevisionConfiguration) {
        mRevisionConfiguration = pRevisionConfiguration;
    }

    /**
     * Goes through the getter, which creates the revision configuration if needed, so a revision
     * block is serialized after this call.
     */
    public void setSpecificRevisionsEnabled(boolean pEnabled) {
        getRevisionConfiguration().setSpecificRevisionsEnabled(pEnabled);
    }

    /**
     * Each STR setter goes through getIndexConfiguration, creating the structural index
     * configuration if needed; these settings reach the stream only when isIndexed is true.
     */
    public void setSTRAttributeValueCaseSensitiveness(InputStream pInputStream) throws PDOMException {
        getIndexConfiguration().setAttributeValueCaseSensitiveness(pInputStream);
    }

    public void setSTRExclusions(InputStream pInputStream) throws PDOMException {
        getIndexConfiguration().setExclusions(pInputStream);
    }

    public void setSTRIdIndexed(final boolean indexed) {
        getIndexConfiguration().setIsIdIndexed(indexed);
    }

    public void setSTRMaxAttributeValueLength(final int length) {
        getIndexConfiguration().setMaxAttributeValueLength(length);
    }

    /**
     * Builds the multi-line text that equals compares, so adding or removing a line here changes
     * which fields count for equality. Calling it creates the revision configuration if it is
     * absent.
     */
    public String toString() {

        final StringBuilder builder = new StringBuilder();

        builder.append("StorageConfiguration :").append("\n");
        builder.append("charset=").append(this.getCharset()).append("\n");
        builder.append("compression=").append(this.isCompressed()).append("\n");
        builder.append("compression level=").append(this.getCompressionLevel()).append("\n");
        builder.append("with-identifier=").append(this.isWithIdentifier()).append("\n");
        builder.append("indexed=").append(this.isIndexed()).append("\n");
        builder.append("full-text indexed=").append(this.isFTIndexed()).append("\n");
        builder.append("additional-data indexed=").append(this.isAdditionalDataIndexed()).append("\n");
        builder.append("nodes-per-page=").append(this.getNodesPerPage()).append("\n");
        builder.append("language=").append(this.getLanguage()).append("\n");
        builder.append("Full-text configuration :").append("\n");
        builder.append("stemming=").append(this.getFTStemming()).append("\n");
        builder.append("word-min-size=").append(this.getFTWordMinSize()).append("\n");
        builder.append("word-max-size=").append(this.getFTWordMaxSize()).append("\n");
        builder.append("case-sensitiveness=").append(this.getFTCaseSensitiveness()).append("\n");
        builder.append("diacritics-sensitiveness=").append(this.getFTDiacriticsSensitiveness()).append("\n");
        builder.append("go-list=");
        // Each word ends with a newline, so the first word shares the label's line; an empty list
        // prints just the label line, while a non-empty one ends with a blank line.
        for (final String word : this.getFTGoList()) {
            builder.append(word).append("\n");
        }
        builder.append("\n");
        builder.append("stop-list=");
        for (final String word : this.getFTStopList()) {
            builder.append(word).append("\n");
        }
        builder.append("\n");
        builder.append("text-exclusions=");
        for (final String word : this.getFTTextExclusions()) {
            builder.append(word).append("\n");
        }
        builder.append("\n");
        builder.append("attributes-full-text-indexation=");
        // Prints each container as name:{attr;attr;} with no separator between containers, e.g.
        // title:{lang;}body:{id;}; HashMap iteration decides the sequence.
        for (final String container : this.getFTAttributeIndexation().keySet()) {
            builder.append(container).append(":").append("{");
            for (final String attribute : this.getFTAttributeIndexation().get(container)) {
                builder.append(attribute).append(";");
            }
            builder.append("}");
        }
        builder.append("\n");
        builder.append("tokenizer-classname=").append(this.getFTTokenizerClassName()).append("\n");
        // Revision definitions come one per line, before the revision configuration heading and
        // its own text.
        for (RevisionDefinition revisionDef : getRevisionDefinitions()) {
            builder.append(revisionDef.toString()).append("\n");
        }
        builder.append("Revision configuration :\n");
        builder.append(this.getRevisionConfiguration().toString()).append("\n");
        return builder.toString();
    }

    /**
     * For every field this class writes itself, writes the layout that readFromInput follows at
     * format version 6 and above. The additional-data flag is always written, and inside the
     * full-text block the go list, exclusions and attribute map always are. Charset, compression
     * level and language are dereferenced directly, so each must be non-null.
     */
    public final void writeToOutput(DataOutput output) throws IOException {
        String value = this.getCharset();
        output.writeShort((short) value.length());
        output.write(value.getBytes("UTF-8"));
        value = this.getCompressionLevel().toString();
        output.writeShort((short) value.length());
        output.write(value.getBytes("UTF-8"));
        // DataOutput.write(int) emits a single byte, 1 or 0, which readFromInput compares with 1.
        output.write(this.isIndexed() ? 1 : 0);
        output.write(this.isFTIndexed() ? 1 : 0);
        output.write(this.isAdditionalDataIndexed() ? 1 : 0);
        output.writeInt(this.getNodesPerPage());
        value = this.getLanguage().toString();
        output.writeShort((short) value.length());
        output.write(value.getBytes("UTF-8"));
        // FT
        if (this.isFTIndexed()) {
            output.write(this.getFTStemming() ? 1 : 0);
            output.writeInt(this.getFTWordMinSize());
            output.writeInt(this.getFTWordMaxSize());
            output.write(this.getFTCaseSensitiveness() ? 1 : 0);
            output.write(this.getFTDiacriticsSensitiveness() ? 1 : 0);
            // Lengths are written in bytes, as readFromInput expects
            List<String> list = this.getFTGoList();
            output.writeShort((short) list.size());
            for (final String attribute : list) {
                final byte[] bytes = attribute.getBytes("UTF-8");
                output.writeShort((short) bytes.length);
                output.write(bytes);
            }
            list = this.getFTStopList();
            output.writeShort((short) list.size());
            for (final String attribute : list) {
                final byte[] bytes = attribute.getBytes("UTF-8");
                output.writeShort((short) bytes.length);
                output.write(bytes);
            }
            Set<String> stringSet = this.getFTTextExclusions();
            output.writeShort((short) stringSet.size());
            for (final String attribute : stringSet) {
                final byte[] bytes = attribute.getBytes("UTF-8");
                output.writeShort((short) bytes.length);
                output.write(bytes);
            }
            Map<String, List<String>> attrToIndex = this.getFTAttributeIndexation();
            // Writes the map size, then for each key its bytes and the count and bytes of its
            // values; HashMap keySet order decides the order in the stream.
            output.writeShort((short) attrToIndex.size());
            byte[] attrBytes;
            for (final String attr : attrToIndex.keySet()) {
                attrBytes = attr.getBytes("UTF-8");
                output.writeShort((short) attrBytes.length);
                output.write(attrBytes);
                output.writeShort((short) attrToIndex.get(attr).size());
                for (final String values : attrToIndex.get(attr)) {
                    attrBytes = values.getBytes("UTF-8");
                    output.writeShort((short) attrBytes.length);
                    output.write(attrBytes);
                }
            }

            final String tokenizerClassName = this.getFTTokenizerClassName();
            // A null class name is written as length 0, which readFromInput reads back as no
            // tokenizer.
            if (tokenizerClassName != null) {
                output.writeShort((short) tokenizerClassName.length());
                output.write(tokenizerClassName.getBytes("UTF-8"));
            }
            else {
                output.writeShort(0);
            }
        }
        // The index block is written only when indexing is on, and getIndexConfiguration creates a
        // default configuration first if none exists.
        if (this.isIndexed()) {
            getIndexConfiguration().writeToOutput(output);
        }
        // Tests the field directly, so no revision configuration is created here; when there is
        // none, a single false boolean is written.
        if (mRevisionConfiguration != null) {
            output.writeBoolean(true);
            mRevisionConfiguration.writeToOutput(output);
        }
        else {
            output.writeBoolean(false);
        }
    }

    /**
     * Sets defaults from ConfigurationFactory constants and the literals here. It leaves the
     * codes, the index and revision configurations and the tokenizer name untouched. It clears the
     * collections instead of replacing them, so they must already exist.
     */
    private final void init() {
        this.mCharset = "UTF-8";
        this.mIsCompressed = true;
        this.mCompressionLevel = ConfigurationFactory.COMPRESSION_LEVEL_DEFAULT_VALUE;
        this.mIsIndexed = true;
        this.mIsFTIndexed = true;
        this.mIsAdditionalDataIndexed = false;
        this.mNodesPerPage = ConfigurationFactory.NODES_PER_PAGE_DEFAULT_VALUE;
        this.mLanguage = ConfigurationFactory.LANGUAGE_DEFAULT_VALUE;
        this.mFTStemming = false;
        this.mFTWordMinSize = ConfigurationFactory.FT_INDEX_WORD_MIN_SIZE_DEFAULT_VALUE;
        this.mFTWordMaxSize = ConfigurationFactory.FT_INDEX_WORD_MAX_SIZE_DEFAULT_VALUE;
        this.mFTCaseSensitiveness = false;
        this.mFTDiacriticsSensitiveness = false;
        this.mFTGoList.clear();
        this.mFTStopList.clear();
        this.mFTTextEclusions.clear();
        this.mFTAttributeIndexation.clear();
    }

    /**
     * The private setters copy entries into the existing collections rather than storing the
     * argument, so getter references stay valid and the caller's own collection is not kept.
     */
    private final void setFTAttributeIndexation(Map<String, List<String>> mapAttributeIndexation) {
        this.mFTAttributeIndexation.clear();
        this.mFTAttributeIndexation.putAll(mapAttributeIndexation);
    }

    private final void setFTGoList(final List<String> list) {
        this.mFTGoList.clear();
        this.mFTGoList.addAll(list);
    }

    private final void setFTStopList(final List<String> list) {
        this.mFTStopList.clear();
        this.mFTStopList.addAll(list);
    }

    private final void setFTTextEclusions(final Set<String> exclusions) {
        this.mFTTextEclusions.clear();
        this.mFTTextEclusions.addAll(exclusions);
    }

}
