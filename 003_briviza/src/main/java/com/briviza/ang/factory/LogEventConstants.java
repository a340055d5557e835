/*
 * Holds a fixed catalogue of shared LogEvent instances, one per public static final field, which
 * other code reaches by field name when it reports something. Each instance is built once, in the
 * order the fields appear, when the class is first initialized, and every caller that reads a
 * given field gets that same object. Every constructor call passes an int code and a message
 * string and leaves the last four arguments null. The number in a field's name has no fixed link
 * to its code: LOG_1 holds 5537 while LOG_2 holds 5512. Some messages carry indexed placeholders
 * such as {0} and {1} that mark where values go.
 */
package com.briviza.ang.factory;

import com.briviza.ang.logs.LogEvent;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated, and its fields are reached only statically. Fields are listed in string order of
 * their names, which puts LOG_10 and LOG_100 right after LOG_1, and LOG_2 after LOG_199. A new
 * constant placed by that rule stays easy to find. LogEvent fields are not compile-time constants,
 * so callers read them at run time, and an edited code or message reaches those callers without
 * recompiling them.
 */
public final class LogEventConstants
{
	/**
	 * This class has a private constructor in order to not be instantiated.
	 */
	private LogEventConstants()
	{

	}

	/**
	 * Code 5537, with no placeholder. LOG_251 carries exactly the same text under code 5798, so
	 * the two can be told apart only by their codes. Pick the field whose code the log readers
	 * expect, not the one whose text matches.
	 */
	public static final LogEvent LOG_1 = new LogEvent(5537, "Thread was interrupted.", null, null, null, null);

	public static final LogEvent LOG_10 = new LogEvent(5508, "Received HTTP Status-Code 200 (OK) response.", null, null, null, null);

	/**
	 * In name order, LOG_100 to LOG_103 carry codes 5607, 5612, 5613 and 5614, but LOG_104 drops
	 * to 5502. The size of a code says nothing about where its field sits in this list.
	 */
	public static final LogEvent LOG_100 = new LogEvent(5607, "The URL of the temporary file is malformed.", null, null, null, null);

	public static final LogEvent LOG_101 = new LogEvent(5612, "Error while javascript was added", null, null, null, null);

	public static final LogEvent LOG_102 = new LogEvent(5613, "Error on HTML export.", null, null, null, null);

	/**
	 * The message ends in a colon and a space but has no placeholder, so the stored text stops at
	 * that colon, and any detail shown after it is not part of this template. LOG_114, LOG_147,
	 * LOG_34, LOG_63, LOG_64 and LOG_78 end the same way.
	 */
	public static final LogEvent LOG_103 = new LogEvent(5614, "Unable to load XML configuration for the document viewer: ", null, null, null, null);

	/**
	 * It has a single placeholder, {0}, at the end. If it is filled with "worker-2", the text
	 * reads "The document appender thread has been interrupted: worker-2".
	 */
	public static final LogEvent LOG_104 = new LogEvent(5502, "The document appender thread has been interrupted: {0}", null, null, null, null);

	public static final LogEvent LOG_105 = new LogEvent(5618, "A name must correspond to an only icon.", null, null, null, null);

	public static final LogEvent LOG_106 = new LogEvent(5619, "An icon can not be added on a not displayed line.", null, null, null, null);

	public static final LogEvent LOG_107 = new LogEvent(5622,
			"Problem occurred during CGM image loading embedded in the document viewer.", null, null, null, null);

	public static final LogEvent LOG_108 = new LogEvent(5624,
			"The type of the input field is not defined. It will not be displayed", null, null, null, null);

	public static final LogEvent LOG_109 = new LogEvent(5625, "An exception occurred during document layout in the HTML viewer.", null, null, null, null);

	public static final LogEvent LOG_11 = new LogEvent(5503, "Authentication succeeded.", null, null, null, null);

	public static final LogEvent LOG_110 = new LogEvent(5626, "An exception occurred during document rendering in the HTML viewer.", null, null, null, null);

	public static final LogEvent LOG_111 = new LogEvent(5627, "A problem occurred when trying to open a document in xhtml renderer.", null, null, null, null);

	/**
	 * Here {0} sits inside the sentence rather than at its end, so the filled value has text on
	 * both sides. With "save" the message reads "the icon save has not been found".
	 */
	public static final LogEvent LOG_112 = new LogEvent(5629, "the icon {0} has not been found", null, null, null, null);

	public static final LogEvent LOG_113 = new LogEvent(5630, "Unable to copy selected text.", null, null, null, null);

	public static final LogEvent LOG_114 = new LogEvent(5631, "Unable to load XML configuration for PDF viewer: ", null, null, null, null);

	/**
	 * Its code, 5524, is one of the low 55xx values used by LOG_2 to LOG_20, not one of the 56xx
	 * values of the fields around it.
	 */
	public static final LogEvent LOG_115 = new LogEvent(5524, "Try to open the file : {0}", null, null, null, null);

	public static final LogEvent LOG_116 = new LogEvent(5633, "Unable to follow the link in the page.", null, null, null, null);

	public static final LogEvent LOG_117 = new LogEvent(5634, "Unable to get current grouping object in highlight feature.", null, null, null, null);

	public static final LogEvent LOG_118 = new LogEvent(5635, "Unable to decode page in background in highlight feature.", null, null, null, null);

	public static final LogEvent LOG_119 = new LogEvent(5636, "Unable to find terms in highlight feature.", null, null, null, null);

	public static final LogEvent LOG_12 = new LogEvent(5516, "Error retrieving client descriptor", null, null, null, null);

	public static final LogEvent LOG_120 = new LogEvent(5637, "Unable to create snapshot dialog.", null, null, null, null);

	public static final LogEvent LOG_121 = new LogEvent(5638, "Unable to save snapshot", null, null, null, null);

	/**
	 * The message ends with a trailing space and has no placeholder. That space is part of the
	 * stored text.
	 */
	public static final LogEvent LOG_122 = new LogEvent(5639, "Unable to load resource file for Pdf viewer ", null, null, null, null);

	public static final LogEvent LOG_123 = new LogEvent(5640, "Unable to set JPedal fonts", null, null, null, null);

	public static final LogEvent LOG_124 = new LogEvent(5641, "Unable to modify JPedal parameters", null, null, null, null);

	public static final LogEvent LOG_125 = new LogEvent(5642, "A problem occurred trying to open an encrypted file.", null, null, null, null);

	public static final LogEvent LOG_126 = new LogEvent(5643, "Unable to open the pdf file", null, null, null, null);

