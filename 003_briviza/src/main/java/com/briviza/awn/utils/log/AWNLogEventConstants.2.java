package com.briviza.awn.utils.log;

import com.briviza.ang.logs.LogEvent;

/*
 * Log Event Constants for the com.briviza.awn package
 */
public final class AWNLogEventConstants {

	/**
	 * Each constant pairs a numeric id, the first argument, with a message pattern whose {n}
	 * placeholders take values by position. The number in a constant's name is not its id: LOG_18
	 * carries 40 and LOG_1746 carries 70, so always read the id from the constructor and never
	 * work it out from the name. No two ids in this class are the same, so a new entry needs an id
	 * not already listed here.
	 */
	public static final LogEvent LOG_18 = new LogEvent(40, "Jar file is not signed using the X509 encoding", null, null, null, null);

	public static final LogEvent LOG_175= new LogEvent ( 913, "Action failed refreshing the viewers", null, null, null, null );

	public static final LogEvent LOG_176= new LogEvent ( 3249, "The tab corresponding to context {0} is closed.", null, null, null, null );

	public static final LogEvent LOG_177= new LogEvent ( 3250, "close automatic content for tab with context {0}", null, null, null, null );

	public static final LogEvent LOG_178= new LogEvent ( 911, "Refreshing the TOC viewer ({0})", null, null, null, null );

	public static final LogEvent LOG_179= new LogEvent ( 910, "Refreshing the viewer {0}", null, null, null, null );

	public static final LogEvent LOG_180= new LogEvent ( 3251, "The context name is {0}", null, null, null, null );

	/**
	 * {0} is the property name and {1} is the value it was set to.
	 */
	public static final LogEvent LOG_181= new LogEvent ( 3252, "The local property {0} is set with the value {1}", null, null, null, null );

	public static final LogEvent LOG_182= new LogEvent ( 3253, "The tab with context id {0} will be updated", null, null, null, null );

	public static final LogEvent LOG_183= new LogEvent ( 170, "Consultation area initialization", null, null, null, null );
	public static final LogEvent LOG_184 = new LogEvent(909, "Error while loading the consultation area viewer configuration", null, null, null, null);

	public static final LogEvent LOG_185= new LogEvent ( 908, "Error while storing history", null, null, null, null );

	public static final LogEvent LOG_186= new LogEvent ( 906, "New Document Tab created {0}", null, null, null, null );

	public static final LogEvent LOG_187= new LogEvent ( 893, "Error while closing the viewer", null, null, null, null );

	public static final LogEvent LOG_188= new LogEvent ( 897, "Error while getting the default document viewer for a script update: aborted", null, null, null, null );

	public static final LogEvent LOG_1746 = new LogEvent(70, "Can't generate the deployment descriptor", null, null, null, null);
	/**
	 * Two values, {0} and {1}, separated by a colon.
	 */
	public static final LogEvent LOG_1747 = new LogEvent(2468, "Publication found after filtering nb {0}: {1}", null, null, null, null);
	/**
	 * {0} is the publication and {1} is the server holding the lock.
	 */
	public static final LogEvent LOG_1748 = new LogEvent(2466, "The retrieved publication {0} is locked by the server {1}", null, null, null, null);
	/**
	 * {0} is the publication and {1} is the server load-balancing it.
	 */
	public static final LogEvent LOG_1749 = new LogEvent(2467, "The retrieved publication {0} is load-balanced by the server {1}", null, null, null, null);
	public static final LogEvent LOG_1750 = new LogEvent(2470, "Publication server {0}", null, null, null, null);

	public static final LogEvent LOG_1751 = new LogEvent(79, "Creating a new document qualifier", null, null, null, null);

	public static final LogEvent LOG_1752 = new LogEvent(78, "DocumentViewQualifier: {0}", null, null, null, null);

	public static final LogEvent LOG_1753 = new LogEvent(89, "End of use of {0}", null, null, null, null);

	public static final LogEvent LOG_1754 = new LogEvent(106, "Releasing the request while a qualifier is in use: trigger async release", null, null, null, null);

	/**
	 * Ten placeholders, {0} through {9}, so ten values fill this pattern. {2} and {3} sit next to
	 * each other after StyleSheet=, so any separator between them has to be part of the values.
	 */
	public static final LogEvent LOG_1755 = new LogEvent(105, "Creation of the ICS DocumentViewQualifier with TargetPath={0} StartDisplayPath={1} StyleSheet={2}{3} UserEnvironment={4} Applicability={5} ConsultationProperties={6} FormQualifier={7} UserRestriction size={8} PropertiesResolver={9}", null, null, null, null);

