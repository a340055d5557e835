/*
 * Creates commons-logging Log instances and sets their level from an ELogLevel. On its first call,
 * newLog loads a LogFactoryImpl through the thread's context class loader, caches it in a static
 * field and asks it for a named Log. It then sets the level according to the Log's exact class:
 * JDK 1.4 loggers get a java.util.logging Level, SimpleLog gets level.toInt(), and Log4J loggers
 * are set by reflection. Any other class raises ConfigurationException. Log4J classes are looked
 * up only by name. The class's own LogFactory overrides return null or do nothing.
 */
package com.briviza.pdom.log;

import com.briviza.pdom.configuration.ConfigurationException;
import com.briviza.pdom.configuration.enums.ELogLevel;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.Jdk14Logger;
import org.apache.commons.logging.impl.SimpleLog;

/**
 * Class similar to the commons logging LogFactory
 */
public final class LoggerFactory extends LogFactory {

	/**
	 * Filled on the first newLog call by setFactory() and reused after that.
	 */
	private static LogFactory mLogFactory;
	
	private static class JDKLogger extends Jdk14Logger implements Log {
		/**
		 * The argument must be a java.util.logging.Logger or the cast throws; a null logger name
		 * falls back to this factory's class name.
		 */
		public JDKLogger(Object javaLogger) {
			super(((Logger)javaLogger).getName()!=null?((Logger)javaLogger).getName():LoggerFactory.class.getName());
			// The protected field from Jdk14Logger is overwritten so that the given logger
			// instance is used, not one looked up by name.
			logger = (Logger) javaLogger;
		}
	}
	
	/**
	 * Compatbility with the java logging API.
	 * @param javaLogger A java.util.logging.Logger
	 * @return A commons.logging Log instance
	 */
	public static Log newJdkLogger(Object javaLogger)
	{
		return new JDKLogger(javaLogger);
	}

	/**
	 * Returns a Log with the given level set
	 * 
	 * @param level
	 *            Level to set on the Log
	 * @param name
	 *            Name of the Log
	 * @return The Log
	 * @throws ConfigurationException
	 *             If the level can not be set on the logging class
	 */
	public static Log newLog(final ELogLevel level, final String name) throws ConfigurationException {
		if (mLogFactory == null) {
			setFactory();
		}
		
		Log l = mLogFactory.getInstance(name);
		String loggerName = l.getClass().getName();
		// Exact class-name matching means a subclass, including JDKLogger above, is not recognised
		// and ends in the ConfigurationException branch.
		if (Jdk14Logger.class.getName().equals(loggerName))
		{
			java.util.logging.Logger theLogger = ((Jdk14Logger) l).getLogger();
            switch (level)
            {
                case TRACE:
                	// TRACE maps to FINEST and DEBUG to FINE; ERROR and FATAL both map to SEVERE
                	// because java.util.logging has no level above SEVERE.
                	theLogger.setLevel(Level.FINEST);
                    break;
                case DEBUG:
                    theLogger.setLevel(Level.FINE);
                    break;
                case INFO:
                	theLogger.setLevel(Level.INFO);
                    break;
                case WARN:
                	theLogger.setLevel(Level.WARNING);
                    break;
                case ERROR:
                    theLogger.setLevel(Level.SEVERE);
                    break;
                case FATAL:
                	theLogger.setLevel(Level.SEVERE);
                    break;
                case ALL:
                    theLogger.setLevel(Level.ALL);
                    break;
                case OFF:
                    theLogger.setLevel(Level.OFF);
                    break;
            }
		}
		else
		{
			if(SimpleLog.class.getName().equals(loggerName))
			{
				((SimpleLog)l).setLevel(level.toInt());
			}
            else if("org.apache.commons.logging.impl.Log4JLogger".equals(loggerName))
            {
            	 switch (level)
                 {
                     // Log4J is given DEBUG for TRACE here.
                     case TRACE:
                    	 setLog4JLevel(l,"DEBUG");
                         break;
                     case DEBUG:
                    	 setLog4JLevel(l,"DEBUG");
                         break;
                     case INFO:
                    	 setLog4JLevel(l,"INFO");
                         break;
                     case WARN:
                     	 setLog4JLevel(l,"WARN");
                         break;
                     case ERROR:
                     	 setLog4JLevel(l,"ERROR");
                         break;
                     case FATAL:
                     	 setLog4JLevel(l,"FATAL");
                         break;
                     case ALL:
                     	 setLog4JLevel(l,"ALL");
                         break;
                     case OFF:
                     	 setLog4JLevel(l,"OFF");
                         break;
                 }
            }
            else
            {
            	throw new ConfigurationException("Could not recognize logging class "+loggerName+" : log level can not be set to "+level);
            }
		}
		return l;
	}

	/**
	 * Returns a log 4J instance
	 * @param log4jLogger Log4J Logger
	 * @return A Log instance
	 * @throws ConfigurationException If the Log4J logger could not be created
	 */
	public static Log newLog4JLogger(Object log4jLogger) throws ConfigurationException {
		try {
			// Any reflection failure, such as Log4J missing from the class path or an argument
			// that is not a Log4J Logger, is wrapped in ConfigurationException.
			return (Log)(Class.forName("org.apache.commons.logging.impl.Log4JLogger").getConstructor(Class.forName("org.apache.log4j.Logger")).newInstance(log4jLogger));
		} catch (Exception e) {
			throw new ConfigurationException("Could not get the log4j logger",e);
		}
	}
	
	/**
	 * Sets the factory
	 */
	private static void setFactory() throws LogConfigurationException {
		mLogFactory = newFactory("org.apache.commons.logging.impl.LogFactoryImpl",Thread.currentThread().getContextClassLoader());
	}
	
	private static void setLog4JLevel(Object log4jLogger,String level) throws ConfigurationException {
		try {
			// The underlying Log4J logger is fetched, and the Level constant is read as a static
			// field by its name, e.g. "WARN" gives Level.WARN.
			Object underlyingLogger = log4jLogger.getClass().getMethod("getLogger").invoke(log4jLogger, new Object[0]);
			underlyingLogger.getClass().getMethod("setLevel", Class.forName("org.apache.log4j.Level")).invoke(underlyingLogger,
					Class.forName("org.apache.log4j.Level").getField(level).get(null));
		} catch (Exception e) {
			throw new ConfigurationException("Could not set the Log4J level "+level+" on the log4J logger "+log4jLogger,e);
		}
	}
	/**
	 * This and the overrides below return null or do nothing, so instances of this class cannot
	 * serve as a working LogFactory.
	 */
	@Override
	@Deprecated
	public Object getAttribute(final String name) {
		return null;
	}

	@Override
	@Deprecated
	public String[] getAttributeNames() {
		return null;
	}

	@Override
	@Deprecated
	public Log getInstance(final Class clazz) throws LogConfigurationException {
		return null;
	}

	@Override
	@Deprecated
	public Log getInstance(final String name) throws LogConfigurationException {
		return null;
	}
	@Override
	@Deprecated
	public void release() {
	}
	@Override
	@Deprecated
	public void removeAttribute(final String name) {
	}

	@Override
	@Deprecated
	public void setAttribute(final String name, final Object value) {
	}

}