	public static final LogEvent LOG_127 = new LogEvent(5531,
			"Exception occured trying to update the progress bar indicating the linearized file loading progress.", null, null, null, null);

	public static final LogEvent LOG_128 = new LogEvent(5532, "Exception occured launching the event newFileLoaded", null, null, null, null);

	public static final LogEvent LOG_129 = new LogEvent(5646, "Problem on page decoding", null, null, null, null);

	/**
	 * {0} comes right after "HTTP code", so it stands for the status value. With 404 the text
	 * reads "Error connecting to the server: HTTP code 404".
	 */
	public static final LogEvent LOG_13 = new LogEvent(5517, "Error connecting to the server: HTTP code {0}", null, null, null, null);

	public static final LogEvent LOG_130 = new LogEvent(5648, "Unable to create extract text dialog.", null, null, null, null);

	public static final LogEvent LOG_131 = new LogEvent(5649, "Unable to extract text.", null, null, null, null);

	public static final LogEvent LOG_132 = new LogEvent(5650, "Unable to save extracted text.", null, null, null, null);

	public static final LogEvent LOG_133 = new LogEvent(5651, "Search stopped by user", null, null, null, null);

	public static final LogEvent LOG_134 = new LogEvent(5652, "Unable to get current grouping object in search feature.", null, null, null, null);

	public static final LogEvent LOG_135 = new LogEvent(5653, "Unable to decode page in background in Search Feature", null, null, null, null);

	public static final LogEvent LOG_136 = new LogEvent(5654, "unable to find terms in search feature.", null, null, null, null);

	public static final LogEvent LOG_137 = new LogEvent(5655, "Unable to call invoke and wait", null, null, null, null);

	public static final LogEvent LOG_138 = new LogEvent(5656, "Problem during set of thumbnails", null, null, null, null);

	/**
	 * {0} and {1} sit side by side with nothing between them, so the two values run together. If
	 * they are filled with 4 and 2, the text ends "for page 42". To keep them apart, any separator
	 * must be part of the values themselves.
	 */
	public static final LogEvent LOG_139 = new LogEvent(5657, "Unable to create a thumbnail for page {0}{1}", null, null, null, null);

	/**
	 * It uses the "label: {0}" shape with one value after the colon. LOG_15, LOG_17 and LOG_20
	 * follow the same shape.
	 */
	public static final LogEvent LOG_14 = new LogEvent(5518, "Authentication failed: {0}", null, null, null, null);

	public static final LogEvent LOG_140 = new LogEvent(5658, "Problem when waiting for drawing thumbnails", null, null, null, null);

	public static final LogEvent LOG_141 = new LogEvent(5659, "Problem to reset thumbnails", null, null, null, null);

	public static final LogEvent LOG_142 = new LogEvent(5661, "Unable to print current PDF file", null, null, null, null);

	public static final LogEvent LOG_143 = new LogEvent(5662, "Unable to open file in system viewer : {0}", null, null, null, null);

	/**
	 * {0} is followed by a reason in parentheses, so the filled name lands in the middle of the
	 * sentence. With "a.pdf" the text reads "Unable to open file : a.pdf (file was not found)".
	 */
	public static final LogEvent LOG_144 = new LogEvent(5663, "Unable to open file : {0} (file was not found)", null, null, null, null);

	public static final LogEvent LOG_145 = new LogEvent(5664, "Unable to find file to save : {0}", null, null, null, null);

	public static final LogEvent LOG_146 = new LogEvent(5665, "Unable to save file : {0}", null, null, null, null);

	public static final LogEvent LOG_147 = new LogEvent(5666, "An error occurred trying to get an integer property : ", null, null, null, null);

	public static final LogEvent LOG_148 = new LogEvent(5669, "Unable to create a text resource manager", null, null, null, null);

	public static final LogEvent LOG_149 = new LogEvent(5679, "Unable to open url : {0}", null, null, null, null);

	public static final LogEvent LOG_15 = new LogEvent(5520, "Connection failed: {0}", null, null, null, null);

	public static final LogEvent LOG_150 = new LogEvent(5680, "Url is not valid : {0}", null, null, null, null);

	public static final LogEvent LOG_151 = new LogEvent(5681, "Unable to create temp file", null, null, null, null);

	/**
	 * LOG_152 to LOG_155 share the opening "Unable to open file" and differ only in the reason
	 * that follows. Their codes, 5682 to 5685, rise in step with their names.
	 */
	public static final LogEvent LOG_152 = new LogEvent(5682, "Unable to open file.", null, null, null, null);

	public static final LogEvent LOG_153 = new LogEvent(5683, "Unable to open file : File is null", null, null, null, null);

	public static final LogEvent LOG_154 = new LogEvent(5684, "Unable to open file : File doesn't exist", null, null, null, null);

	public static final LogEvent LOG_155 = new LogEvent(5685, "Unable to open file : operation not supported", null, null, null, null);

	/**
	 * The two literals joined with + form one compile-time constant string. The trailing space in
	 * the first piece keeps "task" and "that" apart. The joined text differs from LOG_48 only by
	 * the word "when", and its code is different: 5688 here against 5562 there.
	 */
	public static final LogEvent LOG_156 = new LogEvent(5688,
			"Exception thrown attempting to retrieve the result of a task " + "that aborted by throwing an exception", null, null, null, null);

	public static final LogEvent LOG_157 = new LogEvent(5689, "The first argument of makeGrid must be SpringLayout type.", null, null, null, null);

	/**
	 * LOG_158 to LOG_163 all begin "Library can not be loaded :" and name one reason each. Their
	 * codes run consecutively from 5691 to 5696 in name order.
	 */
	public static final LogEvent LOG_158 = new LogEvent(5691, "Library can not be loaded : Url is not valid.", null, null, null, null);

	public static final LogEvent LOG_159 = new LogEvent(5692, "Library can not be loaded : Open it is not possible.", null, null, null, null);

	public static final LogEvent LOG_16 = new LogEvent(5522, "Disconnected from the server", null, null, null, null);

	public static final LogEvent LOG_160 = new LogEvent(5693, "Library can not be loaded : Access it is not possible.", null, null, null, null);

	public static final LogEvent LOG_161 = new LogEvent(5694, "Library can not be loaded : Problem of field.", null, null, null, null);

	public static final LogEvent LOG_162 = new LogEvent(5695, "Library can not be loaded : Problem of argument.", null, null, null, null);

	public static final LogEvent LOG_163 = new LogEvent(5696, "Library can not be loaded : Problem of access.", null, null, null, null);

