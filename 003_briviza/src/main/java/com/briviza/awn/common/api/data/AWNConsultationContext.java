package com.briviza.awn.common.api.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * The Class AWNConsultationContext containing the title and identifier of a consultation context.
 */
public class AWNConsultationContext implements Serializable, Comparable<AWNConsultationContext> {

  /** The serialVersionUID. */
  private static final long serialVersionUID = 8300587992875065724L;

  /** The context id. */
  private final String contextIdentifier;

  /** The context title. */
  private final String contextTitle;

  /**
   * Instantiates a new consultation context.
   *
   * @param contextIdentifier the context id
   * @param contextTitle the context title
   */
  public AWNConsultationContext(final String contextIdentifier, final String contextTitle) {
    // Both fields are final and may be null. equals, hashCode and toString all treat null as an
    // ordinary value.
    this.contextIdentifier = contextIdentifier;
    this.contextTitle = contextTitle;
  }

  /** {@inheritDoc} */
  @Override
  public int compareTo(final AWNConsultationContext other) {
    // A null argument sorts before this context.
    if (other == null) {
      return 1;
    }

    // A context without a title sorts before any context with a title.
    if (this.getContextTitle() == null) {
      return other.getContextTitle() == null ? 0 : -1;
    }
    if (other.getContextTitle() == null) {
      return 1;
    }

    // Ordering uses the title only. Two contexts with different identifiers but the same title
    // compare as 0, while equals returns false.
    return this.getContextTitle().compareTo(other.getContextTitle());
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final AWNConsultationContext other = (AWNConsultationContext) obj;
    if (getContextIdentifier() == null) {
      if (other.getContextIdentifier() != null) {
        return false;
      }
    } else {
      if (!getContextIdentifier().equals(other.getContextIdentifier())) {
        return false;
      }
    }
    if (getContextTitle() == null) {
      if (other.getContextTitle() != null) {
        return false;
      }
    } else {
      if (!getContextTitle().equals(other.getContextTitle())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Gets the context id.
   *
   * @return the context id
   */
  public String getContextIdentifier() {
    return contextIdentifier;
  }

  /**
   * Gets the context title.
   *
   * @return the context title
   */
  public String getContextTitle() {
    return contextTitle;
  }

  /** {@inheritDoc} */
  @Override
  public int hashCode() {
    // Objects.hash accepts null fields and covers the same two fields as equals.
    return Objects.hash(getContextIdentifier(), getContextTitle());
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    return "[ConsultationContext: " + "id" + this.getContextIdentifier() + ", " + "title: "
        + this.getContextTitle() + "]";
  }
}
