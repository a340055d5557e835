package com.briviza.ics.toc;

import java.util.Map;

/**
 * The Class TocSettings defines the current TOC settings.
 */
public class TocSettings
{
  /**
   * Instantiates a new toc settings.
   *
   * @param version the version
   * @param levels the list of levels
   * @param synchronizationEnabled the synchronization enabled
   * @param title the title
   */
  public TocSettings(int version, Map<String, TocLevel> levels, boolean synchronizationEnabled, String title)
  {
    this.version = version;
    // The map is stored as given, so later changes by the caller show through getLevel and
    // getLevels.
    this.levels = levels;
    this.synchronizationEnabled = synchronizationEnabled;
    this.title = title;
  }

  /**
   * Gets the tocLevel associated with the input level name.
   *
   * @param levelName name of the level
   * @return the level
   */
  public TocLevel getLevel(String levelName)
  {
    // This returns null when no level is registered under levelName.
    return levels.get(levelName);
  }

  /**
   * Gets the levels of toc associated
   *
   * @return the levels by name
   */
  public Map<String, TocLevel> getLevels()
  {
    // This returns the stored map itself, not a copy, so modifying it changes these settings.
    return levels;
  }

  /**
   * Gets the title.
   *
   * @return the title
   */
  public String getTitle()
  {
    return title;
  }

  /**
   * Gets the toc settings version.
   *
   * @return the version
   */
  public int getVersion()
  {
    return version;
  }

  /**
   * Checks if is synchronization enabled.
   *
   * @return true, if the synchronization between datamodel and data is enabled
   */
  public boolean isSynchronizationEnabled()
  {
    return synchronizationEnabled;
  }

  /**
   * The toc levels.
   */
  protected Map<String, TocLevel> levels;

  /** The title. */
  protected String title;

  /**
   * The version.
   */
  protected int version;

  /**
   * Indicates if the synchronization between data model and data is enabled.
   */
  protected boolean synchronizationEnabled;
}
