package com.briviza.awn.utils.log;

import com.briviza.ang.logs.LogEvent;

/**
 * Log event constants used by the AWN client, server and launcher.
 */
public final class AWNLogEventConstants
{

    /**
     * The number after LOG_ is not the event id. The id is the first constructor argument, so
     * LOG_1 carries 43 and LOG_10 carries 1487. Fields are ordered by the text of their names (1,
     * 10, 11, 100, 1000), not by id. No two constants in this class share an id, and every one
     * passes the same four trailing nulls. This pattern has five slots, {0} to {4}, the most of
     * any event here.
     */
    public static final LogEvent LOG_1 = new LogEvent(43, "OSGi event: ({0}) {1}#{2} -> state: {3} ({4})", null, null, null, null);

    /**
     * {0} is the service and {1} the kernel bundle. LOG_11 keeps the same slot order, with {1} as
     * the bundle.
     */
    public static final LogEvent LOG_10 = new LogEvent(1487, "Error while starting service {0} on kernel bundle {1}", null, null, null, null);

    public static final LogEvent LOG_11 = new LogEvent(1486, "Stopping service {0} on bundle {1}", null, null, null, null);

    public static final LogEvent LOG_100 = new LogEvent(753, "End of sleeping!", null, null, null, null);

    public static final LogEvent LOG_1000 = new LogEvent(1015, "Error while saving the new password", null, null, null, null);

    public static final LogEvent LOG_1001 = new LogEvent(1014, "Password changed", null, null, null, null);

    public static final LogEvent LOG_1002 = new LogEvent(1006, "Problem while building the URL linking to the additional jars", null, null, null, null);

    public static final LogEvent LOG_1003 = new LogEvent(1005, "Removed obsolete publi AWN class loader", null, null, null, null);

    public static final LogEvent LOG_1004 = new LogEvent(1008, "No additional jar seems to be necessary or, the codebase is not found", null, null, null, null);

    public static final LogEvent LOG_1005 = new LogEvent(1007, "Initialisation of the client type: {0}", null, null, null, null);

    public static final LogEvent LOG_1006 = new LogEvent(3322, "An error occurs during applicability window opening", null, null, null, null);

    public static final LogEvent LOG_1007 = new LogEvent(1010, "Starting plug-ins init", null, null, null, null);

    public static final LogEvent LOG_1008 = new LogEvent(1009, "Starting plug-ins services registration", null, null, null, null);

    public static final LogEvent LOG_1009 = new LogEvent(991, "Initialiasing plugin {0}", null, null, null, null);

    public static final LogEvent LOG_101 = new LogEvent(750, "Error while reinitialising a progress dialog", null, null, null, null);

    public static final LogEvent LOG_1010 = new LogEvent(3323, "Error while initializing client plugin", null, null, null, null);

    public static final LogEvent LOG_1011 = new LogEvent(995, "Exception while initialising the window position", null, null, null, null);

    public static final LogEvent LOG_1012 = new LogEvent(994, "Cannot find AWNParameterizedServerCommand for the command:  {0}", null, null, null, null);

    public static final LogEvent LOG_1013 = new LogEvent(993, "Error sending AWNParameterizedServerCommand", null, null, null, null);

    public static final LogEvent LOG_1014 = new LogEvent(992, "Running the startup links", null, null, null, null);

    public static final LogEvent LOG_1015 = new LogEvent(989, "Error while initialising the connection to the server", null, null, null, null);

    public static final LogEvent LOG_1016 = new LogEvent(283, "Exit application error", null, null, null, null);

    public static final LogEvent LOG_1017 = new LogEvent(988, "Exiting application", null, null, null, null);

    /**
     * LOG_1018, LOG_1031 and LOG_1040 share the wording "skipped because the client is not
     * connected" and put the connection state in {0}. LOG_1033 logs that same state on its own.
     */
    public static final LogEvent LOG_1018 = new LogEvent(987, "Client shutdown consultation session skipped because the client is not connected (connection state: {0})", null, null, null, null);

    public static final LogEvent LOG_1019 = new LogEvent(986, "Shutting down the consultation session for the current client", null, null, null, null);

