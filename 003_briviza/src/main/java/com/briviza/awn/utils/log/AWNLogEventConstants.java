/*
 * Declares a fixed catalogue of LogEvent constants that logging call sites refer to by field name.
 * Each constant pairs an integer code with a message pattern, and passes null for the four
 * remaining constructor arguments. Patterns mark the values a call site supplies with numbered
 * placeholders such as {0} and {1}. All fields are public static final and are built once, in
 * declaration order, when the class is first initialised; there is no other state and no behaviour
 * beyond the private constructor. A field's numeric suffix and its code are independent: LOG_1
 * carries 43, and LOG_114 carries 11.
 */
package com.briviza.awn.utils.log;

import com.briviza.ang.logs.LogEvent;

/**
 * Log event constants used by the AWN client, server and launcher.
 */
public final class AWNLogEventConstants
{

    /**
     * In this first run of fields the names follow text order (LOG_1, LOG_10, LOG_11, LOG_100,
     * LOG_1000, LOG_1001 ... LOG_101), not numeric order, so a field is found by name, not by
     * position. The pattern has five placeholders, {0} to {4}, and a call site has five values to
     * supply.
     */
    public static final LogEvent LOG_1 = new LogEvent(43, "OSGi event: ({0}) {1}#{2} -> state: {3} ({4})", null, null, null, null);

    /**
     * Failure counterpart of LOG_9 (code 1491), which announces the start of the same service on a
     * kernel bundle. Both take the service as {0} and the bundle as {1}, so the start and failure
     * entries line up on the same two values.
     */
    public static final LogEvent LOG_10 = new LogEvent(1487, "Error while starting service {0} on kernel bundle {1}", null, null, null, null);

    /**
     * Codes 1486, 1487 and 1491 cover stopping, start failure and start of a service, so the three
     * service-lifecycle events sit close together by code even though their field names are far
     * apart.
     */
    public static final LogEvent LOG_11 = new LogEvent(1486, "Stopping service {0} on bundle {1}", null, null, null, null);

    /**
     * Closes the interval opened by LOG_99 ("Sleeping {0} millis...", code 752); this event has
     * code 753 and no placeholder, so the duration appears only in the opening entry.
     */
    public static final LogEvent LOG_100 = new LogEvent(753, "End of sleeping!", null, null, null, null);

    /**
     * Failure and success of a password save use adjacent codes, 1015 here and 1014 for LOG_1001,
     * with the success taking the lower number. LOG_2085 (code 547) is a separate save failure
     * whose text also mentions restoring the old password.
     */
    public static final LogEvent LOG_1000 = new LogEvent(1015, "Error while saving the new password", null, null, null, null);

    public static final LogEvent LOG_1001 = new LogEvent(1014, "Password changed", null, null, null, null);

    /**
     * The three additional-jar events use codes 1006, 1005 and 1008, declared out of code order.
     * LOG_1004 covers two cases in one text, no jar needed or no codebase found, so the entry
     * alone does not say which case held.
     */
    public static final LogEvent LOG_1002 = new LogEvent(1006, "Problem while building the URL linking to the additional jars", null, null, null, null);

    public static final LogEvent LOG_1003 = new LogEvent(1005, "Removed obsolete publi AWN class loader", null, null, null, null);

    public static final LogEvent LOG_1004 = new LogEvent(1008, "No additional jar seems to be necessary or, the codebase is not found", null, null, null, null);

    /**
     * {0} receives the client type being initialised; code 1007 falls inside the 1005–1010 cluster
     * shared with the jar and plug-in start-up events around it.
     */
    public static final LogEvent LOG_1005 = new LogEvent(1007, "Initialisation of the client type: {0}", null, null, null, null);

    /**
     * Codes from 3322 to 3352 (this one, LOG_1010, LOG_1024, LOG_1047, LOG_1049 and others down to
     * LOG_1154) are spread among neighbours with much lower codes, so codes in this first block
     * are not grouped by range.
     */
    public static final LogEvent LOG_1006 = new LogEvent(3322, "An error occurs during applicability window opening", null, null, null, null);

    /**
     * LOG_1007 and LOG_1008 mark two plug-in start-up phases, with codes 1010 and 1009. LOG_1009
     * then names each plug-in as {0}, and LOG_1010 (3323) records a failure during plug-in
     * initialisation.
     */
    public static final LogEvent LOG_1007 = new LogEvent(1010, "Starting plug-ins init", null, null, null, null);

    public static final LogEvent LOG_1008 = new LogEvent(1009, "Starting plug-ins services registration", null, null, null, null);

    public static final LogEvent LOG_1009 = new LogEvent(991, "Initialiasing plugin {0}", null, null, null, null);

    public static final LogEvent LOG_101 = new LogEvent(750, "Error while reinitialising a progress dialog", null, null, null, null);

    public static final LogEvent LOG_1010 = new LogEvent(3323, "Error while initializing client plugin", null, null, null, null);

    /**
     * Window-position failure; with LOG_1028 (PLAF) and LOG_1026 (ANGFactory) it forms the set of
     * start-up initialisation errors that carry no placeholder, so the exception details must come
     * from the call site.
     */
    public static final LogEvent LOG_1011 = new LogEvent(995, "Exception while initialising the window position", null, null, null, null);

    /**
     * {0} is the command for which no AWNParameterizedServerCommand was found. The text holds two
     * spaces before {0}, so an exact-text search must keep both. The send failure for the same
     * command type is LOG_1013 (code 993).
     */
    public static final LogEvent LOG_1012 = new LogEvent(994, "Cannot find AWNParameterizedServerCommand for the command:  {0}", null, null, null, null);

    public static final LogEvent LOG_1013 = new LogEvent(993, "Error sending AWNParameterizedServerCommand", null, null, null, null);

    /**
     * LOG_1014 and LOG_1015 sit between plug-in set-up and shutdown by code (992 and 989). The
     * connection failure has a second, shorter form in LOG_1020 (code 990).
     */
    public static final LogEvent LOG_1014 = new LogEvent(992, "Running the startup links", null, null, null, null);

    public static final LogEvent LOG_1015 = new LogEvent(989, "Error while initialising the connection to the server", null, null, null, null);

    /**
     * The exit error takes code 283, far below the 986–988 range of the nearby exit and shutdown
     * events, so a filter on that range misses it.
     */
    public static final LogEvent LOG_1016 = new LogEvent(283, "Exit application error", null, null, null, null);

    public static final LogEvent LOG_1017 = new LogEvent(988, "Exiting application", null, null, null, null);

    /**
     * One of three "skipped because the client is not connected" events, with LOG_1031 and
     * LOG_1040. Each takes the connection state as {0}, so the entry shows which state blocked the
     * step. LOG_1033 logs the state on its own.
     */
    public static final LogEvent LOG_1018 = new LogEvent(987, "Client shutdown consultation session skipped because the client is not connected (connection state: {0})", null, null, null, null);

    public static final LogEvent LOG_1019 = new LogEvent(986, "Shutting down the consultation session for the current client", null, null, null, null);

    public static final LogEvent LOG_102 = new LogEvent(751, "Error initialising an ANG basic dialog", null, null, null, null);

    public static final LogEvent LOG_1020 = new LogEvent(990, "Connection error", null, null, null, null);

    /**
     * LOG_1021 to LOG_1024 trace parameter handling: encoded parameters read, decoded,
     * unmarshalled, or the file missing. LOG_1022 carries code 45 while its neighbours carry 1211
     * and 1212.
     */
    public static final LogEvent LOG_1021 = new LogEvent(1211, "Getting encoded parameters: {0}", null, null, null, null);

    public static final LogEvent LOG_1022 = new LogEvent(45, "Decoding parameters: {0}", null, null, null, null);

    public static final LogEvent LOG_1023 = new LogEvent(1212, "Parameters unmarshalled", null, null, null, null);

    public static final LogEvent LOG_1024 = new LogEvent(3324, "The parameters file is not found", null, null, null, null);

    /**
     * The "THREAD::{0}" prefix puts the thread identity in {0} ahead of the text, the same shape
     * LOG_919 (code 196) uses for the end of TOC creation. Grouping by that prefix pairs the two
     * ends for one thread.
     */
    public static final LogEvent LOG_1025 = new LogEvent(247, "THREAD::{0} End of viewer creation", null, null, null, null);

    public static final LogEvent LOG_1026 = new LogEvent(1210, "Error while initialising the ANGFactory", null, null, null, null);

    public static final LogEvent LOG_1027 = new LogEvent(1207, "Malformed server URL", null, null, null, null);

    public static final LogEvent LOG_1028 = new LogEvent(1208, "Error while initialising PLAF", null, null, null, null);

    public static final LogEvent LOG_1029 = new LogEvent(1218, "Showing the client", null, null, null, null);

    public static final LogEvent LOG_103 = new LogEvent(755, "Set to visible", null, null, null, null);

    /**
     * {0} names what the client is being stopped from; the following events (state saving,
     * applicability, window export, manager shutdown) use nearby codes 1165–1219.
     */
    public static final LogEvent LOG_1030 = new LogEvent(1219, "Stopping client from {0}", null, null, null, null);

    public static final LogEvent LOG_1031 = new LogEvent(1192, "Client properties state saving skipped because the client is not connected (connection state: {0})", null, null, null, null);

    public static final LogEvent LOG_1032 = new LogEvent(1186, "Saving the client properties state", null, null, null, null);

    /**
     * Logs only the connection state as {0}. The three skip events (LOG_1018, LOG_1031, LOG_1040)
     * carry the same value when a step is not run.
     */
    public static final LogEvent LOG_1033 = new LogEvent(1197, "Connection state: {0}", null, null, null, null);

    public static final LogEvent LOG_1034 = new LogEvent(1217, "Saving the client applicability", null, null, null, null);

    public static final LogEvent LOG_1035 = new LogEvent(1198, "Variables are not saved", null, null, null, null);

    /**
     * LOG_1036 and LOG_1037 belong to state saving. In LOG_1037 the text holds two spaces before
     * "PropertiesManagerFactory", which an exact-text search must keep.
     */
    public static final LogEvent LOG_1036 = new LogEvent(1199, "Sending data to server", null, null, null, null);

    public static final LogEvent LOG_1037 = new LogEvent(1187, "Retrieving the  PropertiesManagerFactory: {0}", null, null, null, null);

    public static final LogEvent LOG_1038 = new LogEvent(1188, "Exporting window data", null, null, null, null);

    public static final LogEvent LOG_1039 = new LogEvent(1189, "Error while writing the client windows properties", null, null, null, null);

    /**
     * A catch-all: the whole error description is {0}, so the entry's meaning depends entirely on
     * what the call site passes.
     */
    public static final LogEvent LOG_104 = new LogEvent(784, "An error occurs: {0}", null, null, null, null);

    public static final LogEvent LOG_1040 = new LogEvent(1167, "Print basket state saving skipped because the client is not connected (connection state: {0})", null, null, null, null);

    public static final LogEvent LOG_1041 = new LogEvent(1168, "Shutting down the common managers", null, null, null, null);

    public static final LogEvent LOG_1042 = new LogEvent(1165, "Shutting down the consultation managers", null, null, null, null);

    public static final LogEvent LOG_1043 = new LogEvent(1166, "Shutting down the internal services", null, null, null, null);

    public static final LogEvent LOG_1044 = new LogEvent(1171, "Killing the client windows", null, null, null, null);

    public static final LogEvent LOG_1045 = new LogEvent(1172, "The load of the common resource localiser has failed", null, null, null, null);

    public static final LogEvent LOG_1046 = new LogEvent(1169, "I/O error while exporting log", null, null, null, null);

    /**
     * Task lifecycle events use codes 3325 to 3328: LOG_1062 (will be executed), LOG_1049 (added
     * on the pool), LOG_1047 (running) and LOG_1060 (executed). Each takes the task as {0}, so one
     * task can be followed across the four entries.
     */
    public static final LogEvent LOG_1047 = new LogEvent(3325, "The task {0} is running", null, null, null, null);

    public static final LogEvent LOG_1048 = new LogEvent(1170, "Unable to execute a GUI task, because of an exception", null, null, null, null);

    public static final LogEvent LOG_1049 = new LogEvent(3326, "The task {0} is added on the thread pool", null, null, null, null);

    public static final LogEvent LOG_105 = new LogEvent(756, "Stopping the progress dialog", null, null, null, null);

    /**
     * Logged when a task arrives after the pool has shut down, with the task as {0}. LOG_1053
     * (code 282) reports a rejected execution with no task value at all.
     */
    public static final LogEvent LOG_1050 = new LogEvent(1173, "Task cannot be executed when the threadpool is shutdown: {0}", null, null, null, null);

    /**
     * Takes two values: {0} the task and {1} the count of active threads when the task is
     * submitted. For example, values "export" and 3 give "Adding the task export in the thread
     * pool, currently 3 active threads".
     */
    public static final LogEvent LOG_1051 = new LogEvent(1174, "Adding the task {0} in the thread pool, currently {1} active threads", null, null, null, null);

