/*
 * Defines a fixed set of implementation constants, each pairing a name with a semicolon-separated
 * list of host names. One is picked either from the LOGGENIMPL system property or from a host
 * name, and the result falls back to IMPL_LOG4J in both cases.
 */
package com.briviza.bibliogen.loggen.logging.report;

/**
 * Enumeration of the existing LogGEN implementation names
 */

public class LoggenImpl
{

	public static final LoggenImpl IMPL_FSA  =
		new LoggenImpl("FSA","oit-pu_CAPT;oit-pu_FO;ansu");
	public static final LoggenImpl IMPL_NSS_FOD_LPT  =
		new LoggenImpl("NSS_FOD_LPT","laptop-capt;laptop-fo");
	public static final LoggenImpl IMPL_NSS_FOD_ANSU =
		new LoggenImpl("NSS_FOD_ANSU","ansu-afmr");
	public static final LoggenImpl IMPL_NSS_AD =
		new LoggenImpl("NSS_AD","ansu-ad");
	public static final LoggenImpl IMPL_LOG4J = 
		new LoggenImpl("LOG4J","");
	public static final LoggenImpl IMPL_LPCNG = 
		new LoggenImpl("LPCNG","");

    private String impl;
    private String hostnames;
	
	private LoggenImpl(String name, String hostnames)
	{
		this.impl = name;
		this.hostnames = hostnames;
	}

	public String getName()
	{ 
		return(this.impl); 
	}

	/**
	 * Equality is by name only; a null or non-LoggenImpl argument throws inside the try and yields
	 * false.
	 */
	public boolean equals(Object object)
	{
		try
		{
			return(((LoggenImpl)object).getName().equals(this.impl));
		}
		catch (Exception e)
		{
			return(false);
		}
	}

	/**
	 * The comparison ignores case, and an unset property never matches, so the result is
	 * IMPL_LOG4J; neither selector here ever returns IMPL_LPCNG.
	 */
	protected final static LoggenImpl SystemPropertyImpl()
	{
		String property = System.getProperty("LOGGENIMPL");

		if (IMPL_FSA.impl.equalsIgnoreCase(property)) return IMPL_FSA;
		else if (IMPL_NSS_AD.impl.equalsIgnoreCase(property)) return IMPL_NSS_AD;
		else if (IMPL_NSS_FOD_ANSU.impl.equalsIgnoreCase(property)) return IMPL_NSS_FOD_ANSU;
		else if (IMPL_NSS_FOD_LPT.impl.equalsIgnoreCase(property)) return IMPL_NSS_FOD_LPT;
		else return IMPL_LOG4J;
	}

	/**
	 * Matching is by substring in the host lists, checked in the order shown, so "laptop" selects
	 * IMPL_NSS_FOD_LPT, and "ansu" selects IMPL_FSA because that list is tested first.
	 */
	protected final static LoggenImpl hostname(String hostname)
	{
		// the looked up hostname is lower case
		if (IMPL_FSA.hostnames.toLowerCase().indexOf(hostname)!=-1) return IMPL_FSA;
		else if (IMPL_NSS_AD.hostnames.indexOf(hostname)!=-1) return IMPL_NSS_AD;
		else if (IMPL_NSS_FOD_ANSU.hostnames.indexOf(hostname)!=-1) return IMPL_NSS_FOD_ANSU;
		else if (IMPL_NSS_FOD_LPT.hostnames.indexOf(hostname)!=-1) return IMPL_NSS_FOD_LPT;
		else return IMPL_LOG4J;
	}
}
