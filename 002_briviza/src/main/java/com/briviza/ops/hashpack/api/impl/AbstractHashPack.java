package com.briviza.ops.hashpack.api.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.CompositeFileFilter;
import com.briviza.ops.hashpack.GenericFileFilter;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IHashPack;
import com.briviza.ops.hashpack.hashcodes.HashCodesImpl;
import com.briviza.ops.hashpack.hashcodes.dao.HashCodesWriterFactoryImpl;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesWriter;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesWriterFactory;
import com.briviza.ops.hashpack.keystore.IKeyStore;
import com.briviza.ops.hashpack.keystore.dao.IKeyStoreReader;
import com.briviza.ops.hashpack.keystore.dao.jks.JKSKeyStoreReader;
import com.briviza.ops.hashpack.keystore.dao.pkcs12.PKCS12KeyStoreReader;
import com.briviza.ops.hashpack.service.IServices;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Abstract implementation of hashpack services that provides the following
 * tasks:
 * <ul>
 * <li>explore a directory to find listed files;</li>
 * <li>load a key store. For the time being, the following format are supported:
 * <ul>
 * <li>"jks",</li>
 * <li>"pkcs#12";</li>
 * </ul>
 * </li>
 * <li>internal sharing tasks</li>
 * </ul>
 * </p>
 * 
 */
abstract class AbstractHashPack extends AbstractShared implements IHashPack {
  /**
   * Logger.
   */
  private static Logger LOGGER = Logger.getLogger("log.hashpack"); //$NON-NLS-1$

  /**
   * Writer factory.
   */
  private IHashCodesWriterFactory hashCodesWriterFactory;

