/*
 * Resolves schemas imported or included during schema building in JAXBUtils.unmarshall, by joining
 * the referring document's base URI with the system id, normalizing the path and loading it as a
 * classpath resource.
 */
package com.briviza.ics.util.jaxb;

import com.briviza.ics.exception.PathNormalizationException;
import com.briviza.ics.util.resource.ResourceUtils;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

/**
 * LS Resource Resolver default implementation.
 */
public class LSResourceResolverImpl implements LSResourceResolver
{

    /**
     * {@inheritDoc}
     * 
     * @see org.w3c.dom.ls.LSResourceResolver#resolveResource(java.lang.String, java.lang.String, java.lang.String,
     *      java.lang.String, java.lang.String).
     */
    @Override
    public LSInput resolveResource(final String theType, final String theNamespaceURI, final String thePublicId,
            final String theSystemId, final String theBaseURI)
    {
        final StringBuilder builder = new StringBuilder();
        LSInput type = null;
        try
        {
            // Rebase the system id.
            builder.append(ResourceUtils.getBaseURI(theBaseURI));
            // The system id is appended as is, so it is read relative to the base; for a base
            // /a/b/ and ../c.xsd, normalize turns /a/b/../c.xsd into /a/c.xsd.
            builder.append(theSystemId);

            // Normalizes the path
            final URI uri = new URI(builder.toString());
            final String correctedPath = uri.normalize().getPath();

            // Returns the resource directly in the jar.
            final InputStream asStream = LSResourceResolverImpl.class.getResourceAsStream(correctedPath);
            // getResourceAsStream yields null when no such resource exists; the new base URI comes
            // from the resolved path so nested relative imports resolve from there.
            type = new LSInputImpl(thePublicId, theSystemId, ResourceUtils.getBaseURI(correctedPath), asStream);
        }
        catch (final URISyntaxException e)
        {
            // Wrapped unchecked, since resolveResource declares no checked exceptions.
            throw new PathNormalizationException(e);
        }
        return type;
    }

}