    public static final LogEvent LOG_102 = new LogEvent(751, "Error initialising an ANG basic dialog", null, null, null, null);

    public static final LogEvent LOG_1020 = new LogEvent(990, "Connection error", null, null, null, null);

    public static final LogEvent LOG_1021 = new LogEvent(1211, "Getting encoded parameters: {0}", null, null, null, null);

    public static final LogEvent LOG_1022 = new LogEvent(45, "Decoding parameters: {0}", null, null, null, null);

    public static final LogEvent LOG_1023 = new LogEvent(1212, "Parameters unmarshalled", null, null, null, null);

    public static final LogEvent LOG_1024 = new LogEvent(3324, "The parameters file is not found", null, null, null, null);

    /**
     * {0} follows the "THREAD::" prefix, so it names the thread that ended the viewer creation.
     */
    public static final LogEvent LOG_1025 = new LogEvent(247, "THREAD::{0} End of viewer creation", null, null, null, null);

    public static final LogEvent LOG_1026 = new LogEvent(1210, "Error while initialising the ANGFactory", null, null, null, null);

    public static final LogEvent LOG_1027 = new LogEvent(1207, "Malformed server URL", null, null, null, null);

    public static final LogEvent LOG_1028 = new LogEvent(1208, "Error while initialising PLAF", null, null, null, null);

    public static final LogEvent LOG_1029 = new LogEvent(1218, "Showing the client", null, null, null, null);

    public static final LogEvent LOG_103 = new LogEvent(755, "Set to visible", null, null, null, null);

    public static final LogEvent LOG_1030 = new LogEvent(1219, "Stopping client from {0}", null, null, null, null);

    public static final LogEvent LOG_1031 = new LogEvent(1192, "Client properties state saving skipped because the client is not connected (connection state: {0})", null, null, null, null);

    public static final LogEvent LOG_1032 = new LogEvent(1186, "Saving the client properties state", null, null, null, null);

    public static final LogEvent LOG_1033 = new LogEvent(1197, "Connection state: {0}", null, null, null, null);

    public static final LogEvent LOG_1034 = new LogEvent(1217, "Saving the client applicability", null, null, null, null);

    public static final LogEvent LOG_1035 = new LogEvent(1198, "Variables are not saved", null, null, null, null);

    public static final LogEvent LOG_1036 = new LogEvent(1199, "Sending data to server", null, null, null, null);

    public static final LogEvent LOG_1037 = new LogEvent(1187, "Retrieving the  PropertiesManagerFactory: {0}", null, null, null, null);

    public static final LogEvent LOG_1038 = new LogEvent(1188, "Exporting window data", null, null, null, null);

    public static final LogEvent LOG_1039 = new LogEvent(1189, "Error while writing the client windows properties", null, null, null, null);

    /**
     * This is a general error event: the whole error text goes in the single slot {0}.
     */
    public static final LogEvent LOG_104 = new LogEvent(784, "An error occurs: {0}", null, null, null, null);

    public static final LogEvent LOG_1040 = new LogEvent(1167, "Print basket state saving skipped because the client is not connected (connection state: {0})", null, null, null, null);

    public static final LogEvent LOG_1041 = new LogEvent(1168, "Shutting down the common managers", null, null, null, null);

    public static final LogEvent LOG_1042 = new LogEvent(1165, "Shutting down the consultation managers", null, null, null, null);

    public static final LogEvent LOG_1043 = new LogEvent(1166, "Shutting down the internal services", null, null, null, null);

    public static final LogEvent LOG_1044 = new LogEvent(1171, "Killing the client windows", null, null, null, null);

    public static final LogEvent LOG_1045 = new LogEvent(1172, "The load of the common resource localiser has failed", null, null, null, null);

    public static final LogEvent LOG_1046 = new LogEvent(1169, "I/O error while exporting log", null, null, null, null);

    public static final LogEvent LOG_1047 = new LogEvent(3325, "The task {0} is running", null, null, null, null);

    public static final LogEvent LOG_1048 = new LogEvent(1170, "Unable to execute a GUI task, because of an exception", null, null, null, null);

