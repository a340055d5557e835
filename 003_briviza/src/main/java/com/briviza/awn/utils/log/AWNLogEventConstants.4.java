package com.briviza.awn.utils.log;

import com.briviza.ang.logs.LogEvent;

/**
 * Log event constants, each one a LogEvent with an id and a message pattern.
 */
public final class AWNLogEventConstants {

	/**
	 * Prevents instantiation.
	 */
	private AWNLogEventConstants() {
	}

	/** Log event: 'Link to another publication ({0})' */
	public static final LogEvent LOG_841 = new LogEvent(1407, "Link to another publication ({0})", null, null, null, null);
	/** Log event: 'Unable to launch the external link' */
	public static final LogEvent LOG_842 = new LogEvent(1406, "Unable to launch the external link", null, null, null, null);
	/** Log event: 'Opening a web browser in the sandbox mode is not available' */
	public static final LogEvent LOG_843 = new LogEvent(1404, "Opening a web browser in the sandbox mode is not available", null, null, null, null);
	/** Log event: 'Shutting down the ExportManager' */
	public static final LogEvent LOG_844 = new LogEvent(1463, "Shutting down the ExportManager", null, null, null, null);
	/** Log event: 'An error occurred while opening an URL, the URL might be not well formed' */
	public static final LogEvent LOG_845 = new LogEvent(3304, "An error occurred while opening an URL, the URL might be not well formed", null, null, null, null);
	/** Log event: 'SSO token is null or empty' */
	public static final LogEvent LOG_846 = new LogEvent(3305, "SSO token is null or empty", null, null, null, null);
	/** Log event: 'An error occurred while opening an URL, this action is probably not supported on this system' */
	public static final LogEvent LOG_847 = new LogEvent(3306, "An error occurred while opening an URL, this action is probably not supported on this system", null, null, null, null);
	/** Log event: 'Shutting down the ExternalApplicationManager' */
	public static final LogEvent LOG_848 = new LogEvent(3307, "Shutting down the ExternalApplicationManager", null, null, null, null);
	/** Log event: 'Cancelling form action: {0}' */
	public static final LogEvent LOG_849 = new LogEvent(1465, "Cancelling form action: {0}", null, null, null, null);
	/** Log event: 'Waiting for pending EDT events' */
	public static final LogEvent LOG_85 = new LogEvent(782, "Waiting for pending EDT events", null, null, null, null);
	/** Log event: 'Unable to reset the previously opened forms' */
	public static final LogEvent LOG_850 = new LogEvent(1464, "Unable to reset the previously opened forms", null, null, null, null);
	/** Log event: 'Shutting down the ConsultationHistory' */
	public static final LogEvent LOG_851 = new LogEvent(1467, "Shutting down the ConsultationHistory", null, null, null, null);
	/** Log event: 'Shutting down the NavigationHistory' */
	public static final LogEvent LOG_852 = new LogEvent(1466, "Shutting down the NavigationHistory", null, null, null, null);
	/** Log event: 'Disabling the history saving mechanism' */
	public static final LogEvent LOG_853 = new LogEvent(1469, "Disabling the history saving mechanism", null, null, null, null);
	/** Log event: 'Enabling the history saving mechanism' */
	public static final LogEvent LOG_854 = new LogEvent(1468, "Enabling the history saving mechanism", null, null, null, null);
	/** Log event: 'Locking session {0} by {1}' */
	public static final LogEvent LOG_855 = new LogEvent(1471, "Locking session {0} by {1}", null, null, null, null);
	/** Log event: 'Registering {0} with session {1}' */
	public static final LogEvent LOG_856 = new LogEvent(2066, "Registering {0} with session {1}", null, null, null, null);
	/** Log event: 'Unlocking session {0}' */
	public static final LogEvent LOG_857 = new LogEvent(1445, "Unlocking session {0}", null, null, null, null);
	/** Log event: 'Closing session {0}' */
	public static final LogEvent LOG_858 = new LogEvent(1450, "Closing session {0}", null, null, null, null);
	/** Log event: 'New history session created ({0}) for thread {1}' */
	public static final LogEvent LOG_859 = new LogEvent(1449, "New history session created ({0}) for thread {1}", null, null, null, null);
	/** Log event: 'No more pending EDT events' */
	public static final LogEvent LOG_86 = new LogEvent(781, "No more pending EDT events", null, null, null, null);
	/** Log event: 'Shutting down the HistoryManager' */
	public static final LogEvent LOG_860 = new LogEvent(1448, "Shutting down the HistoryManager", null, null, null, null);
	/** Log event: 'Invalid content type: {0}, expected a HomePageContent' */
	public static final LogEvent LOG_861 = new LogEvent(1447, "Invalid content type: {0}, expected a HomePageContent", null, null, null, null);
	/** Log event: 'Error while extracting the home page content' */
	public static final LogEvent LOG_862 = new LogEvent(1452, "Error while extracting the home page content", null, null, null, null);
	/** Log event: 'Shutting down the HomePageManager' */
	public static final LogEvent LOG_863 = new LogEvent(1451, "Shutting down the HomePageManager", null, null, null, null);
	/** Log event: 'Invalid scroll to type: {0} -> scroll ignored' */
	public static final LogEvent LOG_864 = new LogEvent(1618, "Invalid scroll to type: {0} -> scroll ignored", null, null, null, null);
	/** Log event: 'Checking permission on {0}.{1}' */
	public static final LogEvent LOG_865 = new LogEvent(1616, "Checking permission on {0}.{1}", null, null, null, null);
	/** Log event: 'Permissions check enabled' */
	public static final LogEvent LOG_866 = new LogEvent(1617, "Permissions check enabled", null, null, null, null);
	/** Log event: 'Permissions check disabled' */
	public static final LogEvent LOG_867 = new LogEvent(1614, "Permissions check disabled", null, null, null, null);
	/** Log event: 'The permission ('category', '{0}') denies this operation.' */
	public static final LogEvent LOG_868 = new LogEvent(2535, "The permission ('category', '{0}') denies this operation.", null, null, null, null);
	/** Log event: 'The permission ('function', '{0}') denies this operation.' */
	public static final LogEvent LOG_869 = new LogEvent(2536, "The permission ('function', '{0}') denies this operation.", null, null, null, null);
	/** Log event: 'Unable to find the version file {0}' */
	public static final LogEvent LOG_87 = new LogEvent(761, "Unable to find the version file {0}", null, null, null, null);
	/** Log event: 'Shutting down the PermissionManager' */
	public static final LogEvent LOG_870 = new LogEvent(1615, "Shutting down the PermissionManager", null, null, null, null);
	/** Log event: 'Unable to load the bundles: connection problem' */
	public static final LogEvent LOG_871 = new LogEvent(1611, "Unable to load the bundles: connection problem", null, null, null, null);
	/** Log event: 'Shutting down the PluginsManager' */
	public static final LogEvent LOG_872 = new LogEvent(1613, "Shutting down the PluginsManager", null, null, null, null);
	/** Log event: 'Unable to clean PluginsManager' */
	public static final LogEvent LOG_873 = new LogEvent(3308, "Unable to clean PluginsManager", null, null, null, null);
	/** Log event: 'Installing a new OSGi bundle: {0}' */
	public static final LogEvent LOG_874 = new LogEvent(1607, "Installing a new OSGi bundle: {0}", null, null, null, null);
	/** Log event: 'Loading a client plugin from the directory {0}' */
	public static final LogEvent LOG_875 = new LogEvent(1609, "Loading a client plugin from the directory {0}", null, null, null, null);
	/** Log event: 'Unable to load the bundles: parameter problem {0}' */
	public static final LogEvent LOG_876 = new LogEvent(1604, "Unable to load the bundles: parameter problem {0}", null, null, null, null);
	/** Log event: 'Unable to load the bundles: OSGi problem' */
	public static final LogEvent LOG_877 = new LogEvent(1585, "Unable to load the bundles: OSGi problem", null, null, null, null);
	/** Log event: 'Unable to load the bundles: IO problem' */
	public static final LogEvent LOG_878 = new LogEvent(1586, "Unable to load the bundles: IO problem", null, null, null, null);
	/** Log event: 'OSGi bundle {0} is already in cache, skipping installation' */
	public static final LogEvent LOG_879 = new LogEvent(1581, "OSGi bundle {0} is already in cache, skipping installation", null, null, null, null);
	/** Log event: 'Unable to find the property {0} in the file {1}' */
	public static final LogEvent LOG_88 = new LogEvent(762, "Unable to find the property {0} in the file {1}", null, null, null, null);
	/** Log event: 'Unable to update the help manager: plugin manager problem' */
	public static final LogEvent LOG_880 = new LogEvent(1582, "Unable to update the help manager: plugin manager problem", null, null, null, null);
	/** Log event: 'Table link not allowed' */
	public static final LogEvent LOG_881 = new LogEvent(1583, "Table link not allowed", null, null, null, null);
	/** Log event: '{0}/{1}' */
	public static final LogEvent LOG_882 = new LogEvent(1584, "{0}/{1}", null, null, null, null);
	/** Log event: 'Use scale: {0}' */
	public static final LogEvent LOG_883 = new LogEvent(1574, "Use scale: {0}", null, null, null, null);
	/** Log event: 'PDFUtil error: {0}' */
	public static final LogEvent LOG_884 = new LogEvent(302, "PDFUtil error: {0}", null, null, null, null);
	/** Log event: 'Unable to get the context title from the context id: {0}' */
	public static final LogEvent LOG_885 = new LogEvent(2067, "Unable to get the context title from the context id: {0}", null, null, null, null);
	/** Log event: 'Unable to get the context title from the context id: {0}' */
	public static final LogEvent LOG_886 = new LogEvent(2068, "Unable to get the context title from the context id: {0}", null, null, null, null);
	/** Log event: 'Resolving {0}' */
	public static final LogEvent LOG_887 = new LogEvent(1576, "Resolving {0}", null, null, null, null);
	/** Log event: 'Blob URI resolver error' */
	public static final LogEvent LOG_888 = new LogEvent(286, "Blob URI resolver error", null, null, null, null);
	/** Log event: 'Concurrent access detected' */
	public static final LogEvent LOG_889 = new LogEvent(1578, "Concurrent access detected", null, null, null, null);
	/** Log event: 'Unable to find the property {0} in the file {1}' */
	public static final LogEvent LOG_89 = new LogEvent(3215, "Unable to find the property {0} in the file {1}", null, null, null, null);
	/** Log event: 'Shutting down the BlobURIResolver' */
	public static final LogEvent LOG_890 = new LogEvent(1580, "Shutting down the BlobURIResolver", null, null, null, null);
	/** Log event: 'The image resource URL is : {0}' */
	public static final LogEvent LOG_891 = new LogEvent(1554, "The image resource URL is : {0}", null, null, null, null);
	/** Log event: '{0} not available' */
	public static final LogEvent LOG_892 = new LogEvent(2537, "{0} not available", null, null, null, null);
	/** Log event: 'Error while parsing the configuration' */
	public static final LogEvent LOG_893 = new LogEvent(1674, "Error while parsing the configuration", null, null, null, null);
	/** Log event: 'Unable to initialise the print resource manager' */
	public static final LogEvent LOG_894 = new LogEvent(1672, "Unable to initialise the print resource manager", null, null, null, null);
	/** Log event: 'PrintManager error: {0}' */
	public static final LogEvent LOG_895 = new LogEvent(296, "PrintManager error: {0}", null, null, null, null);
	/** Log event: 'The current print basket element is null' */
	public static final LogEvent LOG_896 = new LogEvent(1673, "The current print basket element is null", null, null, null, null);
	/** Log event: 'Cannot get the print icon' */
	public static final LogEvent LOG_897 = new LogEvent(1677, "Cannot get the print icon", null, null, null, null);
	/** Log event: 'Unable to print, unknown print content type: {0}' */
	public static final LogEvent LOG_898 = new LogEvent(1678, "Unable to print, unknown print content type: {0}", null, null, null, null);
	/** Log event: 'Shutting down the PrintManager' */
	public static final LogEvent LOG_899 = new LogEvent(1675, "Shutting down the PrintManager", null, null, null, null);
	/** Log event: 'Starting service {0} on kernel bundle {1}' */
	public static final LogEvent LOG_9 = new LogEvent(1491, "Starting service {0} on kernel bundle {1}", null, null, null, null);
	/** Log event: 'Unable to load the version file {0}' */
	public static final LogEvent LOG_90 = new LogEvent(763, "Unable to load the version file {0}", null, null, null, null);
	/** Log event: 'End of export' */
	public static final LogEvent LOG_900 = new LogEvent(1676, "End of export", null, null, null, null);
	/** Log event: 'The current printable list is null' */
	public static final LogEvent LOG_901 = new LogEvent(1666, "The current printable list is null", null, null, null, null);
	/** Log event: 'The current document reference is null' */
	public static final LogEvent LOG_902 = new LogEvent(1667, "The current document reference is null", null, null, null, null);
	/** Log event: 'The current XSLFO stream is null' */
	public static final LogEvent LOG_903 = new LogEvent(1664, "The current XSLFO stream is null", null, null, null, null);
	/** Log event: 'Cancelling print: {0}' */
	public static final LogEvent LOG_904 = new LogEvent(1639, "Cancelling print: {0}", null, null, null, null);
	/** Log event: 'Cancel sent for print: {0}' */
	public static final LogEvent LOG_905 = new LogEvent(1640, "Cancel sent for print: {0}", null, null, null, null);
	/** Log event: 'Error during saving FO {0}' */
	public static final LogEvent LOG_906 = new LogEvent(2539, "Error during saving FO {0}", null, null, null, null);
	/** Log event: 'Error while closing stream' */
	public static final LogEvent LOG_907 = new LogEvent(2540, "Error while closing stream", null, null, null, null);
	/** Log event: 'Error while setting the EXPORT_PRINT_FO variable value to false' */
	public static final LogEvent LOG_908 = new LogEvent(2541, "Error while setting the EXPORT_PRINT_FO variable value to false", null, null, null, null);
	/** Log event: 'An error occurred with thread sleeping' */
	public static final LogEvent LOG_909 = new LogEvent(1641, "An error occurred with thread sleeping", null, null, null, null);
	/** Log event: 'Unable to load the error Icon' */
	public static final LogEvent LOG_91 = new LogEvent(764, "Unable to load the error Icon", null, null, null, null);
	/** Log event: 'An error occurred while initialising FPC with automatic font detection' */
	public static final LogEvent LOG_910 = new LogEvent(1642, "An error occurred while initialising FPC with automatic font detection", null, null, null, null);
	/** Log event: 'Use of another print format than A4/A3/letter' */
	public static final LogEvent LOG_911 = new LogEvent(1643, "Use of another print format than A4/A3/letter", null, null, null, null);
	/** Log event: 'Unknown format {0} => using the default A4 format' */
	public static final LogEvent LOG_912 = new LogEvent(1644, "Unknown format {0} => using the default A4 format", null, null, null, null);
	/** Log event: 'The paper orientation is {0}' */
	public static final LogEvent LOG_913 = new LogEvent(3309, "The paper orientation is {0}", null, null, null, null);
	/** Log event: 'Render PDF' */
	public static final LogEvent LOG_914 = new LogEvent(1645, "Render PDF", null, null, null, null);
	/** Log event: 'The XSLFO file was not found' */
	public static final LogEvent LOG_915 = new LogEvent(2064, "The XSLFO file was not found", null, null, null, null);
	/** Log event: 'An error occured on the XSLFO streaming.' */
	public static final LogEvent LOG_916 = new LogEvent(3216, "An error occured on the XSLFO streaming.", null, null, null, null);
	/** Log event: 'End of render PDF' */
	public static final LogEvent LOG_917 = new LogEvent(1646, "End of render PDF", null, null, null, null);
	/** Log event: 'An error occurred in printing: {0}' */
	public static final LogEvent LOG_918 = new LogEvent(1631, "An error occurred in printing: {0}", null, null, null, null);
	/** Log event: 'THREAD::{0} End of TOC creation' */
	public static final LogEvent LOG_919 = new LogEvent(196, "THREAD::{0} End of TOC creation", null, null, null, null);
	/** Log event: 'The resource {0} for the exception {1} cannot be found!' */
	public static final LogEvent LOG_92 = new LogEvent(765, "The resource {0} for the exception {1} cannot be found!", null, null, null, null);
	/** Log event: 'The current content reference is null' */
	public static final LogEvent LOG_920 = new LogEvent(1632, "The current content reference is null", null, null, null, null);
	/** Log event: 'Error while getting the SB filtering information' */
	public static final LogEvent LOG_921 = new LogEvent(2545, "Error while getting the SB filtering information", null, null, null, null);
	/** Log event: 'Launching the silent printing of {0}' */
	public static final LogEvent LOG_922 = new LogEvent(2547, "Launching the silent printing of {0}", null, null, null, null);
	/** Log event: 'Error while printing' */
	public static final LogEvent LOG_923 = new LogEvent(2548, "Error while printing", null, null, null, null);
	/** Log event: 'Error while printing in Acrobat Reader' */
	public static final LogEvent LOG_924 = new LogEvent(3310, "Error while printing in Acrobat Reader", null, null, null, null);
	/** Log event: 'Server error while getting the printing information' */
	public static final LogEvent LOG_925 = new LogEvent(2549, "Server error while getting the printing information", null, null, null, null);
	/** Log event: 'Shutting down the RFIManager' */
	public static final LogEvent LOG_926 = new LogEvent(1519, "Shutting down the RFIManager", null, null, null, null);
	/** Log event: 'Invalid server response (ServerResponse implementation expected: {0}' */
	public static final LogEvent LOG_927 = new LogEvent(1510, "Invalid server response (ServerResponse implementation expected: {0}", null, null, null, null);
	/** Log event: 'Error during an API server request' */
	public static final LogEvent LOG_928 = new LogEvent(1509, "Error during an API server request", null, null, null, null);
	/** Log event: 'Shutting down the ServerConnectionManager' */
	public static final LogEvent LOG_929 = new LogEvent(1508, "Shutting down the ServerConnectionManager", null, null, null, null);
	/** Log event: 'Exception while trying to get a resource file' */
	public static final LogEvent LOG_93 = new LogEvent(766, "Exception while trying to get a resource file", null, null, null, null);
	/** Log event: 'Filling command executor map...' */
	public static final LogEvent LOG_930 = new LogEvent(1512, "Filling command executor map...", null, null, null, null);
	/** Log event: 'Cannot find the executor for the command: {0}' */
	public static final LogEvent LOG_931 = new LogEvent(1511, "Cannot find the executor for the command: {0}", null, null, null, null);
	/** Log event: 'ServerVariable Manager error' */
	public static final LogEvent LOG_932 = new LogEvent(284, "ServerVariable Manager error", null, null, null, null);
	/** Log event: 'Shutting down the ServerVariableManager' */
	public static final LogEvent LOG_933 = new LogEvent(1507, "Shutting down the ServerVariableManager", null, null, null, null);
	/** Log event: 'Error retreiving sessions' */
	public static final LogEvent LOG_934 = new LogEvent(1506, "Error retreiving sessions", null, null, null, null);
	/** Log event: 'Shutting down the SessionManager' */
	public static final LogEvent LOG_935 = new LogEvent(1505, "Shutting down the SessionManager", null, null, null, null);
	/** Log event: 'Status update interrupted' */
	public static final LogEvent LOG_936 = new LogEvent(1513, "Status update interrupted", null, null, null, null);
	/** Log event: 'Shutting down the StatusDisplayManager' */
	public static final LogEvent LOG_937 = new LogEvent(1499, "Shutting down the StatusDisplayManager", null, null, null, null);
	/** Log event: 'Error building the canonical temp folder path' */
	public static final LogEvent LOG_938 = new LogEvent(1500, "Error building the canonical temp folder path", null, null, null, null);
	/** Log event: 'Error while locking a temp folder' */
	public static final LogEvent LOG_939 = new LogEvent(1483, "Error while locking a temp folder", null, null, null, null);
	/** Log event: 'The resource for the exception {0} cannot be found!' */
	public static final LogEvent LOG_94 = new LogEvent(767, "The resource for the exception {0} cannot be found!", null, null, null, null);
	/** Log event: 'Command to delete update files is incorrect.' */
	public static final LogEvent LOG_940 = new LogEvent(818, "Command to delete update files is incorrect.", null, null, null, null);
	/** Log event: 'Shutting down the TempResourcesManager' */
	public static final LogEvent LOG_941 = new LogEvent(1484, "Shutting down the TempResourcesManager", null, null, null, null);
	/** Log event: 'Error releasing a lock on a temp folder' */
	public static final LogEvent LOG_942 = new LogEvent(1477, "Error releasing a lock on a temp folder", null, null, null, null);
	/** Log event: 'Error while removing a temp folder' */
	public static final LogEvent LOG_943 = new LogEvent(1485, "Error while removing a temp folder", null, null, null, null);
	/** Log event: 'Unable to get the airline comments' */
	public static final LogEvent LOG_944 = new LogEvent(2552, "Unable to get the airline comments", null, null, null, null);
	/** Log event: 'Getting the TOC content' */
	public static final LogEvent LOG_945 = new LogEvent(1476, "Getting the TOC content", null, null, null, null);
	/** Log event: 'Building request for the TOC content' */
	public static final LogEvent LOG_946 = new LogEvent(1481, "Building request for the TOC content", null, null, null, null);
	/** Log event: 'Response received. {0} node elements' */
	public static final LogEvent LOG_947 = new LogEvent(1479, "Response received. {0} node elements", null, null, null, null);
	/** Log event: 'Error retreiving the TOC marks' */
	public static final LogEvent LOG_948 = new LogEvent(1566, "Error retreiving the TOC marks", null, null, null, null);
	/** Log event: 'Getting the TOC title' */
	public static final LogEvent LOG_949 = new LogEvent(1876, "Getting the TOC title", null, null, null, null);
	/** Log event: 'Unable to initialise the resource manager' */
	public static final LogEvent LOG_95 = new LogEvent(768, "Unable to initialise the resource manager", null, null, null, null);
	/** Log event: 'Building request for the TOC title' */
	public static final LogEvent LOG_950 = new LogEvent(1919, "Building request for the TOC title", null, null, null, null);
	/** Log event: 'Response received : {0}' */
	public static final LogEvent LOG_951 = new LogEvent(2011, "Response received : {0}", null, null, null, null);
	/** Log event: 'Getting the TOC synchronisation information' */
	public static final LogEvent LOG_952 = new LogEvent(1564, "Getting the TOC synchronisation information", null, null, null, null);
	/** Log event: 'TOC synchronisation enabled: {0}' */
	public static final LogEvent LOG_953 = new LogEvent(1565, "TOC synchronisation enabled: {0}", null, null, null, null);
	/** Log event: 'Shutting down the TocManager' */
	public static final LogEvent LOG_954 = new LogEvent(1549, "Shutting down the TocManager", null, null, null, null);
	/** Log event: 'New trigger listener added' */
	public static final LogEvent LOG_955 = new LogEvent(1553, "New trigger listener added", null, null, null, null);
	/** Log event: 'Trigger listener removed' */
	public static final LogEvent LOG_956 = new LogEvent(1552, "Trigger listener removed", null, null, null, null);
	/** Log event: 'Shutting down the TrackingManager' */
	public static final LogEvent LOG_957 = new LogEvent(1057, "Shutting down the TrackingManager", null, null, null, null);
	/** Log event: 'Trigger function error' */
	public static final LogEvent LOG_958 = new LogEvent(280, "Trigger function error", null, null, null, null);
	/** Log event: 'Invalid response from the server: {0}' */
	public static final LogEvent LOG_959 = new LogEvent(1060, "Invalid response from the server: {0}", null, null, null, null);
	/** Log event: 'Unable to load the main window icon' */
	public static final LogEvent LOG_96 = new LogEvent(769, "Unable to load the main window icon", null, null, null, null);
	/** Log event: 'Error while encoding the password to MD5' */
	public static final LogEvent LOG_960 = new LogEvent(1061, "Error while encoding the password to MD5", null, null, null, null);
	/** Log event: 'Shutting down the UserAndGroupManager' */
	public static final LogEvent LOG_961 = new LogEvent(1058, "Shutting down the UserAndGroupManager", null, null, null, null);
	/** Log event: 'Unable to process the variable: {0}' */
	public static final LogEvent LOG_962 = new LogEvent(1059, "Unable to process the variable: {0}", null, null, null, null);
	/** Log event: 'Unknown property name: {0}' */
	public static final LogEvent LOG_963 = new LogEvent(1064, "Unknown property name: {0}", null, null, null, null);
	/** Log event: 'Error while setting a variable' */
	public static final LogEvent LOG_964 = new LogEvent(1065, "Error while setting a variable", null, null, null, null);
	/** Log event: 'Permission denied while setting a variable' */
	public static final LogEvent LOG_965 = new LogEvent(1062, "Permission denied while setting a variable", null, null, null, null);
	/** Log event: 'Invalid value {0} for the consultation page size {1}' */
	public static final LogEvent LOG_966 = new LogEvent(1063, "Invalid value {0} for the consultation page size {1}", null, null, null, null);
	/** Log event: 'Invalid value {0} for font size factor {1}' */
	public static final LogEvent LOG_967 = new LogEvent(2012, "Invalid value {0} for font size factor {1}", null, null, null, null);
	/** Log event: 'Invalid value {0} for the magnifier height {1}' */
	public static final LogEvent LOG_968 = new LogEvent(1043, "Invalid value {0} for the magnifier height {1}", null, null, null, null);
	/** Log event: 'Invalid value {0} for the magnifier width {1}' */
	public static final LogEvent LOG_969 = new LogEvent(1056, "Invalid value {0} for the magnifier width {1}", null, null, null, null);
	/** Log event: 'Stopping the progress dialog' */
	public static final LogEvent LOG_97 = new LogEvent(771, "Stopping the progress dialog", null, null, null, null);
	/** Log event: 'Invalid value {0} for the print page size {1}' */
	public static final LogEvent LOG_970 = new LogEvent(1055, "Invalid value {0} for the print page size {1}", null, null, null, null);
	/** Log event: 'Invalid value {0} for the zoom gain {1}' */
	public static final LogEvent LOG_971 = new LogEvent(1052, "Invalid value {0} for the zoom gain {1}", null, null, null, null);
	/** Log event: 'Unable to set the intern variable for the tool bar state' */
	public static final LogEvent LOG_972 = new LogEvent(1051, "Unable to set the intern variable for the tool bar state", null, null, null, null);
	/** Log event: 'Shutting down the VariableAccessManager' */
	public static final LogEvent LOG_973 = new LogEvent(1054, "Shutting down the VariableAccessManager", null, null, null, null);
	/** Log event: 'Invalid Date format: {0}' */
	public static final LogEvent LOG_974 = new LogEvent(1053, "Invalid Date format: {0}", null, null, null, null);
	/** Log event: 'Unable to send the variable update to the server' */
	public static final LogEvent LOG_975 = new LogEvent(1048, "Unable to send the variable update to the server", null, null, null, null);
	/** Log event: 'Shutting down the VariableManager' */
	public static final LogEvent LOG_976 = new LogEvent(1047, "Shutting down the VariableManager", null, null, null, null);
	/** Log event: 'Shutting down the VisibleDocumentsManager' */
	public static final LogEvent LOG_977 = new LogEvent(1050, "Shutting down the VisibleDocumentsManager", null, null, null, null);
	/** Log event: 'Error generating simple content In FO stream {0}' */
	public static final LogEvent LOG_978 = new LogEvent(2069, "Error generating simple content In FO stream {0}", null, null, null, null);
	/** Log event: 'XSLFOConverter error' */
	public static final LogEvent LOG_979 = new LogEvent(298, "XSLFOConverter error", null, null, null, null);
	/** Log event: 'Starting the progress dialog' */
	public static final LogEvent LOG_98 = new LogEvent(770, "Starting the progress dialog", null, null, null, null);
	/** Log event: 'Generating the XSLFO stream with header and footer' */
	public static final LogEvent LOG_980 = new LogEvent(1049, "Generating the XSLFO stream with header and footer", null, null, null, null);
	/** Log event: 'Unexpected IOException while using the local readers for scripts ({0})' */
	public static final LogEvent LOG_981 = new LogEvent(1035, "Unexpected IOException while using the local readers for scripts ({0})", null, null, null, null);
	/** Log event: 'Unchanged:returning last evaluation for script {0}' */
	public static final LogEvent LOG_982 = new LogEvent(1034, "Unchanged:returning last evaluation for script {0}", null, null, null, null);
	/** Log event: 'Script: {0} returns {1}' */
	public static final LogEvent LOG_983 = new LogEvent(1033, "Script: {0} returns {1}", null, null, null, null);
	/** Log event: 'Unexpected exception during execution of the script {0}' */
	public static final LogEvent LOG_984 = new LogEvent(1032, "Unexpected exception during execution of the script {0}", null, null, null, null);
	/** Log event: 'Uncaught exception (normal runtime) while extracting a WrappedException content' */
	public static final LogEvent LOG_985 = new LogEvent(1031, "Uncaught exception (normal runtime) while extracting a WrappedException content", null, null, null, null);
	/** Log event: 'JRE {0} is NOT officially supported' */
	public static final LogEvent LOG_986 = new LogEvent(3311, "JRE {0} is NOT officially supported", null, null, null, null);
	/** Log event: 'JRE {0} is NOT officially supported but warning is accepted by user' */
	public static final LogEvent LOG_987 = new LogEvent(3312, "JRE {0} is NOT officially supported but warning is accepted by user", null, null, null, null);
	/** Log event: 'JRE {0} is NOT officially supported and user rejected the warning, exiting' */
	public static final LogEvent LOG_988 = new LogEvent(3313, "JRE {0} is NOT officially supported and user rejected the warning, exiting", null, null, null, null);
	/** Log event: 'Unexpected error during JRE check.' */
	public static final LogEvent LOG_989 = new LogEvent(3314, "Unexpected error during JRE check.", null, null, null, null);
	/** Log event: 'Sleeping {0} millis...' */
	public static final LogEvent LOG_99 = new LogEvent(752, "Sleeping {0} millis...", null, null, null, null);
	/** Log event: 'JRE {0} is NOT officially supported but warning was previously accepted by user' */
	public static final LogEvent LOG_990 = new LogEvent(3315, "JRE {0} is NOT officially supported but warning was previously accepted by user", null, null, null, null);
	/** Log event: 'JRE {0} is officially supported' */
	public static final LogEvent LOG_991 = new LogEvent(3316, "JRE {0} is officially supported", null, null, null, null);
	/** Log event: 'Starting the user authentication' */
	public static final LogEvent LOG_992 = new LogEvent(1030, "Starting the user authentication", null, null, null, null);
	/** Log event: 'Authentication succeeded' */
	public static final LogEvent LOG_993 = new LogEvent(1029, "Authentication succeeded", null, null, null, null);
	/** Log event: 'Client launch cancelled because the user has cancelled login or is already logged in' */
	public static final LogEvent LOG_994 = new LogEvent(1028, "Client launch cancelled because the user has cancelled login or is already logged in", null, null, null, null);
	/** Log event: 'Shutdown services error' */
	public static final LogEvent LOG_995 = new LogEvent(1027, "Shutdown services error", null, null, null, null);
	/** Log event: 'An error occurred during authentication' */
	public static final LogEvent LOG_996 = new LogEvent(1026, "An error occurred during authentication", null, null, null, null);
	/** Log event: 'execute StepShutdownInternalServices' */
	public static final LogEvent LOG_997 = new LogEvent(1013, "execute StepShutdownInternalServices", null, null, null, null);
	/** Log event: 'Checking if password has expired' */
	public static final LogEvent LOG_998 = new LogEvent(1012, "Checking if password has expired", null, null, null, null);
	/** Log event: 'Password has expired (Loose User Authentication Module), only an administrator can unlock this role.' */
	public static final LogEvent LOG_999 = new LogEvent(3321, "Password has expired (Loose User Authentication Module), only an administrator can unlock this role.", null, null, null, null);
}
