/*
 * Registers named applications by building their reporters and then attaching message events read
 * from an XML report file. registerSingle asks the subclass to build reporters from a platform
 * file, while registerMultiple parses a combined configuration file here, making one reporter per
 * tracer, each tied to one logger name and a trace level. The reporter list for each application
 * is kept in the shared reporters table, and it must exist before buidReportFile runs, because
 * that method hands one EventsTable to every reporter in the list. loggerNames and tracerNames are
 * replaced by each configuration parse, so they hold the last file read, not one per application.
 */
package com.briviza.bibliogen.loggen.logging.registries;

import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.events.ErrorEvent;
import com.briviza.bibliogen.loggen.logging.events.EventsTable;
import com.briviza.bibliogen.loggen.logging.events.Level;
import com.briviza.bibliogen.loggen.logging.events.LogEvent;
import com.briviza.bibliogen.loggen.logging.events.SecurityEvent;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporter;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporterRegistry;
import com.briviza.bibliogen.loggen.logging.reporters.Reporter;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This abstract class contains private methods which build the reporters
 * and their events table from the xml configuration, platform and report files.
 *
 * Subclasses are configuration dependant and contain implementation specific code.
 */

public abstract class Registry implements LoggenReporterRegistry
{

	/**
	 * Replaced whole by parseConfigFile on each configuration parse, so after several
	 * registerMultiple calls it holds only the last file's loggers.
	 */
	protected Hashtable loggerNames;
	/**
	 * Tracer keys mapped to bare tracer names once buidConfigFile has removed any "=level" suffix;
	 * getReporter(String, String) looks keys up here, and the table is shared by all applications.
	 */
	protected Hashtable tracerNames;
	/**
	 * Maps an application name to the ArrayList of its reporters; a name found here counts as
	 * already registered.
	 */
	protected Hashtable reporters = new Hashtable();

	protected Registry()
	{
		this.loggerNames = new Hashtable(5);
		this.tracerNames = new Hashtable(5);
	}
	

	/**
	 * The platform file is built before the report file because buidReportFile needs the reporter
	 * list; a duplicate name only warns and leaves the existing reporters as they are.
	 */
	public void registerSingle(String aName, URL aReportFile, URL aPlatformFile)
	{
		if (null != this.reporters.get(aName))
		{
			InnerLog.warn("The application, identified by ["+aName+
							"], already exists.");
		}
		else
		{
			buidPlatformFile(aName, aPlatformFile);
			buidReportFile(aName, aReportFile);
		}
	}

	/**
	 * Same order and duplicate handling as registerSingle, but the reporters come from the
	 * configuration file parsed in this class.
	 */
	public void registerMultiple(String aName, URL aReportFile, URL aConfFile)
	{
		if (null != this.reporters.get(aName))
		{
			InnerLog.warn("The application, identified by ["+aName+
							"], already exists.");
		}
		else
		{
			buidConfigFile(aName, aConfFile);
			buidReportFile(aName, aReportFile);
		}
	}
	
	/*
	* Builds the reporters of the named application from its platform file.
	*/
	protected abstract void buidPlatformFile(String aName, URL aPlatformFile);

	/*
	* Reads the names declared by the given configuration nodes.
	*/
	protected abstract Hashtable parseConfigFile(NodeList aNodeList)
		throws Exception;

	/**
	 * Called once per tracer entry with the one logger name chosen from the configuration file and
	 * a level such as the "LEVEL5" default.
	 */
	protected abstract LoggenReporter createReporter(String aAppliName, String aLoggerName,
		String aTracerName, String aTraceLevel);