    public static final LogEvent LOG_1049 = new LogEvent(3326, "The task {0} is added on the thread pool", null, null, null, null);

    public static final LogEvent LOG_105 = new LogEvent(756, "Stopping the progress dialog", null, null, null, null);

    /**
     * {0} is the task that was refused because the thread pool is already shut down.
     */
    public static final LogEvent LOG_1050 = new LogEvent(1173, "Task cannot be executed when the threadpool is shutdown: {0}", null, null, null, null);

    /**
     * {0} is the task and {1} the count of active threads, in that order. For example, task T with
     * 3 active threads reads "Adding the task T in the thread pool, currently 3 active threads".
     */
    public static final LogEvent LOG_1051 = new LogEvent(1174, "Adding the task {0} in the thread pool, currently {1} active threads", null, null, null, null);

    /**
     * Stopping mode is the case where, by this message, a task runs in the EDT after the current
     * and planned tasks instead of going to the pool.
     */
    public static final LogEvent LOG_1052 = new LogEvent(1164, "Starting the task {0} in EDT, once other current and planified tasks end, as we are in stopping mode", null, null, null, null);

    public static final LogEvent LOG_1053 = new LogEvent(282, "Thread execution rejected", null, null, null, null);

    public static final LogEvent LOG_1054 = new LogEvent(1144, "Exception occurred in a runnable", null, null, null, null);

    /**
     * {0} is the thread that is current when the pool shutdown starts.
     */
    public static final LogEvent LOG_1055 = new LogEvent(1145, "Shutting down ThreadPool. Current thread is {0}", null, null, null, null);

    public static final LogEvent LOG_1056 = new LogEvent(1146, "Killing threads!", null, null, null, null);

    public static final LogEvent LOG_1057 = new LogEvent(1147, "Task: {0} has been killed", null, null, null, null);

    public static final LogEvent LOG_1058 = new LogEvent(1148, "Normal process: interruped exception", null, null, null, null);

    public static final LogEvent LOG_1059 = new LogEvent(2553, "Waiting for the automatic link tasks has been interrupted", null, null, null, null);

    public static final LogEvent LOG_106 = new LogEvent(754, "Checking authentication - Setting the user name in command: {0}", null, null, null, null);

    public static final LogEvent LOG_1060 = new LogEvent(3327, "The task {0} has been executed", null, null, null, null);

    public static final LogEvent LOG_1061 = new LogEvent(1149, "No thread registered to the historizable task {0}", null, null, null, null);

    public static final LogEvent LOG_1062 = new LogEvent(3328, "The task {0} will be execute", null, null, null, null);

    public static final LogEvent LOG_1063 = new LogEvent(3329, "a pub choice header is found", null, null, null, null);

    public static final LogEvent LOG_1064 = new LogEvent(3330, "the hyperlink event url is {0}", null, null, null, null);

    /**
     * The slot {0} is the whole subject of the message, so the text is only "activated" after it.
     */
    public static final LogEvent LOG_1065 = new LogEvent(1150, "{0} activated", null, null, null, null);

    public static final LogEvent LOG_1066 = new LogEvent(3331, "An error occurs during publication choice header opening. It will be not displayed.", null, null, null, null);

    public static final LogEvent LOG_1067 = new LogEvent(3332, "It is not allowed to display publication choice in Sandbox mode", null, null, null, null);

    public static final LogEvent LOG_1068 = new LogEvent(1151, "An error occurred while filtering the publication list by MSN", null, null, null, null);

    public static final LogEvent LOG_1069 = new LogEvent(1152, "Error opening the administration dialog", null, null, null, null);

    public static final LogEvent LOG_107 = new LogEvent(760, "Error while initialising the MD5 digester", null, null, null, null);

    public static final LogEvent LOG_1070 = new LogEvent(2555, "Publication choice window is hidden", null, null, null, null);

    public static final LogEvent LOG_1071 = new LogEvent(2556, "Publication choice window is shown", null, null, null, null);

    public static final LogEvent LOG_1072 = new LogEvent(2557, "Shutting down the PubChoiceWindowManager", null, null, null, null);

