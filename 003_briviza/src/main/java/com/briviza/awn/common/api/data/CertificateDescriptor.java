package com.briviza.awn.common.api.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Description of server certificate.
 */
public class CertificateDescriptor implements Serializable {

  /** The serialVersionUID. */
  private static final long serialVersionUID = 396833661504511343L;

  /** The customer id. */
  private final String customerId;

  /** The validity end date. */
  private final Date validityEnd;

  /** The delegated. */
  private final boolean delegated;

  /** The valid. */
  private final boolean valid;

  /**
   * Instantiates a new certificate descriptor.
   *
   * @param customerId the customer id
   * @param validityEnd the validity end date
   * @param delegated is delegation
   * @param valid is valid
   */
  public CertificateDescriptor(final String customerId, final Date validityEnd,
      final boolean delegated, final boolean valid) {
    // The Date is stored and later returned as the same instance, so a caller who changes it
    // changes this descriptor.
    this.customerId = customerId;
    this.validityEnd = validityEnd;
    this.delegated = delegated;
    // valid is taken as given; it is never derived from the validity end date here.
    this.valid = valid;
  }

  /**
   * Gets the customer id.
   *
   * @return the customer id
   */
  public String getCustomerId() {
    return customerId;
  }

  /**
   * Gets the validity end date.
   *
   * @return the validity end date
   */
  public Date getValidityEnd() {
    return validityEnd;
  }


  /**
   * checks if is delegated.
   *
   * @return true, if is delegated
   */
  public boolean isDelegated() {
    return delegated;
  }


  /**
   * checks if is valid.
   *
   * @return true, if is valid
   */
  public boolean isValid() {
    return valid;
  }



}
