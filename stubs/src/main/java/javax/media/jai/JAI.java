package javax.media.jai;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for Java Advanced Imaging (not served by Maven Central): only the "fileload" operation,
 * read through ImageIO.
 */
public final class JAI {

	private JAI() {
	}

	public static RenderedOp create(String operation, Object parameter) {
		if (!"fileload".equals(operation)) {
			throw new IllegalArgumentException("Unsupported operation " + operation);
		}
		try {
			BufferedImage image = ImageIO.read(new File(String.valueOf(parameter)));
			if (image == null) {
				throw new IllegalArgumentException("Unsupported image format " + parameter);
			}
			return new RenderedOp(image);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
