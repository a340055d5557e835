/*
 * Checked exception that carries the list of DU identifiers still attached, which the caller reads
 * back as an array.
 */
package com.briviza.fodm.services.exceptions;

import java.io.Serializable;
import java.util.List;

public class ExistingAttachedDuForPackageException extends Exception implements Serializable {

  private static final long serialVersionUID = 4466898390013717997L;
  private final List<String> duList;

  public ExistingAttachedDuForPackageException(List<String> attachedDuList) {
    this.duList = attachedDuList;
  }

  public Object[] getAttacheDuList() {
    return duList.toArray();
  }
}
