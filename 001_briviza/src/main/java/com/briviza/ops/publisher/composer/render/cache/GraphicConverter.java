package com.briviza.ops.publisher.composer.render.cache;

import com.briviza.jillus.exception.JillusConversionException;
import com.briviza.jillus.toolkit.JillusConverter;
import com.briviza.jillus.toolkit.PDFConverterOptions;
import com.briviza.jillus.toolkit.PNGConverterOptions;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.composer.render.cache.exception.GraphicConverterException;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;
import com.briviza.rtfutils.fo.transformer.util.TransformUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Manage SVG Graphics with Jillus ImageConverter
 * Converters :
 * - CGM2PNG Converter
 * - PNG2JPG Converter
 * - CGM2JPG Converter
 * Conversion from CGM Format to JPG image format takes pass through a full PNG conversion : 
 * CGM -&gt; JillusConverter -&gt; PNG -&gt; javax.imageio.ImageIO -&gt; JPG.<br>
 * 
 */

public class GraphicConverter {


	/**PNG output converter options @see setFontMappingStream*/
	static JillusConverter converter= new JillusConverter();
	/**
	 * These static options, converter, writer and write parameters are shared by every conversion;
	 * the static block below configures them once.
	 */
	static PNGConverterOptions options= new PNGConverterOptions();
	static ImageWriter writer;
	static ImageWriteParam iwp;

	/**
	 * Log the GraphicCache events
	 */
	private static final Log logger = LogFactory.getLog(GraphicConverter.class);