  /**
   * Constructor.
   * 
   * @param services
   *          hashpack services to use
   */
  public AbstractHashPack(IServices services) {
    super(services);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.briviza.ops.hashpack.api.IHashPack#getFiles(File, String[], String[])
   */
  public File[] getFiles(File directory, String[] includeFilters,
      String[] excludeFilters) throws FileNotFoundException, SecurityException {
    if (directory == null) {
      throw new NullPointerException();
    }

    ToolSet.checkIsDirectory(directory);

    // create the include file filter
    FileFilter includeFileFilter;
    if (includeFilters != null && includeFilters.length != 0) {
      CompositeFileFilter compositeFileFilter = new CompositeFileFilter();

      GenericFileFilter fileFilter;
      for (int i = includeFilters.length - 1; i >= 0; i--) {
        fileFilter = new GenericFileFilter(directory, includeFilters[i]);
        compositeFileFilter.addFileFilter(fileFilter);
      }

      includeFileFilter = compositeFileFilter;
    } else {
      includeFileFilter = null;
    }

    // create the exclude file filter
    FileFilter excludeFileFilter;
    if (excludeFilters != null && excludeFilters.length != 0) {
      CompositeFileFilter compositeFileFilter = new CompositeFileFilter();

      GenericFileFilter fileFilter;
      for (int i = excludeFilters.length - 1; i >= 0; i--) {
        fileFilter = new GenericFileFilter(directory, excludeFilters[i]);
        compositeFileFilter.addFileFilter(fileFilter);
      }

      excludeFileFilter = compositeFileFilter;
    } else {
      excludeFileFilter = null;
    }

    // recursively visit the file system
    if (LOGGER.isLoggable(Level.INFO)) {
	    String message = ManualManagerUIActivator.getHashpackString("hashpack-009");//$NON-NLS-1$
	    LOGGER.log(Level.INFO, message);
    }

    Set<File> files = new HashSet<File>();
    if (includeFileFilter != null) {
      Stack<File> stack = new Stack<File>();
      stack.push(directory);
      while (!stack.isEmpty()) {
        File file = stack.pop();

        if (file.isDirectory()) {
          File[] children = file.listFiles();
          // listFiles returns null when the directory cannot be read
          if (children != null) {
            for (int i = children.length - 1; i >= 0; i--) {
              stack.push(children[i]);
            }
          }
        } else {
          if (includeFileFilter.accept(file)
              && (excludeFileFilter == null || (excludeFileFilter != null && !excludeFileFilter
                  .accept(file)))) {
            files.add(file);
            if (LOGGER.isLoggable(Level.INFO)) {
        	  String messageTemplate = ManualManagerUIActivator.getHashpackString("hashpack-010");//$NON-NLS-1$
        	  String message = MessageFormat.format(messageTemplate, ToolSet.getFileName(file));
              LOGGER.log(Level.INFO, message);
            }
          } else {
      		if (LOGGER.isLoggable(Level.INFO)) {
              String messageTemplate = ManualManagerUIActivator.getHashpackString("hashpack-011");//$NON-NLS-1$
      		  String message = MessageFormat.format(messageTemplate, ToolSet.getFileName(file));
      		  LOGGER.log(Level.INFO, message);
      		}
          }
        }
      }
    }

    return (files.toArray(new File[0]));
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.briviza.ops.hashpack.api.IHashPack#loadKeyStore(File, String, char[],
   *      String, char[])
   */
  public IKeyStore loadKeyStore(File file, String format,
      char[] keyStorePassword, String alias, char[] aliasPassword)
      throws IOException {
    if (file == null || format == null || keyStorePassword == null) {
      throw new NullPointerException();
    }
    IKeyStoreReader keyStoreReader;
    if ("pkcs#12".equals(format)) { //$NON-NLS-1$
      keyStoreReader = new PKCS12KeyStoreReader();
    } else if ("jks".equals(format)) { //$NON-NLS-1$
      keyStoreReader = new JKSKeyStoreReader();
    } else {
      keyStoreReader = null;
    }

    if (keyStoreReader == null) {
  	  String messageTemplate = ManualManagerUIActivator.getHashpackString("hashpack-err-027");//$NON-NLS-1$
		String message = MessageFormat.format(messageTemplate, format);
		throw new IllegalArgumentException(message);
    }

    InputStream in = new FileInputStream(file);
    try {
      IKeyStore keyStore = keyStoreReader.readKeyStore(in, keyStorePassword,
          alias, aliasPassword);

      ToolSet.checkCertificateValidity(keyStore.getCertificate());

      return keyStore;
    } catch (Exception e) {
  	  String messageTemplate = ManualManagerUIActivator.getHashpackString("hashpack-err-028");//$NON-NLS-1$
		String message = MessageFormat.format(messageTemplate, e.getMessage());
	  IOException ioe = new IOException(message);
      ioe.initCause(e);
      throw ioe;
    } finally {
      in.close();
    }
  }

  /**
   * Check if the files are in the baseDirectory and that we have the permission
   * to read existing ones.
   * 
   * @param baseDirectory
   *          directory to check
   * @param files
   *          files to check
   * @throws FileNotFoundException
   *           exception thrown when a file is not found
   */
  protected void checkFiles(File baseDirectory, File[] files)
      throws FileNotFoundException {
    String baseName = ToolSet.getFileName(baseDirectory);
    String name;

    for (int i = files.length - 1; i >= 0; i--) {
      File file = files[i];

      ToolSet.checkFileExist(file);
      ToolSet.checkCanRead(file);

      name = ToolSet.getFileName(file);

      if (!name.startsWith(baseName)) {
    	  String messageTemplate = ManualManagerUIActivator.getHashpackString("hashpack-err-024");//$NON-NLS-1$
  		String message = MessageFormat.format(messageTemplate, name, baseName);
  		throw new IllegalArgumentException(message);
      }
    }
  }

  /**
   * Convert a map file/hash to a <code>HashCodesImpl</code>.
   * 
   * @param baseDirectory
   *          base directory
   * @param map
   *          map of files hash codes
   * @param checkCode
   *          hash code of the map
   * @return the hash codes
   */
  protected HashCodesImpl convertMapToHashCodes(File baseDirectory,
      Map map, byte[] checkCode) {
    HashCodesImpl hashCodes = new HashCodesImpl();
    hashCodes.setToolVersion(getVersion());

    Iterator i = map.entrySet().iterator();
    Map.Entry entry;
    File file;
    String key;
    while (i.hasNext()) {
      entry = (Map.Entry) i.next();
      file = (File) entry.getKey();
      key = ToolSet.getRelativeFileName(baseDirectory, file);
      hashCodes.addHashCode(key, (byte[]) entry.getValue());
    }
    hashCodes.setCheckCode(checkCode);

    return hashCodes;
  }

  private IHashCodesWriterFactory getHashCodesWriterFactory() {
    if (hashCodesWriterFactory == null) {
      hashCodesWriterFactory = new HashCodesWriterFactoryImpl();
    }
    return hashCodesWriterFactory;
  }

  /**
   * Return an hash codes writer.
   * 
   * @return writer
   */
  protected IHashCodesWriter getHashCodesWriter() {
    try {
      return getHashCodesWriterFactory().getHashCodesWriter(1.0F);
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    }
  }

}
