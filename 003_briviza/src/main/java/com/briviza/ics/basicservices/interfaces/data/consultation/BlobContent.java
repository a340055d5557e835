package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.exception.BlobException;

import java.io.InputStream;

/**
 * BlobContent is acting as a 'BLOB: Binary Large OBject' access gateway. It focuses on helping the client which is retrieving a document from the database. Indeed, the
 * binary object can be so huge that the performances of the IPersistence manager would be deeply altered if the result is given as an 'Object' straight and as a whole
 * the memory. It can be managed also by the conventional 'streaming mechanism' offered by some databases and returned beans. A *BLOB* allows to retrieve part of the
 * document : meta information, binary content, etc.. Therefore only part of the object is loaded through the network or the memory which guarantees the performance.
 * Moreover, one can keep the blob object handy and retrieve its content asked.
 * <p>
 * In order to have a context over the 'BLOB', some informations are linked to it such as :
 * <ul>
 * <li>the list of used links</li>
 * <li>the list of marks</li>
 * <li>the modification date</li>
 * <li>the node gained by the procedure</li>
 * <li>the name of the publication container</li>
 * </ul>
 * Nevertheless, the usage of Blob is more interesting regarding the formatting of the document which needs access to all parts of documents.
 * <p>
 * Lastly, BLOBs are identified by only one node identifier which is always the lowest one in the data organisation.
 */
public interface BlobContent {

	/**
	 * Retrieve the binary content of the XML document focused by the linked node. Actually, the binary content consists in :
	 * <ul>
	 * <li>an XML content for the basic text described by tailored markups provided by the DTD</li>
	 * <li>binary data content such as multimedia mostly prepared by other third tools tailored for such contents</li>
	 * </ul>
	 * The content of the binary is given as it is in the database. Concretely, it returns exactly what has been given during the linking of the blob with the insertion
	 * of the document into the Data Source.
	 * 
	 * @return the binary content on the Blob
	 * @throws BlobException the binary content cannot be retrieved
	 */
	public InputStream getBinaryContent() throws BlobException;

	/**
	 * Retrieve the meta content on the XML document linked this blob according to the desired bean of XML saving or format. The meta content is formatted as a plain
	 * text which contains in majority the basic description of data like;
	 * <ul>
	 * <li>content of the compounded fields in the database which are linked to the storage of this document</li>
	 * <li>past structural information and fragmentation information such non-regression indexes, original mark DOM structure before correction</li>
	 * <li>information about the document' origin</li>
	 * </ul>
	 * It is especially useful when communicating between different third tools of corporate information settings.
	 * 
	 * @return the meta content on the Blob
	 * @throws BlobException the meta content cannot be retrieved
	 */
	public InputStream getMetaContent() throws BlobException;
}
