package com.briviza.ics.shared.stylesheet;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.shared.util.AddOnsClassLoader;
import com.briviza.ics.utils.file.FileUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerException;

import net.sf.saxon.om.NamePool;

import org.apache.log4j.Logger;

/**
 * Stylesheet converter. Converters use PreparedStylesheet.
 */
public class Converter {

	final static private Logger logger = Logger.getLogger(Converter.class);

	private final File source;
	private final File target;
	private final URL[] urls;

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            directory of the stylesheets.
	 * @param target
	 *            target directory (for the ready-to-use stylesheets).
	 * @param urls
	 *            urls added to the add-ons classloader.
	 */
	public Converter(final File source, final File target, final URL[] urls) {
		this.source = source;
		this.target = target;
		this.urls = urls;
		NamePool.setDefaultNamePool(new NamePool());
	}
	
	/**
	 * Entrypoint of the class.
	 * @param args
	 * 		args[0] = source
	 * 		args[1] = target
	 * 		args[2] = urls (optional) : list of urls which will be loaded in the tread context classloader.
	 * 		An example of urls :
	 * 			file:///C:/dir1
	 * 			file:///C:/dir1/addoDir1
	 * 			file:///C:/dir1/addoDir2
	 * 		Each url will be separated by a ';' caracter.
	 * @throws URISyntaxException 
	 * @throws MalformedURLException 
	 */
	public static void main(String[] args) throws MalformedURLException, URISyntaxException {
		if(args.length<2 && args.length<=3) {
			usage();
		} else {
			File source = new File(args[0]);
			File target = new File(args[1]);
			URL[] urls = null;
			if(args.length==3) {
				String[] sURLs = args[2].split(";");
				urls = new URL[sURLs.length];
				int idx = 0;
				File file = null;
				for (String url : sURLs) {
					urls[idx] = new java.net.URL(url);
					file = new File(urls[idx].toURI());
					if(!file.exists()) {
						System.err.println("WARNING : file ["+file.getAbsolutePath()+"] does not exist.");
					}
					if(!file.isDirectory()) {
						System.err.println("WARNING : file ["+file.getAbsolutePath()+"] is not a directory.");
					}
					idx++;
				}
			}
			Converter converter = new Converter(source, target, urls);
			try {
				converter.convert();
			} catch (StylesheetException e) {
				e.printStackTrace();
				System.exit(1);
			}
		}
	}

	/**
	 * Prints usage of the Converter main class.
	 */
	public static void usage() {
		System.out.println("Usage: [source full path] [out full path] [URL classpath 1];[URL classpath 2];...;[URL classpath n]");
		System.out.println("URL syntax is file://path_to_file");
	}

	/**
	 * Convert the stylesheets, compile them and store them on the
	 * defined target.
	 * 
	 * @return warning statement (true if warnings occured during the creation
	 *         of precompiled stylesheets).
	 * @throws StylesheetException
	 */
	public boolean convert() throws StylesheetException {
		boolean warningFlag = false;

		// Initialization of thread context classloader
		AddOnsClassLoader.getInstance().addURL(urls);

		ClassLoader oldContextClassLoader = Thread.currentThread()
		.getContextClassLoader();
		// set context classloader for add-ons
		Thread.currentThread().setContextClassLoader(
				AddOnsClassLoader.getInstance());

		try{
			// ---------------------------------------------------
			// Check source and target folders
			// ---------------------------------------------------

			// check existence of the source folder
			if (!this.source.exists()) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_953, ICSMessageInfoRetriever
						.getInstance(), new Object[] { source.getPath() }));