    /**
     * For the stopping phase: per its text, the task {0} runs on the event dispatch thread once
     * current and planned tasks have ended, instead of going to the pool.
     */
    public static final LogEvent LOG_1052 = new LogEvent(1164, "Starting the task {0} in EDT, once other current and planified tasks end, as we are in stopping mode", null, null, null, null);

    public static final LogEvent LOG_1053 = new LogEvent(282, "Thread execution rejected", null, null, null, null);

    public static final LogEvent LOG_1054 = new LogEvent(1144, "Exception occurred in a runnable", null, null, null, null);

    /**
     * Pool shutdown events: LOG_1055 names the calling thread as {0}, LOG_1056 announces the kill,
     * LOG_1057 reports each killed task, and LOG_1058 covers an interrupted exception during the
     * normal process.
     */
    public static final LogEvent LOG_1055 = new LogEvent(1145, "Shutting down ThreadPool. Current thread is {0}", null, null, null, null);

    public static final LogEvent LOG_1056 = new LogEvent(1146, "Killing threads!", null, null, null, null);

    public static final LogEvent LOG_1057 = new LogEvent(1147, "Task: {0} has been killed", null, null, null, null);

    public static final LogEvent LOG_1058 = new LogEvent(1148, "Normal process: interruped exception", null, null, null, null);

    /**
     * Uses code 2553, well above the 1144–1149 range of the surrounding pool events.
     */
    public static final LogEvent LOG_1059 = new LogEvent(2553, "Waiting for the automatic link tasks has been interrupted", null, null, null, null);

    public static final LogEvent LOG_106 = new LogEvent(754, "Checking authentication - Setting the user name in command: {0}", null, null, null, null);

    public static final LogEvent LOG_1060 = new LogEvent(3327, "The task {0} has been executed", null, null, null, null);

    /**
     * {0} is the historizable task that had no thread registered to it.
     */
    public static final LogEvent LOG_1061 = new LogEvent(1149, "No thread registered to the historizable task {0}", null, null, null, null);

    public static final LogEvent LOG_1062 = new LogEvent(3328, "The task {0} will be execute", null, null, null, null);

    /**
     * Publication choice header events: LOG_1063 (found), LOG_1064 (hyperlink URL as {0}),
     * LOG_1066 (opening error, header not displayed) and LOG_1067 (refused in Sandbox mode), all
     * with codes 3329–3332.
     */
    public static final LogEvent LOG_1063 = new LogEvent(3329, "a pub choice header is found", null, null, null, null);

    public static final LogEvent LOG_1064 = new LogEvent(3330, "the hyperlink event url is {0}", null, null, null, null);

    public static final LogEvent LOG_1065 = new LogEvent(1150, "{0} activated", null, null, null, null);

    public static final LogEvent LOG_1066 = new LogEvent(3331, "An error occurs during publication choice header opening. It will be not displayed.", null, null, null, null);

    public static final LogEvent LOG_1067 = new LogEvent(3332, "It is not allowed to display publication choice in Sandbox mode", null, null, null, null);

    /**
     * Filtering by MSN also appears in LOG_2069, where MSN takes precedence over ACN when both are
     * set.
     */
    public static final LogEvent LOG_1068 = new LogEvent(1151, "An error occurred while filtering the publication list by MSN", null, null, null, null);

    public static final LogEvent LOG_1069 = new LogEvent(1152, "Error opening the administration dialog", null, null, null, null);

    public static final LogEvent LOG_107 = new LogEvent(760, "Error while initialising the MD5 digester", null, null, null, null);

    /**
     * The publication choice window's hide, show and manager shutdown events have consecutive
     * codes 2555, 2556 and 2557.
     */
    public static final LogEvent LOG_1070 = new LogEvent(2555, "Publication choice window is hidden", null, null, null, null);

    public static final LogEvent LOG_1071 = new LogEvent(2556, "Publication choice window is shown", null, null, null, null);

    public static final LogEvent LOG_1072 = new LogEvent(2557, "Shutting down the PubChoiceWindowManager", null, null, null, null);

    /**
     * Nearly the same text as LOG_181 (code 3252), which adds "the value"; the codes differ, so
     * the two are separate events and a search on one text misses the other.
     */
    public static final LogEvent LOG_1073 = new LogEvent(3333, "The local property {0} is set with {1}", null, null, null, null);

    /**
     * LOG_1074 and LOG_1075 are context loading and unknown-variable events; {0} in LOG_1075 is
     * the variable name that was not recognised.
     */
    public static final LogEvent LOG_1074 = new LogEvent(3334, "The context is loading", null, null, null, null);

    public static final LogEvent LOG_1075 = new LogEvent(1132, "Unknown variable {0}", null, null, null, null);

    /**
     * LOG_1076 (code 520, "Invalid action") and LOG_1085 (code 714, "Unmanaged action") both take
     * the binary handler action as {0}; only the wording and code distinguish a rejected action
     * from one with no handling.
     */
    public static final LogEvent LOG_1076 = new LogEvent(520, "Invalid action for the binary (vrml) handler: {0}", null, null, null, null);

    /**
     * Viewer navigation events: fit to screen (568), restore view (570) and the Examine, Fly, Walk
     * and None modes (571–574); the projection change (555) sits apart by code.
     */
    public static final LogEvent LOG_1077 = new LogEvent(568, "Fitting to screen", null, null, null, null);

    public static final LogEvent LOG_1078 = new LogEvent(570, "Restoring view", null, null, null, null);

    public static final LogEvent LOG_1079 = new LogEvent(571, "Examine mode", null, null, null, null);

    public static final LogEvent LOG_108 = new LogEvent(759, "Error while extracting an UTF-8 password", null, null, null, null);

    public static final LogEvent LOG_1080 = new LogEvent(572, "Fly mode", null, null, null, null);

    public static final LogEvent LOG_1081 = new LogEvent(573, "Walk mode", null, null, null, null);

    public static final LogEvent LOG_1082 = new LogEvent(574, "None mode", null, null, null, null);

    public static final LogEvent LOG_1083 = new LogEvent(555, "Projection change", null, null, null, null);

    /**
     * {0} is the destination ID of the viewer whose lookup failed.
     */
    public static final LogEvent LOG_1084 = new LogEvent(256, "An error occured when getting viewer which destination ID is {0}", null, null, null, null);

    public static final LogEvent LOG_1085 = new LogEvent(714, "Unmanaged action for the binary (vrml) handler: {0}", null, null, null, null);

    /**
     * The text describes a fallback, resizable with no min and max, when the combo box's two
     * widths disagree. That rule lives only in the message; this class checks nothing.
     */
    public static final LogEvent LOG_1086 = new LogEvent(3232, "The min-width and max-width for resizable combo-box are inconsistent. The default behavior will be used : resizable without min and max.", null, null, null, null);

    /**
     * "Interrupted!" (1133) and LOG_1089 "Interrupted" (1130) differ only by the exclamation mark,
     * so the code is the reliable way to tell them apart.
     */
    public static final LogEvent LOG_1087 = new LogEvent(1133, "Interrupted!", null, null, null, null);

    public static final LogEvent LOG_1088 = new LogEvent(1131, "Combo new state: {0}", null, null, null, null);

    public static final LogEvent LOG_1089 = new LogEvent(1130, "Interrupted", null, null, null, null);

    public static final LogEvent LOG_109 = new LogEvent(758, "Server connection error while authenticating", null, null, null, null);

    /**
     * LOG_1090, LOG_1091 and LOG_1092 name the exception type in the text itself (AWNException,
     * interrupted, InvocationTarget), with codes 1129 to 1127 in descending order.
     */
    public static final LogEvent LOG_1090 = new LogEvent(1129, "An AWNException occurred", null, null, null, null);

    public static final LogEvent LOG_1091 = new LogEvent(1128, "An interrupted exception occurred", null, null, null, null);

    public static final LogEvent LOG_1092 = new LogEvent(1127, "An InvocationTarget exception occurred", null, null, null, null);

    public static final LogEvent LOG_1093 = new LogEvent(1126, "Error loading the resource for the defragmentation icon", null, null, null, null);

    public static final LogEvent LOG_1094 = new LogEvent(246, "Unable to update the properties", null, null, null, null);

    /**
     * Service-control events: unsupported OS (244), server port change (251), action executed with
     * {0} (249), invalid action {0} (240) and action failure (237).
     */
    public static final LogEvent LOG_1095 = new LogEvent(244, "Current OS doesn't support service functionnality", null, null, null, null);

    public static final LogEvent LOG_1096 = new LogEvent(251, "Changing the server port", null, null, null, null);

    public static final LogEvent LOG_1097 = new LogEvent(249, "Executing the service action: {0}", null, null, null, null);

    public static final LogEvent LOG_1098 = new LogEvent(240, "Invalid action: {0}", null, null, null, null);

    public static final LogEvent LOG_1099 = new LogEvent(237, "Can't proceed the user action", null, null, null, null);

    public static final LogEvent LOG_110 = new LogEvent(757, "The server requires a login", null, null, null, null);

    /**
     * Status update failure with code 3335, the first of the 3335–3352 run used by installation
     * and launcher events below.
     */
    public static final LogEvent LOG_1100 = new LogEvent(3335, "Impossible to update service status", null, null, null, null);

    /**
     * LOG_1101, LOG_1102, LOG_1124 and LOG_1126 read as user-facing installation instructions
     * rather than diagnostics; they are still plain LogEvent constants like the rest.
     */
    public static final LogEvent LOG_1101 = new LogEvent(3336, "Now insert DVD2 to continue installation", null, null, null, null);

    public static final LogEvent LOG_1102 = new LogEvent(3337, "Cancel publication installation will cancel all AWN installation.", null, null, null, null);

    public static final LogEvent LOG_1103 = new LogEvent(208, "IO error during certificates copy", null, null, null, null);

    public static final LogEvent LOG_1104 = new LogEvent(207, "Can't add the tray icon to the system tray", null, null, null, null);

    /**
     * LOG_1105 creates the splash screen. LOG_1106 covers a second request while it is shown, when
     * only the message is updated. LOG_1136 hides it.
     */
    public static final LogEvent LOG_1105 = new LogEvent(3338, "create splashscreen", null, null, null, null);

    public static final LogEvent LOG_1106 = new LogEvent(3339, "The splash screen is already displayed, only update message", null, null, null, null);

    /**
     * Client launch failures: LOG_1107 gives no reason, and LOG_1108 names the server not running.
     */
    public static final LogEvent LOG_1107 = new LogEvent(206, "Can't launch the client", null, null, null, null);

    public static final LogEvent LOG_1108 = new LogEvent(205, "Can't launch the client, the server isn't running", null, null, null, null);

    /**
     * {0} is the installed version and {1} the media version, in that order; a call site that
     * swaps them logs the reverse claim.
     */
    public static final LogEvent LOG_1109 = new LogEvent(204, "The installed version {0} is newer than the media version {1}", null, null, null, null);

    public static final LogEvent LOG_111 = new LogEvent(2479, "The server requires a password", null, null, null, null);

    /**
     * With LOG_1129 and LOG_1130, the launcher logs the media version, the last installed version
     * and the version it finally launches.
     */
    public static final LogEvent LOG_1110 = new LogEvent(203, "Launching the AWN installed version {0}", null, null, null, null);

    public static final LogEvent LOG_1111 = new LogEvent(202, "Problem executing command", null, null, null, null);

    public static final LogEvent LOG_1112 = new LogEvent(201, "Problem with the properties", null, null, null, null);

    /**
     * Server settings file failure with code 134; LOG_1155 (1789) covers a binding error on the
     * XML form of the same file.
     */
    public static final LogEvent LOG_1113 = new LogEvent(134, "Error while interacting with server settings file", null, null, null, null);

    public static final LogEvent LOG_1114 = new LogEvent(200, "Launching media application", null, null, null, null);

    /**
     * LOG_1114, LOG_1115 and LOG_1119 are the launcher's three launch paths (media application,
     * client only with server running, media installation). Each has a matching "Autorun can't
     * ..." failure: LOG_1117, LOG_1118 and LOG_1121.
     */
    public static final LogEvent LOG_1115 = new LogEvent(199, "Server already is launched, launch only the client", null, null, null, null);

    public static final LogEvent LOG_1116 = new LogEvent(175, "Can't launch the server", null, null, null, null);

    public static final LogEvent LOG_1117 = new LogEvent(3340, "Autorun can't launch server.", null, null, null, null);

    public static final LogEvent LOG_1118 = new LogEvent(3341, "Autorun can't launch client", null, null, null, null);

    public static final LogEvent LOG_1119 = new LogEvent(174, "Launching the media installation", null, null, null, null);

    /**
     * LOG_110 and LOG_111 log a server demand for login and for password. This event logs
     * LOGIN_REQUIRED arriving after both had already been asked, so it marks a repeated demand
     * rather than a first one.
     */
    public static final LogEvent LOG_112 = new LogEvent(825, "Invalid status LOGIN_REQUIRED was received from the server: login and password were already asked", null, null, null, null);

