package com.briviza.pdom.util;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.index.DocumentNodeIdentification;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.query.LoggingXmlQueryHelperImpl;
import com.briviza.pdom.query.XMLQueryHelperImpl;
import com.briviza.pdom.tools.NodeIdentificationToolHelper;
import com.briviza.query.NodeIdentification;
import com.briviza.query.NodeIdentificationResolver;
import com.briviza.query.XMLQueryException;
import com.briviza.query.XMLQueryHelper;

import java.util.regex.Pattern;

public final class OidOrdpathNodeIdentificationResolver implements NodeIdentificationResolver {

	public static final boolean checkNodeIdentification (final String toCheck) {
		final String[] splitted = NodeIdentificationToolHelper.separator.split(toCheck);
		if (splitted.length==3) {
			return NodeIdentificationToolHelper.checkDocumentNodeIdentification(toCheck);
		} else if (splitted.length==2) {
			// The oid must be all digits, and the ordpath dot-separated integers, each optionally
			// negative, with both matched in full: "1.3.-5" passes while "1..3" and "1." fail.
			final Pattern patternOid = Pattern.compile("\\d+?");
			final Pattern patternOrdpath = Pattern.compile("(\\-??\\d+?\\.)*?\\-??\\d+?");
			return patternOid.matcher(splitted[0]).matches()&& patternOrdpath.matcher(splitted[1]).matches();
		} else {
			return false;
		}
	}

	public static final DocumentNodeIdentification toDocumentNodeIdentification (final String nodeIdentification, final XMLQueryHelper xmlQueryHelper) throws XMLQueryException {
		
		// null check
		if (nodeIdentification==null) {
			throw new XMLQueryException (new PDOMException (ExceptionSource.CAUSE.USAGE,"the given NodeIdentification is null'"));
		}

		// regex check
		if (!checkNodeIdentification(nodeIdentification)) {
			throw new XMLQueryException (new PDOMException (ExceptionSource.CAUSE.USAGE,"the given NodeIdentification '"+nodeIdentification+"' does not match the expected format 'code:oid:ordpath' or 'oid:ordpath'"));
		}
		
		// specific execution with regards to the identification String
		DocumentNodeIdentification toReturn = null;
		final String[] splitted = NodeIdentificationToolHelper.separator.split(nodeIdentification);
		if (splitted.length==3) {
			final long oid = NodeIdentificationToolHelper.splitOid(nodeIdentification);
			final long[] ordpath = toOrdpathArray(NodeIdentificationToolHelper.splitOrdpath(nodeIdentification));
			// Three-field input carries its document code in the first field, so no helper is
			// needed.
			final Integer code = Integer.parseInt(NodeIdentificationToolHelper.split(nodeIdentification)[0]);			
			toReturn = new DocumentNodeIdentification(oid, ordpath,code);
		}
		if (splitted.length==2) {			
			if (xmlQueryHelper==null) {
				throw new XMLQueryException (new PDOMException (ExceptionSource.CAUSE.USAGE,"The given XmlQueryHelper is null."));
			}
			XMLQueryHelper triggeredXmlQueryHelper = xmlQueryHelper;
			// A logging helper is unwrapped to its target so the storage of the underlying
			// XMLQueryHelperImpl can be reached; any other helper type is refused.
			if (LoggingXmlQueryHelperImpl.class.isInstance(xmlQueryHelper)) {
				triggeredXmlQueryHelper = LoggingXmlQueryHelperImpl.class.cast(xmlQueryHelper).getTargetXmlQueryHelper();
			}
			if (!XMLQueryHelperImpl.class.isInstance(triggeredXmlQueryHelper)) {
				throw new XMLQueryException (new PDOMException (ExceptionSource.CAUSE.USAGE,"the given XMLQueryHelper '"+nodeIdentification+"' does not match the PDOM XMLQueryHelper type."));
			}
			final XMLQueryHelperImpl xmlQueryHelperImpl = XMLQueryHelperImpl.class.cast(triggeredXmlQueryHelper);
			
			final Ordpath ordpath = new Ordpath(toOrdpathArray(splitted[1]));
			try {
				// Looks up the document that owns the ordpath; -1 means none and is reported as a
				// usage error, and a PDOMException from storage is rewrapped as XMLQueryException.
				final int documentCode = xmlQueryHelperImpl.getContext().getStorage().getDocumentsList().getDocumentCode(ordpath);
				if (documentCode==-1) {
					throw new XMLQueryException (new PDOMException (ExceptionSource.CAUSE.USAGE,"the document code cannot be retrieved given"));
				}				
				// The regex admits digit strings too long for a long, and for those parseLong
				// throws NumberFormatException.
				toReturn = new DocumentNodeIdentification(Long.parseLong(splitted[0]), ordpath, documentCode);
			} catch (PDOMException e) {
				throw new XMLQueryException(e);
			}
		}		
		return toReturn;
	}

	public static final String toString (final OrdpathNodeIdentification toTransform) {
		String toReturn = "";
		// Example: identifier 42 with owner code 7 gives "7:42:" followed by the ordpath's own
		// string form; without a document code the "7:" prefix is left off.
		toReturn+=toTransform.getIdentifier()+":"+toTransform.getOrdpath().toString();
		if (toTransform instanceof DocumentNodeIdentification) {
			toReturn=DocumentNodeIdentification.class.cast(toTransform).getOwnerDocumentCode()+":"+toReturn;
		}		
		return toReturn;
	}
	
	private final static long[] toOrdpathArray (final String toTransform) {
		// "1.3.-5" becomes {1, 3, -5}.
		final String[] splitted = Pattern.compile("\\.").split(toTransform);
		final long[] toReturn = new long[splitted.length];
		for (int i=0;i<splitted.length;i++) {
			toReturn[i]=Long.parseLong(splitted[i]);
		}
		return toReturn;
	}

	
		
	@Override
	public NodeIdentification toNodeIdentification(final String nodeIdentification) throws XMLQueryException {
		// regex check
		if (!checkNodeIdentification(nodeIdentification)) {
			throw new XMLQueryException (new PDOMException (ExceptionSource.CAUSE.USAGE,"the given NodeIdentification '"+nodeIdentification+"' does not match the expected format 'code:oid:ordpath' or 'oid:ordpath'"));
		}
		NodeIdentification toReturn = null;				
		// specific execution with regards to the identification String
		final String[] splitted = NodeIdentificationToolHelper.separator.split(nodeIdentification);		
		if (splitted.length==3) {
			final Long oid = NodeIdentificationToolHelper.splitOid(nodeIdentification);
			final long[] ordpath = toOrdpathArray(NodeIdentificationToolHelper.splitOrdpath(nodeIdentification));
			final Integer code = Integer.parseInt(NodeIdentificationToolHelper.split(nodeIdentification)[0]);			
			toReturn =  new DocumentNodeIdentification (oid, ordpath, code);	
		}
		else {
			// Two-field input becomes an OrdpathNodeIdentification with no document code and no
			// storage lookup.
			toReturn = new OrdpathNodeIdentification (Long.parseLong(splitted[0]), toOrdpathArray(splitted[1]));
		}
		return toReturn;
	}

	
	@Override
	public String toString(final NodeIdentification id) {
		// Any identification that is not an OrdpathNodeIdentification makes this cast throw
		// ClassCastException.
		return toString  ((OrdpathNodeIdentification)id);
	}
}