				throw new StylesheetException(
						StylesheetException.Error.INVALID_STYLESHEET_FOLDER,
						"The source " + source.getPath() + " does not exist.");
			}

			// the target must NOT be the same as the source
			if (this.source.equals(this.target)) {
				String msg = "The target dir [" + target.getAbsolutePath()
				+ "] is the same as the source dir ["
				+ source.getAbsolutePath() + "]";
				logger.error(new LogMessage(ICSLogEventConstants.LOG_930,
						ICSMessageInfoRetriever.getInstance(),
						new Object[] { msg }));
				throw new StylesheetException(
						StylesheetException.Error.INVALID_STYLESHEET_FOLDER,
						msg);
			}

			// the source and target must not be sub folders of other.
			if (FileUtils.isSubDir(this.source, this.target)) {
				String msg = "The target dir [" + target.getAbsolutePath()
				+ "] is a subdirectory of source dir ["
				+ source.getAbsolutePath() + "]";
				logger.error(new LogMessage(ICSLogEventConstants.LOG_930,
						ICSMessageInfoRetriever.getInstance(),
						new Object[] { msg }));
				throw new StylesheetException(
						StylesheetException.Error.INVALID_STYLESHEET_FOLDER,
						msg);
			}

			if (FileUtils.isSubDir(this.target, this.source)) {
				String msg = "The source dir [" + source.getAbsolutePath()
				+ "] is a subdirectory of target dir ["
				+ target.getAbsolutePath() + "]";
				logger.error(new LogMessage(ICSLogEventConstants.LOG_930,
						ICSMessageInfoRetriever.getInstance(),
						new Object[] { msg }));
				throw new StylesheetException(
						StylesheetException.Error.INVALID_STYLESHEET_FOLDER,
						msg);
			}

			// ---------------------------------------------------
			// Compilation of stylesheets/templates
			// ---------------------------------------------------

			List<Stylesheet> stylesheetsToCompile = new ArrayList<Stylesheet>();

			// Compile this stylesheet
			List<File> stylesheets = new ArrayList<File>();
			// We use a specific filter to restrict the files to .xsl.
			getStylesheetFiles(source, stylesheets, true, new GenericFileFilter(
					".xsl"));

			// For each xsl files, we apply a conversion on it to modify the
			// relative path of the xsl:import and xsl:include files.
			for (File file : stylesheets) {

				try{
					String contextLocation = getBaseFromPath(file);

					File fileDestination = createNewStylesheet(file, null, null, contextLocation);
					
					File binFile = null;
					if(contextLocation==null) binFile = createNewStylesheet(file, ".xsl", ".bin", contextLocation);

					// configure the stylesheet
					Stylesheet stylesheet = new Stylesheet(file,
							fileDestination,
							binFile,
							contextLocation);

					// Conversion of the stylesheet
					logger.info(new LogMessage(ICSLogEventConstants.LOG_954,
							ICSMessageInfoRetriever.getInstance(),
							new Object[] { file.getCanonicalPath() }));
					stylesheet.convert();

					if(contextLocation==null) stylesheetsToCompile.add(stylesheet);

					logger.info(new LogMessage(ICSLogEventConstants.LOG_955,
							ICSMessageInfoRetriever.getInstance(),
							new Object[] { file.getPath() }));
				} 
				catch (IOException e) {
					throw new StylesheetException(
							StylesheetException.Error.INVALID_OUTPUT_FOLDER,
							"The target " + target.getPath()
							+ " is not accessible.", e);
				} catch (TransformerException e) {
					throw new StylesheetException(
							StylesheetException.Error.UNEXPECTED_CONVERSION_ERROR, e);
				}
			}

			// Only the top-level stylesheets are compiled; the add-ons
			// classloader is reinitialized before each compilation.

			try{
				for (Stylesheet stylesheet : stylesheetsToCompile) {
					// compile and store the stylesheet.

					AddOnsClassLoader.getInstance().initializeClassLoader();

					stylesheet.compile();

					// check errors on the add-on loading
					if(!AddOnsClassLoader.getInstance().hasAllClassesBeenLoadedCorrectly()) {
						logger.warn(new LogMessage(ICSLogEventConstants.LOG_956,
								ICSMessageInfoRetriever.getInstance(),
								new Object[] { stylesheet.getSourceStylesheetName() }));
						warningFlag = true;
					}
				}

				// Initialization of the name pool...
				for (Stylesheet stylesheet : stylesheetsToCompile) {
					stylesheet.initNamePool();
				}

				// We store all the compiled stylesheet.
				for (Stylesheet stylesheet : stylesheetsToCompile) {
					stylesheet.storeStyleSheet();
				}
			} 

			catch (IOException e) {
				throw new StylesheetException(
						StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR,
						e.getMessage());
			}

			deleteStylesheetFiles(target, new GenericFileFilter(
					".xsl"));
		}
		finally {// Reset context classloader
			Thread.currentThread().setContextClassLoader(
					oldContextClassLoader);
		}

		return warningFlag;
	}

	/** Create a new stylesheet regarding the paramaters
	 * @param file
	 * 		the old stylesheet
	 * @param oldExt
	 * 		the old file extension, if filter by extension.
	 * @param newExt
	 * 		the new file extension.
	 * @param contextLocation
	 * 		the context location of the new stylesheet (new relative path).
	 * @return
	 * 		the new stylesheet.
	 * @throws IOException 
	 */
	private File createNewStylesheet(final File file, final String oldExt, final String newExt, final String contextLocation) throws IOException
	{
		// create destination stylesheet.
		File fileDestination = null;

		String relativePath = getRelativePath(file, contextLocation);
		if(oldExt != null && newExt != null){
			int idx = relativePath.lastIndexOf(oldExt);	
			relativePath = relativePath.substring(0, idx)+newExt;
		}
		fileDestination = new File(this.target, relativePath);
		fileDestination.getParentFile().mkdirs();
		fileDestination.createNewFile();

		return fileDestination;
	}
	
	/**
	 * Delete all the stylesheet files recursively.
	 * 
	 * @param source
	 *            the source folder
	 * @param filter
	 *            the filter to delete the asked files.
	 */
	private void deleteStylesheetFiles(File source, FileFilter filter) {
		File[] files = source.listFiles(filter);
		if (files != null) {
			for (File file : files) {
				if (file.isFile())
					file.delete();
				else {
					deleteStylesheetFiles(file, filter);
					if( file.listFiles().length==0 ) file.delete();
				}
			}
		}
	}

	/**
	 * Get the base uri of the stylesheet. xml:base
	 * @param file
	 * 		the stylesheet to get its Base.
	 * @return the context location of the stylesheet.
	 *
	 */
	private String getBaseFromPath(final File file){
		final String path = file.getParent().substring(this.source.getPath().length());
		if(path.isEmpty()) return null;
		return path.substring(1);
	}

	/**
	 * Get the relative path of stylesheet. Usefull to export the stylesheet with the proper context location.
	 * 
	 * @param file
	 * 		the file to export.
	 * @param contextLocation
	 * 		the base to add to the stylesheet.
	 * @return a path using the platform file separator
	 */
	private String getRelativePath(final File file, final String contextLocation)
	{
		String path = "";
		if(contextLocation != null){
			path = contextLocation + File.separator + file.getName();
		}
		else{
			path = file.getName();
		}

		return path;
	}

	/**
	 * Fill a list with all Stylesheet files recursively.
	 * 
	 * @param source
	 *            the source folder
	 * @param list
	 *            the list containing all the found files.
	 * @param recursive
	 *            if true, then scan recursively, otherwise not.
	 * @param filter
	 *            the filter to get the asked files.
	 */
	private void getStylesheetFiles(final File source, final List<File> list,
			final boolean recursive, final FileFilter filter) {
		File[] files = source.listFiles(filter);
		if (files != null) {
			for (File file : files) {
				if (file.isFile())
					list.add(file);
				else if (recursive)
					getStylesheetFiles(file, list, recursive, filter);
			}
		}
	}

}
