package com.briviza.awn.common.api.resource;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.common.api.exception.GraphicalResourceException;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * This class is to load various kinds of graphical resources (icons, images, etc ...).
 * 
 */
public final class GraphicalResourceManager {

	private static Logger log = Logger.getLogger(GraphicalResourceManager.class);

	private GraphicalResourceManager() {
	    // Empty constructor
	}

	/**
	 * Loads an <code>Icon</code> from the given location <code>path</code>.
	 * 
	 * @param path the location of the <code>Icon</code>.
	 * @return the <code>Icon</code> loaded.
	 * @throws GraphicalResourceException an {@link AWNException} in case of error.
	 * @see #getImage(String)
	 */
	public static Icon getIcon(final String path) throws GraphicalResourceException {
		// The lookup goes through ClassPathResourceLocator, so registered plugin loaders are
		// searched too.
		return new ImageIcon(ClassPathResourceLocator.getResourceURL(path));
	}

	/**
	 * Loads an <code>Image</code> from the given location <code>path</code>.
	 * 
	 * @param path the location of the <code>Image</code>.
	 * @return the <code>Image</code> loaded.
	 * @throws GraphicalResourceException an {@link AWNException} in case of error.
	 * @see #getIcon(String)
	 */
	public static BufferedImage getImage(final String path) throws GraphicalResourceException {
		// A resource that is not found makes this method return null instead of throwing.
		final InputStream is = ClassPathResourceLocator.getResource(path);
		if (is != null) {
			try {
				// ImageIO.read returns null when no reader handles the format, so callers can get
				// null even for an existing resource.
				return ImageIO.read(is);
			} catch (final IOException e) {
				log.error(new LogMessage(AWNLogEventConstants.LOG_71, AWNMessageInfoRetriever
						.getInstance(), new Object[] {path}), e);
				throw new GraphicalResourceException("graphical.errorLoadingResource", new String[] {path});
			} finally {
				// The stream is closed on both success and failure. A failed close is only logged,
				// so it never hides the image or the original error.
				try {
					is.close();
				} catch (final IOException e) {
					log.error(new LogMessage(AWNLogEventConstants.LOG_2313, AWNMessageInfoRetriever
							.getInstance(), new Object[0]));
				}
			}
		} else {
			return null;
		}
	}
}