    public static final LogEvent LOG_1120 = new LogEvent(177, "Problem executing the installer", null, null, null, null);

    public static final LogEvent LOG_1121 = new LogEvent(3342, "Autorun can't launch installer.", null, null, null, null);

    public static final LogEvent LOG_1122 = new LogEvent(176, "Problem with the server during the launcher end", null, null, null, null);

    public static final LogEvent LOG_1123 = new LogEvent(179, "Problem with the server tray icon during the launcher end", null, null, null, null);

    /**
     * Extends LOG_1102's text with the instruction to insert DVD 1 again; the two events have
     * separate codes, 3337 and 3343.
     */
    public static final LogEvent LOG_1124 = new LogEvent(3343, "Cancel publication installation will cancel all AWN installation. Insert again DVD 1 to install AWN.", null, null, null, null);

    public static final LogEvent LOG_1125 = new LogEvent(3349, "dispose frame", null, null, null, null);

    /**
     * The longest installation text, telling the user the publication files have been removed
     * after a failed copy. LOG_1127 (3345) is the success counterpart.
     */
    public static final LogEvent LOG_1126 = new LogEvent(3344, "An error occurs during the copy of the publication. All publication files are removed. Try again to install AWN from DVD1. If problem persists, contact your administrator.", null, null, null, null);

    public static final LogEvent LOG_1127 = new LogEvent(3345, "copy succed", null, null, null, null);

    public static final LogEvent LOG_1128 = new LogEvent(3346, "error occurs during save settings", null, null, null, null);

    public static final LogEvent LOG_1129 = new LogEvent(3347, "the media version is {0}", null, null, null, null);

    /**
     * {0} carries the authorisation received on a successful authentication; the failure paths are
     * LOG_109 (server connection) and LOG_115 (already logged in elsewhere).
     */
    public static final LogEvent LOG_113 = new LogEvent(829, "Authentication successful. Authorisation received: {0}", null, null, null, null);

    public static final LogEvent LOG_1130 = new LogEvent(3348, "the last installed AWN version is {0}", null, null, null, null);

    public static final LogEvent LOG_1131 = new LogEvent(1808, "Launching the AWN autorun windows", null, null, null, null);

    public static final LogEvent LOG_1132 = new LogEvent(178, "Problem while terminating the launcher", null, null, null, null);

    public static final LogEvent LOG_1133 = new LogEvent(165, "Can't restart the server", null, null, null, null);

    public static final LogEvent LOG_1134 = new LogEvent(164, "Can't update the tray icon state", null, null, null, null);

    /**
     * {0} is the clicked item, logged with code 1025, apart from the 130–179 codes of the launcher
     * and tray events nearby.
     */
    public static final LogEvent LOG_1135 = new LogEvent(1025, "Item clicked: {0}", null, null, null, null);

    public static final LogEvent LOG_1136 = new LogEvent(3350, "Hide splash screen", null, null, null, null);

    /**
     * Server start and stop refusals: already running (LOG_1137), stop failed (LOG_1138), not
     * running (LOG_1139), and not launched on localhost for the current port (LOG_1145).
     */
    public static final LogEvent LOG_1137 = new LogEvent(166, "Can't launch the server, it is already running", null, null, null, null);

    public static final LogEvent LOG_1138 = new LogEvent(142, "Can't stop the server", null, null, null, null);

    public static final LogEvent LOG_1139 = new LogEvent(141, "Can't stop the server, it is not running", null, null, null, null);

    /**
     * {0} is the request that failed because the server was unreachable; the code, 11, is the
     * lowest among the fields nearby.
     */
    public static final LogEvent LOG_114 = new LogEvent(11, "Error while executing the request {0}. The client could not reach the server.", null, null, null, null);

    public static final LogEvent LOG_1140 = new LogEvent(140, "Starting the launcher", null, null, null, null);

    public static final LogEvent LOG_1141 = new LogEvent(146, "Can't manage the launcher configuration", null, null, null, null);

    public static final LogEvent LOG_1142 = new LogEvent(145, "Server is already launched on localhost", null, null, null, null);

    public static final LogEvent LOG_1143 = new LogEvent(144, "Error during the server launch, the tray icon can't be initialised", null, null, null, null);

    public static final LogEvent LOG_1144 = new LogEvent(143, "Error while launching the server", null, null, null, null);

    public static final LogEvent LOG_1145 = new LogEvent(135, "Can't stop the server, it is not currently launched on localhost for the current port", null, null, null, null);

    /**
     * LOG_1140 (140) and LOG_1146 (133) bracket the launcher's main function; the configuration,
     * localhost and tray failures between them use codes 143 to 146.
     */
    public static final LogEvent LOG_1146 = new LogEvent(133, "End launcher main function", null, null, null, null);

    public static final LogEvent LOG_1147 = new LogEvent(311, "Stopping the server", null, null, null, null);

    public static final LogEvent LOG_1148 = new LogEvent(312, "Can't load the properties", null, null, null, null);

    /**
     * LOG_1149 and LOG_1150 give two reasons a server launch is refused (properties problem,
     * another server already on localhost); LOG_1116 is the failure with no reason given.
     */
    public static final LogEvent LOG_1149 = new LogEvent(309, "Can't launch the server, a problem occurred with its properties", null, null, null, null);

    public static final LogEvent LOG_115 = new LogEvent(824, "The user is already logged-in from a different host", null, null, null, null);

    public static final LogEvent LOG_1150 = new LogEvent(310, "Can't launch the server, an AWN server is already launched on localhost", null, null, null, null);

    public static final LogEvent LOG_1151 = new LogEvent(307, "Problem terminating server", null, null, null, null);

    public static final LogEvent LOG_1152 = new LogEvent(3351, "The file is not found", null, null, null, null);

    /**
     * The text states a fallback to the default look and feel after the error; LOG_1028 (1208) is
     * a separate PLAF initialisation error without that wording.
     */
    public static final LogEvent LOG_1153 = new LogEvent(308, "Error while initialising the look and feel, using the default one", null, null, null, null);

    public static final LogEvent LOG_1154 = new LogEvent(3352, "An error occurred while installing certificates", null, null, null, null);

    public static final LogEvent LOG_1155 = new LogEvent(1789, "Error while binding the XML server settings file", null, null, null, null);

    public static final LogEvent LOG_1156 = new LogEvent(1788, "Error referencing a publication: IOException", null, null, null, null);


	/**
	 * Signature failure for the X509 encoding, code 40. LOG_17 (6112) logs a trusted signer and
	 * LOG_24 to LOG_27 the signature check of a bundle archive.
	 */
	public static final LogEvent LOG_18 = new LogEvent(40, "Jar file is not signed using the X509 encoding", null, null, null, null);

	/**
	 * Fields from here to LOG_188 are written as "LOG_175= new LogEvent ( ... )"; the spacing
	 * differs from the rest, and the compiler builds them the same way.
	 */
	public static final LogEvent LOG_175= new LogEvent ( 913, "Action failed refreshing the viewers", null, null, null, null );

	/**
	 * LOG_176, LOG_177 and LOG_182 take the tab's context as {0}; LOG_176 reports the tab closed,
	 * LOG_177 the closing of its automatic content.
	 */
	public static final LogEvent LOG_176= new LogEvent ( 3249, "The tab corresponding to context {0} is closed.", null, null, null, null );

	public static final LogEvent LOG_177= new LogEvent ( 3250, "close automatic content for tab with context {0}", null, null, null, null );

	/**
	 * {0} in LOG_178 identifies the TOC viewer and in LOG_179 any viewer; LOG_175 (913) is the
	 * failure that may follow a refresh.
	 */
	public static final LogEvent LOG_178= new LogEvent ( 911, "Refreshing the TOC viewer ({0})", null, null, null, null );

	public static final LogEvent LOG_179= new LogEvent ( 910, "Refreshing the viewer {0}", null, null, null, null );

	/**
	 * LOG_180 logs the context name; LOG_208 to LOG_213 further down cover the current context,
	 * context ids and tab titles.
	 */
	public static final LogEvent LOG_180= new LogEvent ( 3251, "The context name is {0}", null, null, null, null );

	public static final LogEvent LOG_181= new LogEvent ( 3252, "The local property {0} is set with the value {1}", null, null, null, null );

	public static final LogEvent LOG_182= new LogEvent ( 3253, "The tab with context id {0} will be updated", null, null, null, null );

	/**
	 * Consultation area start-up (170) and the failure to load its viewer configuration (909); the
	 * second line uses the ordinary spacing style.
	 */
	public static final LogEvent LOG_183= new LogEvent ( 170, "Consultation area initialization", null, null, null, null );
	public static final LogEvent LOG_184 = new LogEvent(909, "Error while loading the consultation area viewer configuration", null, null, null, null);

	/**
	 * History storage, new document tab ({0} the tab), viewer close and default viewer lookup for
	 * a script update use codes 893 to 908.
	 */
	public static final LogEvent LOG_185= new LogEvent ( 908, "Error while storing history", null, null, null, null );

	public static final LogEvent LOG_186= new LogEvent ( 906, "New Document Tab created {0}", null, null, null, null );

	public static final LogEvent LOG_187= new LogEvent ( 893, "Error while closing the viewer", null, null, null, null );

	public static final LogEvent LOG_188= new LogEvent ( 897, "Error while getting the default document viewer for a script update: aborted", null, null, null, null );

	/**
	 * Names jump from LOG_188 to LOG_1746 here, and from this point the codes no longer track the
	 * name order, e.g. LOG_1746 is 70 while LOG_1747 is 2468.
	 */
	public static final LogEvent LOG_1746 = new LogEvent(70, "Can't generate the deployment descriptor", null, null, null, null);
	/**
	 * {0} follows "nb" and {1} is the publication found after filtering.
	 */
	public static final LogEvent LOG_1747 = new LogEvent(2468, "Publication found after filtering nb {0}: {1}", null, null, null, null);
	/**
	 * In both LOG_1748 and LOG_1749, {0} is the retrieved publication and {1} the server that
	 * either locks or load-balances it; LOG_1750 logs a publication server on its own.
	 */
	public static final LogEvent LOG_1748 = new LogEvent(2466, "The retrieved publication {0} is locked by the server {1}", null, null, null, null);
	public static final LogEvent LOG_1749 = new LogEvent(2467, "The retrieved publication {0} is load-balanced by the server {1}", null, null, null, null);
	public static final LogEvent LOG_1750 = new LogEvent(2470, "Publication server {0}", null, null, null, null);

	/**
	 * Qualifier lifecycle: creation (79), description (78), end of use (89), and a release while
	 * the qualifier is in use, which per its text triggers an asynchronous release (106).
	 */
	public static final LogEvent LOG_1751 = new LogEvent(79, "Creating a new document qualifier", null, null, null, null);

	public static final LogEvent LOG_1752 = new LogEvent(78, "DocumentViewQualifier: {0}", null, null, null, null);

	public static final LogEvent LOG_1753 = new LogEvent(89, "End of use of {0}", null, null, null, null);

	public static final LogEvent LOG_1754 = new LogEvent(106, "Releasing the request while a qualifier is in use: trigger async release", null, null, null, null);

	/**
	 * Ten placeholders, {0} to {9}. StyleSheet={2}{3} joins two values with no separator, so the
	 * call site supplies any separator. UserRestriction size={8} expects a size, not the
	 * restriction itself.
	 */
	public static final LogEvent LOG_1755 = new LogEvent(105, "Creation of the ICS DocumentViewQualifier with TargetPath={0} StartDisplayPath={1} StyleSheet={2}{3} UserEnvironment={4} Applicability={5} ConsultationProperties={6} FormQualifier={7} UserRestriction size={8} PropertiesResolver={9}", null, null, null, null);

	/**
	 * LOG_1756 and LOG_1757 also join {0}{1} with nothing between them, so the rendered text
	 * depends on how the two values end and begin.
	 */
	public static final LogEvent LOG_1756 = new LogEvent(108, "Error while retrieving the view manager: {0}{1}", null, null, null, null);

	public static final LogEvent LOG_1757 = new LogEvent(107, "Error on the settings. doc ref: {0}{1}", null, null, null, null);

	/**
	 * Form-related failures: settings error with the form {0}, publication access for form id {0},
	 * and an invalid form identifier {0} (codes 101 to 104).
	 */
	public static final LogEvent LOG_1758 = new LogEvent(102, "Settings error using the form: {0}", null, null, null, null);

	public static final LogEvent LOG_1759 = new LogEvent(101, "Error accessing the publication for the form Id: {0}", null, null, null, null);

	public static final LogEvent LOG_1760 = new LogEvent(104, "Invalid form Identifier: {0}", null, null, null, null);