	public static final LogEvent LOG_164 = new LogEvent(5697, "Unable to clone link descriptor.", null, null, null, null);

	/**
	 * The first literal ends in a space, so after joining the text reads "occured trying" and not
	 * "occuredtrying". If this string is split again, keep a space at one side of the break.
	 */
	public static final LogEvent LOG_165 = new LogEvent(5698,
			"Unable to update the component link state : an exception occured " + "trying to update the component.", null, null, null, null);

	public static final LogEvent LOG_166 = new LogEvent(5699, "Unable to generate XML stream from the link object", null, null, null, null);

	public static final LogEvent LOG_167 = new LogEvent(5700, "Unable to read text.", null, null, null, null);

	public static final LogEvent LOG_168 = new LogEvent(5701, "Problem of location.", null, null, null, null);

	public static final LogEvent LOG_169 = new LogEvent(5702, "Authentication exception while logging in.", null, null, null, null);

	public static final LogEvent LOG_17 = new LogEvent(5525, "Error while disconnecting: {0}", null, null, null, null);

	public static final LogEvent LOG_170 = new LogEvent(5533, "The print job has been interrupted: {0}", null, null, null, null);

	/**
	 * It takes two values in this order: {0} is the property and {1} is the new value. No space
	 * follows the colon, so with "width" and 120 the text ends "the property width to the new
	 * value :120".
	 */
	public static final LogEvent LOG_171 = new LogEvent(5704, "Unable to update the property {0} to the new value :{1}", null, null, null, null);

	public static final LogEvent LOG_172 = new LogEvent(5705, "Unable to update the state of a component using the script with id : {0}", null, null, null, null);

	/**
	 * LOG_173 to LOG_179 each take one placeholder, {0}, for a class name. Their codes run from
	 * 5706 to 5712 in name order.
	 */
	public static final LogEvent LOG_173 = new LogEvent(5706, "Unable to localise the class : {0}", null, null, null, null);

	public static final LogEvent LOG_174 = new LogEvent(5707,
			"Unable to create an instance of the class {0} using the attributes given as parameters.", null, null, null, null);

	public static final LogEvent LOG_175 = new LogEvent(5708, "Unable to create an instance of the class {0}.", null, null, null, null);

	public static final LogEvent LOG_176 = new LogEvent(5709, "Unable to create an instance of the class {0} due to illegal access to this class.", null, null, null, null);

	public static final LogEvent LOG_177 = new LogEvent(5710, "An error occurred trying to invoke constructor of the class : {0}.", null, null, null, null);

	public static final LogEvent LOG_178 = new LogEvent(5711, "Unable to create an instance of the class {0} due to security problems.", null, null, null, null);

	public static final LogEvent LOG_179 = new LogEvent(5712, "Unable to find the specified constructor for the class : {0}", null, null, null, null);

	public static final LogEvent LOG_18 = new LogEvent(5526, "Request answered", null, null, null, null);

	/**
	 * LOG_180 to LOG_183 each name a method in {0} and carry the consecutive codes 5713 to 5716.
	 */
	public static final LogEvent LOG_180 = new LogEvent(5713, "Unable to find the method {0}", null, null, null, null);

	public static final LogEvent LOG_181 = new LogEvent(5714, "An error occurred due to wrong arguments for the method :{0}", null, null, null, null);

	public static final LogEvent LOG_182 = new LogEvent(5715, "Method not accessible : {0}", null, null, null, null);

	public static final LogEvent LOG_183 = new LogEvent(5716, "An error was thrown by the method called :{0}", null, null, null, null);

	public static final LogEvent LOG_184 = new LogEvent(5717, "Unable to create a robot.", null, null, null, null);

	public static final LogEvent LOG_185 = new LogEvent(5534, "An error occurs while trying to open the Help Viewer: {0}", null, null, null, null);

	public static final LogEvent LOG_186 = new LogEvent(5723, "ImageView: Couldn't load image icons", null, null, null, null);

	/**
	 * The two values are joined by a slash in the text. With "icons" and "open.png" it reads "An
	 * image has not been found: icons/open.png not found.", so {0} is the part before the slash.
	 */
	public static final LogEvent LOG_187 = new LogEvent(5724, "An image has not been found: {0}/{1} not found.", null, null, null, null);

	public static final LogEvent LOG_188 = new LogEvent(5725, "warning: {0} is zero-length", null, null, null, null);

	public static final LogEvent LOG_189 = new LogEvent(5535, "Error occurs while trying to find the source path {0}", null, null, null, null);

	public static final LogEvent LOG_19 = new LogEvent(5527, "Request failed.", null, null, null, null);

	public static final LogEvent LOG_190 = new LogEvent(5727, "Error accessing the HTML file.", null, null, null, null);

	public static final LogEvent LOG_191 = new LogEvent(5729, "Failed to load the pointed help topic", null, null, null, null);

	public static final LogEvent LOG_192 = new LogEvent(5732, "Unable to open the requested page", null, null, null, null);

	public static final LogEvent LOG_193 = new LogEvent(5734, "Unable to open the url : {0}", null, null, null, null);

	public static final LogEvent LOG_194 = new LogEvent(5736, "Unable to set the resource manager.", null, null, null, null);

	public static final LogEvent LOG_195 = new LogEvent(5611, "Search window of Help viewer will be displayed.", null, null, null, null);

	public static final LogEvent LOG_196 = new LogEvent(5615, "Help window of Help viewer will be displayed.", null, null, null, null);

	public static final LogEvent LOG_197 = new LogEvent(5737, "Unable to set variable listener", null, null, null, null);

	public static final LogEvent LOG_198 = new LogEvent(5616, "A volume has been closed : {0}", null, null, null, null);

	public static final LogEvent LOG_199 = new LogEvent(5738, "Error opening the help viewer.", null, null, null, null);

	/**
	 * Because names sort as strings, this field comes after LOG_199 and before LOG_20. Its single
	 * {0} follows the colon.
	 */
	public static final LogEvent LOG_2 = new LogEvent(5512, "Server URL is incorrect: {0}", null, null, null, null);

	/**
	 * Its text is identical to LOG_35, but its code is 5529 where LOG_35 has 5513. LOG_19 is the
	 * form without a placeholder and carries 5527. Choose among the three by code.
	 */
	public static final LogEvent LOG_20 = new LogEvent(5529, "Request failed: {0}", null, null, null, null);

