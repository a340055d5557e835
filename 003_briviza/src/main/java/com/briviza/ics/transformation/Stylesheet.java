package com.briviza.ics.transformation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.jar.JarFile;
import java.util.zip.InflaterInputStream;

import net.sf.saxon.PreparedStylesheet;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * A prepared stylesheet used for XSLT transformation.
 * 
 */
public class Stylesheet
{
    /**
     * Version used for stream reader and writer.
     */
    private static final long serialVersionUID = 6784148818829268109L;

    private static Logger logger = Logger.getLogger(Stylesheet.class);

    /**
     * The name of the stylesheet.
     */
    private String stylesheetName = null;

    /**
     * The prepared stylesheet.
     */
    private PreparedStylesheet styleSheet;

    /**
     * Simplified constructor.
     * 
     * @param stylesheet the stylesheet to simplify
     */
    public Stylesheet(com.briviza.ics.shared.stylesheet.Stylesheet stylesheet)
    {
        this.styleSheet = stylesheet.getPreparedStylesheet();
        this.stylesheetName = stylesheet.getStylesheetName();

    }

    /**
     * Constructor.
     * 
     * @param preparedStylesheet the prepared stylesheet
     * @param stylesheetName the stylesheet name
     */
    public Stylesheet(PreparedStylesheet preparedStylesheet, String stylesheetName)
    {
        this.styleSheet = preparedStylesheet;
        this.stylesheetName = stylesheetName;
    }

    /**
     * Constructor for a stylesheet.
     * 
     * @param stylesheetName the stylesheet name
     * @param stylesheetFile the stylesheet file
     * @param publicationFile the publication file
     * @throws StylesheetException if the stylesheet cannot be loaded
     */
    public Stylesheet(String stylesheetName, File stylesheetFile, File publicationFile) throws StylesheetException
    {
        this.stylesheetName = stylesheetName;

        String settingsDir = SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationFile.getAbsolutePath());

        String settingsLocation = null;
        JarFile jarFile = null;
        try
        {
            if (SettingsRules.existsDataSettingsJar(new File(settingsDir)))
            {
                settingsLocation = SettingsResourcesProvider.getDataSettingsJar(settingsDir.toString());
                jarFile = new JarFile(settingsLocation);
            }
        }
        catch (IOException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] {settingsLocation}), e);
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(508, settingsLocation), MessageFactory
                .getInstance().getErrorSolution(508));
            SettingsException settingsException = new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, errorMessage, e, new File(settingsLocation));
            throw new StylesheetException(StylesheetException.Error.STYLESHEET_COMPILE_CONFIGURATION_ERROR, errorMessage, settingsException);
        }

        InputStream in = null;
        try
        {
            in = SettingsResourcesProvider.getBinaryStylesheet(stylesheetName, stylesheetFile, settingsDir, settingsLocation, jarFile);

            this.styleSheet = loadPreparedStylesheet(in, stylesheetName);
        }
        catch (FileNotFoundException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_666, ICSMessageInfoRetriever.getInstance(), new Object[] {stylesheetName}), e);
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(509, stylesheetName), MessageFactory
                .getInstance().getErrorSolution(509));
            throw new StylesheetException(StylesheetException.Error.STYLESHEET_COMPILE_CONFIGURATION_ERROR, errorMessage, e);
        }
        catch (SettingsException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_666, ICSMessageInfoRetriever.getInstance(), new Object[] {stylesheetName}), e);
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(510, stylesheetName), MessageFactory
                .getInstance().getErrorSolution(510));
            throw new StylesheetException(StylesheetException.Error.STYLESHEET_COMPILE_CONFIGURATION_ERROR, errorMessage, e);
        }
        finally
        {
            IOUtils.closeQuietly(in);
            if (jarFile != null)
            {
                try
                {
                    jarFile.close();
                }
                catch (IOException e)
                {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_75, ICSMessageInfoRetriever.getInstance(), null), e);
                }
            }
        }
    }

    /**
     * Creation from prepared stylesheet loading.
     * 
     * @param in the input stream (compressed data)
     * @param name the file name
     * @throws StylesheetException if the stylesheet cannot be loaded
     * @return the stylesheet
     */
    public static Stylesheet buildStylesheet(InputStream in, String name) throws StylesheetException
    {
        PreparedStylesheet preparedStylesheet = loadPreparedStylesheet(in, name);

        return new Stylesheet(preparedStylesheet, name);
    }

    /**
     * Loads the stylesheet.
     * 
     * @param in the input stream (compressed data)
     * @param stylesheetName the name of the stylesheet
     * @throws StylesheetException if the stylesheet cannot be loaded
     * @return the prepared stylesheet
     */
    public static PreparedStylesheet loadPreparedStylesheet(InputStream in, String stylesheetName) throws StylesheetException
    {
        ObjectInputStream objectInputStream = null;
        PreparedStylesheet ps = null;
        try
        {
            objectInputStream = new CustomLoaderObjectInputStream(new BufferedInputStream(new InflaterInputStream(in)), Thread.currentThread().getContextClassLoader());

            try
            {
                ps = (PreparedStylesheet) objectInputStream.readObject();
            }
            finally
            {
                IOUtils.closeQuietly(objectInputStream);
            }

            // detach the configuration from the deserialized stylesheet and its executable
            ps.setConfiguration(null);
            ps.getExecutable().setConfiguration(null);

            return ps;
        }
        catch (IOException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_667, ICSMessageInfoRetriever.getInstance(), new Object[] {stylesheetName}), e);
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(511, stylesheetName), MessageFactory.getInstance()
                .getErrorSolution(511));
            throw new StylesheetException(StylesheetException.Error.STYLESHEET_LOADING_ERROR, errorMessage, e);
        }
        catch (ClassNotFoundException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_668, ICSMessageInfoRetriever.getInstance(), new Object[] {stylesheetName}), e);
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(512, stylesheetName), MessageFactory.getInstance()
                .getErrorSolution(512));
            throw new StylesheetException(StylesheetException.Error.STYLESHEET_LOADING_ERROR, errorMessage, e);
        }
    }

    /**
     * Returns the prepared style sheet.
     * 
     * @return the prepared style sheet
     */
    public PreparedStylesheet getStyleSheet()
    {
        return styleSheet;
    }

    /**
     * Returns the style sheet name.
     * 
     * @return the style sheet name
     */
    public String getStylesheetName()
    {
        return stylesheetName;
    }

}
