package com.briviza.pdom.tools;

import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.tools.util.XConfigurationWrapper;
import com.briviza.pdom.util.Serializer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.ls.LSException;

/**
 * Command line utility to serialize a PDOM file.
 * <br/><br/>
 * <b>Usage:</b><br/>
 * com.briviza.pdom.tools.PDomSerializer &lt;path_to_pdom&gt; [&lt;path_to_output | - | null&gt;] [&lt;XML Configuration file name to use to open the PDOM&gt;]
 * <br/><br/>
 * <b>Examples:</b><br/>
 * com.briviza.pdom.tools.PDomSerializer d:\data\something.pdom d:\data\something.xml<br/>
 * com.briviza.pdom.tools.PDomSerializer d:\data\something.pdom - (use console output)<br/>
 * com.briviza.pdom.tools.PDomSerializer d:\data\something.pdom d:\data\something.xml d:\config.xml<br/>
 * com.briviza.pdom.tools.PDomSerializer d:\data\something.pdom null d:\config.xml<br/>
 * 
 * 
 */
public final class PDomSerializer {
	
	/**
	 * Application entry point.
	 * 
	 * @param arguments
	 *            the PDOM to serialize, the optional output and the optional configuration file
	 * @exception PDOMException
	 *            if the PDOM cannot be opened or closed
	 */
    public static void main(final String[] arguments)
    throws IOException, ConfigurationException,
    PDOMException, LSException, ClassCastException,
    ClassNotFoundException, InstantiationException, IllegalAccessException {
    	
    	final GenerationConfiguration pdomConfiguration;
        // A third argument is used only when it is not empty, which lets "null" stand in the
        // output position.
        if (arguments.length > 2 && arguments[2].length() > 0) {
        	pdomConfiguration = XConfigurationWrapper.getFromFile(new File(arguments[2]));
        }
        else {
        	pdomConfiguration = ConfigurationFactory.createGenerationConfiguration();
        }
        // The PDOM is forced read-only even when a configuration file is supplied.
        pdomConfiguration.setReadWrite(false);
        
        OutputStream output;
        // With one argument or "null", the output goes next to the input with ".xml" appended, so
        // "d:\data\x.pdom" becomes "d:\data\x.pdom.xml".
        if (arguments.length == 1 || "null".equals(arguments[1])) {
            output = new BufferedOutputStream(new FileOutputStream(arguments[0] + ".xml"));
        }
        else if ("-".equals(arguments[1])) {
            output = System.out;
        }
        else {
            output = new BufferedOutputStream(new FileOutputStream(arguments[1]));
        }
		// The output file is created before the PDOM is opened, so it exists, possibly empty, even
		// if opening fails.
		final PDOM pdom = new PDOM();
		pdom.open(new File(arguments[0]), pdomConfiguration.getRuntimeConfiguration(), pdomConfiguration.getStorageConfiguration());
        Serializer.newLSSerializer().write(pdom.getOpenedDocument(), Serializer.newLSOutput(output));
        // The flush pushes out bytes held by the buffered file stream, since the stream is not
        // closed here.
        output.flush();
        pdom.close();
    }
}