	/**
	 * Its text is the same as LOG_199, and only the codes differ: 5739 here, 5738 there.
	 */
	public static final LogEvent LOG_200 = new LogEvent(5739, "Error opening the help viewer.", null, null, null, null);

	/**
	 * Two values separated by " : ". With "Timeout" and "page.html" the tail reads "help
	 * navigation: Timeout : page.html".
	 */
	public static final LogEvent LOG_201 = new LogEvent(5740, "Following error has occured during help navigation: {0} : {1}", null, null, null, null);

	public static final LogEvent LOG_202 = new LogEvent(5743, "Unable to initialize help viewer.", null, null, null, null);

	public static final LogEvent LOG_203 = new LogEvent(5744, "Error accessing the help file.", null, null, null, null);

	public static final LogEvent LOG_204 = new LogEvent(5745, "Error while highlighting text: {0}", null, null, null, null);

	public static final LogEvent LOG_205 = new LogEvent(5617, "A new page will be opened : {0}", null, null, null, null);

	public static final LogEvent LOG_206 = new LogEvent(5620, "A new file will be displayed in system browser to be printed.", null, null, null, null);

	/**
	 * {0} and {1} appear in that order, the second right after "help identifier = ". Swapping the
	 * arguments would put each value under the other's label.
	 */
	public static final LogEvent LOG_207 = new LogEvent(5621, "A new volume will be opened with help suite : {0} and help identifier = {1}", null, null, null, null);

	public static final LogEvent LOG_208 = new LogEvent(5747, "Error opening a volume", null, null, null, null);

	public static final LogEvent LOG_209 = new LogEvent(5623, "Help panel has been closed.", null, null, null, null);

	public static final LogEvent LOG_21 = new LogEvent(5538, "Error while trying to send request to the server: {0}", null, null, null, null);

	public static final LogEvent LOG_210 = new LogEvent(5749, "Error while reading the help page", null, null, null, null);

	public static final LogEvent LOG_211 = new LogEvent(5628, "Search panel has been closed.", null, null, null, null);

	/**
	 * {0} is the searched text and {1} is the volume. With "print" and "Guide" the message reads
	 * "A new search will be performed with text = print in volume Guide".
	 */
	public static final LogEvent LOG_212 = new LogEvent(5632, "A new search will be performed with text = {0} in volume {1}", null, null, null, null);

	public static final LogEvent LOG_213 = new LogEvent(5750, "Error while reading the about page", null, null, null, null);

	public static final LogEvent LOG_214 = new LogEvent(5536, "Error occurs during search: {0}", null, null, null, null);

	public static final LogEvent LOG_215 = new LogEvent(5753, "Error while formatting the results", null, null, null, null);

	public static final LogEvent LOG_216 = new LogEvent(5754, "Error when trying to go to next page", null, null, null, null);

	public static final LogEvent LOG_217 = new LogEvent(5756, "Error when trying to go to previous page", null, null, null, null);

	public static final LogEvent LOG_218 = new LogEvent(5758, "Loaded new internationalisation manager ({0})", null, null, null, null);

	/**
	 * This is LOG_218 with a second value added inside the parentheses and joined by " - ". With
	 * "fr" and "FR" it reads "Loaded new internationalisation manager (fr - FR)".
	 */
	public static final LogEvent LOG_219 = new LogEvent(5759, "Loaded new internationalisation manager ({0} - {1})", null, null, null, null);

	public static final LogEvent LOG_22 = new LogEvent(5539, "server url is null or the classloader listener was not found.", null, null, null, null);

	public static final LogEvent LOG_220 = new LogEvent(5762, "Loaded new Property manager", null, null, null, null);

	public static final LogEvent LOG_221 = new LogEvent(5764, "Unable to create temporary file.", null, null, null, null);

	public static final LogEvent LOG_222 = new LogEvent(5644, "Unable to parse logs file.", null, null, null, null);

	public static final LogEvent LOG_223 = new LogEvent(5645, "Unable to getlogs file.", null, null, null, null);

	public static final LogEvent LOG_224 = new LogEvent(5765, "Unable to find a resource : {0}", null, null, null, null);

	public static final LogEvent LOG_225 = new LogEvent(5767, "Instanciation of JAXB Context with: {0}", null, null, null, null);

	public static final LogEvent LOG_226 = new LogEvent(5768, "Unable to create JAXB context.", null, null, null, null);

	public static final LogEvent LOG_227 = new LogEvent(5769, "Application can not get the state of the Caps_Lock key.", null, null, null, null);

	public static final LogEvent LOG_228 = new LogEvent(5770, "Unable to load mimeTypes.properties.", null, null, null, null);

	public static final LogEvent LOG_229 = new LogEvent(5771, "Unable to cancel print job.", null, null, null, null);

	public static final LogEvent LOG_23 = new LogEvent(5540, "Unknown server", null, null, null, null);

	/**
	 * LOG_230 to LOG_232 each take one placeholder, {0}, for a printer name. Their codes run from
	 * 5772 to 5774.
	 */
	public static final LogEvent LOG_230 = new LogEvent(5772, "Unable to validate the printer {0} to use for the current print job", null, null, null, null);

	public static final LogEvent LOG_231 = new LogEvent(5773, "The printer {0} was not found or no printer is set up, print request has been canceled.", null, null, null, null);

	public static final LogEvent LOG_232 = new LogEvent(5774, "No printer defined for current print job, default printer '{0}' will be used.", null, null, null, null);

	public static final LogEvent LOG_233 = new LogEvent(5775, "Unable to define print range to print for current print job", null, null, null, null);

	public static final LogEvent LOG_234 = new LogEvent(5776, "Unable to open and to decode PDF file {0} for current print job", null, null, null, null);

	public static final LogEvent LOG_235 = new LogEvent(5777, "No print service factory define to print postscipt file", null, null, null, null);

	public static final LogEvent LOG_236 = new LogEvent(5778, "Errors occured during print job.", null, null, null, null);

	public static final LogEvent LOG_237 = new LogEvent(5780, "{0} is not a directory. Exiting program", null, null, null, null);

	public static final LogEvent LOG_238 = new LogEvent(5781, "Exception trying to access the file {0}", null, null, null, null);

	/**
	 * This is the only template here with four placeholders, {0} through {3}: a value, an
	 * attribute, its source and a printer. LOG_240 leaves out the value and renumbers the rest, so
	 * there the printer is {2}, not {3}. Check the indexes when passing arguments to either one.
	 */
	public static final LogEvent LOG_239 = new LogEvent(5783,
			"The value '{0}' for print attribute '{1}' from {2} is not supported by the printer '{3}'.", null, null, null, null);