	private void buidConfigFile(String aName, URL aConfigFile)
	{
		Document document=null;
		ArrayList reportersList = new ArrayList();

		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try
			{
				// Each unsupported feature throws; this is ignored, so parsing still goes ahead
				// with the parser's defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (Exception e)
			{
				// The parser does not support these features.
			}
			DocumentBuilder builder = factory.newDocumentBuilder();

			URLConnection con = aConfigFile.openConnection();
			// Turning caching off makes each registration read the file again, not a copy cached
			// earlier.
			con.setUseCaches(false);
			
			InputStream in = con.getInputStream();
			try
			{
				document = builder.parse(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			InnerLog.warn("The configuration file can not be loaded. It may be missing " +
				"and no located at " + aConfigFile, e);
		}

		try
		{
			if (null != document)
			{
				NodeList loggerList = document.getDocumentElement().
						getElementsByTagName("logger");
				// Any count other than one only warns; parsing continues with whatever logger
				// entries are present.
				if (loggerList.getLength() != 1)
				{
					InnerLog.warn("The configuration file, located at " + aConfigFile +
									", has been launched but seems to be malformed.");
				}
				this.loggerNames = parseConfigFile(loggerList);
				// With several loggers, which value comes first depends on Hashtable order; an
				// empty table throws NoSuchElementException, the catch below logs it, and nothing
				// is registered.
				String loggerName = (String) this.loggerNames.elements().nextElement();

				loggerList = document.getDocumentElement().
						getElementsByTagName("tracer");
				this.tracerNames = parseConfigFile(loggerList);

				Enumeration e = this.tracerNames.keys();
				while (e.hasMoreElements())
				{
					String key = (String) e.nextElement();
					String tracerName = (String) this.tracerNames.get(key);
					String traceLevel;
					// A value such as "audit=LEVEL3" is split at its first "=" into tracer "audit"
					// and level "LEVEL3", and the bare name is written back under the same key.
					if (-1 != tracerName.indexOf("="))
					{
						traceLevel = tracerName.substring(tracerName.indexOf("=")+1);
						tracerName = tracerName.substring(0, tracerName.indexOf("="));
						this.tracerNames.put(key, tracerName);
					}
					else
					{
						traceLevel = "LEVEL5";
					}
					reportersList.add(createReporter(aName, loggerName, tracerName,
						traceLevel));
				}
				// Stored only once every reporter has been created, so a failure partway leaves
				// the name unregistered.
				this.reporters.put(aName, reportersList);
			}
		}
		catch (Exception e)
		{
			InnerLog.error("The configuration file, located at " + aConfigFile +
							", has been launched but seems to be malformed.", e);
		}
	}

	private void buidReportFile(String aAppliName, URL aReportFile)
	{
		Document document=null;

		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try
			{
				// The schema comes from the classpath; if the resource is missing, getResource
				// yields null and toString throws.
				factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
				factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource",
									getClass().getClassLoader().getResource("com/briviza/bibliogen/loggen/logging/registries/LogGENLog.xsd").toString());
				// Reached only if both attributes were accepted; any exception above skips it, and
				// the report file is parsed without validation.
				factory.setValidating(true);
			}
			catch (Exception e)
			{
				// Nothing to do! The current JVM is not valide.
			}
			try
			{
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (Exception e)
			{
				// The parser does not support these features.
			}

			DocumentBuilder builder = factory.newDocumentBuilder();

			builder.setErrorHandler(new LogErrorHandler());
			URLConnection con = aReportFile.openConnection();
			con.setUseCaches(false);

			InputStream in = con.getInputStream();
			try
			{
				document = builder.parse(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			InnerLog.warn("The report file can not be loaded. It may be missing " +
				"and not located at " + aReportFile, e);
		}

		try
		{
			if (null != document)
			{
				Element root = document.getDocumentElement();
				// Built once and shared, so every reporter of the application refers to the same
				// events table.
				EventsTable eventsTable = initEventsTable(root) ;
				List list = (ArrayList)reporters.get(aAppliName);
				if (list==null)
				{
					InnerLog.warn("The application, identified by ["+aAppliName+"], is not registered.");
				}
				for (int i=0; null!=list && i<list.size(); i++)
				{
					Reporter reporter = (Reporter)list.get(i);
					reporter.setEventsTable(eventsTable);
				}
			}
		}
		catch (Exception e)
		{
			InnerLog.error("The report file, located at " + aReportFile +
							", has been launched but seems to be malformed.", e);
		}
	}

	/**
	 * Three passes over the whole subtree fill one table with plain, security and error events,
	 * since getElementsByTagName matches elements at any depth. An absent attribute reads as an
	 * empty string under DOM, and any exception goes back to buidReportFile.
	 */
	private EventsTable initEventsTable(Element root) throws Exception
	{
		EventsTable eventsTable = new EventsTable();
		Element element = null;
		NodeList eventsList;

		eventsList = root.getElementsByTagName("event") ;
		for (int i=0; i<eventsList.getLength(); i++)
		{
			element = (Element) eventsList.item(i);
			LogEvent logEvent = new LogEvent();
			logEvent.setCode(element.getAttribute("code"));
			logEvent.setName(element.getAttribute("name"));
			logEvent.setLevel(Level.parse(element.getAttribute("level")));
			logEvent.setMessage(getChildValue(element, "message"));
			eventsTable.addEvent(logEvent);
		}

		eventsList = root.getElementsByTagName("securityEvent") ;
		for (int i=0; i<eventsList.getLength(); i++)
		{
			element = (Element) eventsList.item(i);
			SecurityEvent securityEvent = new SecurityEvent();
			securityEvent.setCode(element.getAttribute("code"));
			securityEvent.setName(element.getAttribute("name"));
			String gravity = element.getAttribute("gravity");
			// A blank or absent gravity leaves the event's default; a value that is not a number
			// throws NumberFormatException, which ends the whole report load.
			if (null != gravity && !gravity.equalsIgnoreCase(""))
			{
				securityEvent.setGravity(Integer.parseInt(gravity));
			}
			securityEvent.setMessage(getChildValue(element, "message"));
			eventsTable.addEvent(securityEvent);
		}

		eventsList = root.getElementsByTagName("errorEvent") ;
		for (int i=0; i<eventsList.getLength(); i++)
		{
			element = (Element) eventsList.item(i);
			ErrorEvent errorEvent = new ErrorEvent();
			errorEvent.setCode(element.getAttribute("code"));
			errorEvent.setName(element.getAttribute("name"));
			errorEvent.setMessage(getChildValue(element, "message"));
			errorEvent.setDesc(getChildValue(element, "desc"));
			errorEvent.setReason(getChildValue(element, "reason"));
			errorEvent.setSolution(getChildValue(element, "solution"));
			eventsTable.addEvent(errorEvent);
		}
		return eventsTable;
	}




	/**
	 * An unregistered name gives a null list, and the NullPointerException from get(0) becomes a
	 * warning and a null result.
	 */
	public LoggenReporter getReporter(String aName)
	{
		try
		{
			return (LoggenReporter) getApplicationReporters(aName).get(0);
		}
		catch (NullPointerException npe)
		{
			InnerLog.warn("The reporter, identified by [" + aName + "], does not exist.", npe);
			return null;
		}
	}

	public LoggenReporter getReporter(String aName, String aTracer)
	{
		ArrayList list = getApplicationReporters(aName);
		// Looks the tracer key up in the shared tracerNames table; the loop ends with a warning
		// and null when the application is unknown or nothing matches.
		String name = (String)tracerNames.get(aTracer);
		for (int i=0; null!=list && i<list.size(); i++)
		{
			if (list.get(i).equals(name))
			{
				return (LoggenReporter)list.get(i);
			}
		}
		InnerLog.warn("The reporter, identified by [" + aName + ","+aTracer+"], does not exist.");
		return null;
	}


	private ArrayList getApplicationReporters(String aName)
    {
        return (ArrayList) this.reporters.get(aName);
    }

    /**
     * Returns the text of the first child of the first descendant with that tag, for example "Disk
     * full" for <message>Disk full</message>; it returns "" when the tag is absent or the element
     * is empty, as in <message/>.
     */
    protected String getChildValue(org.w3c.dom.Element element, String tagName)
	{
		if (null == element.getElementsByTagName(tagName).item(0)) return("");
		if (null == element.getElementsByTagName(tagName).item(0).getFirstChild()) return("");
		if (null == element.getElementsByTagName(tagName).item(0).getFirstChild().getNodeValue()) return("");
		return element.getElementsByTagName(tagName
				).item(0).getFirstChild().getNodeValue().toString();
	}

}
