/*
 * Redirects each DTD that a SAX parser requests by system id to a file of the same name in the
 * workspace DTD folder, and on the first redirect parses that file into a Schema that getSchema
 * then exposes. The schema is built once per resolver, so DTDs resolved later do not change it.
 */
package com.briviza.fodm.manual.explorer.ui.utils.parser;

import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;
import com.briviza.fodm.manual.explorer.ui.utils.parser.model.Schema;
import com.briviza.fodm.manual.explorer.ui.utils.parser.model.SchemaFactory;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.commons.io.FilenameUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FospDTDEntityResolver implements EntityResolver {

	private String dtdFolder = null;
	private Schema schema = null;
	
	public FospDTDEntityResolver() {
		dtdFolder = WorkspaceUtils.getDtdDirectoryAbsolutePath();
	}
	
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		try {
			String entityURL = null;
			if (systemId!=null) {
				// redirect the DTD to the local DTD folder
				URI schemaURI = new URI(systemId);
				String schemaFileName = "file".equalsIgnoreCase(schemaURI.getScheme())
						? FilenameUtils.normalize(new File(schemaURI).getAbsolutePath()) : systemId;
				// Only the last path segment is kept: a system id ending in /dtd/foo.dtd, whether
				// a file URI or not, resolves to the DTD folder, the separator and foo.dtd.
				entityURL = dtdFolder + File.separator + FilenameUtils.getName(schemaFileName);
				entityURL = entityURL.replaceAll("%20", " ");
			}
			// entityURL stays null only when systemId is null; returning null then leaves the
			// parser to open the entity itself.
			if (entityURL==null) {
				if (systemId==null) return null;
				entityURL = systemId;
			}
			if (schema==null) {
				schema = new Schema();
				schema = SchemaFactory.fillSchema(schema, entityURL);
			}
			return new InputSource(entityURL);
		}catch(Exception e) {
			// Any failure, including a system id that is not a valid URI, reaches the parser as a
			// SAXException.
			throw new SAXException(e);
		}
	}

	public Schema getSchema() {
		return schema;
	}
	
}