	public static final LogEvent LOG_24 = new LogEvent(5542, "A new Pendingrequest is created  : {0}", null, null, null, null);

	public static final LogEvent LOG_240 = new LogEvent(5784, "Print Attribute '{0}' from {1} is not supported by the printer '{2}'.", null, null, null, null);

	public static final LogEvent LOG_241 = new LogEvent(5785, "Errors reported from JPedal = {0}", null, null, null, null);

	public static final LogEvent LOG_242 = new LogEvent(5788, "The printer {0} is not supported. Please use one of available printer : {1}", null, null, null, null);

	/**
	 * The class loader value {1} is wrapped in "( " and " )", with spaces inside the parentheses.
	 * Those spaces are part of the stored text.
	 */
	public static final LogEvent LOG_243 = new LogEvent(5789, "Class {0} not found in class loader ( {1} ). Searching in another classLoader.", null, null, null, null);

	/**
	 * LOG_244 to LOG_247 form add and remove pairs for a client, with consecutive codes 5791 to
	 * 5794. Each takes the client as {0}.
	 */
	public static final LogEvent LOG_244 = new LogEvent(5791, "Client {0} has been added in the checker.", null, null, null, null);

	public static final LogEvent LOG_245 = new LogEvent(5792, "Client {0} can't be added beause it ever exists.", null, null, null, null);

	public static final LogEvent LOG_246 = new LogEvent(5793, "Client {0} has been removed in the checker.", null, null, null, null);

	public static final LogEvent LOG_247 = new LogEvent(5794, "Client {0} can't be removed beause it does not exist.", null, null, null, null);

	/**
	 * The two literals join at "and the", because the first piece ends in a space. {0} is the
	 * client and {1} is the timeout value shown in parentheses after "interTimeOut =".
	 */
	public static final LogEvent LOG_248 = new LogEvent(5795,
			"A timed out has been detected during waiting new message and "
					+ "the client {0} will be considered as disconnected. (interTimeOut = {1})", null, null, null, null);

	/**
	 * The same shape as LOG_248 but for the pending case: {0} is the client and {1} is the value
	 * after "pendingTimeOut =". Again, the trailing space in the first literal keeps "client" and
	 * "{0}" apart.
	 */
	public static final LogEvent LOG_249 = new LogEvent(5796,
			"A timed out has been detected during pending and the client "
					+ "{0} will be considered as disconnected. (pendingTimeOut = {1})", null, null, null, null);

	public static final LogEvent LOG_25 = new LogEvent(5544, "Message received from the server", null, null, null, null);

	/**
	 * Its text is identical to LOG_1, but its code is 5798 instead of 5537.
	 */
	public static final LogEvent LOG_251 = new LogEvent(5798, "Thread was interrupted.", null, null, null, null);

	/**
	 * From LOG_244 through LOG_258, each code equals the number in the name plus 5547; for
	 * example, 252 + 5547 = 5799. Other ranges in the list do not follow this, so a code cannot be
	 * worked out from a name anywhere else.
	 */
	public static final LogEvent LOG_252 = new LogEvent(5799, "Client {0} has been updated for sleep inter message in the checker.", null, null, null, null);

	public static final LogEvent LOG_253 = new LogEvent(5800, "Client {0} can't be updated for sleep inter message in the checker.", null, null, null, null);

	public static final LogEvent LOG_256 = new LogEvent(5803, "Client {0} has been updated for inter message time out in the checker.", null, null, null, null);

	public static final LogEvent LOG_257 = new LogEvent(5804, "Client {0} can't be updated because it does not exist.", null, null, null, null);

	public static final LogEvent LOG_258 = new LogEvent(5805, "Client {0} has been updated for pending time out in the checker.", null, null, null, null);

	public static final LogEvent LOG_26 = new LogEvent(5545, "Message received from the server plugin", null, null, null, null);

	/**
	 * Its code, 5647, falls far below the 57xx and 58xx codes of the LOG_24x and LOG_25x fields
	 * before it.
	 */
	public static final LogEvent LOG_261 = new LogEvent(5647, "Destroy method has been called. The server is currently stopping.", null, null, null, null);

	public static final LogEvent LOG_262 = new LogEvent(5667, "A disconnection has been requested.", null, null, null, null);

	public static final LogEvent LOG_263 = new LogEvent(5668, "A pending request will be treated.", null, null, null, null);

	/**
	 * {0} follows "Error IOException. ", with a space after the period. With "closed" the text
	 * reads "Error IOException. closed".
	 */
	public static final LogEvent LOG_264 = new LogEvent(5670, "Error IOException. {0}", null, null, null, null);

	public static final LogEvent LOG_265 = new LogEvent(5671, "A problem occured when treating pending request.", null, null, null, null);

	public static final LogEvent LOG_266 = new LogEvent(5543, "Message type unknown.", null, null, null, null);

	/**
	 * LOG_267 to LOG_273 are short labels without placeholders. Their codes run consecutively from
	 * 5672 to 5678 in name order.
	 */
	public static final LogEvent LOG_267 = new LogEvent(5672, "New connection", null, null, null, null);

	public static final LogEvent LOG_268 = new LogEvent(5673, "Disconnection", null, null, null, null);

	public static final LogEvent LOG_269 = new LogEvent(5674, "New request", null, null, null, null);

	public static final LogEvent LOG_27 = new LogEvent(5546, "TimeOut received from the server", null, null, null, null);

	public static final LogEvent LOG_270 = new LogEvent(5675, "New stream request", null, null, null, null);

	public static final LogEvent LOG_271 = new LogEvent(5676, "New request from plugin", null, null, null, null);

	public static final LogEvent LOG_272 = new LogEvent(5677, "New stream request from plugin", null, null, null, null);

	public static final LogEvent LOG_273 = new LogEvent(5678, "Pending request", null, null, null, null);

	public static final LogEvent LOG_275 = new LogEvent(5687, "Error processing connection: {0}", null, null, null, null);

	/**
	 * This matches LOG_8 word for word except that it says "client" where LOG_8 says "server". The
	 * codes are 5585 and 5507.
	 */
	public static final LogEvent LOG_276 = new LogEvent(5585, "Sending {0} object to the client.", null, null, null, null);

	public static final LogEvent LOG_277 = new LogEvent(5660, "Error serializing response. {0}", null, null, null, null);

	/**
	 * {0} is the request and {1} is where it came from. LOG_281 uses the same order for requests
	 * from a plugin.
	 */
	public static final LogEvent LOG_279 = new LogEvent(5703, "Handling request {0} from {1}", null, null, null, null);

