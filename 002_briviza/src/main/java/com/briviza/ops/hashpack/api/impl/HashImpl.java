/*
 * Computes hash codes for files under a base directory and saves them as "<name>.lst". Both
 * compute methods check that the base directory is readable and that every file exists, is
 * readable and has a name starting with the base directory's name. They then ask the hash services
 * for one hash per file and a check code over the resulting map, and convert that map to hash
 * codes keyed by the path relative to the base directory. The keyed variant computes the check
 * code with the key store's private key and attaches its certificate.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.NameValidator;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IHash;
import com.briviza.ops.hashpack.hashcodes.HashCodesImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.keystore.IKeyStore;
import com.briviza.ops.hashpack.service.IHashServices;
import com.briviza.ops.hashpack.service.impl.HashServicesImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Default implementation of hash services that provide the following tasks:
 * <ul>
 * <li>compute the hash code of files to obtained a list of file / hash code;</li>
 * <li>save list into a directory;</li>
 * </ul>
 * </p>
 * 
 */
public class HashImpl extends AbstractHashPack implements IHash {
  /**
   * Logger.
   */
  private static Logger LOGGER = Logger.getLogger("log.hashpack"); //$NON-NLS-1$

  /**
   * Constructor. Used dependency injection. 
   * 
   * @param hashServices
   *          services to use
   */
  public HashImpl(IHashServices hashServices) {
    // The services are kept by AbstractShared, which rejects null; getHashServices casts them
    // back, so only IHashServices are accepted here.
    super(hashServices);
  }

  /**
   * Constructor.
   * 
   */
  public HashImpl() {
    // Uses HashServicesImpl as the default hash services.
    this(new HashServicesImpl());
  }

  private IHashServices getHashServices() {
    return (IHashServices) getServices();
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.briviza.ops.hashpack.api.IHash#computeHashCodes(File, File[])
   */
  public IHashCodes computeHashCodes(File baseDirectory, File[] files)
      throws IOException {
    ToolSet.checkIsDirectory(baseDirectory);
    ToolSet.checkCanRead(baseDirectory);
    // checkFiles throws IllegalArgumentException for a file whose name does not start with the
    // base directory's name, before any hashing starts.
    checkFiles(baseDirectory, files);

    Map map = getHashServices().computeHashCodes(files);
    // The check code is computed over the whole file-to-hash map from the previous step.
    byte[] checkCode = getHashServices().computeCheckCode(map);

    return convertMapToHashCodes(baseDirectory, map, checkCode);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.briviza.ops.hashpack.api.IHash#computeHashCodes(File, File[],
   *      IKeyStore)
   */
  public IHashCodes computeHashCodes(File baseDirectory, File[] files,
      IKeyStore keyStore) throws IOException, InvalidKeyException,
      CertificateException {
    ToolSet.checkIsDirectory(baseDirectory);
    ToolSet.checkCanRead(baseDirectory);
    checkFiles(baseDirectory, files);

    // The certificate is checked before any file is hashed, so a key store without one fails early
    // with CertificateException.
    if (keyStore.getCertificate() == null) {
      throw new CertificateException();
    }

    Map map = getHashServices().computeHashCodes(files);
    byte[] checkCode = getHashServices().computeCheckCode(map,
        keyStore.getPrivateKey());

    HashCodesImpl hashCodes = convertMapToHashCodes(baseDirectory, map,
        checkCode);
    // Storing the certificate makes AbstractVerifyUnpack.verifyCheckCode take its
    // certificate-based branch when this list is verified.
    hashCodes.setCertificate(keyStore.getCertificate());

    return hashCodes;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.briviza.ops.hashpack.api.IHash#saveHashCodes(IHashCodes, File, String)
   */
  public void saveHashCodes(IHashCodes hashCodes, File directory, String name)
      throws IOException {
    ToolSet.checkIsDirectory(directory);
    ToolSet.checkCanWrite(directory);
    new NameValidator().check(name);

    File file = new File(directory, name + ".lst"); //$NON-NLS-1$
    // An existing "<name>.lst" is truncated and overwritten; unlike reports, no backup copy is
    // made.
    OutputStream out = new FileOutputStream(file);

    try {
      // Uses the hash codes writer for format version 1.0; the save is logged only after the write
      // returns, and the stream is closed either way.
      getHashCodesWriter().write(out, hashCodes);

      if (LOGGER.isLoggable(Level.INFO)) {
    	String messageTemplate = ManualManagerUIActivator.getHashpackString("hashpack-035");  //$NON-NLS-1$
        String message = MessageFormat.format(messageTemplate, ToolSet.getFileName(file));
        LOGGER.log(Level.INFO, message);
      }

    } finally {
      out.close();
    }
  }

}