	static {
		// Mode, font mapping and resolution are set once here and apply to every later PNG
		// conversion.
		options.setImageMode(Constants.GRAPHIC_MODE);
		InputStream fontStream= null;
		try {
			// If the resource is missing, openStream throws; the catch below logs it, and the
			// output resolution on the next lines is then never set.
			fontStream = GraphicConverter.class.getResource("/com/briviza/ops/publisher/resources/jillus-font.properties").openStream();
			options.setFontMappingStream(fontStream);
			options.setOutputResolution(Constants.RESOLUTION);
		} catch (Exception e){
			logger.error(e.getMessage());
		}
		finally{
			if (fontStream!=null) {
				try {
					fontStream.close();
				} catch (IOException e) {
				}
			}
		}
		// When no JPG writer is registered, writer and iwp stay null.
		Iterator<?> iterator = ImageIO.getImageWritersByFormatName("JPG");
		if (iterator.hasNext()) {
			writer = (ImageWriter)iterator.next();
			iwp = writer.getDefaultWriteParam();
			// Explicit mode must be set before setCompressionQuality, which otherwise throws
			// IllegalStateException.
			iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);

			// The second of the writer's advertised quality values is used; the values depend on
			// the installed writer.
			float[] qualityArray = iwp.getCompressionQualityValues();
			iwp.setCompressionQuality(qualityArray[1]);
		}
	}


	/**
	 * convert a CGM image to a pdf document
	 * @param fisInput The input stream of the CGM image
	 * @return the bytes of the pdf document
	 * @throws JillusConversionException 
	 */
	public static byte[] convertCgm2Pdf(InputStream fisInput)  throws JillusConversionException
	{
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// This local PDFConverterOptions shadows the static PNG options.
			PDFConverterOptions options=new PDFConverterOptions();
			converter.convert2PDF(fisInput, output, options);
			return output.toByteArray();
	}


	/**
	 * Convert a CGM SVG image to a JPEG image
	 * @param inputStream input stream from data base
	 * @param outputStream JPEG output stream
	 * @param width 
	 * @param height 
	 * @throws GraphicConverterException can throw IOException or JillusConversionException
	 */
	public static void convertCgm2Jpg(InputStream inputStream, ImageOutputStream outputStream, String width, String height) throws GraphicConverterException{
		// The intermediate PNG is held in memory; the 8 KB starting capacity grows as needed.
		ByteArrayOutputStream outTmp = new ByteArrayOutputStream(8192);

		try
		{
			convertCgm2Png(inputStream, outTmp);
			// The PNG is decoded back to pixels so the JPG DPI can be derived from its pixel size.
			BufferedImage bufferedImage=ImageIO.read(new ByteArrayInputStream(outTmp.toByteArray()));
			convertPng2Jpg(bufferedImage, outputStream, computeResolution(bufferedImage, height, width));
			bufferedImage.flush();
			bufferedImage = null;
		}
		catch(IOException e){
			throw new GraphicConverterException(e.getMessage(), e);
		}
		catch(JillusConversionException ce){
			throw new GraphicConverterException(ce.getMessage(), ce);
		}
		finally {
			if (outTmp != null) {
				try {
					outTmp.close();
				} catch (IOException e) {
					logger.warn(Messages.getMessage("GraphicCache.8", e.getMessage()));
				}
			}
		}
	} 

	/**
	 * Fallback reader through JAI; copies the result into a BufferedImage with the same color
	 * model and properties.
	 */
	private static BufferedImage jaiRead(File file) {
		RenderedOp renderedOp = JAI.create("fileload", file.getPath());
		if((Object)renderedOp instanceof BufferedImage) return (BufferedImage)(Object)renderedOp;
		ColorModel cm = ((RenderedImage)renderedOp).getColorModel();
		WritableRaster raster = cm.createCompatibleWritableRaster(((RenderedImage)renderedOp).getWidth(), ((RenderedImage)renderedOp).getHeight());
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		String keys[] = ((RenderedImage)renderedOp).getPropertyNames();
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				properties.put(keys[i], ((RenderedImage)renderedOp).getProperty(keys[i]));
			}
		}
		// The raster is attached to the image before copyData fills it, so the returned image
		// holds the copied pixels.
		BufferedImage bufferedImage = new BufferedImage(cm, raster, isAlphaPremultiplied, properties);
		((RenderedImage)renderedOp).copyData(raster);
		return bufferedImage;
	}

	/**
	 * Convert an SVG image to a JPEG image : GIF TIFF BMP/DIB
	 * @param file image file
	 * @param outputStream JPEG output stream
	 * @param width 
	 * @param height 
	 * @throws GraphicConverterException
	 */
	public static void convertImage2Jpg(File file, ImageOutputStream outputStream, String width, String height) throws GraphicConverterException{
		InputStream inputStream= null;
		try
		{
			inputStream = new FileInputStream(file);
			BufferedImage bufferedImage=ImageIO.read(inputStream);
			// ImageIO.read returns null when no registered reader accepts the format; JAI is tried
			// then.
			if(bufferedImage == null) bufferedImage = jaiRead(file);
			// Other types, such as images with alpha or indexed color, are redrawn onto an opaque
			// BGR canvas; transparent pixels end up black because a new canvas starts zeroed.
			if((bufferedImage.getType()!=BufferedImage.TYPE_3BYTE_BGR) 
					&& (bufferedImage.getType()!=BufferedImage.TYPE_BYTE_GRAY)){
				BufferedImage bufferedImage2 = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
				Graphics2D g = bufferedImage2.createGraphics();
				g.drawImage(bufferedImage,0,0,null);	
				g.dispose();
				bufferedImage=bufferedImage2;
				bufferedImage2 = null;
			}
			convertPng2Jpg(bufferedImage, outputStream, computeResolution(bufferedImage, height, width));
			bufferedImage.flush();
			bufferedImage = null;
		}
		catch(IOException e){
			throw new GraphicConverterException(e.getMessage(), e);
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.warn(Messages.getMessage("GraphicCache.8", e.getMessage()));
				}
			}
		}
	} 

	/**
	 * Convert an image to a JPG output stream
	 * @param bufferedImage
	 * @param outputStream
	 * @param resolution 
	 * @throws IOException
	 */
	public static void convertPng2Jpg(BufferedImage bufferedImage, ImageOutputStream outputStream, int resolution) throws IOException{
		// The shared writer is rebound to each output; the stream is not closed here, so the
		// caller owns it.
		writer.setOutput(outputStream);

		IIOImage iioImage=new IIOImage(bufferedImage, null, null);
		// The JFIF density tree is merged into the default metadata; its root name must equal the
		// native format name passed to mergeTree.
		IIOMetadata imetadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(bufferedImage), iwp);
		imetadata.mergeTree(imetadata.getNativeMetadataFormatName(), 
				createJpegOverrideMetadata(resolution));
		iioImage.setMetadata(imetadata);

		// Stream metadata is passed as null because the metadata travels on the IIOImage.
		writer.write(null, iioImage, iwp);
		iioImage = null;
	}


	/**
	 * Convert the binary CGM input stream to a png output stream
	 * @param inputStream input stream from data base
	 * @param outputStream receives the PNG data
	 * @throws JillusConversionException 
	 */
	public static void convertCgm2Png(InputStream inputStream, OutputStream outputStream) throws JillusConversionException{
		converter.convert2PNG(inputStream, outputStream, options);
	} 



	/**
	 * Allows to set the DPI (Resolution) of the generated JPG image
	 * @param resolution DPI to write in the JFIF header
	 * @return the metadata tree, or null if the document cannot be created
	 */
	private static Node createJpegOverrideMetadata(int resolution)
	{
		try {
			// A new DOM document is built on each call.
			Document document = OpsComposerParser.getDOMDocument(null);
			Element root = document.createElement("javax_imageio_jpeg_image_1.0");
			document.appendChild(root);

			Element jpegVariety = document.createElement("JPEGvariety");
			root.appendChild(jpegVariety);

			root.appendChild(document.createElement("markerSequence"));

			Element app0JFIF = document.createElement("app0JFIF");
			jpegVariety.appendChild(app0JFIF);

			// 1 = dots per inch
			app0JFIF.setAttribute("resUnits", Integer.toString(1));
			// Both axes carry the same computed DPI, e.g. 300.
			app0JFIF.setAttribute("Xdensity", Integer.toString(resolution));
			app0JFIF.setAttribute("Ydensity", Integer.toString(resolution));
			app0JFIF.setAttribute("majorVersion", "1");
			app0JFIF.setAttribute("minorVersion", "2");
			// Zero thumbnail size means no embedded thumbnail.
			app0JFIF.setAttribute("thumbWidth", "0");
			app0JFIF.setAttribute("thumbHeight", "0");

			return document.getDocumentElement();
		} 
		catch (ParserException pe) {
			// A null tree is returned when the document cannot be created.
			return null;
		}

	}
	
	/**
	 * This will compute the correct JPG resolution (DPI) according to the SVG image 
	 * @param bufferedImage
	 * @param heightSVG
	 * @param widthSVG
	 * @return resolution
	 */
	private static int computeResolution(BufferedImage bufferedImage, String heightSVG, String widthSVG){
		try {
			// heightSVG divides the pixel height and widthSVG the pixel width; the larger
			// rounded-up value wins. For example, 1501 px over 5 in gives 300.2, rounded to 301.
			// Any parse failure falls back to Constants.RESOLUTION.
			return Math.max(
					(int)Math.ceil(bufferedImage.getHeight()/TransformUtils.getInch(heightSVG)), 
					(int)Math.ceil(bufferedImage.getWidth()/TransformUtils.getInch(widthSVG))
					);
		} catch(Exception e){
			return Constants.RESOLUTION;
		}
	}
}