	public static final LogEvent LOG_28 = new LogEvent(5548, "Disconnection from the server", null, null, null, null);

	/**
	 * LOG_280, LOG_283, LOG_284 and LOG_285 all start with "Error processing request:" and differ
	 * only in the cause after the colon. Their codes are 5718, 5721, 5722 and 5726.
	 */
	public static final LogEvent LOG_280 = new LogEvent(5718, "Error processing request: service not found", null, null, null, null);

	public static final LogEvent LOG_281 = new LogEvent(5719, "Handling request from plugin {0} from {1}", null, null, null, null);

	public static final LogEvent LOG_282 = new LogEvent(5720, "Error processing request from plugin: problem whith deserialization.", null, null, null, null);

	public static final LogEvent LOG_283 = new LogEvent(5721, "Error processing request: incorrect service", null, null, null, null);

	public static final LogEvent LOG_284 = new LogEvent(5722, "Error processing request: service error", null, null, null, null);

	public static final LogEvent LOG_285 = new LogEvent(5726, "Error processing request: service not found (ClassNotFoundException)", null, null, null, null);

	public static final LogEvent LOG_286 = new LogEvent(5728, "A new message is send to client{0}", null, null, null, null);

	public static final LogEvent LOG_287 = new LogEvent(5730, "No message queue for client {0}", null, null, null, null);

	public static final LogEvent LOG_288 = new LogEvent(5731, "Error processing send message from plugin: problem whith serialization.", null, null, null, null);

	public static final LogEvent LOG_289 = new LogEvent(5733, "New client added: {0}", null, null, null, null);

	public static final LogEvent LOG_29 = new LogEvent(5549, "Unknown response from the server: disconnecting", null, null, null, null);

	public static final LogEvent LOG_290 = new LogEvent(5735, "Client disconnected: {0}", null, null, null, null);

	public static final LogEvent LOG_291 = new LogEvent(5741, "Client timed out (disconnected): {0}", null, null, null, null);

	/**
	 * The two spaces between "=" and {0} are part of the stored text, as they are in LOG_300.
	 */
	public static final LogEvent LOG_292 = new LogEvent(5500, "RESPONSE =  {0}", null, null, null, null);

	public static final LogEvent LOG_293 = new LogEvent(5746, "Unable to send keep client alive response", null, null, null, null);

	public static final LogEvent LOG_294 = new LogEvent(5748, "Unable to load the unmarshaller correctly.", null, null, null, null);

	public static final LogEvent LOG_295 = new LogEvent(5751, "An error occured during font size change", null, null, null, null);

	public static final LogEvent LOG_296 = new LogEvent(5752, "Jillus has not been closed correctly.", null, null, null, null);

	public static final LogEvent LOG_297 = new LogEvent(5755, "The value ' {0} ' cannot be converted into px.", null, null, null, null);

	public static final LogEvent LOG_298 = new LogEvent(5757, "The page print scaling mode is set to :  {0}", null, null, null, null);

	public static final LogEvent LOG_299 = new LogEvent(5760, "Unable to load the marshaller correctly.", null, null, null, null);

	public static final LogEvent LOG_3 = new LogEvent(5530, "Error while connecting: {0}", null, null, null, null);

	public static final LogEvent LOG_30 = new LogEvent(5557, "Exception occurred during message management.", null, null, null, null);

	public static final LogEvent LOG_300 = new LogEvent(5761, "MESSAGE =  {0}", null, null, null, null);

	public static final LogEvent LOG_301 = new LogEvent(5763, "KeepClientAliveNotification.", null, null, null, null);

	public static final LogEvent LOG_302 = new LogEvent(5766, "Unable to get a document builder factory.", null, null, null, null);

	public static final LogEvent LOG_303 = new LogEvent(5779, "Parser was unable to be configured.", null, null, null, null);

	/**
	 * Each message from LOG_304 to LOG_309 puts a period right after {0}, so the filled value is
	 * always followed by ".". LOG_310 has no such period.
	 */
	public static final LogEvent LOG_304 = new LogEvent(5782, "Header column clicked: {0}.", null, null, null, null);

	public static final LogEvent LOG_305 = new LogEvent(5786, "Remove textual filter: {0}.", null, null, null, null);

	public static final LogEvent LOG_306 = new LogEvent(5787, "Add textual filter: {0}.", null, null, null, null);

	public static final LogEvent LOG_307 = new LogEvent(5790, "Bad location exception: {0}.", null, null, null, null);

	public static final LogEvent LOG_308 = new LogEvent(5806, "Navigate in submenu: {0}.", null, null, null, null);

	public static final LogEvent LOG_309 = new LogEvent(5808, "Menu clicked: {0}.", null, null, null, null);

	public static final LogEvent LOG_31 = new LogEvent(5568, "Alive notification was well received.", null, null, null, null);

	public static final LogEvent LOG_310 = new LogEvent(5809, "Navigate in menu: {0}", null, null, null, null);

	public static final LogEvent LOG_311 = new LogEvent(5810, "A link has been clicked, its name is : {0}", null, null, null, null);

	/**
	 * LOG_312 to LOG_317 pair up as opening and closing events for three panels. Their codes run
	 * consecutively from 5811 to 5816.
	 */
	public static final LogEvent LOG_312 = new LogEvent(5811, "Opening search panel of pdf viewer.", null, null, null, null);

	public static final LogEvent LOG_313 = new LogEvent(5812, "Closing search panel of pdf viewer.", null, null, null, null);

	public static final LogEvent LOG_314 = new LogEvent(5813, "Opening bookmark panel of pdf viewer.", null, null, null, null);

	public static final LogEvent LOG_315 = new LogEvent(5814, "Closing bookmark panel of pdf viewer.", null, null, null, null);

	public static final LogEvent LOG_316 = new LogEvent(5815, "Opening thumbnail panel of pdf viewer.", null, null, null, null);

	public static final LogEvent LOG_317 = new LogEvent(5816, "Closing thumbnail panel of pdf viewer.", null, null, null, null);

	public static final LogEvent LOG_318 = new LogEvent(5817, "Unable to read response object from server.", null, null, null, null);

	public static final LogEvent LOG_319 = new LogEvent(5818, "Unable to close provided input stream.", null, null, null, null);

	public static final LogEvent LOG_32 = new LogEvent(5571, "Exception occurred during send alive message.", null, null, null, null);

	public static final LogEvent LOG_320 = new LogEvent(5819, "XHTMLRenderer panel is null", null, null, null, null);