	/**
	 * {0} and {1} are adjacent with nothing between them, so the two values come out joined.
	 */
	public static final LogEvent LOG_1756 = new LogEvent(108, "Error while retrieving the view manager: {0}{1}", null, null, null, null);

	/**
	 * As in LOG_1756, {0}{1} has no separator, so the reference and the second value come out
	 * joined.
	 */
	public static final LogEvent LOG_1757 = new LogEvent(107, "Error on the settings. doc ref: {0}{1}", null, null, null, null);

	public static final LogEvent LOG_1758 = new LogEvent(102, "Settings error using the form: {0}", null, null, null, null);

	public static final LogEvent LOG_1759 = new LogEvent(101, "Error accessing the publication for the form Id: {0}", null, null, null, null);

	public static final LogEvent LOG_1760 = new LogEvent(104, "Invalid form Identifier: {0}", null, null, null, null);

	public static final LogEvent LOG_1761 = new LogEvent(103, "Store size={0}", null, null, null, null);

	public static final LogEvent LOG_1762 = new LogEvent(110, "Creating an handler for {0}", null, null, null, null);

	public static final LogEvent LOG_1763 = new LogEvent(123, "Error while releasing the handler {0}", null, null, null, null);

	/**
	 * No placeholder here, so no value can be passed to identify the entry that was removed.
	 */
	public static final LogEvent LOG_1764 = new LogEvent(124, "Cache size exceeded, removing the first entry", null, null, null, null);

	public static final LogEvent LOG_1765 = new LogEvent(1752, "End store size={0}", null, null, null, null);

	public static final LogEvent LOG_1766 = new LogEvent(1751, "Unexpected exception while releasing {0} for {1}", null, null, null, null);

	public static final LogEvent LOG_1767 = new LogEvent(1754, "Error while releasing the user consultation", null, null, null, null);

	public static final LogEvent LOG_1768 = new LogEvent(1753, "Unexpected exception while releasing a form id {0}", null, null, null, null);

	/**
	 * This pattern has no Applicability placeholder, so every later index is one lower than in
	 * LOG_1755. ConsultationProperties is {5} here but {6} there, and PropertiesResolver is {8}
	 * here but {9} there. Filling one pattern with the other's argument order puts values under
	 * the wrong labels.
	 */
	public static final LogEvent LOG_1769 = new LogEvent(1748, "Creation of the ICS DocumentVieweQualifier with TargetPath={0} StartDisplayPath={1} StyleSheet={2}{3} UserEnvironment={4} ConsultationProperties={5} FormQualifier={6} UserRestriction size={7} PropertiesResolver={8}", null, null, null, null);

	public static final LogEvent LOG_1770 = new LogEvent(3424, "The server settings location is {0}", null, null, null, null);

	public static final LogEvent LOG_1771 = new LogEvent(1747, "Error while building the canonical path for the following server settings file: {0}", null, null, null, null);

	public static final LogEvent LOG_1772 = new LogEvent(3425, "AC mapping for attachments file doesn't exist on the server", null, null, null, null);

	public static final LogEvent LOG_1773 = new LogEvent(1750, "Error parsing the customization file", null, null, null, null);

	public static final LogEvent LOG_1774 = new LogEvent(1749, "Error reading the customization file", null, null, null, null);

	public static final LogEvent LOG_1775 = new LogEvent(1774, "Error parsing the home page additional links", null, null, null, null);

	public static final LogEvent LOG_1776 = new LogEvent(1775, "Error reading the home page additional links", null, null, null, null);

	public static final LogEvent LOG_1777 = new LogEvent(1776, "Error unmarshalling the configuration file", null, null, null, null);

	public static final LogEvent LOG_1778 = new LogEvent(1784, "Error reading the configuration file: IOException", null, null, null, null);

	public static final LogEvent LOG_1779 = new LogEvent(1783, "File {0} is read only and cannot be written", null, null, null, null);

	public static final LogEvent LOG_1780 = new LogEvent(1782, "Error while refreshing the server variable for the user {0}", null, null, null, null);

