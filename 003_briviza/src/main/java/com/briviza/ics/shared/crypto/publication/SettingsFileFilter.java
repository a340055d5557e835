package com.briviza.ics.shared.crypto.publication;

import java.io.File;

import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * File filter to restore/or encrypt settings folder.
 */
public final class SettingsFileFilter implements IOFileFilter 
{

	/**
	 * Settings directory (folder).
	 */
	private final File settingsDirectory;
	
	/**
	 * Directory to store the class extension functions.
	 */
	private final File extensionFunctionsDirectory;
	
	/**
	 * true encrypt the class file, otherwise false.
	 */
	
	private boolean encrypt = false;

	/**
	 * Constructor.
	 * @param settingsDirectory
	 *            the settings directory.
	 * @param encrypt
	 *            true when filtering for encryption, false for restoring.
	 */
	public SettingsFileFilter(File settingsDirectory, boolean encrypt)
	{
		this.encrypt = encrypt;
		this.settingsDirectory = settingsDirectory;
		this.extensionFunctionsDirectory = new File(this.settingsDirectory, "extensionFunctions");
	}
	
	/* (non-Javadoc)
	 * @see org.apache.commons.io.filefilter.IOFileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File file) 
	{
        if(!file.isDirectory()){
        	if(isInExtensionFunctions(file)){
                boolean classExt = file.getName().endsWith(getClassFilesExtension());
                boolean class2Ext = file.getName().endsWith(getClassNewFilesExtension());
                return classExt || class2Ext;
        	}
        	else{
        		return true;
        	}
        }
        return false;
    }

	/* (non-Javadoc)
	 * @see org.apache.commons.io.filefilter.IOFileFilter#accept(java.io.File, java.lang.String)
	 */
	@Override
	public boolean accept(File dir, String name) 
	{
        return accept(new File(dir, name));
    }
	
	/**
	 * Get Equivalent extension of class file.
	 * @return the extension of the class files to accept.
	 */
	private String getClassFilesExtension()
	{
		if(encrypt)
			return ".class";
		return ".class.enc";
	}
	
	/**
	 * Get Equivalent extension of class file.
	 * @return the extension of the newly encrypted class files to accept.
	 */
	private String getClassNewFilesExtension()
	{
		if(encrypt)
			return ".class";
		return ".class.enc2";
	}
	
	/**
	 * Test the file is on a ExtensionFunctions directory.
	 * @param file
	 */
	private boolean isInExtensionFunctions(File file){
		
		if(file.equals(extensionFunctionsDirectory)){
			return true;
		}
		else if(file.equals(settingsDirectory)){
			return false;
		}
		else{
			return isInExtensionFunctions(file.getParentFile());
		}
		
	}
}