	/**
	 * LOG_1761 (103) and LOG_1765 (1752) report store size at the start and end of an operation;
	 * comparing their {0} values shows how many entries it removed or added.
	 */
	public static final LogEvent LOG_1761 = new LogEvent(103, "Store size={0}", null, null, null, null);

	/**
	 * {0} identifies the handler in both the creation and release error events.
	 */
	public static final LogEvent LOG_1762 = new LogEvent(110, "Creating an handler for {0}", null, null, null, null);

	public static final LogEvent LOG_1763 = new LogEvent(123, "Error while releasing the handler {0}", null, null, null, null);

	/**
	 * The text says the first entry is removed when the cache size is exceeded; the eviction
	 * itself happens at the call site, not here.
	 */
	public static final LogEvent LOG_1764 = new LogEvent(124, "Cache size exceeded, removing the first entry", null, null, null, null);

	public static final LogEvent LOG_1765 = new LogEvent(1752, "End store size={0}", null, null, null, null);

	/**
	 * LOG_1766 takes {0} what is released and {1} for whom; LOG_1767 and LOG_1768 cover the user
	 * consultation and a form id {0}.
	 */
	public static final LogEvent LOG_1766 = new LogEvent(1751, "Unexpected exception while releasing {0} for {1}", null, null, null, null);

	public static final LogEvent LOG_1767 = new LogEvent(1754, "Error while releasing the user consultation", null, null, null, null);

	public static final LogEvent LOG_1768 = new LogEvent(1753, "Unexpected exception while releasing a form id {0}", null, null, null, null);

	/**
	 * Nine placeholders: without Applicability, ConsultationProperties moves from {6} in LOG_1755
	 * to {5} here and every later index drops by one. A call site written for LOG_1755 would
	 * mislabel values if passed this event.
	 */
	public static final LogEvent LOG_1769 = new LogEvent(1748, "Creation of the ICS DocumentVieweQualifier with TargetPath={0} StartDisplayPath={1} StyleSheet={2}{3} UserEnvironment={4} ConsultationProperties={5} FormQualifier={6} UserRestriction size={7} PropertiesResolver={8}", null, null, null, null);

	/**
	 * {0} is the server settings location; LOG_1771 logs the same file in {0} when its canonical
	 * path cannot be built.
	 */
	public static final LogEvent LOG_1770 = new LogEvent(3424, "The server settings location is {0}", null, null, null, null);

	public static final LogEvent LOG_1771 = new LogEvent(1747, "Error while building the canonical path for the following server settings file: {0}", null, null, null, null);

	public static final LogEvent LOG_1772 = new LogEvent(3425, "AC mapping for attachments file doesn't exist on the server", null, null, null, null);

	/**
	 * Parse and read failures come in pairs: customization file (1750, 1749), home page additional
	 * links (1774, 1775) and configuration file (1776, 1784).
	 */
	public static final LogEvent LOG_1773 = new LogEvent(1750, "Error parsing the customization file", null, null, null, null);

	public static final LogEvent LOG_1774 = new LogEvent(1749, "Error reading the customization file", null, null, null, null);

	public static final LogEvent LOG_1775 = new LogEvent(1774, "Error parsing the home page additional links", null, null, null, null);

	public static final LogEvent LOG_1776 = new LogEvent(1775, "Error reading the home page additional links", null, null, null, null);

	public static final LogEvent LOG_1777 = new LogEvent(1776, "Error unmarshalling the configuration file", null, null, null, null);

	public static final LogEvent LOG_1778 = new LogEvent(1784, "Error reading the configuration file: IOException", null, null, null, null);

	/**
	 * {0} is the file found read-only when a write was attempted.
	 */
	public static final LogEvent LOG_1779 = new LogEvent(1783, "File {0} is read only and cannot be written", null, null, null, null);

	public static final LogEvent LOG_1780 = new LogEvent(1782, "Error while refreshing the server variable for the user {0}", null, null, null, null);

	/**
	 * Copied publication events: LOG_1781 registration ({0} source id), LOG_1782 saving settings
	 * ({0} added publication), LOG_1783 opening ({0} new publication, {1} source id).
	 */
	public static final LogEvent LOG_1781 = new LogEvent(1781, "Error while registering the copied publication from the publication with id {0}", null, null, null, null);

	public static final LogEvent LOG_1782 = new LogEvent(1780, "Error while saving the new settings after adding the publication {0}", null, null, null, null);

	public static final LogEvent LOG_1783 = new LogEvent(1779, "Error while opening the publication {0} copied from the publication with id {1}", null, null, null, null);

	public static final LogEvent LOG_1784 = new LogEvent(1778, "Error while configuring the publication PDOM cache", null, null, null, null);

	public static final LogEvent LOG_1785 = new LogEvent(1798, "Error while getting the publication update information", null, null, null, null);

	/**
	 * The "are mandatory" texts here and in LOG_1800, LOG_2176 and LOG_2177 all report a required
	 * input that was absent.
	 */
	public static final LogEvent LOG_1786 = new LogEvent(2136, "Publication properties are mandatory.", null, null, null, null);

	/**
	 * Pending update archive events: path replacement ({0} new archive), temporary file save
	 * failure, and server-settings path modification failure, codes 3245 and 3317–3318.
	 */
	public static final LogEvent LOG_1787 = new LogEvent(3245, "Replacing the AD archive path with the new update archive : {0}", null, null, null, null);

	public static final LogEvent LOG_1788 = new LogEvent(3317, "An error occurred while trying to save a temporary update file.", null, null, null, null);

	public static final LogEvent LOG_1789 = new LogEvent(3318, "An error occurred while modifyng a pending update file path in server-settings.", null, null, null, null);

	/**
	 * {0} is the pending update id, printed inside single quotes; per the text, the archive path
	 * stays unchanged when the id is not found.
	 */
	public static final LogEvent LOG_1790 = new LogEvent(3319, "A pending update that should be referenced in server-settings (id = '{0}') could not be found. The archive file path cannot be changed.", null, null, null, null);

	/**
	 * LOG_1791 (1796) and LOG_1798 (2402) both log a publication copied event; the second adds the
	 * URI as {1}, so entries of the same event type can carry one value or two.
	 */
	public static final LogEvent LOG_1791 = new LogEvent(1796, "Publication copied event received. (publicationIdentifier={0}", null, null, null, null);

	public static final LogEvent LOG_1792 = new LogEvent(1797, "Defragmentation status changed event received. (eventStatus={0}", null, null, null, null);

	/**
	 * Opened (1694) and closed (1695) events take the publication as {0}; LOG_1817 and LOG_1818
	 * are the matching failures.
	 */
	public static final LogEvent LOG_1793 = new LogEvent(1695, "The publication: {0} is closed", null, null, null, null);

	public static final LogEvent LOG_1794 = new LogEvent(1694, "The publication: {0} is opened", null, null, null, null);

	/**
	 * {0} is the publication, {1} the old status and {2} the new one, each inside square brackets.
	 */
	public static final LogEvent LOG_1795 = new LogEvent(2642, "The status of the publication {0} has changed from [{1}] to [{2}]", null, null, null, null);

	public static final LogEvent LOG_1796 = new LogEvent(1697, "The publication: {0} has been registered", null, null, null, null);

	/**
	 * Four values in a fixed order: modification id, event status, error status, update
	 * identifier.
	 */
	public static final LogEvent LOG_1797 = new LogEvent(2401, "Modification status changed event received. (modificationId={0}): (eventStatus={1}): (errorStatus={2}): (updateIdentifier={3})", null, null, null, null);

	public static final LogEvent LOG_1798 = new LogEvent(2402, "Publication copied event received. (publicationIdentifier={0}): (uri={1})", null, null, null, null);

	/**
	 * LOG_1799 (2460) and LOG_1802 (2463) differ only by "the"; LOG_1785 (1798) is the same
	 * failure with no publication value.
	 */
	public static final LogEvent LOG_1799 = new LogEvent(2460, "Error while getting publication update information {0}", null, null, null, null);

	public static final LogEvent LOG_1800 = new LogEvent(2149, "Error informations are mandatory.", null, null, null, null);

	public static final LogEvent LOG_1801 = new LogEvent(2462, "Update status changed event received. (updateId={0})", null, null, null, null);

	public static final LogEvent LOG_1802 = new LogEvent(2463, "Error while getting the publication update information {0}", null, null, null, null);

	/**
	 * Two property-retrieval failures for a publication {0}, with codes 1698 and 1710 and
	 * different wording.
	 */
	public static final LogEvent LOG_1803 = new LogEvent(1698, "Publication properties could not be retrieved for {0}", null, null, null, null);

	public static final LogEvent LOG_1804 = new LogEvent(1710, "Unable to get the properties for the publication:  {0}", null, null, null, null);

	public static final LogEvent LOG_1805 = new LogEvent(1711, "Ending the defragmentation of the publication: {0}", null, null, null, null);

	/**
	 * Both take a single object as {0} and print it after the label, a CommunicationManager in
	 * LOG_1806 and a MatchingClient in LOG_1807.
	 */
	public static final LogEvent LOG_1806 = new LogEvent(1712, "CommunicationManager: {0}", null, null, null, null);

	public static final LogEvent LOG_1807 = new LogEvent(1713, "MatchingClient: {0}", null, null, null, null);

	/**
	 * Update lifecycle for a publication {0}: cancelled (1714), ended (1718), failed (1717), in
	 * progress (1716) and pending (1715). The last two add the update mode as {1}.
	 */
	public static final LogEvent LOG_1808 = new LogEvent(1714, "Cancelling the update of the publication: {0}", null, null, null, null);

	public static final LogEvent LOG_1809 = new LogEvent(1718, "Ending the update of the publication: {0}", null, null, null, null);

	public static final LogEvent LOG_1810 = new LogEvent(1717, "Error while updating the publication: {0}", null, null, null, null);

	public static final LogEvent LOG_1811 = new LogEvent(1716, "Update of the publication: {0} in {1} mode is in progress", null, null, null, null);

	public static final LogEvent LOG_1812 = new LogEvent(1715, "Update of the publication: {0} in {1} mode is pending", null, null, null, null);

	/**
	 * Short callback-style update events: start with mode ({0}, {1}), error, pending and start,
	 * each with the update as {0}.
	 */
	public static final LogEvent LOG_1813 = new LogEvent(1720, "publicationUpdateStart: {0}, mode: {1}", null, null, null, null);

	public static final LogEvent LOG_1814 = new LogEvent(1739, "updateError: {0}", null, null, null, null);

	public static final LogEvent LOG_1815 = new LogEvent(1740, "updatePending: {0}", null, null, null, null);

	public static final LogEvent LOG_1816 = new LogEvent(1745, "updateStart: {0}", null, null, null, null);

	public static final LogEvent LOG_1817 = new LogEvent(1637, "An error occurred while opening the publication {0}", null, null, null, null);

	public static final LogEvent LOG_1818 = new LogEvent(1628, "An error occurred while closing the publication {0}", null, null, null, null);

	/**
	 * Client auth properties can fail to be added to the command or to the response; module
	 * configuration saving is logged separately.
	 */
	public static final LogEvent LOG_1819 = new LogEvent(1746, "Error adding the client auth properties to the command", null, null, null, null);

	public static final LogEvent LOG_1820 = new LogEvent(1743, "Error adding the client auth properties to the response", null, null, null, null);

	public static final LogEvent LOG_1821 = new LogEvent(1744, "Error saving the module configuration", null, null, null, null);

	/**
	 * Plugin manager start (1800), end together with the OSGi framework (1801), and failure to
	 * install or start plugins (1802) use consecutive codes.
	 */
	public static final LogEvent LOG_1822 = new LogEvent(1800,"Start of the plugin manager initialisation", null, null, null, null);
	public static final LogEvent LOG_1823 = new LogEvent(1801,"End of plugin manager and OSGi framework initialisation", null, null, null, null);
	public static final LogEvent LOG_1824 = new LogEvent(1802,"Unable to install and start some or all plugins", null, null, null, null);

	/**
	 * LOG_1825 is a missing resource {0}; LOG_1826 to LOG_1828 are publication or settings
	 * failures while serving a resource.
	 */
	public static final LogEvent LOG_1825= new LogEvent ( 1803, "Resource {0} cannot be found", null, null, null, null);

	public static final LogEvent LOG_1826 = new LogEvent(1537, "Error while accessing the publication settings for the resource {0}", null, null, null, null);

	public static final LogEvent LOG_1827 = new LogEvent(1536, "Error while accessing the publication for the resource {0}", null, null, null, null);

	public static final LogEvent LOG_1828 = new LogEvent(1539, "Error accessing the publication {0}", null, null, null, null);

	/**
	 * {0} is the resource and {1} the directory searched, printed inside single quotes.
	 */
	public static final LogEvent LOG_1829 = new LogEvent(3426, "The resource {0} is serched in '{1}' directory", null, null, null, null);

	public static final LogEvent LOG_1830= new LogEvent ( 3427, "Unable to retrieve the resource: {0}on server.", null, null, null, null);

