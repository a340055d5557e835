package javax.media.jai;

import java.awt.image.BufferedImage;

/**
 * Stand-in for Java Advanced Imaging (not served by Maven Central): the image an operation gives.
 */
public class RenderedOp extends BufferedImage {

	RenderedOp(BufferedImage image) {
		super(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), null);
	}
}
