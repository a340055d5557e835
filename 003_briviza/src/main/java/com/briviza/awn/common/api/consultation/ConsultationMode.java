package com.briviza.awn.common.api.consultation;

import com.briviza.awn.common.api.util.BasicFuncUtils;

import java.io.Serializable;

/**
 * The Class ConsultationMode.
 */
public final class ConsultationMode implements Serializable {
  private static final long serialVersionUID = 710620941045301779L;

  /** The mode. */
  private ConsultationContentMode consultationContentMode;


  private boolean isActive;


  /**
   * Instantiates a new consultation mode.
   *
   * @param mode the mode
   */
  public ConsultationMode(final ConsultationContentMode mode) {
    // A new mode always starts active; call setActive(false) to disable it.
    consultationContentMode = mode;
    isActive = true;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Object obj) {
    boolean res = false;

    // The class is final, so instanceof gives the same result as an exact class check and equality
    // stays symmetric.
    if (obj instanceof ConsultationMode) {
      final ConsultationMode cm = (ConsultationMode) obj;
      res = BasicFuncUtils.equalsOrNull(this.consultationContentMode, cm.getConsultationMode())
          && BasicFuncUtils.equalsOrNull(this.isActive, cm.isActive());

    }
    return res;
  }

  /**
   * Gets the mode.
   *
   * @return the mode
   */
  public ConsultationContentMode getConsultationMode() {
    return consultationContentMode;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    int res = 0;
    if (consultationContentMode != null) {
      res += consultationContentMode.hashCode();
    }
    // This must cover the same two fields as equals. Example: a null mode that is active gives
    // 1231, and inactive gives 1237. Enum hashes vary between JVM runs, so never store the result.
    res += Boolean.valueOf(this.isActive).hashCode();
    return res;
  }

  /**
   * Checks if is active.
   *
   * @return true, if is active
   */
  public boolean isActive() {
    return isActive;
  }

  /**
   * Sets the active.
   *
   * @param isActive the new active
   */
  public void setActive(final boolean isActive) {
    this.isActive = isActive;
  }

  /**
   * Sets the mode.
   *
   * @param mode the new mode
   */
  public void setConsultationMode(final ConsultationContentMode mode) {
    this.consultationContentMode = mode;
  }


}
