package com.briviza.bibliogen.loggen.logging.report;

/**
 * public interface for loggers
 * 
 * This interface embeds all the loggers methods. It suggests that each logger
 * should provide 5 levels of traces. On the logger side, each trace level can
 * be enabled or not depending on the corresponding BOOLEAN verbosity field
 * value (see usage : if ( fldVerbo ) fldLog.trace( msg );).
 *  
 * Additionnaly, a logger should be able to use a list of pre-loaded plateform
 * independent LogEvents at any time : to avoid multiple mnemonics for similar
 * "out of range" situations, to boost the searched "in situ" informations
 * "on-the-fly" and to centralize these "description" contents in an external
 * "xml like" resource file... In this case, any logger's method can be used by
 * means of its associated mnemonic.
 *  
 * Each described method has a simple version (with the sole mnemonic code as
 * its argument) and up to 4 "extended" ones. A method without extension has
 * no "in situ" information (except for the sequence, or rank, of the log).
 * An extended one adds "in situ" information (variable number of such
 * arguments may be suppled) which may be used by both the "external" mnemonic
 * table and the reporter(s) implementation of the used logger.
 */

public interface LoggenReporter
{
    // The trace methods 
	/**
	 * Level 1 trace
	 * 
	 * @param aMsg message
	 */
	public void trace1(Object aMsg);

	/**
	 * Level 2 trace
	 * 
	 * @param aMsg message
	 */
	public void trace2(Object aMsg);

	/**
	 * Level 3 trace
	 * 
	 * @param aMsg message
	 */
	public void trace3(Object aMsg);

	/**
	 * Level 4 trace
	 * 
	 * @param aMsg message
	 */
	public void trace4(Object aMsg);

	/**
	 * Level 5 trace
	 * 
	 * @param aMsg message
	 */
	public void trace5(Object aMsg);

	/**
	 * Level 1 trace
	 * 
	 * @param aException exception to trace
	 */
	public void trace1(Throwable aException);

	/**
	 * Level 2 trace
	 * 
	 * @param aException exception to trace
	 */
	public void trace2(Throwable aException);

	/**
	 * Level 3 trace
	 * 
	 * @param aException exception to trace
	 */
	public void trace3(Throwable aException);

	/**
	 * Level 4 trace
	 * 
	 * @param aException exception to trace
	 */
	public void trace4(Throwable aException);

	/**
	 * Level 5 trace
	 * 
	 * @param aException exception to trace
	 */
	public void trace5(Throwable aException);

    // The mnemonic methods 
	/**
	 * This method has no "in situ" information associated. If no inner
	 * LogEvent hes been previously defined in a mnemonic table resource,
	 * no trace will appear
	 * 
	 * @param aCode Access mnemonic
	 */
	public void log(int aCode);

	/**
	 * This method has one "in situ" information associated
	 * 
	 * @param aCode Access mnemonic
	 * @param aArg obj First user argument
	 */
	public void log(int aCode, Object aArg);

	/**
	 * This method has two "in situ" informations associated
	 * 
	 * @param aCode Access mnemonic
	 * @param aArg obj First user argument
	 * @param aMsg msg Second user argument
	 */
	public void log(int aCode, Object aArg, Object aMsg);

	/**
	 * This method has three "in situ" informations associated
	 * 
	 * @param aCode Access mnemonic
	 * @param aArg obj First user argument
	 * @param aMsg msg Second user argument
	 * @param aInfo info3 Third user argument
	 */
	public void log(int aCode, Object aArg, Object aMsg, Object aInfo);

	/**
	 * Here an array of "in situ" informations is available for the use of the
	 * mnemonic manager
	 *  
	 * @param aCode Access mnemonic
	 * @param aArgs Array of user arguments
	 */
	public void log(int aCode, Object[] aArgs);

    // The get mnemonics
	/**
	 * This method has no "in situ" information 
	 * 
	 * @param aCode Access mnemonic
	 * @return LogEvent statement legend if available. Null if not.
	 */
	public String getMessage(int aCode);

	/**
	 * Here, only one "in situ" information is supplied to solve the contents
	 * 
	 * @param aCode Access mnemonic
	 * @param aArg obj First user argument
	 * @return LogEvent annotation filled-up with the provided optional
	 * argument. Null if non existant legend.
	 */
	public String getMessage(int aCode, Object aArg);

	/**
	 * Here, the two "in situ" informations are supplied to solve the contents
	 * 
	 * @param aCode Access mnemonic
	 * @param aArg obj First user argument
	 * @param aMsg msg Second user argument
	 * @return LogEvent annotation filled-up with the provided optional
	 * arguments. Null if non existant legend.
	 */
	public String getMessage(int aCode, Object aArg, Object aMsg);

	/**
	 * Here, the three "in situ" informations are supplied to solve the contents
	 * 
	 * @param aCode Access mnemonic
	 * @param aArg obj First user argument
	 * @param aMsg msg Second user argument
	 * @param aInfo info3 Third user argument
	 * @return LogEvent annotation filled-up with the provided optional
	 * arguments. Null if non existant legend.
	 */
	public String getMessage(int aCode, Object aArg, Object aMsg, Object aInfo);

	/**
	 * Here an array of "in situ" informations is available for the use of the
	 * mnemonic manager
	 * 
	 * @param aCode Access mnemonic
	 * @param aArgs Array of user arguments
	 * @return LogEvent annotation filled-up with the provided optional
	 * arguments. Null if non existant legend.
	 */
	public String getMessage(int aCode, Object[] aArgs);

    // The manual security log method
	/**
	 * The security log method will log the specified parameters without any
	 * previous access to the mnemonics table.
	 * 
	 * @param aCode User's security event code
	 * @param aGrav Gravity level
	 * @param aOrigin short security event origin identifier
	 * @param aCaught extended security event origin description
	 */
	public void securityEvent(int aCode, int aGrav, String aOrigin, String aCaught);

    // The verbosity getters to be tuned by the application
	/**
	 * Verbosity null level getter
	 * 
	 * @return boolean Yes if this verbosity is enabled, else no
	 */	
	public boolean isLogEnabled();

	/**
	 * Verbosity main level getter
	 * 
	 * @return boolean Yes if this verbosity is enabled, else no
	 */	
	public boolean isTraceEnabled();

	/**
	 * Trace level subcategory getter. An application may implement
	 * a dialog to enable or not any of the 5 possible verbosity levels
	 * 
	 * @param aLevel trace level
	 * @return boolean Yes if this verbosity is enabled, else no
	 */
	public boolean isTraceEnabled(int aLevel);
}
