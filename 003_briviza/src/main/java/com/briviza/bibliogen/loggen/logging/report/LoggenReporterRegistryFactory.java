/*
 * Provides one lazily created factory that holds one LoggenReporterRegistry per implementation.
 * The constructor loads a properties resource mapping implementation names to class names and sets
 * the default from the LOGGENIMPL property. When that property is unset, instance() replaces the
 * default with a choice based on the output of the hostname command. get creates each registry by
 * reflection on first request and caches it.
 */
package com.briviza.bibliogen.loggen.logging.report;

import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.registries.FodAnsuRegistry;
import com.briviza.bibliogen.loggen.logging.registries.FodLaptopRegistry;
import com.briviza.bibliogen.loggen.logging.registries.FsaRegistry;
import com.briviza.bibliogen.loggen.logging.registries.Log4jRegistry;
import com.briviza.bibliogen.loggen.logging.registries.LpcngRegistry;
import com.briviza.bibliogen.loggen.logging.registries.NssAdRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A LoggenReporterRegistry factory supplying the requested interfaces in pattern singleton
 * mode.
 * 
 * A client requests a {@link LoggenReporterRegistry} through {@link #get()} or
 * {@link #get(LoggenImpl)}, one registry being kept per implementation.
 * 
 * @see LoggenReporter
 */
public class LoggenReporterRegistryFactory
{
	/**
	 * private list of LoggenReporterRegistry, one per implementation.
	 */ 
	private Hashtable registries = new Hashtable(5);

	/**
	 * This is the factory unique instance.
	 */
	private static LoggenReporterRegistryFactory factory=null;

	/**
	 * Holds the class name for each implementation, keyed by LoggenImpl name; if the resource
	 * fails to load it stays empty, and get finds no class for any implementation.
	 */
	private Properties properties;

	/**
	 * Set by the constructor, so a value passed to setDefaultLoggenImpl before the first
	 * instance() call is overwritten.
	 */
	private static LoggenImpl defaultLoggenImpl;
		

	/**
	 * As a LoggenReporterRegistry factory is a singleton, its constructor is private.
	 */
	private LoggenReporterRegistryFactory()
	{
		try
		{
			this.properties = new Properties();
			defaultLoggenImpl = LoggenImpl.SystemPropertyImpl();
			InputStream in = this.getClass().getResourceAsStream("/com/briviza/bibliogen/loggen/logging/registries/ReporterRegistryFactory.properties");
			if (in == null)
			{
				throw new IOException("Resource not found.");
			}
			try
			{
				this.properties.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException ioe)
		{
			InnerLog.error("COuld not find reporter registry factory properties file.", ioe);
		}
	}

	/**
	 * Synchronized so concurrent first callers create only one factory.
	 */
	public static synchronized LoggenReporterRegistryFactory instance()
	{
		if (factory == null)
		{
			factory = new LoggenReporterRegistryFactory();
			// The host name is consulted only when no property is set; a missing first line or a
			// failed command keeps the property-based default, which is IMPL_LOG4J here.
			if (null == System.getProperty("LOGGENIMPL"))
			{
				Process p = null;
				BufferedReader br = null;
				try
				{
					p = Runtime.getRuntime().exec("hostname");
				    br = new BufferedReader(new InputStreamReader(p.getInputStream()));

				    String hostname = br.readLine().toLowerCase();
					setDefaultLoggenImpl(LoggenImpl.hostname(hostname));
				}
				catch (Throwable t)
				{
					//Does not matter if can not determine the hostname
				}
				finally
				{
					if (br != null)
					{
						try
						{
							br.close();
						}
						catch (IOException ioe)
						{
						}
					}
					if (p != null)
					{
						// The child process is destroyed whether or not reading succeeded.
						p.destroy();
					}
				}
			}
		}
		return factory;
	}

	public static void setDefaultLoggenImpl(LoggenImpl aImplementation)
	{
		defaultLoggenImpl = aImplementation;
	}
	
	public LoggenReporterRegistry get()
	{
		return this.get(defaultLoggenImpl);
	}
	
	public LoggenReporterRegistry get(LoggenImpl aImplementation)
	{
		try
		{
			LoggenReporterRegistry loggenReporterRegistry = null;
			
			// Locking the table keeps two threads from creating the same registry at once.
			synchronized (this.registries)
			{
				if (this.registries.get(aImplementation) == null)
				{
					if (aImplementation.equals(LoggenImpl.IMPL_FSA))
					{
						// The configured class must be the cast type or a subclass with a public
						// no-argument constructor; otherwise the exception is logged and null is
						// returned.
						loggenReporterRegistry = (FsaRegistry)this.getClass().getClassLoader().loadClass(
								this.properties.getProperty(
									LoggenImpl.IMPL_FSA.getName())).newInstance();
					}
					else if (aImplementation.equals(LoggenImpl.IMPL_LOG4J))
					{
						loggenReporterRegistry = (Log4jRegistry)this.getClass().getClassLoader().loadClass(
								this.properties.getProperty(
									LoggenImpl.IMPL_LOG4J.getName())).newInstance();
					}
					else if (aImplementation.equals(LoggenImpl.IMPL_NSS_FOD_ANSU))
					{
						loggenReporterRegistry = (FodAnsuRegistry)this.getClass().getClassLoader().loadClass(
								this.properties.getProperty(
									LoggenImpl.IMPL_NSS_FOD_ANSU.getName())).newInstance();
					}
					else if (aImplementation.equals(LoggenImpl.IMPL_NSS_FOD_LPT))
					{
						loggenReporterRegistry = (FodLaptopRegistry)this.getClass().getClassLoader().loadClass(
								this.properties.getProperty(
									LoggenImpl.IMPL_NSS_FOD_LPT.getName())).newInstance();
					}
					else if (aImplementation.equals(LoggenImpl.IMPL_NSS_AD))
					{
						loggenReporterRegistry = (NssAdRegistry)this.getClass().getClassLoader().loadClass(
								this.properties.getProperty(
									LoggenImpl.IMPL_NSS_AD.getName())).newInstance();
					}
					else if (aImplementation.equals(LoggenImpl.IMPL_LPCNG))
					{
						loggenReporterRegistry = (LpcngRegistry)this.getClass().getClassLoader().loadClass(
								this.properties.getProperty(
									LoggenImpl.IMPL_LPCNG.getName())).newInstance();
					}
					
					// An implementation with no matching branch leaves the registry null, which
					// Hashtable.put rejects, so the call ends in the catch below with null.
					this.registries.put(aImplementation, loggenReporterRegistry);
				}
			}
			
			return ((LoggenReporterRegistry)this.registries.get(aImplementation));
		}
		catch (Exception e)
		{
			InnerLog.error("Could not get registry implementation.", e);
			return null;
		}
	}
	
}