    /**
     * {0} is the local property name and {1} the value it is set with, in that order.
     */
    public static final LogEvent LOG_1073 = new LogEvent(3333, "The local property {0} is set with {1}", null, null, null, null);

    public static final LogEvent LOG_1074 = new LogEvent(3334, "The context is loading", null, null, null, null);

    public static final LogEvent LOG_1075 = new LogEvent(1132, "Unknown variable {0}", null, null, null, null);

    /**
     * LOG_1076 (id 520) and LOG_1085 (id 714) both put the binary (vrml) handler action in {0}.
     * This one reads "Invalid", the other "Unmanaged".
     */
    public static final LogEvent LOG_1076 = new LogEvent(520, "Invalid action for the binary (vrml) handler: {0}", null, null, null, null);

    public static final LogEvent LOG_1077 = new LogEvent(568, "Fitting to screen", null, null, null, null);

    public static final LogEvent LOG_1078 = new LogEvent(570, "Restoring view", null, null, null, null);

    public static final LogEvent LOG_1079 = new LogEvent(571, "Examine mode", null, null, null, null);

    public static final LogEvent LOG_108 = new LogEvent(759, "Error while extracting an UTF-8 password", null, null, null, null);

    public static final LogEvent LOG_1080 = new LogEvent(572, "Fly mode", null, null, null, null);

    public static final LogEvent LOG_1081 = new LogEvent(573, "Walk mode", null, null, null, null);

    public static final LogEvent LOG_1082 = new LogEvent(574, "None mode", null, null, null, null);

    public static final LogEvent LOG_1083 = new LogEvent(555, "Projection change", null, null, null, null);

    /**
     * {0} is the destination ID of the viewer that could not be got.
     */
    public static final LogEvent LOG_1084 = new LogEvent(256, "An error occured when getting viewer which destination ID is {0}", null, null, null, null);

    public static final LogEvent LOG_1085 = new LogEvent(714, "Unmanaged action for the binary (vrml) handler: {0}", null, null, null, null);

    /**
     * The message itself states the fallback when the widths are inconsistent: the combo-box stays
     * resizable with no min and no max width.
     */
    public static final LogEvent LOG_1086 = new LogEvent(3232, "The min-width and max-width for resizable combo-box are inconsistent. The default behavior will be used : resizable without min and max.", null, null, null, null);

    public static final LogEvent LOG_1087 = new LogEvent(1133, "Interrupted!", null, null, null, null);

    public static final LogEvent LOG_1088 = new LogEvent(1131, "Combo new state: {0}", null, null, null, null);

    public static final LogEvent LOG_1089 = new LogEvent(1130, "Interrupted", null, null, null, null);

    public static final LogEvent LOG_109 = new LogEvent(758, "Server connection error while authenticating", null, null, null, null);

    public static final LogEvent LOG_1090 = new LogEvent(1129, "An AWNException occurred", null, null, null, null);

    public static final LogEvent LOG_1091 = new LogEvent(1128, "An interrupted exception occurred", null, null, null, null);

    public static final LogEvent LOG_1092 = new LogEvent(1127, "An InvocationTarget exception occurred", null, null, null, null);

    public static final LogEvent LOG_1093 = new LogEvent(1126, "Error loading the resource for the defragmentation icon", null, null, null, null);

    public static final LogEvent LOG_1094 = new LogEvent(246, "Unable to update the properties", null, null, null, null);

    public static final LogEvent LOG_1095 = new LogEvent(244, "Current OS doesn't support service functionnality", null, null, null, null);

    public static final LogEvent LOG_1096 = new LogEvent(251, "Changing the server port", null, null, null, null);

    public static final LogEvent LOG_1097 = new LogEvent(249, "Executing the service action: {0}", null, null, null, null);

    public static final LogEvent LOG_1098 = new LogEvent(240, "Invalid action: {0}", null, null, null, null);

    public static final LogEvent LOG_1099 = new LogEvent(237, "Can't proceed the user action", null, null, null, null);

    public static final LogEvent LOG_110 = new LogEvent(757, "The server requires a login", null, null, null, null);

