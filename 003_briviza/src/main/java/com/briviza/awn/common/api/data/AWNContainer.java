package com.briviza.awn.common.api.data;

import java.io.Serializable;

/**
 * The Class AWNContainer.
 */
public class AWNContainer implements Serializable {

  /**
   * The serialVersionUID.
   */
  private static final long serialVersionUID = -5983896573251567912L;


  /**
   * The container name.
   */
  private final String containerName;

  /**
   * Instantiates a new AWN container.
   *
   * @param name the name
   */
  public AWNContainer(final String name) {
    // Immutable. The name may be null, and all unnamed containers are equal.
    containerName = name;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class match, so a subclass instance never equals an AWNContainer with the same name.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final AWNContainer other = (AWNContainer) obj;
    if (getContainerName() == null) {
      if (other.getContainerName() != null) {
        return false;
      }
    } else {
      if (!getContainerName().equals(other.getContainerName())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Gets the container name.
   *
   * @return the container name
   */
  public String getContainerName() {
    return containerName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    if (containerName != null) {
      return containerName.hashCode();
    }

    // containers without a name are all equal, so they share one hash
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // A null name prints as [Container: null].
    return "[Container: " + this.getContainerName() + "]";
  }

}