	public static final LogEvent LOG_321 = new LogEvent(5820, "Unable to load input stream.", null, null, null, null);

	public static final LogEvent LOG_322 = new LogEvent(5821, "Unable to create Jillus file", null, null, null, null);

	public static final LogEvent LOG_323 = new LogEvent(5822, "Wordsearch selection color is not defined so the default color will be used.", null, null, null, null);

	public static final LogEvent LOG_324 = new LogEvent(5823, "Unable to load ressource.", null, null, null, null);

	public static final LogEvent LOG_325 = new LogEvent(5824, "Unable to load page.", null, null, null, null);

	public static final LogEvent LOG_326 = new LogEvent(5825, "Unable to load help panel.", null, null, null, null);

	public static final LogEvent LOG_327 = new LogEvent(5826, "Print action cannot be done.", null, null, null, null);

	public static final LogEvent LOG_328 = new LogEvent(5827, "There is no printer defined.", null, null, null, null);

	/**
	 * Its text differs from LOG_330 only in the last word. The codes are 5828 and 5829.
	 */
	public static final LogEvent LOG_329 = new LogEvent(5828, "Document loading has been canceled", null, null, null, null);

	public static final LogEvent LOG_33 = new LogEvent(5547, "Push messages manager is created.", null, null, null, null);

	public static final LogEvent LOG_330 = new LogEvent(5829, "Document loading has been cancel", null, null, null, null);

	public static final LogEvent LOG_331 = new LogEvent(5830, "Unable to update the state of the component :{0}", null, null, null, null);

	public static final LogEvent LOG_34 = new LogEvent(5509, "Error while processing push message from plugin: ", null, null, null, null);

	public static final LogEvent LOG_35 = new LogEvent(5513, "Request failed: {0}", null, null, null, null);

	/**
	 * {0} is a class name and {1} is a count. With "Order" and 12 the text ends "has been added to
	 * the JAXB context. Nb of classes in context = 12".
	 */
	public static final LogEvent LOG_350 = new LogEvent(5849, "The class {0} has been added to the JAXB context. Nb of classes in context = {1}", null, null, null, null);

	public static final LogEvent LOG_36 = new LogEvent(5550, "Unable to process the message = {0}", null, null, null, null);

	public static final LogEvent LOG_37 = new LogEvent(5551, "An error has occurred during lock wait.", null, null, null, null);

	/**
	 * Here {0} follows "= ". In LOG_39 the value comes straight after the period with no space, so
	 * with "42" that message ends "treated.42".
	 */
	public static final LogEvent LOG_38 = new LogEvent(5552, "A new pending message will be treated. = {0}", null, null, null, null);

	public static final LogEvent LOG_39 = new LogEvent(5553, "The pending message has been treated.{0}", null, null, null, null);

	public static final LogEvent LOG_4 = new LogEvent(5501, "Reading compressed response object.", null, null, null, null);

	public static final LogEvent LOG_40 = new LogEvent(5554, "A new pending message from plugin will be treated. = {0}", null, null, null, null);

	public static final LogEvent LOG_41 = new LogEvent(5555, "Unable to get the classloader of the plugin.", null, null, null, null);

	public static final LogEvent LOG_42 = new LogEvent(5556, "The pending message from plugin has been treated.{0}", null, null, null, null);

	public static final LogEvent LOG_43 = new LogEvent(5510, "The waiting thread has been interrupted while waiting for connection: {0}", null, null, null, null);

	public static final LogEvent LOG_44 = new LogEvent(5558, "Unable to unmarshall link element", null, null, null, null);

	public static final LogEvent LOG_45 = new LogEvent(5559, "Unable to clone FO link reference.", null, null, null, null);

	/**
	 * The first literal ends in a space, so after joining the text reads "instantiation of a
	 * component : {0}".
	 */
	public static final LogEvent LOG_46 = new LogEvent(5560,
			"AdministrationWindow : a problem occurred during the instantiation " + "of a component : {0}", null, null, null, null);

	public static final LogEvent LOG_47 = new LogEvent(5561, "Interruption Exception occurred for current thread while waiting.", null, null, null, null);

	/**
	 * Two literals joined into one constant. The trailing space after "a" keeps it apart from
	 * "task".
	 */
	public static final LogEvent LOG_48 = new LogEvent(5562,
			"Exception thrown when attempting to retrieve the result of a " + "task that aborted by throwing an exception", null, null, null, null);

	public static final LogEvent LOG_49 = new LogEvent(5563, "Unable to load the XML configuration for the administration window.", null, null, null, null);

	public static final LogEvent LOG_5 = new LogEvent(5504, "Reading response object.", null, null, null, null);

	/**
	 * The first literal has no trailing space and the second starts with " :", so the joined text
	 * reads "window : null configuration". LOG_65, LOG_95 and LOG_97 end in ": null configuration"
	 * with no space before the colon.
	 */
	public static final LogEvent LOG_50 = new LogEvent(5564,
			"Unable to load XML configuration for the administration window" + " : null configuration", null, null, null, null);

	public static final LogEvent LOG_51 = new LogEvent(5565, "Unable to create an area that is not an instance of AdministrationContentArea class", null, null, null, null);

	public static final LogEvent LOG_52 = new LogEvent(5566, "Unable to load the XML configuration for the main window.", null, null, null, null);

	public static final LogEvent LOG_53 = new LogEvent(5578, "A textual filter will be removed from the column {0}", null, null, null, null);

	/**
	 * The date pattern in this message is plain text, not a placeholder, and it contains no
	 * braces, so nothing is filled into it.
	 */
	public static final LogEvent LOG_54 = new LogEvent(5579, "The specified text does not fit with the DateFormat: MMM dd, yyyy", null, null, null, null);

	public static final LogEvent LOG_55 = new LogEvent(5582, "The specified text is not an integer.", null, null, null, null);

	public static final LogEvent LOG_56 = new LogEvent(5583, "The sort has been removed from column {0}", null, null, null, null);

	/**
	 * {0} is followed by " ." with a space before the period, and {1} ends the sentence. With
	 * "Date" and "ASC" the text reads "column Date . The new sort is ASC".
	 */
	public static final LogEvent LOG_57 = new LogEvent(5742, "A new sort will be applied on column {0} . The new sort is {1}", null, null, null, null);

	public static final LogEvent LOG_58 = new LogEvent(5567, "Unable to get text at specified location.", null, null, null, null);

	public static final LogEvent LOG_59 = new LogEvent(5569, "Class cast exception when parsing binding.", null, null, null, null);

