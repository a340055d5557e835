package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.graphics.Image;

/**
 * Stand-in for the WindowBuilder SWT resource helper (org.eclipse.wb.swt.ResourceManager, not served
 * by any registry): only the plug-in image look-up the project calls, images cached by plug-in and path.
 */
public class ResourceManager {

	private static final Map<String, Image> IMAGES = new HashMap<>();

	public static Image getPluginImage(String symbolicName, String path) {
		String key = symbolicName + ':' + path;
		Image image = IMAGES.get(key);
		if (image == null) {
			ImageDescriptor descriptor = ResourceLocator.imageDescriptorFromBundle(symbolicName, path).orElse(null);
			if (descriptor == null) {
				return null;
			}
			image = descriptor.createImage();
			IMAGES.put(key, image);
		}
		return image;
	}
}
