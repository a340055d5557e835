package com.briviza.pdom.sax;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * Extended InputSource allowing to use different kind of entity definition: catalogs, resolvers, mappings, etc. to work
 * with SAS XML library. <br>
 * 
 * Definition of instance of this class are passed to the PDOM for SGML parsing. See {@link SASSAXParserFactoryImpl}
 * and {@link SASSAXParser}.
 * <p>
 * <i>Any attempt to invoke {@link #setCharacterStream(Reader)}, {@link #setEncoding(String)}, {@link #setByteStream(InputStream)} or
 *   {@link #setPublicId(java.lang.String)} will result in an {@link UnsupportedOperationException} being thrown.
 *   So only {@link #setSystemId(java.lang.String)} can be used to declare a file to be parsed.
 * </i></p>
 * <p> 
 *   <i> However, an instance of this class can have several <b>systems ids</b>. The list of <i>systems ids</i> can be obtained using
 *       {@link #getSystemIds()}. </i></p>
 * 
 */
public final class SGMLInputSource extends InputSource {

	/**
	 * Shared, zero-length default for the optional file and directory lists.
	 */
	private static final String[] EMPTY_STRING_ARRAY = {};

	/**
	 * Holds one empty map rather than no maps, so consumers iterating it still make one pass. The
	 * generic array is built from a raw Map array.
	 */
	private static final Map<String, String>[] EMPTY_MAPPINGS = Collections
			.<Map<String, String>> singletonList(Collections.<String, String> emptyMap()).toArray(new Map[0]);

	// ****************************************************************************************************************

	// --- Attributes --- //

	final String[] catalogs;
	/**
	 * Arrays passed in are stored without copying, so later changes made by the caller are seen at
	 * parse time.
	 */
	final String[] sDataEntitiesDefinitionFiles;
	final String[] searchDirectories;
	/**
	 * Not final, because setSystemId replaces the whole array.
	 */
	String[] systemIds;

	final Map<String, String>[] sDataEntitiesDefinitions;
	
	// ****************************************************************************************************************

	// --- Constants --- //

	/** Constant key used in a SGML mapping to denote an <i>unmapped_sdata</i> line. */
	public static final String UNMAPPEDSDATA_KEY = "?";

	// *************************************************************************************************************

	// --- Constructor --- //

	/**
	 * Constructor.
	 * 
	 * @param catalogs
	 *            array of system identifiers (absolute or relative filenames) of SGML catalog files to use to resolve
	 *            document entities; may be empty array
	 * @param sDataEntitiesDefinitionFiles
	 *            array of system identifiers (absolute or relative filenames) of SGML mapping files to use to resolve
	 *            sdata entities; may be empty array
	 * @param sDataEntitiesDefinitions definitions of the mapping for sdata entities
	 * @param searchDirectories
	 *            directories to consult for accepting filenames after all other
	 *            entries have been tried
	 * @param systemIds
	 *            array of system identifiers (absolute or relative filenames)
	 *            of the SGML documents to be parsed
	 * @throws IllegalArgumentException
	 *             if no system id is given
	 */
	public SGMLInputSource(final String[] catalogs, final String[] sDataEntitiesDefinitionFiles,
			final Map<String, String>[] sDataEntitiesDefinitions, final String[] searchDirectories, final String[] systemIds) {
		
		// A null mapping array becomes the shared single-empty-map array.
		if (sDataEntitiesDefinitions == null)
			this.sDataEntitiesDefinitions = EMPTY_MAPPINGS;
		else
			this.sDataEntitiesDefinitions = sDataEntitiesDefinitions;

		// At least one system id is required. This check runs after the mappings are assigned but
		// before the other fields are set.
		if (systemIds == null || systemIds.length == 0)
			throw new IllegalArgumentException("There must be at least one system id. ");
		else
			if (catalogs == null)
				this.catalogs = EMPTY_STRING_ARRAY;
			else
				this.catalogs = catalogs;

		if (sDataEntitiesDefinitionFiles == null)
			this.sDataEntitiesDefinitionFiles = EMPTY_STRING_ARRAY;
		else
			this.sDataEntitiesDefinitionFiles = sDataEntitiesDefinitionFiles;

		if (searchDirectories == null)
			this.searchDirectories = EMPTY_STRING_ARRAY;
		else
			this.searchDirectories = searchDirectories;

		// Stores the List of system ids:
		this.systemIds = systemIds;
	}

	// ****************************************************************************************************************

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public String getSystemId() {
		// URI of the last system id
		return new File(systemIds[systemIds.length - 1]).toURI().toString();
	}

	// ****************************************************************************************************************

	/**
	 * Gets the <b>systems ids</b> of this input source.
	 * 
	 * @return String[]
	 */
	public String[] getSystemIds() {
		// The array is cloned, so callers cannot change the ids held here.
		return systemIds.clone();
	}

	// ****************************************************************************************************************
	/**
	 * {@link UnsupportedOperationException} is thrown.
	 * 
	 * {@inheritDoc}.
	 * @param byteStream
	 * @throws UnsupportedOperationException, setting a byte stream on an SGML input source is not possible.
	 */
	@Override
	public void setByteStream(InputStream byteStream) throws UnsupportedOperationException {
		// Only system ids can drive SGML parsing, so stream, encoding and public id setters always
		// throw.
		throw new UnsupportedOperationException("Only system ids can be set on this input source. ");
	}

	// ****************************************************************************************************************
	/**
	 * {@link UnsupportedOperationException} is thrown.
	 * 
	 * {@inheritDoc}.
	 * @param characterStream
	  * @throws UnsupportedOperationException, setting a character stream on an SGML input source is not possible.
	 */
	@Override
	public void setCharacterStream(Reader characterStream) throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Only system ids can be set on this input source. ");
	}

	// ****************************************************************************************************************
	/**
	 * {@link UnsupportedOperationException} is thrown.
	 * {@inheritDoc}.
	 * @param encoding
 	 * @throws UnsupportedOperationException, setting an encoding on an SGML input source is not possible.
	 */
	@Override
	public void setEncoding(String encoding) throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Only system ids can be set on this input source. ");
	}

	// ****************************************************************************************************************
	/**
	 * {@link UnsupportedOperationException} is thrown.
	 * 
	 * {@inheritDoc}.
	 * @param publicId
	 * @throws UnsupportedOperationException, setting an public id on an SGML input source is not possible.
	 */
	@Override
	public void setPublicId(String publicId) throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Only system ids can be set on this input source. ");
	}

	// ****************************************************************************************************************
	/**
	 * {@inheritDoc}.
	 * Sets the system id to be passed on SGML parsing. This method permit  
	 * to overload the list of system ids passed to the {@link SGMLInputSource} constructor.
	 * @param systemId the system id (only one).
	 */
	@Override
	public void setSystemId(String systemId) {
		// Replaces the constructor's whole list with this single id. No null or emptiness check is
		// made here.
		systemIds = new String[] { systemId };
	}
	
	// ****************************************************************************************************************
	/**
	 * {@inheritDoc}.
	 * 
	 * @return SGML Input Source attributes values as String
	 */
	@Override
	public String toString() {
		return "catalogs=" + Arrays.asList(catalogs) + "\n" + "sdata-entities-definitions=" + Arrays.asList(sDataEntitiesDefinitions) + "\n"
				+ "sdata-entities-definition-files=" + Arrays.asList(sDataEntitiesDefinitionFiles) + "\n"
				+ "search-directories=" + Arrays.asList(searchDirectories) + "\n" + "system-ids=" + Arrays.asList(systemIds);
	}

	// *********************************************************************************************************************
}