	public static final LogEvent LOG_6 = new LogEvent(5505, "The read object is {0}.", null, null, null, null);

	public static final LogEvent LOG_60 = new LogEvent(5570, "Unable to parse date.", null, null, null, null);

	public static final LogEvent LOG_61 = new LogEvent(5572, "Class cast exception when treating results.", null, null, null, null);

	public static final LogEvent LOG_62 = new LogEvent(5573, "Unable to load the XML configuration for the buttons bar.", null, null, null, null);

	public static final LogEvent LOG_63 = new LogEvent(5574, "Unable to load XML configuration for the header: ", null, null, null, null);

	public static final LogEvent LOG_64 = new LogEvent(5575, "Unable to load XML configuration for display area: ", null, null, null, null);

	public static final LogEvent LOG_65 = new LogEvent(5576,
			"Unable to load XML configuration for display area: null configuration", null, null, null, null);

	/**
	 * {0} is the tab title and {1} is its context. LOG_79 is the form with only the title.
	 */
	public static final LogEvent LOG_66 = new LogEvent(5511, "Adding a new tab with title {0} and context {1}", null, null, null, null);

	public static final LogEvent LOG_67 = new LogEvent(5577, "A context must correspond to an only tab.", null, null, null, null);

	public static final LogEvent LOG_68 = new LogEvent(5514, "Closing tab with context {0}", null, null, null, null);

	/**
	 * {0} is the title and {1} the tab number, placed right after "#". With "Results" and 3 the
	 * text reads "Set title Results to tab #3".
	 */
	public static final LogEvent LOG_69 = new LogEvent(5515, "Set title {0} to tab #{1}", null, null, null, null);

	public static final LogEvent LOG_7 = new LogEvent(5506, "The read object is null.", null, null, null, null);

	/**
	 * This has the same argument order as LOG_69, but here {1} is the tab's context rather than
	 * its number.
	 */
	public static final LogEvent LOG_70 = new LogEvent(5519, "Set title {0} to tab with context {1}", null, null, null, null);

	public static final LogEvent LOG_71 = new LogEvent(5580, "An error occurred trying to get a property ", null, null, null, null);

	public static final LogEvent LOG_72 = new LogEvent(5581, "Unable to restore the size of split frames in the consult area. ", null, null, null, null);

	public static final LogEvent LOG_73 = new LogEvent(5586, "Layout of MainWindow has changed. Header is now visible.", null, null, null, null);

	public static final LogEvent LOG_74 = new LogEvent(5587, "Layout of MainWindow has changed. Header is now invisible.", null, null, null, null);

	public static final LogEvent LOG_75 = new LogEvent(5584, "Unable to load the XML configuration for the menu bar.", null, null, null, null);

	public static final LogEvent LOG_76 = new LogEvent(5590, "Error opening the RFI dialog", null, null, null, null);

	public static final LogEvent LOG_77 = new LogEvent(5591, "Error opening the RFI window", null, null, null, null);

	public static final LogEvent LOG_78 = new LogEvent(5594, "Unable to load XML configuration for the StatusBar: ", null, null, null, null);

	public static final LogEvent LOG_79 = new LogEvent(5521, "Adding a new tab with title {0}", null, null, null, null);

	public static final LogEvent LOG_8 = new LogEvent(5507, "Sending {0} object to the server.", null, null, null, null);

	public static final LogEvent LOG_80 = new LogEvent(5523, "Title used for internationalization : {0}", null, null, null, null);

	public static final LogEvent LOG_81 = new LogEvent(5588, "Horizontal scroll is now enabled on table {0}", null, null, null, null);

	public static final LogEvent LOG_82 = new LogEvent(5589, "Horizontal scroll is now disabled on table {0}", null, null, null, null);

	public static final LogEvent LOG_83 = new LogEvent(5592, "A packAll has been requested on table : {0}", null, null, null, null);

	public static final LogEvent LOG_84 = new LogEvent(5593, "A packSelected has been requested on table : {0}", null, null, null, null);

	public static final LogEvent LOG_85 = new LogEvent(5600, "Visibility of a column has changed : {0}", null, null, null, null);

	public static final LogEvent LOG_86 = new LogEvent(5603, "A new filter will be added on column {0}.", null, null, null, null);

	public static final LogEvent LOG_87 = new LogEvent(5608, "The new filter is {0}", null, null, null, null);

	/**
	 * Its text is the same as LOG_89 except that LOG_89 ends in a period. The codes are 5609 and
	 * 5610.
	 */
	public static final LogEvent LOG_88 = new LogEvent(5609, "A filter will be removed from column {0}", null, null, null, null);

	public static final LogEvent LOG_89 = new LogEvent(5610, "A filter will be removed from column {0}.", null, null, null, null);

	public static final LogEvent LOG_9 = new LogEvent(5528, "Error due to HTTPS protocol: {0}", null, null, null, null);

	public static final LogEvent LOG_90 = new LogEvent(5595, "Row index is out of bounds.", null, null, null, null);

	public static final LogEvent LOG_91 = new LogEvent(5596, "Column index is out of bounds.", null, null, null, null);

	public static final LogEvent LOG_92 = new LogEvent(5597, "An exception occurs on tooltip management.", null, null, null, null);

	public static final LogEvent LOG_93 = new LogEvent(5598, "Unable to transform the table content in XML Format ", null, null, null, null);

	/**
	 * The word "configuration" is split across the two literals as "configura" + "tion". Since the
	 * pieces join with nothing between them, the word reads whole in the final text.
	 */
	public static final LogEvent LOG_94 = new LogEvent(5599,
			"Unable to create a DocumentBuilder which satisfies the configura" + "tion requested.", null, null, null, null);

	public static final LogEvent LOG_95 = new LogEvent(5601, "Unable to load XML configuration for the table: null configuration", null, null, null, null);

	public static final LogEvent LOG_96 = new LogEvent(5602, "Regular expression {0} is not valid.", null, null, null, null);

	public static final LogEvent LOG_97 = new LogEvent(5604, "Unable to load XML configuration for the TOC viewer: null configuration", null, null, null, null);

	public static final LogEvent LOG_98 = new LogEvent(5605, "An exception occurred during the FO2HTML conversion", null, null, null, null);

	/**
	 * This is the last field in string order of names. A new LOG_351 would sort right after
	 * LOG_350 and before LOG_36, not at the end.
	 */
	public static final LogEvent LOG_99 = new LogEvent(5606, "An exception occurred during HTML document display.", null, null, null, null);
}