	public static final LogEvent LOG_1781 = new LogEvent(1781, "Error while registering the copied publication from the publication with id {0}", null, null, null, null);

	public static final LogEvent LOG_1782 = new LogEvent(1780, "Error while saving the new settings after adding the publication {0}", null, null, null, null);

	public static final LogEvent LOG_1783 = new LogEvent(1779, "Error while opening the publication {0} copied from the publication with id {1}", null, null, null, null);

	public static final LogEvent LOG_1784 = new LogEvent(1778, "Error while configuring the publication PDOM cache", null, null, null, null);

	public static final LogEvent LOG_1785 = new LogEvent(1798, "Error while getting the publication update information", null, null, null, null);

	public static final LogEvent LOG_1786 = new LogEvent(2136, "Publication properties are mandatory.", null, null, null, null);

	public static final LogEvent LOG_1787 = new LogEvent(3245, "Replacing the AD archive path with the new update archive : {0}", null, null, null, null);

	public static final LogEvent LOG_1788 = new LogEvent(3317, "An error occurred while trying to save a temporary update file.", null, null, null, null);

	public static final LogEvent LOG_1789 = new LogEvent(3318, "An error occurred while modifyng a pending update file path in server-settings.", null, null, null, null);

	public static final LogEvent LOG_1790 = new LogEvent(3319, "A pending update that should be referenced in server-settings (id = '{0}') could not be found. The archive file path cannot be changed.", null, null, null, null);

	public static final LogEvent LOG_1791 = new LogEvent(1796, "Publication copied event received. (publicationIdentifier={0}", null, null, null, null);

	public static final LogEvent LOG_1792 = new LogEvent(1797, "Defragmentation status changed event received. (eventStatus={0}", null, null, null, null);

	public static final LogEvent LOG_1793 = new LogEvent(1695, "The publication: {0} is closed", null, null, null, null);

	public static final LogEvent LOG_1794 = new LogEvent(1694, "The publication: {0} is opened", null, null, null, null);

	/**
	 * Three values in this order: publication, previous status, new status.
	 */
	public static final LogEvent LOG_1795 = new LogEvent(2642, "The status of the publication {0} has changed from [{1}] to [{2}]", null, null, null, null);

	public static final LogEvent LOG_1796 = new LogEvent(1697, "The publication: {0} has been registered", null, null, null, null);

	/**
	 * Four values in this order: modification id, event status, error status, update identifier.
	 */
	public static final LogEvent LOG_1797 = new LogEvent(2401, "Modification status changed event received. (modificationId={0}): (eventStatus={1}): (errorStatus={2}): (updateIdentifier={3})", null, null, null, null);

	/**
	 * The text begins the same as LOG_1791, but this pattern also takes the uri as {1}. LOG_1791
	 * takes only the publication identifier.
	 */
	public static final LogEvent LOG_1798 = new LogEvent(2402, "Publication copied event received. (publicationIdentifier={0}): (uri={1})", null, null, null, null);

	public static final LogEvent LOG_1799 = new LogEvent(2460, "Error while getting publication update information {0}", null, null, null, null);

	public static final LogEvent LOG_1800 = new LogEvent(2149, "Error informations are mandatory.", null, null, null, null);

	public static final LogEvent LOG_1801 = new LogEvent(2462, "Update status changed event received. (updateId={0})", null, null, null, null);

	public static final LogEvent LOG_1802 = new LogEvent(2463, "Error while getting the publication update information {0}", null, null, null, null);

	public static final LogEvent LOG_1803 = new LogEvent(1698, "Publication properties could not be retrieved for {0}", null, null, null, null);

	public static final LogEvent LOG_1804 = new LogEvent(1710, "Unable to get the properties for the publication:  {0}", null, null, null, null);

	public static final LogEvent LOG_1805 = new LogEvent(1711, "Ending the defragmentation of the publication: {0}", null, null, null, null);

	public static final LogEvent LOG_1806 = new LogEvent(1712, "CommunicationManager: {0}", null, null, null, null);

	public static final LogEvent LOG_1807 = new LogEvent(1713, "MatchingClient: {0}", null, null, null, null);

	public static final LogEvent LOG_1808 = new LogEvent(1714, "Cancelling the update of the publication: {0}", null, null, null, null);

	public static final LogEvent LOG_1809 = new LogEvent(1718, "Ending the update of the publication: {0}", null, null, null, null);

