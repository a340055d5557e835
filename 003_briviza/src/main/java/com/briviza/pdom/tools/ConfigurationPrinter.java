package com.briviza.pdom.tools;

import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Reads and prints the configuration from a PDOM file 
 * 
 */
public class ConfigurationPrinter {
   
    /**
     * Opens the PDOM file given as first parameter in read-only mode and prints
     * its storage configuration to the file given as second parameter, or to
     * the standard output if there is no second parameter or it is "-".
     * 
     * @param aParameters the PDOM file and the optional output file.
     * @throws IOException if the PDOM or the output file cannot be accessed.
     * @throws PDOMException if the PDOM cannot be opened.
     */
    public static void main(String[] aParameters) throws IOException, PDOMException {
    	// Read-only mode, so printing never writes to the PDOM file. A missing first argument
    	// throws ArrayIndexOutOfBoundsException.
    	GenerationConfiguration config = ConfigurationFactory.createGenerationConfiguration();
        config.setReadWrite(false);
        PDOM pdom = new PDOM();
        pdom.open(new File(aParameters[0]), config.getRuntimeConfiguration(), config.getStorageConfiguration());
        PrintStream ps;
        // A second argument of "-", or no second argument at all, selects standard output.
        if (aParameters.length>1 && !"-".equals(aParameters[1])) {
        	ps = new PrintStream(new FileOutputStream(aParameters[1]));
        } else {
        	ps = System.out;
        }
        ps.println(pdom.getStorageConfiguration().toString());
        pdom.close();
        // When the output is System.out, this closes standard output as well.
        ps.close();
    }
}
