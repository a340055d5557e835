/*
 * URI resolver that RenderEngineWrapper installs on its configuration. Graphic references are
 * fetched from GraphicCache using only the href, and null is returned for every other extension.
 */
package com.briviza.ops.publisher.composer.render;

import com.briviza.ops.publisher.composer.render.cache.GraphicCache;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

public class RenderEngineWrapperURIResolver implements URIResolver {

	@Override
	public Source resolve(String href, String base) throws TransformerException {
		// files with a non-graphic extension are left to the default resolver
		int filenameExtensionIndex = href.lastIndexOf('.');
		String extension = href.substring(filenameExtensionIndex + 1).toLowerCase();
		// A name with no dot skips this check, so "logo" goes to the cache just as "logo.PNG"
		// does.
		if (filenameExtensionIndex >= 0) {
			if (!("cgm".equals(extension) || "jpg".equals(extension) || "jpeg".equals(extension) || "png".equals(extension) || "tiff".equals(extension)
			        || "tif".equals(extension))) {
				return null;
			}
		}
		return GraphicCache.getGraphicCache(href, null, null);
	}
}