	public static final LogEvent LOG_1810 = new LogEvent(1717, "Error while updating the publication: {0}", null, null, null, null);

	public static final LogEvent LOG_1811 = new LogEvent(1716, "Update of the publication: {0} in {1} mode is in progress", null, null, null, null);

	public static final LogEvent LOG_1812 = new LogEvent(1715, "Update of the publication: {0} in {1} mode is pending", null, null, null, null);

	public static final LogEvent LOG_1813 = new LogEvent(1720, "publicationUpdateStart: {0}, mode: {1}", null, null, null, null);

	public static final LogEvent LOG_1814 = new LogEvent(1739, "updateError: {0}", null, null, null, null);

	public static final LogEvent LOG_1815 = new LogEvent(1740, "updatePending: {0}", null, null, null, null);

	public static final LogEvent LOG_1816 = new LogEvent(1745, "updateStart: {0}", null, null, null, null);

	public static final LogEvent LOG_1817 = new LogEvent(1637, "An error occurred while opening the publication {0}", null, null, null, null);

	public static final LogEvent LOG_1818 = new LogEvent(1628, "An error occurred while closing the publication {0}", null, null, null, null);

	public static final LogEvent LOG_1819 = new LogEvent(1746, "Error adding the client auth properties to the command", null, null, null, null);

	public static final LogEvent LOG_1820 = new LogEvent(1743, "Error adding the client auth properties to the response", null, null, null, null);

	public static final LogEvent LOG_1821 = new LogEvent(1744, "Error saving the module configuration", null, null, null, null);

	/**
	 * Ids 1800 to 1802 run in sequence: start, end, then failure of the plugin manager
	 * initialisation.
	 */
	public static final LogEvent LOG_1822 = new LogEvent(1800,"Start of the plugin manager initialisation", null, null, null, null);
	public static final LogEvent LOG_1823 = new LogEvent(1801,"End of plugin manager and OSGi framework initialisation", null, null, null, null);
	public static final LogEvent LOG_1824 = new LogEvent(1802,"Unable to install and start some or all plugins", null, null, null, null);

	public static final LogEvent LOG_1825= new LogEvent ( 1803, "Resource {0} cannot be found", null, null, null, null);

	public static final LogEvent LOG_1826 = new LogEvent(1537, "Error while accessing the publication settings for the resource {0}", null, null, null, null);

	public static final LogEvent LOG_1827 = new LogEvent(1536, "Error while accessing the publication for the resource {0}", null, null, null, null);

	public static final LogEvent LOG_1828 = new LogEvent(1539, "Error accessing the publication {0}", null, null, null, null);

	public static final LogEvent LOG_1829 = new LogEvent(3426, "The resource {0} is serched in '{1}' directory", null, null, null, null);

	public static final LogEvent LOG_1830= new LogEvent ( 3427, "Unable to retrieve the resource: {0}on server.", null, null, null, null);

	public static final LogEvent LOG_1831 = new LogEvent(2643, "The server is started and ready to received client connections", null, null, null, null);

	// statistics service
	public static final LogEvent LOG_1832 = new LogEvent(2619, "Error while executing service {0}", null, null, null, null);

	// server statistics
	public static final LogEvent LOG_1833 = new LogEvent(2407, "An applicative request happened", null, null, null, null);
	public static final LogEvent LOG_1834 = new LogEvent(2408, "An awn database request happened", null, null, null, null);
	public static final LogEvent LOG_1835 = new LogEvent(2409, "An ics database request happened", null, null, null, null);
	/**
	 * {0} names the database that could not be read.
	 */
	public static final LogEvent LOG_1836 = new LogEvent(2410, "Unable to retrieve performance data from the database {0}", null, null, null, null);
	/**
	 * {0} names the database that could not be written.
	 */
	public static final LogEvent LOG_1837 = new LogEvent(2411, "An error occurred while writing into the database {0}", null, null, null, null);

	// client statistics
	public static final LogEvent LOG_1838 = new LogEvent(1538, "Client connection added in statistics: {0}", null, null, null, null);
	public static final LogEvent LOG_1839 = new LogEvent(1541, "Client disconnection added in statistics: {0}", null, null, null, null);
	public static final LogEvent LOG_1840 = new LogEvent(1540, "Unable to retrieve statistic data from the database", null, null, null, null);
	public static final LogEvent LOG_1841 = new LogEvent(1543, "Statistics data saved", null, null, null, null);
	public static final LogEvent LOG_1842 = new LogEvent(1542, "Unable to write statistic data on the database", null, null, null, null);

