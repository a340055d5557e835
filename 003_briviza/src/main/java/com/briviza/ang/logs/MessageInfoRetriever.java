package com.briviza.ang.logs;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Defaults for the extra pattern fields. Subclasses override the values they can supply.
 */
public abstract class MessageInfoRetriever
{
	public String getApplicationId(LoggingEvent event) { return System.getProperty("log.application.id"); }
	
	public String getApplicationName(LoggingEvent event) { return System.getProperty("log.application.name"); }
	
	public String getClassTag(LoggingEvent event)
	{
		// Tag error message if Log level is ERROR or FATAL
		String classTag = "OPS";
		// Only ERROR and FATAL are tagged "ERR". WARN and every lower level stay "OPS".
		if(event.getLevel().equals(Level.ERROR)
		|| event.getLevel().equals(Level.FATAL))
			classTag = "ERR";
		
		return classTag;
	}
	
	public String getFunctionId(LoggingEvent event) { return null; }
	
	public String getProcessId(LoggingEvent event) {
		String process = null;
		// Name of the running Java virtual machine, usually in the format "processID@hostname" but it could be different depending of implementation
		String MXBeanName = null;
		RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
		MXBeanName = runtimeMxBean.getName();
		// The PID is expected before '@' and must only have digits
		int index = MXBeanName.indexOf('@');
		// Requires at least one character before '@'. Example: "1234@host" gives "1234". A
		// non-numeric prefix or no '@' gives null, and parsing drops leading zeros, so "0042@h"
		// gives "42".
		if((index)>=1) {
			try { process = Long.toString(Long.parseLong(MXBeanName.substring(0,index))); } catch (NumberFormatException e) { /* Not a Number */ }
		}
		return process;
	}
}