    public static final LogEvent LOG_1100 = new LogEvent(3335, "Impossible to update service status", null, null, null, null);

    public static final LogEvent LOG_1101 = new LogEvent(3336, "Now insert DVD2 to continue installation", null, null, null, null);

    public static final LogEvent LOG_1102 = new LogEvent(3337, "Cancel publication installation will cancel all AWN installation.", null, null, null, null);

    public static final LogEvent LOG_1103 = new LogEvent(208, "IO error during certificates copy", null, null, null, null);

    public static final LogEvent LOG_1104 = new LogEvent(207, "Can't add the tray icon to the system tray", null, null, null, null);

    public static final LogEvent LOG_1105 = new LogEvent(3338, "create splashscreen", null, null, null, null);

    public static final LogEvent LOG_1106 = new LogEvent(3339, "The splash screen is already displayed, only update message", null, null, null, null);

    public static final LogEvent LOG_1107 = new LogEvent(206, "Can't launch the client", null, null, null, null);

    public static final LogEvent LOG_1108 = new LogEvent(205, "Can't launch the client, the server isn't running", null, null, null, null);

    /**
     * {0} is the installed version and {1} the media version. Swapping them would invert what the
     * message says is newer.
     */
    public static final LogEvent LOG_1109 = new LogEvent(204, "The installed version {0} is newer than the media version {1}", null, null, null, null);

    public static final LogEvent LOG_111 = new LogEvent(2479, "The server requires a password", null, null, null, null);

    public static final LogEvent LOG_1110 = new LogEvent(203, "Launching the AWN installed version {0}", null, null, null, null);

    public static final LogEvent LOG_1111 = new LogEvent(202, "Problem executing command", null, null, null, null);

    public static final LogEvent LOG_1112 = new LogEvent(201, "Problem with the properties", null, null, null, null);

    public static final LogEvent LOG_1113 = new LogEvent(134, "Error while interacting with server settings file", null, null, null, null);

    public static final LogEvent LOG_1114 = new LogEvent(200, "Launching media application", null, null, null, null);

    public static final LogEvent LOG_1115 = new LogEvent(199, "Server already is launched, launch only the client", null, null, null, null);

    public static final LogEvent LOG_1116 = new LogEvent(175, "Can't launch the server", null, null, null, null);

    public static final LogEvent LOG_1117 = new LogEvent(3340, "Autorun can't launch server.", null, null, null, null);

    public static final LogEvent LOG_1118 = new LogEvent(3341, "Autorun can't launch client", null, null, null, null);

    public static final LogEvent LOG_1119 = new LogEvent(174, "Launching the media installation", null, null, null, null);

    /**
     * This event names the status LOGIN_REQUIRED and covers the case where login and password were
     * already asked. LOG_110 and LOG_111 report the first request for each.
     */
    public static final LogEvent LOG_112 = new LogEvent(825, "Invalid status LOGIN_REQUIRED was received from the server: login and password were already asked", null, null, null, null);

    public static final LogEvent LOG_1120 = new LogEvent(177, "Problem executing the installer", null, null, null, null);

    public static final LogEvent LOG_1121 = new LogEvent(3342, "Autorun can't launch installer.", null, null, null, null);

    public static final LogEvent LOG_1122 = new LogEvent(176, "Problem with the server during the launcher end", null, null, null, null);

    public static final LogEvent LOG_1123 = new LogEvent(179, "Problem with the server tray icon during the launcher end", null, null, null, null);

    public static final LogEvent LOG_1124 = new LogEvent(3343, "Cancel publication installation will cancel all AWN installation. Insert again DVD 1 to install AWN.", null, null, null, null);

    public static final LogEvent LOG_1125 = new LogEvent(3349, "dispose frame", null, null, null, null);

    public static final LogEvent LOG_1126 = new LogEvent(3344, "An error occurs during the copy of the publication. All publication files are removed. Try again to install AWN from DVD1. If problem persists, contact your administrator.", null, null, null, null);

    public static final LogEvent LOG_1127 = new LogEvent(3345, "copy succed", null, null, null, null);