	// applicability
	public static final LogEvent LOG_1843 = new LogEvent(1545, "Error while getting the applicability condition", null, null, null, null);
	/**
	 * pubid first, user second, matching LOG_1845 so that both sides of the applicability store
	 * log the same way.
	 */
	public static final LogEvent LOG_1844 = new LogEvent(1544, "Unable to recover applicability (pubid={0}: user={1})", null, null, null, null);
	public static final LogEvent LOG_1845 = new LogEvent(1518, "Unable to save applicability (pubid={0}: user={1})", null, null, null, null);

	// sql log
	public static final LogEvent LOG_1846 = new LogEvent(1517, "sql-execution: {0}", null, null, null, null);
	/**
	 * {0} is the duration in milliseconds and {1} is what was executed. LOG_1848 uses the same
	 * order and differs only by the word "for".
	 */
	public static final LogEvent LOG_1847 = new LogEvent(1516, "sql-execution-time: {0} ms: {1}", null, null, null, null);
	public static final LogEvent LOG_1848 = new LogEvent(1515, "sql-execution-time: {0} ms for: {1}", null, null, null, null);
	public static final LogEvent LOG_1849 = new LogEvent(1514, "sql-execution-param: {0}", null, null, null, null);

	// history channel
	public static final LogEvent LOG_1850 = new LogEvent(1524, "Unable to clean the navigation history", null, null, null, null);

	// statistics
	public static final LogEvent LOG_1851 = new LogEvent(2412, "Unable to clean the performance statistic {0}", null, null, null, null);
	public static final LogEvent LOG_1852 = new LogEvent(3428, "Error while parsing rev-date property for publication {0} during a clean publication datas operation.", null, null, null, null);

	// update history channel
	public static final LogEvent LOG_1853 = new LogEvent(1523, "Unable to clean the update history", null, null, null, null);

	// duplicate publication
	public static final LogEvent LOG_1854 = new LogEvent(1522, "Starting database copy from the publication {0} to the updated publication {1}", null, null, null, null);
	/**
	 * {0} is the original publication and {1} is the updated one, the same order as LOG_1854.
	 */
	public static final LogEvent LOG_1855 = new LogEvent(1521, "An error occurred during the copy of the database from the original publication {0} to the updated publication {1}", null, null, null, null);
	/**
	 * Same argument order as LOG_1855: source publication first, then the updated publication.
	 */
	public static final LogEvent LOG_1856 = new LogEvent(1520, "Database copy from the publication {0} to the updated publication {1}", null, null, null, null);

	public final static LogEvent LOG_1857 = new LogEvent( 3320, "Deleting temporary update file '{0}'.", null, null, null, null);
	public final static LogEvent LOG_1858 = new LogEvent( 3398, "A file deletion failed: {0}", null, null, null, null);
	public final static LogEvent LOG_1859 = new LogEvent( 3399, "Creating a new temporary update file : {0}", null, null, null, null);
	/**
	 * No placeholder, unlike LOG_1859 just above it, which names the file being created.
	 */
	public final static LogEvent LOG_1860 = new LogEvent( 3444, "Temporary update file saved. Finished writing to the FileOutputStream.", null, null, null, null);

	// pub cfg
	public static final LogEvent LOG_1861 = new LogEvent(1498, "No publication bean found in database for publication {0}", null, null, null, null);
	public static final LogEvent LOG_1862 = new LogEvent(1497, "No PDOM cache config bean found in database for publication {0} : {1}", null, null, null, null);
	public static final LogEvent LOG_1863 = new LogEvent(1494, "Unable to recover PDOM cache configuration (pub={0})", null, null, null, null);

	/**
	 * {0} is the last end time and {1} is the maximum history size.
	 */
	public static final LogEvent LOG_1864 = new LogEvent( 3429, "Clean old info. Last end time: {0} / max history size: {1}", null, null, null, null);
	public static final LogEvent LOG_1865 = new LogEvent( 1493, "Default pubid can not be inserted", null, null, null, null);

