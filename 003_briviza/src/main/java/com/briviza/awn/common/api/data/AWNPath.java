package com.briviza.awn.common.api.data;

/**
 * The Class AWNPath.
 */
public class AWNPath implements AWNData {

  /** The serialVersionUID. */
  private static final long serialVersionUID = -9041533585454858593L;

  /** The invariant. */
  private final String invariant;

  /** The full path. */
  private final String fullPath;

  /**
   * Instantiates a new AWN path.
   *
   * @param path the invariant
   * @param fPath the full path
   */
  public AWNPath(final String path, final String fPath) {
    // Both strings are fixed at construction. With no equals override, two paths are equal only
    // when they are the same object.
    invariant = path;
    fullPath = fPath;
  }

  /**
   * Gets the full path.
   *
   * @return the full path
   */
  public String getFullPath() {
    return fullPath;
  }

  /**
   * Gets the invariant.
   *
   * @return the invariant
   */
  public String getInvariant() {
    return invariant;
  }

}