	/**
	 * Server-ready event with code 2643, issued once the server accepts client connections
	 * according to its text.
	 */
	public static final LogEvent LOG_1831 = new LogEvent(2643, "The server is started and ready to received client connections", null, null, null, null);

	// statistics service
	public static final LogEvent LOG_1832 = new LogEvent(2619, "Error while executing service {0}", null, null, null, null);

	// server statistics
	public static final LogEvent LOG_1833 = new LogEvent(2407, "An applicative request happened", null, null, null, null);
	/**
	 * Database request kinds (applicative, AWN database, ICS database) use codes 2407 to 2409;
	 * read and write failures take the database as {0}.
	 */
	public static final LogEvent LOG_1834 = new LogEvent(2408, "An awn database request happened", null, null, null, null);
	public static final LogEvent LOG_1835 = new LogEvent(2409, "An ics database request happened", null, null, null, null);
	public static final LogEvent LOG_1836 = new LogEvent(2410, "Unable to retrieve performance data from the database {0}", null, null, null, null);
	public static final LogEvent LOG_1837 = new LogEvent(2411, "An error occurred while writing into the database {0}", null, null, null, null);

	// client statistics
	public static final LogEvent LOG_1838 = new LogEvent(1538, "Client connection added in statistics: {0}", null, null, null, null);
	/**
	 * Client statistics codes 1538 to 1543 are interleaved with the publication resource errors
	 * above (1536, 1537, 1539).
	 */
	public static final LogEvent LOG_1839 = new LogEvent(1541, "Client disconnection added in statistics: {0}", null, null, null, null);
	public static final LogEvent LOG_1840 = new LogEvent(1540, "Unable to retrieve statistic data from the database", null, null, null, null);
	public static final LogEvent LOG_1841 = new LogEvent(1543, "Statistics data saved", null, null, null, null);
	public static final LogEvent LOG_1842 = new LogEvent(1542, "Unable to write statistic data on the database", null, null, null, null);

	// applicability
	public static final LogEvent LOG_1843 = new LogEvent(1545, "Error while getting the applicability condition", null, null, null, null);
	/**
	 * Both take pubid as {0} and user as {1}, the same pair used by the history, variables and
	 * window-variables events below.
	 */
	public static final LogEvent LOG_1844 = new LogEvent(1544, "Unable to recover applicability (pubid={0}: user={1})", null, null, null, null);
	public static final LogEvent LOG_1845 = new LogEvent(1518, "Unable to save applicability (pubid={0}: user={1})", null, null, null, null);

	// sql log
	public static final LogEvent LOG_1846 = new LogEvent(1517, "sql-execution: {0}", null, null, null, null);
	/**
	 * SQL logging: LOG_1846 logs the statement, LOG_1849 a parameter, and LOG_1847 and LOG_1848
	 * the elapsed milliseconds as {0} with the statement as {1}. For example, 12 and a query give
	 * "sql-execution-time: 12 ms: ...".
	 */
	public static final LogEvent LOG_1847 = new LogEvent(1516, "sql-execution-time: {0} ms: {1}", null, null, null, null);
	public static final LogEvent LOG_1848 = new LogEvent(1515, "sql-execution-time: {0} ms for: {1}", null, null, null, null);
	public static final LogEvent LOG_1849 = new LogEvent(1514, "sql-execution-param: {0}", null, null, null, null);

	// history channel
	public static final LogEvent LOG_1850 = new LogEvent(1524, "Unable to clean the navigation history", null, null, null, null);

	// statistics
	public static final LogEvent LOG_1851 = new LogEvent(2412, "Unable to clean the performance statistic {0}", null, null, null, null);
	/**
	 * {0} is the publication whose rev-date property failed to parse during cleaning of
	 * publication data.
	 */
	public static final LogEvent LOG_1852 = new LogEvent(3428, "Error while parsing rev-date property for publication {0} during a clean publication datas operation.", null, null, null, null);

	// update history channel
	public static final LogEvent LOG_1853 = new LogEvent(1523, "Unable to clean the update history", null, null, null, null);

	// duplicate publication
	public static final LogEvent LOG_1854 = new LogEvent(1522, "Starting database copy from the publication {0} to the updated publication {1}", null, null, null, null);
	/**
	 * Database copy between publications: start (1522), error (1521) and completion (1520), each
	 * with {0} the original and {1} the updated publication.
	 */
	public static final LogEvent LOG_1855 = new LogEvent(1521, "An error occurred during the copy of the database from the original publication {0} to the updated publication {1}", null, null, null, null);
	public static final LogEvent LOG_1856 = new LogEvent(1520, "Database copy from the publication {0} to the updated publication {1}", null, null, null, null);

	/**
	 * Temporary update file events: creation ({0} the file), completion of writing, deletion ({0}
	 * quoted) and a failed deletion. These use "public final static", which means the same as the
	 * other fields' modifier order.
	 */
	public final static LogEvent LOG_1857 = new LogEvent( 3320, "Deleting temporary update file '{0}'.", null, null, null, null);
	public final static LogEvent LOG_1858 = new LogEvent( 3398, "A file deletion failed: {0}", null, null, null, null);
	public final static LogEvent LOG_1859 = new LogEvent( 3399, "Creating a new temporary update file : {0}", null, null, null, null);
	public final static LogEvent LOG_1860 = new LogEvent( 3444, "Temporary update file saved. Finished writing to the FileOutputStream.", null, null, null, null);

	// pub cfg
	public static final LogEvent LOG_1861 = new LogEvent(1498, "No publication bean found in database for publication {0}", null, null, null, null);
	/**
	 * LOG_1861 and LOG_1862 report a missing bean in the database; LOG_1862 adds a second value
	 * {1} after the publication.
	 */
	public static final LogEvent LOG_1862 = new LogEvent(1497, "No PDOM cache config bean found in database for publication {0} : {1}", null, null, null, null);
	public static final LogEvent LOG_1863 = new LogEvent(1494, "Unable to recover PDOM cache configuration (pub={0})", null, null, null, null);

	/**
	 * {0} is the last end time and {1} the maximum history size used when old information is
	 * cleaned.
	 */
	public static final LogEvent LOG_1864 = new LogEvent( 3429, "Clean old info. Last end time: {0} / max history size: {1}", null, null, null, null);
	public static final LogEvent LOG_1865 = new LogEvent( 1493, "Default pubid can not be inserted", null, null, null, null);

	// statistics
	public static final LogEvent LOG_1866 = new LogEvent(1496, "Unable to copy statistics from originalPubId={0} to updatedPubId={1}", null, null, null, null);
	/**
	 * Both statistics failures use the pubid/user pair; LOG_1866 uses the original and updated
	 * publication ids instead.
	 */
	public static final LogEvent LOG_1867 = new LogEvent(1495, "Unable to save statistics bean (pubid={0}: user={1})", null, null, null, null);

	// navigation history
	public static final LogEvent LOG_1868 = new LogEvent(1502, "Unable to recover history (pubid={0}: user={1})", null, null, null, null);
	/**
	 * Navigation history recover and save failures, each with pubid {0} and user {1}.
	 */
	public static final LogEvent LOG_1869 = new LogEvent(1501, "Unable to save history (pubid={0}: user={1})", null, null, null, null);

	// update history
	public static final LogEvent LOG_1870 = new LogEvent(1504, "Unable to recover history (pubid={0})", null, null, null, null);
	/**
	 * Takes pubid {0} and user {1}; LOG_1870 just above takes only the publication.
	 */
	public static final LogEvent LOG_1871 = new LogEvent(1503, "Unable to delete variables (pubid={0}: user={1})", null, null, null, null);

	// variables
	public static final LogEvent LOG_1872 = new LogEvent(1688, "Unable to recover variables (pubid={0}: user={1})", null, null, null, null);
	/**
	 * Variables events: recover, save and copy failures, then two "-> ignored" events for entries
	 * that are skipped rather than treated as fatal.
	 */
	public static final LogEvent LOG_1873 = new LogEvent(1683, "Unable to save variables (pubid={0}: user={1})", null, null, null, null);
	public static final LogEvent LOG_1874 = new LogEvent(1685, "Unable to copy variables from originalPubId={0} to updatedPubId={1}", null, null, null, null);
	/**
	 * {0} is the variable and {1} what it gave; the text states that the entry is ignored because
	 * it is not a standard user variable.
	 */
	public static final LogEvent LOG_1875 = new LogEvent(1691, "Inconsistent variable in user save file: {0} gave {1} which is not a standard user variable. -> ignored", null, null, null, null);
	public static final LogEvent LOG_1876 = new LogEvent(1693, "Invalid saved property: {0}={1} -> ignored", null, null, null, null);

	// window variables
	public static final LogEvent LOG_1877 = new LogEvent(1689, "Unable to recover the window variables (pubid={0}: user={1})", null, null, null, null);
	/**
	 * Window variables: the recover failure carries pubid and user, the save failure carries
	 * neither.
	 */
	public static final LogEvent LOG_1878 = new LogEvent(1690, "Unable to save the window variables", null, null, null, null);

	/**
	 * Text made only of the "(pubid={0}: user={1})" pair, with no description of its own.
	 */
	public static final LogEvent LOG_1879 = new LogEvent(1680, "(pubid={0}: user={1})", null, null, null, null);

	// pub cleaning
	public static final LogEvent LOG_1880 = new LogEvent(1681, "Cleaning publication", null, null, null, null);

	/**
	 * Cleaning lifecycle for a publication {0}: start (1679), end (1650), error with a detailed
	 * message as {1} (1652), and concurrent access detected (1654).
	 */
	public static final LogEvent LOG_1881 = new LogEvent(1679, "Start of publication cleaning: {0}", null, null, null, null);
	public static final LogEvent LOG_1882 = new LogEvent(1650, "End of publication cleaning: {0}", null, null, null, null);
	public static final LogEvent LOG_1883 = new LogEvent(1652, "Error while cleaning the publication {0}. Detailed message is: {1}", null, null, null, null);
	public static final LogEvent LOG_1884 = new LogEvent(1654, "A concurrent access was detected while cleaning the publication {0}", null, null, null, null);

	// defragmentation
	public static final LogEvent LOG_1885 = new LogEvent(1656, "Starting the publication defragmentation: {0}", null, null, null, null);
	/**
	 * Three launch variants (both databases, structural only, BLOB only) sit between the start
	 * event LOG_1885 and the end event LOG_1889.
	 */
	public static final LogEvent LOG_1886 = new LogEvent(1658, "Launching the defragmentation on both BLOB database and structural database...", null, null, null, null);
	public static final LogEvent LOG_1887 = new LogEvent(1660, "Launching the defragmentation on the structural database...", null, null, null, null);
	public static final LogEvent LOG_1888 = new LogEvent(1661, "Launching the defragmentation on the BLOB database...", null, null, null, null);
	public static final LogEvent LOG_1889 = new LogEvent(1662, "Ending the defragmentation for the publication {0}", null, null, null, null);