	// statistics
	public static final LogEvent LOG_1866 = new LogEvent(1496, "Unable to copy statistics from originalPubId={0} to updatedPubId={1}", null, null, null, null);
	/**
	 * {0} is the pubid and {1} is the user, the order used by every pubid/user pattern in this
	 * class.
	 */
	public static final LogEvent LOG_1867 = new LogEvent(1495, "Unable to save statistics bean (pubid={0}: user={1})", null, null, null, null);

	// navigation history
	public static final LogEvent LOG_1868 = new LogEvent(1502, "Unable to recover history (pubid={0}: user={1})", null, null, null, null);
	public static final LogEvent LOG_1869 = new LogEvent(1501, "Unable to save history (pubid={0}: user={1})", null, null, null, null);

	// update history
	public static final LogEvent LOG_1870 = new LogEvent(1504, "Unable to recover history (pubid={0})", null, null, null, null);
	/**
	 * Takes both pubid and user, unlike LOG_1870 just above it, which takes only the pubid.
	 */
	public static final LogEvent LOG_1871 = new LogEvent(1503, "Unable to delete variables (pubid={0}: user={1})", null, null, null, null);

	// variables
	public static final LogEvent LOG_1872 = new LogEvent(1688, "Unable to recover variables (pubid={0}: user={1})", null, null, null, null);
	public static final LogEvent LOG_1873 = new LogEvent(1683, "Unable to save variables (pubid={0}: user={1})", null, null, null, null);
	/**
	 * {0} is the original pubid and {1} is the updated pubid, the same order as LOG_1866.
	 */
	public static final LogEvent LOG_1874 = new LogEvent(1685, "Unable to copy variables from originalPubId={0} to updatedPubId={1}", null, null, null, null);
	/**
	 * {0} is the name read from the save file and {1} is what it gave. The message records that
	 * the entry is ignored.
	 */
	public static final LogEvent LOG_1875 = new LogEvent(1691, "Inconsistent variable in user save file: {0} gave {1} which is not a standard user variable. -> ignored", null, null, null, null);
	/**
	 * {0} is the property name and {1} is its value. The message records that the property is
	 * ignored.
	 */
	public static final LogEvent LOG_1876 = new LogEvent(1693, "Invalid saved property: {0}={1} -> ignored", null, null, null, null);

	// window variables
	public static final LogEvent LOG_1877 = new LogEvent(1689, "Unable to recover the window variables (pubid={0}: user={1})", null, null, null, null);
	public static final LogEvent LOG_1878 = new LogEvent(1690, "Unable to save the window variables", null, null, null, null);

	/**
	 * The pattern holds only the pubid/user pair with no text of its own around it.
	 */
	public static final LogEvent LOG_1879 = new LogEvent(1680, "(pubid={0}: user={1})", null, null, null, null);

	// pub cleaning
	public static final LogEvent LOG_1880 = new LogEvent(1681, "Cleaning publication", null, null, null, null);

	/**
	 * Start and end of cleaning each take the publication as their only value, so the two lines
	 * can be matched by {0}.
	 */
	public static final LogEvent LOG_1881 = new LogEvent(1679, "Start of publication cleaning: {0}", null, null, null, null);
	public static final LogEvent LOG_1882 = new LogEvent(1650, "End of publication cleaning: {0}", null, null, null, null);
	/**
	 * {0} is the publication and {1} is the detailed message.
	 */
	public static final LogEvent LOG_1883 = new LogEvent(1652, "Error while cleaning the publication {0}. Detailed message is: {1}", null, null, null, null);
	public static final LogEvent LOG_1884 = new LogEvent(1654, "A concurrent access was detected while cleaning the publication {0}", null, null, null, null);

	// defragmentation
	public static final LogEvent LOG_1885 = new LogEvent(1656, "Starting the publication defragmentation: {0}", null, null, null, null);
	/**
	 * Covers both databases in one event. LOG_1887 and LOG_1888 cover the structural and BLOB
	 * databases on their own.
	 */
	public static final LogEvent LOG_1886 = new LogEvent(1658, "Launching the defragmentation on both BLOB database and structural database...", null, null, null, null);
	public static final LogEvent LOG_1887 = new LogEvent(1660, "Launching the defragmentation on the structural database...", null, null, null, null);
	public static final LogEvent LOG_1888 = new LogEvent(1661, "Launching the defragmentation on the BLOB database...", null, null, null, null);
	public static final LogEvent LOG_1889 = new LogEvent(1662, "Ending the defragmentation for the publication {0}", null, null, null, null);
}