    public static final LogEvent LOG_1128 = new LogEvent(3346, "error occurs during save settings", null, null, null, null);

    public static final LogEvent LOG_1129 = new LogEvent(3347, "the media version is {0}", null, null, null, null);

    public static final LogEvent LOG_113 = new LogEvent(829, "Authentication successful. Authorisation received: {0}", null, null, null, null);

    public static final LogEvent LOG_1130 = new LogEvent(3348, "the last installed AWN version is {0}", null, null, null, null);

    public static final LogEvent LOG_1131 = new LogEvent(1808, "Launching the AWN autorun windows", null, null, null, null);

    public static final LogEvent LOG_1132 = new LogEvent(178, "Problem while terminating the launcher", null, null, null, null);

    public static final LogEvent LOG_1133 = new LogEvent(165, "Can't restart the server", null, null, null, null);

    public static final LogEvent LOG_1134 = new LogEvent(164, "Can't update the tray icon state", null, null, null, null);

    public static final LogEvent LOG_1135 = new LogEvent(1025, "Item clicked: {0}", null, null, null, null);

    public static final LogEvent LOG_1136 = new LogEvent(3350, "Hide splash screen", null, null, null, null);

    public static final LogEvent LOG_1137 = new LogEvent(166, "Can't launch the server, it is already running", null, null, null, null);

    public static final LogEvent LOG_1138 = new LogEvent(142, "Can't stop the server", null, null, null, null);

    public static final LogEvent LOG_1139 = new LogEvent(141, "Can't stop the server, it is not running", null, null, null, null);

    /**
     * This event has id 11, the lowest in this class. {0} is the request that could not reach the
     * server.
     */
    public static final LogEvent LOG_114 = new LogEvent(11, "Error while executing the request {0}. The client could not reach the server.", null, null, null, null);

    public static final LogEvent LOG_1140 = new LogEvent(140, "Starting the launcher", null, null, null, null);

    public static final LogEvent LOG_1141 = new LogEvent(146, "Can't manage the launcher configuration", null, null, null, null);

    public static final LogEvent LOG_1142 = new LogEvent(145, "Server is already launched on localhost", null, null, null, null);

    public static final LogEvent LOG_1143 = new LogEvent(144, "Error during the server launch, the tray icon can't be initialised", null, null, null, null);

    public static final LogEvent LOG_1144 = new LogEvent(143, "Error while launching the server", null, null, null, null);

    /**
     * LOG_1139 says only that the server is not running. This event narrows it to localhost and
     * the current port.
     */
    public static final LogEvent LOG_1145 = new LogEvent(135, "Can't stop the server, it is not currently launched on localhost for the current port", null, null, null, null);

    public static final LogEvent LOG_1146 = new LogEvent(133, "End launcher main function", null, null, null, null);

    public static final LogEvent LOG_1147 = new LogEvent(311, "Stopping the server", null, null, null, null);

    public static final LogEvent LOG_1148 = new LogEvent(312, "Can't load the properties", null, null, null, null);

    public static final LogEvent LOG_1149 = new LogEvent(309, "Can't launch the server, a problem occurred with its properties", null, null, null, null);

    public static final LogEvent LOG_115 = new LogEvent(824, "The user is already logged-in from a different host", null, null, null, null);

    public static final LogEvent LOG_1150 = new LogEvent(310, "Can't launch the server, an AWN server is already launched on localhost", null, null, null, null);

    public static final LogEvent LOG_1151 = new LogEvent(307, "Problem terminating server", null, null, null, null);

    public static final LogEvent LOG_1152 = new LogEvent(3351, "The file is not found", null, null, null, null);

    public static final LogEvent LOG_1153 = new LogEvent(308, "Error while initialising the look and feel, using the default one", null, null, null, null);

    public static final LogEvent LOG_1154 = new LogEvent(3352, "An error occurred while installing certificates", null, null, null, null);

    public static final LogEvent LOG_1155 = new LogEvent(1789, "Error while binding the XML server settings file", null, null, null, null);

    public static final LogEvent LOG_1156 = new LogEvent(1788, "Error referencing a publication: IOException", null, null, null, null);

}