	/**
	 * Plugin installation: unreadable file, count of potential plugins ({0} location, {1} count),
	 * jar and directory install starts and failures, and the two skip cases in LOG_2048 and
	 * LOG_2049.
	 */
	public final static LogEvent LOG_2040 = new LogEvent(1162,"Unable to read the file {0}", null, null, null, null);
	public final static LogEvent LOG_2041 = new LogEvent(1163,"Number of potential plugin(s) found in {0}: {1}", null, null, null, null);
	public final static LogEvent LOG_2042 = new LogEvent(1154,"Starting to install the bundle jar file {0}", null, null, null, null);
	public final static LogEvent LOG_2043 = new LogEvent(1153,"Unable to open the Plugin jar file {0}", null, null, null, null);
	public final static LogEvent LOG_2044 = new LogEvent(1226,"Unable to install the Plugin jar file {0}", null, null, null, null);
	/**
	 * Distinct from LOG_2044 because the failure happens before installation, while turning the
	 * file {0} into a URL.
	 */
	public final static LogEvent LOG_2045 = new LogEvent(1227,"Unable to install the Plugin jar file: URL cannot be created from the file {0}", null, null, null, null);
	public final static LogEvent LOG_2046 = new LogEvent(1224,"Starting to install a bundle directory {0}", null, null, null, null);
	public final static LogEvent LOG_2047 = new LogEvent(1225,"Unable to install the Plugin directory {0}", null, null, null, null);
	public final static LogEvent LOG_2048 = new LogEvent(1222,"Plugin {0} configured as to be disabled", null, null, null, null);
	public final static LogEvent LOG_2049 = new LogEvent(1223,"Kernel plugin {0} cannot be loaded from a publication, ignoring it", null, null, null, null);
	/**
	 * Names are again in text order here, so context events LOG_205 to LOG_219 interleave with the
	 * LOG_20xx and LOG_21xx server events.
	 */
	public final static LogEvent LOG_205 = new LogEvent(588,"Context closing {0}", null, null, null, null);
	public final static LogEvent LOG_2050 = new LogEvent(1220,"Error during uninstallation of the bundle {0}", null, null, null, null);
	/**
	 * Business module start failures on client and server (3461, 3462) sit among bundle uninstall
	 * events with codes around 1220.
	 */
	public final static LogEvent LOG_2051 = new LogEvent(3461,"An error occurred while starting the business module", null, null, null, null);
	public final static LogEvent LOG_2052 = new LogEvent(3462,"An error occurred while starting the server business module", null, null, null, null);
	public final static LogEvent LOG_2053 = new LogEvent(1221,"Error while uninstalling the bundle {0}", null, null, null, null);
	/**
	 * Both texts state that the exception is not expected when the publication id is null; only
	 * the exception type, in the text, and the code tell them apart.
	 */
	public final static LogEvent LOG_2054 = new LogEvent(1215,"ManagerException while installing a bundle. This should not happen if the publication id is null", null, null, null, null);
	public final static LogEvent LOG_2055 = new LogEvent(1214,"PublicationManagerException while installing a bundle. This should not happen if the publication id is null", null, null, null, null);
	public final static LogEvent LOG_2056 = new LogEvent(1213,"An error occurred trying to uninstall bundle: {0}", null, null, null, null);
	/**
	 * Obsolete bundle uninstall start (1203) and failure (1204), each with the bundle as {0}.
	 */
	public final static LogEvent LOG_2057 = new LogEvent(1203,"Uninstalling obsolete bundle {0}", null, null, null, null);
	public final static LogEvent LOG_2058 = new LogEvent(1204,"Unable to uninstall bundle {0} which can cause trouble later", null, null, null, null);
	public final static LogEvent LOG_2059 = new LogEvent(1205,"An error occurred trying to handle an XML file of the bundle directory {0}", null, null, null, null);
	public final static LogEvent LOG_206 = new LogEvent(589,"Getting the consultation context for {0}", null, null, null, null);
	public final static LogEvent LOG_2060 = new LogEvent(1206,"Processing the directory: {0}", null, null, null, null);
	/**
	 * Four placeholders run together with no separator; LOG_2065 below uses two. The call site
	 * splits the path into these parts.
	 */
	public final static LogEvent LOG_2061 = new LogEvent(1200,"The expected XML file was not found: {0}{1}{2}{3}", null, null, null, null);
	public final static LogEvent LOG_2062 = new LogEvent(1201,"Exception occurred trying to read the file {0} with path {1}", null, null, null, null);
	public final static LogEvent LOG_2063 = new LogEvent(1202,"An error occurred trying to bind the XML file {0} in the directory {1}", null, null, null, null);
	public final static LogEvent LOG_2064 = new LogEvent(1194,"Processing the bundle: {0}", null, null, null, null);
	public final static LogEvent LOG_2065 = new LogEvent(1193,"The expected XML file was not found: {0}{1}", null, null, null, null);
	/**
	 * In both LOG_2066 and LOG_2067, {0}{1} is the file, {2} the bundle and {3} its location.
	 */
	public final static LogEvent LOG_2066 = new LogEvent(1196,"Exception occurred while trying to read the file {0}{1} of the bundle {2} located in {3}", null, null, null, null);
	public final static LogEvent LOG_2067 = new LogEvent(1195,"An error occurred trying to bind the xml file {0}{1} of the bundle {2} located in {3}", null, null, null, null);
	public final static LogEvent LOG_2068 = new LogEvent(2672,"The cache did not contain information for the publication: {0}", null, null, null, null);
	/**
	 * Per the text, when both ACN and MSN are set only MSN filters and ACN is ignored; the rule is
	 * applied by the caller, not here.
	 */
	public final static LogEvent LOG_2069 = new LogEvent(483,"Both of ACN and MSN fields are set within AdditionalPublicationFilter attribute, only MSN will be treated as filter condition (ACN will be ignored)", null, null, null, null);
	public final static LogEvent LOG_207 = new LogEvent(586,"Creating the context {0}", null, null, null, null);
	/**
	 * {0} is the interval in seconds between license cache checks; LOG_2071 and LOG_2072 bracket
	 * each check.
	 */
	public final static LogEvent LOG_2070 = new LogEvent(2675,"Initialisation Publication license checker. Checker launched every {0} seconds.", null, null, null, null);
	public final static LogEvent LOG_2071 = new LogEvent(2676,"Start checking publication license cache", null, null, null, null);
	public final static LogEvent LOG_2072 = new LogEvent(2722,"End checking publication license cache", null, null, null, null);
	public final static LogEvent LOG_2073 = new LogEvent(2742,"An error occurred while extracting the list of publications.", null, null, null, null);
	/**
	 * The 128-character limit and the empty result exist only in this text; nothing in this class
	 * checks a length.
	 */
	public final static LogEvent LOG_2074 = new LogEvent(1526,"ACN field size is longer than 128 characters, publication filter is not applied and the returned PublicationProperties list is empty", null, null, null, null);
	/**
	 * Cache add, update and remove events for a publication {0}, codes 3190, 3210 and 3212.
	 */
	public final static LogEvent LOG_2075 = new LogEvent(3190,"The publication {0} is added to the cache", null, null, null, null);
	public final static LogEvent LOG_2076 = new LogEvent(3210,"The cache is updated for the publication: {0}", null, null, null, null);
	public final static LogEvent LOG_2077 = new LogEvent(3212,"The publication {0} is removed from the cache", null, null, null, null);
	/**
	 * Group events: already exists (814), added (813) and add failure (816).
	 */
	public final static LogEvent LOG_2078 = new LogEvent(814,"Group {0} already exists", null, null, null, null);
	public final static LogEvent LOG_2079 = new LogEvent(813,"Group {0} added", null, null, null, null);
	public final static LogEvent LOG_208 = new LogEvent(3259,"The current context is {0}", null, null, null, null);
	public final static LogEvent LOG_2080 = new LogEvent(816,"Error adding group", null, null, null, null);
	/**
	 * Password events: change request ({0} user), incorrect and correct checks, update, save
	 * failure with restore, encrypted response and success.
	 */
	public final static LogEvent LOG_2081 = new LogEvent(815,"Changing password for user {0}", null, null, null, null);
	public final static LogEvent LOG_2082 = new LogEvent(812,"Password for {0} is not correct", null, null, null, null);
	public final static LogEvent LOG_2083 = new LogEvent(811,"Password for {0} is correct", null, null, null, null);
	public final static LogEvent LOG_2084 = new LogEvent(545,"Updating {0}", null, null, null, null);
	public final static LogEvent LOG_2085 = new LogEvent(547,"Error while saving the new password. Restoring old one", null, null, null, null);
	public final static LogEvent LOG_2086 = new LogEvent(531,"Encrypting response", null, null, null, null);
	public final static LogEvent LOG_2087 = new LogEvent(533,"Password correctly changed", null, null, null, null);
	public final static LogEvent LOG_2088 = new LogEvent(526,"Retrieving the connection status for the client id {0}", null, null, null, null);
	/**
	 * {0} is the cluster member and {1} the error detail from the session kill.
	 */
	public final static LogEvent LOG_2089 = new LogEvent(2417,"Error during kill session on cluster member : {0} : {1}", null, null, null, null);
	public final static LogEvent LOG_209 = new LogEvent(3260,"The context id {0} with associate context name {1}", null, null, null, null);
	public final static LogEvent LOG_2090 = new LogEvent(529,"Logs retrieved", null, null, null, null);
	/**
	 * Query and publication errors with codes 3463 to 3466; none takes a placeholder.
	 */
	public final static LogEvent LOG_2091 = new LogEvent(3463,"the query is invalid", null, null, null, null);
	public final static LogEvent LOG_2092 = new LogEvent(3464,"the publication does not exist", null, null, null, null);
	public final static LogEvent LOG_2093 = new LogEvent(3465,"ICS is closing the publication", null, null, null, null);
	public final static LogEvent LOG_2094 = new LogEvent(3466,"the query does not exist in the referential or the parameters are not corrects", null, null, null, null);
	public final static LogEvent LOG_2095 = new LogEvent(539,"Complete group information list retrieved for the groups {0}", null, null, null, null);
	public final static LogEvent LOG_2096 = new LogEvent(540,"User list retrieved", null, null, null, null);
	/**
	 * Logs a null client information object; the name aClientInformation appears in the text as
	 * is.
	 */
	public final static LogEvent LOG_2097 = new LogEvent(534,"aClientInformation is null", null, null, null, null);
	public final static LogEvent LOG_2098 = new LogEvent(536,"Getting the RFI configuration sequence for {0}", null, null, null, null);
	public final static LogEvent LOG_2099 = new LogEvent(514,"Found {0} users", null, null, null, null);
	public final static LogEvent LOG_21 = new LogEvent(150,"Unable to download the bundle file from internet", null, null, null, null);
	/**
	 * LOG_210 (3261) and LOG_211 (3262) log the context identifier {0} and title {1} before and
	 * after the association.
	 */
	public final static LogEvent LOG_210 = new LogEvent(3261,"The context identifier {0} will be associated to the title {1}", null, null, null, null);
	public final static LogEvent LOG_2100 = new LogEvent(516,"Initialisation sequence for {0}", null, null, null, null);
	public final static LogEvent LOG_2101 = new LogEvent(518,"An error occurred while getting the update history", null, null, null, null);
	public final static LogEvent LOG_2102 = new LogEvent(508,"An error occurred while getting the modification details", null, null, null, null);
	public final static LogEvent LOG_2103 = new LogEvent(504,"Update history information retrieved", null, null, null, null);
	public final static LogEvent LOG_2104 = new LogEvent(506,"An error occurred while getting the update list", null, null, null, null);
	public final static LogEvent LOG_2105 = new LogEvent(510,"Update modification details retrieved", null, null, null, null);
	public final static LogEvent LOG_2106 = new LogEvent(2646,"The user {0} does not exist.", null, null, null, null);
	public final static LogEvent LOG_2107 = new LogEvent(2647,"CRMCKIID getted for the user {0}", null, null, null, null);
	public final static LogEvent LOG_2108 = new LogEvent(494,"User {0} already is connected on the admin dialog", null, null, null, null);
	public final static LogEvent LOG_2109 = new LogEvent(497,"User in admin dialog retrieved", null, null, null, null);
	public final static LogEvent LOG_211 = new LogEvent(3262,"The context identifier {0} is now associated to the title {1}", null, null, null, null);
	public final static LogEvent LOG_2110 = new LogEvent(500,"Information retrieved for the user {0}", null, null, null, null);
	public final static LogEvent LOG_2111 = new LogEvent(2650,"Vendor Id List getted for the user {0}", null, null, null, null);
	public final static LogEvent LOG_2112 = new LogEvent(477,"Testing the read only status of the application files", null, null, null, null);
	public final static LogEvent LOG_2113 = new LogEvent(478,"Server parameters retrieved", null, null, null, null);
	public final static LogEvent LOG_2114 = new LogEvent(475,"Error Saving group", null, null, null, null);
	public final static LogEvent LOG_2115 = new LogEvent(476,"Group list modifications performed", null, null, null, null);
	public final static LogEvent LOG_2116 = new LogEvent(473,"The group {0} does not exist", null, null, null, null);
	public final static LogEvent LOG_2117 = new LogEvent(474,"Cannot clean the user variables", null, null, null, null);
	/**
	 * Both events print the publication as "[{0}, {1}]", two values inside brackets.
	 */
	public final static LogEvent LOG_2118 = new LogEvent(471,"Error while modifying the PDOM cache config for the publication [{0}, {1}]", null, null, null, null);
	public final static LogEvent LOG_2119 = new LogEvent(472,"Error while configuring the PDOM cache for the publication [{0}, {1}]", null, null, null, null);
	public final static LogEvent LOG_212 = new LogEvent(587,"Missing layout definition for {0}", null, null, null, null);
	public final static LogEvent LOG_2120 = new LogEvent(467,"User list modifications performed", null, null, null, null);
	/**
	 * User already exists and password setting failure; both take {0} and a bracketed {1}.
	 */
	public final static LogEvent LOG_2121 = new LogEvent(469,"The user {0} ({1}) already exists", null, null, null, null);
	public final static LogEvent LOG_2122 = new LogEvent(740,"Error setting the password of {0} ({1})", null, null, null, null);
	public final static LogEvent LOG_2123 = new LogEvent(744,"Group removed: {0}", null, null, null, null);
	public final static LogEvent LOG_2124 = new LogEvent(743,"Error removing a group", null, null, null, null);
	/**
	 * Password reset: request (742), done (741) and failure (748); LOG_2128 and LOG_2129 track
	 * which user is in the admin dialog.
	 */
	public final static LogEvent LOG_2125 = new LogEvent(742,"Reseting password for the user: {0}", null, null, null, null);
	public final static LogEvent LOG_2126 = new LogEvent(741,"Password reset for the user: {0}", null, null, null, null);
	public final static LogEvent LOG_2127 = new LogEvent(748,"Error resetting user password", null, null, null, null);
	public final static LogEvent LOG_2128 = new LogEvent(747,"User {0} is in the admin dialog", null, null, null, null);
	public final static LogEvent LOG_2129 = new LogEvent(746,"No more user in admin dialog", null, null, null, null);
	public final static LogEvent LOG_213 = new LogEvent(3263,"Create new tab with context title ...", null, null, null, null);
	public final static LogEvent LOG_2130 = new LogEvent(745,"Launching switch for the publication {0}", null, null, null, null);
	public final static LogEvent LOG_2131 = new LogEvent(749,"Error during the publication switch: {0}", null, null, null, null);
	/**
	 * Four values: {0}{1} form the path with no separator, {2} follows after a comma and {3} is
	 * the update mode.
	 */
	public final static LogEvent LOG_2132 = new LogEvent(730,"Launching update asynchronously. Path = {0}{1}, {2} in mode: {3}", null, null, null, null);
	public final static LogEvent LOG_2133 = new LogEvent(733,"Group {0} updated", null, null, null, null);
	public final static LogEvent LOG_2134 = new LogEvent(732,"Error updating a group", null, null, null, null);
	public final static LogEvent LOG_2135 = new LogEvent(735,"UpdateRFIConfiguration sequence for {0}", null, null, null, null);
	public final static LogEvent LOG_2136 = new LogEvent(734,"RFI configuration updated", null, null, null, null);
	public final static LogEvent LOG_2137 = new LogEvent(737,"Server parameters updated", null, null, null, null);
	public final static LogEvent LOG_2138 = new LogEvent(736,"User {0} updated", null, null, null, null);
	/**
	 * "Error accessing the publication" appears nine times: LOG_2139–2141, LOG_2148–2150 and
	 * LOG_2158–2160, codes 2420–2422, 2427–2429 and 2435–2437. Only the code identifies the call
	 * site.
	 */
	public final static LogEvent LOG_2139 = new LogEvent(2420,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_214 = new LogEvent(2482,"An error occurred while closing the dialog windows.", null, null, null, null);
	public final static LogEvent LOG_2140 = new LogEvent(2421,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_2141 = new LogEvent(2422,"Error accessing the publication", null, null, null, null);
	/**
	 * Adding an airline comment: LOG_2142 logs a generated error and LOG_2143 a failure, each with
	 * the detail as {0}.
	 */
	public final static LogEvent LOG_2142 = new LogEvent(2654,"Adding an airline comment has generated an error {0}", null, null, null, null);
	public final static LogEvent LOG_2143 = new LogEvent(2655,"Adding an airline comment failed: {0}", null, null, null, null);
	/**
	 * "Airline Comment added" appears twice, here (2423) and in LOG_2157 (2434), each with the new
	 * identifier as {0}.
	 */
	public final static LogEvent LOG_2144 = new LogEvent(2423,"Airline Comment added with the identifier: {0}", null, null, null, null);
	/**
	 * "Error attaching an airline comment" appears five times: LOG_2145, LOG_2146, LOG_2152,
	 * LOG_2161 and LOG_2162, codes 2424, 2425, 2431, 2438 and 2439.
	 */
	public final static LogEvent LOG_2145 = new LogEvent(2424,"Error attaching an airline comment", null, null, null, null);
	public final static LogEvent LOG_2146 = new LogEvent(2425,"Error attaching an airline comment", null, null, null, null);
	/**
	 * Comment removal failure with the publication as {0}{1}; LOG_2163 (2440) repeats it with
	 * slightly different wording.
	 */
	public final static LogEvent LOG_2147 = new LogEvent(2426,"Failed to remove an airline comment for the publication {0}{1}", null, null, null, null);
	public final static LogEvent LOG_2148 = new LogEvent(2427,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_2149 = new LogEvent(2428,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_215 = new LogEvent(3264,"Password change is not allowed", null, null, null, null);
	public final static LogEvent LOG_2150 = new LogEvent(2429,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_2151 = new LogEvent(2430,"Error accessing the publication: {0}{1}", null, null, null, null);
	public final static LogEvent LOG_2152 = new LogEvent(2431,"Error attaching an airline comment", null, null, null, null);
	/**
	 * {0} is the node whose title or anchor node could not be obtained.
	 */
	public final static LogEvent LOG_2153 = new LogEvent(2656,"Unable to get the node title: {0}", null, null, null, null);
	public final static LogEvent LOG_2154 = new LogEvent(2658,"Unable to get the anchor node for the node: {0}", null, null, null, null);
	public final static LogEvent LOG_2155 = new LogEvent(2269,"An error occured during unmarshalling of Home page source", null, null, null, null);
	public final static LogEvent LOG_2156 = new LogEvent(2241,"Publish OpenClose message [{0}].", null, null, null, null);
	public final static LogEvent LOG_2157 = new LogEvent(2434,"Airline Comment added with the identifier: {0}", null, null, null, null);
	public final static LogEvent LOG_2158 = new LogEvent(2435,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_2159 = new LogEvent(2436,"Error accessing the publication", null, null, null, null);
	/**
	 * Four windows refuse to open from the Publication Choice window: applicability (583),
	 * consultation history (585), print basket (596) and shopping basket (598).
	 */
	public final static LogEvent LOG_216 = new LogEvent(583,"The applicability window is not accessible from the Publication Choice window", null, null, null, null);
	public final static LogEvent LOG_2160 = new LogEvent(2437,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_2161 = new LogEvent(2438,"Error attaching an airline comment", null, null, null, null);
	public final static LogEvent LOG_2162 = new LogEvent(2439,"Error attaching an airline comment", null, null, null, null);
	public final static LogEvent LOG_2163 = new LogEvent(2440,"Failed to remove an airline comment for publication {0}{1}", null, null, null, null);
	/**
	 * Applicability events: changed ({0} new value), SB filtering value change, change and lookup
	 * failures, retrieval and set confirmations.
	 */
	public final static LogEvent LOG_2164 = new LogEvent(739,"Applicability changed to {0}", null, null, null, null);
	public final static LogEvent LOG_2165 = new LogEvent(738,"SB filtering activation value changed to {0}", null, null, null, null);
	public final static LogEvent LOG_2166 = new LogEvent(726,"Error while changing the applicability", null, null, null, null);
	public final static LogEvent LOG_2167 = new LogEvent(725,"Error while getting the applicability condition", null, null, null, null);
	public final static LogEvent LOG_2168 = new LogEvent(724,"Applicability information retrieved", null, null, null, null);
	public final static LogEvent LOG_2169 = new LogEvent(723,"Error while getting the applicability", null, null, null, null);
	public final static LogEvent LOG_217 = new LogEvent(585,"The consultation history window is not accessible from the Publication Choice window", null, null, null, null);
	public final static LogEvent LOG_2170 = new LogEvent(722,"Applicability list retrieved", null, null, null, null);
	/**
	 * LOG_2171 (3500) rejects a change for a publication with no applicabilities. LOG_2172 (6010)
	 * rejects a value {0} that publication {1} does not define.
	 */
	public final static LogEvent LOG_2171 = new LogEvent(3500,"A request asked to change applicability, but the publication {0} does not define applicabilities.", null, null, null, null);
	public final static LogEvent LOG_2172 = new LogEvent(6010,"A request asked to change the applicability to value '{0}', but this value does not exist for the publication {1}.", null, null, null, null);
	public final static LogEvent LOG_2173 = new LogEvent(721,"Applicability set to {0}", null, null, null, null);
	public final static LogEvent LOG_2174 = new LogEvent(720,"Error while getting the publication settings", null, null, null, null);
	/**
	 * Progress publisher call and two "mandatory" checks for update and status information, codes
	 * 2328, 2332 and 2333.
	 */
	public final static LogEvent LOG_2175 = new LogEvent(2328,"Progress process action publisher called.", null, null, null, null);
	public final static LogEvent LOG_2176 = new LogEvent(2332,"Update informations are mandatory.", null, null, null, null);
	public final static LogEvent LOG_2177 = new LogEvent(2333,"Status information is mandatory.", null, null, null, null);
	/**
	 * Attachment events, each with id {0}: retrieved (727), not found (704), retrieval error
	 * (703).
	 */
	public final static LogEvent LOG_2178 = new LogEvent(727,"Attachment with id {0} retrieved", null, null, null, null);
	public final static LogEvent LOG_2179 = new LogEvent(704,"Attachment with id {0} was not found", null, null, null, null);
	public final static LogEvent LOG_218 = new LogEvent(596,"The print basket dialog is not accessible from the Publication Choice window", null, null, null, null);
	public final static LogEvent LOG_2180 = new LogEvent(703,"Error while retrieving the attachment with id {0}", null, null, null, null);
	/**
	 * LOG_2181 logs the command; LOG_2182 the elapsed milliseconds as {0} and the response as {1},
	 * so pairing the two gives per-command timing.
	 */
	public final static LogEvent LOG_2181 = new LogEvent(706,"Command: {0}", null, null, null, null);
	public final static LogEvent LOG_2182 = new LogEvent(705,"Command response ({0} ms): {1}", null, null, null, null);
	public final static LogEvent LOG_2183 = new LogEvent(700,"Cancelled action {0}", null, null, null, null);
	/**
	 * Authentication service sequence: beginning for user {0} (699), user identified (702), error
	 * (701), end (713).
	 */
	public final static LogEvent LOG_2184 = new LogEvent(699,"Beginning of the Authentication service for the user {0}", null, null, null, null);
	public final static LogEvent LOG_2185 = new LogEvent(702,"User identified: {0}", null, null, null, null);
	public final static LogEvent LOG_2186 = new LogEvent(701,"Error in the Authentication service", null, null, null, null);
	public final static LogEvent LOG_2187 = new LogEvent(713,"End of the Authentication service", null, null, null, null);
	/**
	 * BLOB fetch: LOG_2188 takes the BLOB, LOG_2189 adds the source {1} and a third value {2}, and
	 * LOG_2190 confirms retrieval.
	 */
	public final static LogEvent LOG_2188 = new LogEvent(711,"Getting the BLOB {0}", null, null, null, null);
	public final static LogEvent LOG_2189 = new LogEvent(719,"Getting the BLOB {0} from {1}: {2}", null, null, null, null);
	public final static LogEvent LOG_219 = new LogEvent(598,"The shopping basket dialog is not accessible from the Publication Choice window", null, null, null, null);
	public final static LogEvent LOG_2190 = new LogEvent(691,"Blob {0} retrieved", null, null, null, null);
	public final static LogEvent LOG_2191 = new LogEvent(692,"Exception during the BLOB XSLFO extraction", null, null, null, null);
	/**
	 * Concurrent access (689) and storage error (690) are storage failures with no placeholder.
	 */
	public final static LogEvent LOG_2192 = new LogEvent(689,"A concurrent access was detected", null, null, null, null);
	public final static LogEvent LOG_2193 = new LogEvent(690,"A storage error was detected", null, null, null, null);


	/**
	 * Prevents instantiation.
	 */
	public static final LogEvent LOG_2 = new LogEvent(6100, "No class loader registered for plugin {0}", null, null, null, null);

	/**
	 * This block's codes run consecutively from 6100 (LOG_2) to 6184 (LOG_2920) in declaration
	 * order, while the names jump (LOG_52 to LOG_62, LOG_84 to LOG_245).
	 */
	public static final LogEvent LOG_3 = new LogEvent(6101, "No class loader registered for application {0}", null, null, null, null);

	/**
	 * LOG_2 to LOG_4 cover class loading: no loader for a plugin {0}, none for an application {0},
	 * and a bundle {0} inactive or without a class to load.
	 */
	public static final LogEvent LOG_4 = new LogEvent(6102, "Bundle {0} is not active or has no class to load", null, null, null, null);

	public static final LogEvent LOG_5 = new LogEvent(6103, "Invalid service filter for class {0}", null, null, null, null);

	public static final LogEvent LOG_6 = new LogEvent(6104, "Error while starting bundle {0}", null, null, null, null);

	/**
	 * Plugin start within a bundle: start (6105) and failure (6106), both with plugin {0} and
	 * bundle {1}.
	 */
	public static final LogEvent LOG_7 = new LogEvent(6105, "Starting plugin {0} of bundle {1}", null, null, null, null);

	public static final LogEvent LOG_8 = new LogEvent(6106, "Error while starting plugin {0} of bundle {1}", null, null, null, null);

	/**
	 * Kernel registration stop: failure here (6107), not registered (LOG_13) and stop announcement
	 * (LOG_14), all with plugin {0} and bundle {1}.
	 */
	public static final LogEvent LOG_12 = new LogEvent(6107, "Error while stopping the kernel registration of plugin {0} of bundle {1}", null, null, null, null);

	public static final LogEvent LOG_13 = new LogEvent(6108, "Plugin {0} of bundle {1} is not registered", null, null, null, null);

	public static final LogEvent LOG_14 = new LogEvent(6109, "Stopping the kernel registration of plugin {0} of bundle {1}", null, null, null, null);

	public static final LogEvent LOG_15 = new LogEvent(6110, "Error while stopping plugin {0} of bundle {1}", null, null, null, null);

	public static final LogEvent LOG_16 = new LogEvent(6111, "Error while stopping bundle {0}", null, null, null, null);

	/**
	 * {0} is the trusted signer. LOG_18 (code 40) and LOG_26 (6119) report unsigned or wrongly
	 * encoded content.
	 */
	public static final LogEvent LOG_17 = new LogEvent(6112, "Bundle signer trusted: {0}", null, null, null, null);

	public static final LogEvent LOG_19 = new LogEvent(6113, "Error while shutting down a plugin", null, null, null, null);

	public static final LogEvent LOG_20 = new LogEvent(6114, "Error while shutting down a kernel plugin", null, null, null, null);

	/**
	 * Bundle location and cache directory failures, each with the bundle as {0}.
	 */
	public static final LogEvent LOG_22 = new LogEvent(6115, "Invalid bundle location {0}", null, null, null, null);

	public static final LogEvent LOG_23 = new LogEvent(6116, "Cache directory not found for bundle {0}", null, null, null, null);

	/**
	 * Signature check of bundle {0} in {1}, then per-archive problems: no manifest, unsigned entry
	 * {0}, read failure.
	 */
	public static final LogEvent LOG_24 = new LogEvent(6117, "Checking the signature of bundle {0} in {1}", null, null, null, null);

	public static final LogEvent LOG_25 = new LogEvent(6118, "No manifest in bundle archive {0}", null, null, null, null);

	public static final LogEvent LOG_26 = new LogEvent(6119, "Entry {0} is not signed", null, null, null, null);

	public static final LogEvent LOG_27 = new LogEvent(6120, "Error while reading bundle archive {0}", null, null, null, null);

	/**
	 * Class loaders: one added, then the full set registered, each for bundle {0}.
	 */
	public static final LogEvent LOG_28 = new LogEvent(6121, "Class loader added for bundle {0}", null, null, null, null);

	public static final LogEvent LOG_29 = new LogEvent(6122, "Class loaders registered for bundle {0}", null, null, null, null);

	/**
	 * {0} is the service and {1} the bundle searched for it.
	 */
	public static final LogEvent LOG_30 = new LogEvent(6123, "Service {0} not found in bundle {1}", null, null, null, null);

	/**
	 * Bundle state events: already active, started, stopped, and not active with nothing to stop,
	 * each with bundle {0}.
	 */
	public static final LogEvent LOG_31 = new LogEvent(6124, "Bundle {0} is already active", null, null, null, null);

	public static final LogEvent LOG_32 = new LogEvent(6125, "Bundle {0} started", null, null, null, null);

	public static final LogEvent LOG_33 = new LogEvent(6126, "Bundle {0} stopped", null, null, null, null);

	public static final LogEvent LOG_34 = new LogEvent(6127, "Bundle {0} is not active: nothing to stop", null, null, null, null);

	/**
	 * Framework and bundle manager creation: creation failure, already created, and not yet
	 * created.
	 */
	public static final LogEvent LOG_35 = new LogEvent(6128, "Error while creating the OSGi framework", null, null, null, null);

	public static final LogEvent LOG_36 = new LogEvent(6129, "The bundle manager is already created", null, null, null, null);

	public static final LogEvent LOG_37 = new LogEvent(6130, "The bundle manager is not created yet", null, null, null, null);

	/**
	 * Uninstall start (6131) and failure (6132), each with bundle {0}.
	 */
	public static final LogEvent LOG_38 = new LogEvent(6131, "Uninstalling bundle {0}", null, null, null, null);

	public static final LogEvent LOG_39 = new LogEvent(6132, "Error while uninstalling bundle {0}", null, null, null, null);

	/**
	 * {0} is the wait in milliseconds for the OSGi framework to stop.
	 */
	public static final LogEvent LOG_40 = new LogEvent(6133, "Interrupted while waiting {0} ms for the OSGi framework to stop", null, null, null, null);

	/**
	 * Felix cache directory events: not accessible, in use, locked by another process, allocated
	 * ({0} directory, {1} working directory), and not valid in LOG_82.
	 */
	public static final LogEvent LOG_41 = new LogEvent(6134, "Felix cache directory not accessible: {0}", null, null, null, null);

	public static final LogEvent LOG_42 = new LogEvent(6135, "Felix cache directory: {0}", null, null, null, null);

	public static final LogEvent LOG_43 = new LogEvent(6136, "Felix cache directory {0} is locked by another process", null, null, null, null);

	public static final LogEvent LOG_44 = new LogEvent(6137, "Felix cache directory allocated: {0} (working directory {1})", null, null, null, null);

	/**
	 * {0} is an active bundle being stopped.
	 */
	public static final LogEvent LOG_45 = new LogEvent(6138, "Stopping active bundle {0}", null, null, null, null);

	/**
	 * Step events: overridden ({0} step, {1} replacement), starting, not runnable, stopping,
	 * running a dependency {1} not yet executed, refusing when that dependency is not runnable,
	 * and a stop requested by a step.
	 */
	public static final LogEvent LOG_46 = new LogEvent(6139, "Step {0} overridden by {1}", null, null, null, null);

	public static final LogEvent LOG_47 = new LogEvent(6140, "Step {0} starting", null, null, null, null);

	public static final LogEvent LOG_48 = new LogEvent(6141, "Step {0} is not runnable", null, null, null, null);

	public static final LogEvent LOG_49 = new LogEvent(6142, "Step {0} stopping", null, null, null, null);

	public static final LogEvent LOG_50 = new LogEvent(6143, "Step {0}: dependency {1} not yet executed, running it", null, null, null, null);

	public static final LogEvent LOG_51 = new LogEvent(6144, "Step {0} cannot run: its dependency {1} is not runnable", null, null, null, null);

	public static final LogEvent LOG_52 = new LogEvent(6145, "Stop requested by step {0}", null, null, null, null);

	/**
	 * {0} is the directory that could not be created.
	 */
	public static final LogEvent LOG_62 = new LogEvent(6146, "Cannot create directory {0}", null, null, null, null);

	/**
	 * {0} is the memory usage and {1} the threshold it exceeded; LOG_383 (6171) warns of
	 * OutOfMemory risk without values.
	 */
	public static final LogEvent LOG_63 = new LogEvent(6147, "Memory usage {0} above threshold {1}", null, null, null, null);

	/**
	 * {0} is the parameters whose encoding was rejected.
	 */
	public static final LogEvent LOG_64 = new LogEvent(6148, "Unsupported encoding for parameters {0}", null, null, null, null);

	/**
	 * LOG_65 and LOG_66 have codes 6149 and 6150; LOG_66 takes no value.
	 */
	public static final LogEvent LOG_65 = new LogEvent(6149, "Unknown variable type {0}", null, null, null, null);

	public static final LogEvent LOG_66 = new LogEvent(6150, "Clone not supported", null, null, null, null);

	/**
	 * Plugin checks: bundle {0} not an AWN plugin, activator start failure, activator stop
	 * failure.
	 */
	public static final LogEvent LOG_67 = new LogEvent(6151, "Bundle {0} is not an AWN plugin", null, null, null, null);

	public static final LogEvent LOG_68 = new LogEvent(6152, "Error while starting the plugin activator", null, null, null, null);

	public static final LogEvent LOG_69 = new LogEvent(6153, "Error while stopping the plugin activator", null, null, null, null);

	/**
	 * {0} is the class and {1} the class loader searched.
	 */
	public static final LogEvent LOG_70 = new LogEvent(6154, "Class {0} not found in class loader {1}", null, null, null, null);

	/**
	 * Resource loading: graphical resource {0} failure, and missing value for a resource key,
	 * which names no key.
	 */
	public static final LogEvent LOG_71 = new LogEvent(6155, "Error while loading the graphical resource {0}", null, null, null, null);

	public static final LogEvent LOG_72 = new LogEvent(6156, "No value found for the resource key", null, null, null, null);

	/**
	 * {0} is the revision date that did not validate.
	 */
	public static final LogEvent LOG_73 = new LogEvent(6157, "Invalid revision date {0}", null, null, null, null);

	/**
	 * JAXB context creation failure; LOG_594 (6176) logs loading of JAXB classes of type {0}.
	 */
	public static final LogEvent LOG_76 = new LogEvent(6158, "Error while creating the JAXB context", null, null, null, null);

	/**
	 * Cursor events, each with a detail as {0}: headless environment, invalid image, image not
	 * loaded.
	 */
	public static final LogEvent LOG_77 = new LogEvent(6159, "Headless environment: no custom cursor ({0})", null, null, null, null);

	public static final LogEvent LOG_78 = new LogEvent(6160, "Invalid cursor image ({0})", null, null, null, null);

	public static final LogEvent LOG_79 = new LogEvent(6161, "Cursor image not loaded ({0})", null, null, null, null);

	/**
	 * {0} is the method and {1} the class on which it is unavailable.
	 */
	public static final LogEvent LOG_80 = new LogEvent(6162, "Method {0} of {1} is not available", null, null, null, null);

	/**
	 * {0} is the locale applied.
	 */
	public static final LogEvent LOG_81 = new LogEvent(6163, "Locale set to {0}", null, null, null, null);

	public static final LogEvent LOG_82 = new LogEvent(6164, "Felix cache directory not valid: {0}", null, null, null, null);

	/**
	 * Unlike LOG_43, the lock file {0} is held within this process.
	 */
	public static final LogEvent LOG_83 = new LogEvent(6165, "Lock file {0} already held in this process", null, null, null, null);

	/**
	 * EDT wait failure, code 6166, right before the digest events.
	 */
	public static final LogEvent LOG_84 = new LogEvent(6166, "Error while waiting for a task on the event dispatch thread", null, null, null, null);

	/**
	 * Digest events in the order a digest is made: algorithm unavailable, file not found, read
	 * failure, close failure.
	 */
	public static final LogEvent LOG_245 = new LogEvent(6167, "MD5 algorithm not available", null, null, null, null);

	public static final LogEvent LOG_247 = new LogEvent(6168, "File to digest not found", null, null, null, null);

	public static final LogEvent LOG_248 = new LogEvent(6169, "Error while reading the file to digest", null, null, null, null);

	public static final LogEvent LOG_249 = new LogEvent(6170, "Error while closing the digested file", null, null, null, null);

	public static final LogEvent LOG_383 = new LogEvent(6171, "Memory usage warning: there is a risk of OutOfMemory exception", null, null, null, null);

	/**
	 * Close failures come in pairs with and without a {0} detail: streams (LOG_496, LOG_500) and
	 * readers or writers (LOG_497, LOG_501).
	 */
	public static final LogEvent LOG_496 = new LogEvent(6172, "Error while closing a stream: {0}", null, null, null, null);

	public static final LogEvent LOG_497 = new LogEvent(6173, "Error while closing a reader or writer: {0}", null, null, null, null);

	public static final LogEvent LOG_500 = new LogEvent(6174, "Error while closing a stream", null, null, null, null);

	public static final LogEvent LOG_501 = new LogEvent(6175, "Error while closing a reader or writer", null, null, null, null);

	/**
	 * {0} is the JAXB class type being loaded.
	 */
	public static final LogEvent LOG_594 = new LogEvent(6176, "Loading the JAXB classes of type {0}", null, null, null, null);

	/**
	 * Version properties read failure, code 6177.
	 */
	public static final LogEvent LOG_2313 = new LogEvent(6177, "Error while reading the version properties", null, null, null, null);

	/**
	 * Generic close failures: LOG_2592 names what failed to close as {0}, LOG_2603 does not.
	 */
	public static final LogEvent LOG_2592 = new LogEvent(6178, "Error while closing: {0}", null, null, null, null);

	public static final LogEvent LOG_2603 = new LogEvent(6179, "Error while closing a resource", null, null, null, null);

	/**
	 * Bookmark link binding failure, code 6180.
	 */
	public static final LogEvent LOG_2750 = new LogEvent(6180, "The link of the bookmark cannot be bound", null, null, null, null);

	/**
	 * LogGEN configuration success (6181) and property-read failure (6182).
	 */
	public static final LogEvent LOG_2753 = new LogEvent(6181, "LogGEN configured from the AWN properties", null, null, null, null);

	public static final LogEvent LOG_2780 = new LogEvent(6182, "Error while reading the AWN LogGEN properties", null, null, null, null);

	/**
	 * Observer notification failure for a modified object, code 6183.
	 */
	public static final LogEvent LOG_2855 = new LogEvent(6183, "Error while notifying the observers of a modified object", null, null, null, null);

	/**
	 * Last of the consecutive block, code 6184, with the properties file as {0}.
	 */
	public static final LogEvent LOG_2920 = new LogEvent(6184, "Error while closing the properties file {0}", null, null, null, null);

	/**
	 * Private and empty, so no instance can be made and every field is reached through the class
	 * name.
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
