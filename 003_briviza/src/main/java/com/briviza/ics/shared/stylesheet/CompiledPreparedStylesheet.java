package com.briviza.ics.shared.stylesheet;

import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;

import net.sf.saxon.Configuration;
import net.sf.saxon.PreparedStylesheet;
import net.sf.saxon.trans.CompilerInfo;

/**
 * Prepared stylesheet for Saxon.
 */
public final class CompiledPreparedStylesheet extends PreparedStylesheet{

	private static final long serialVersionUID = 8543644781130013085L;

	private CompiledPreparedStylesheet(final Configuration config, 
			final CompilerInfo info, final Source source) throws TransformerConfigurationException {
		super(config, info);
		prepare(source);
	}

	/** Compile the the source.
	 * 	
	 * @param source
	 * 		the source stylesheet.
	 * @param styleSheetName
	 * 		the stylesheet name used when reporting compilation errors.
	 *
	 * @return the prepared stylesheet.
	 * @throws StylesheetException
	 * 		if the stylesheet can't be compiled.
	 */
	public static PreparedStylesheet compile(final Source source, final String styleSheetName) throws StylesheetException {
		PreparedStylesheet ps = null;

		try{

			// Saxon URIResolver to redirect the access to the stylesheet resources to
			// either the output location or the source location
			StylesheetURIResolver uriResolver = new StylesheetURIResolver();

			Configuration config = new Configuration();

			CompilerInfo info = new CompilerInfo();
			info.setURIResolver(uriResolver);
			info.setErrorListener(new CompilationErrorListener(styleSheetName));

			ps = new CompiledPreparedStylesheet(config, info, source);

		}catch (TransformerConfigurationException e) {
			throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, e.getMessage(), e);
		}

		return ps;
	}
}
