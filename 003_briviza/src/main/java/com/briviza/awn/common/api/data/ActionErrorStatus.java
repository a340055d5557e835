package com.briviza.awn.common.api.data;

/**
 * The Enum ActionErrorStatus.
 * Identifies an error code on some local Actions (the server can not provide any response to the
 * client).
 */
public enum ActionErrorStatus {

  /** The publication properties is missing in the request. */
  PUBLICATION_PROPERTIES_MISSING,

  /** The publication list is missing in the request. */
  PUBLICATION_LIST_MISSING,

  /** The Update file is missing in the request. */
  UPDATE_FILE_MISSING,

  /** The Update file name is missing in the request. */
  UPDATE_FILE_NAME_MISSING,

  /** The checksum of the Update file is missing in the request. */
  UPDATE_FILE_CHECKSUM_MISSING,

  /** The new provided Update file has to be renamed. */
  UPDATE_FILE_MUST_BE_RENAMED,

  /** The Update files could not be deleted. */
  UPDATE_FILES_DELETION_FAILED,

  /** Upload function is disabled for the client. */
  UPLOAD_FUNC_DISABLE,

  /** Update mode is not defined (in the request and in the settings params properties). */
  UPDATE_MODE_UNDEFINED,

  /** The command is not defined in the request. */
  COMMAND_UNDEFINED,

  /** The client id is not defined in the request. */
  CLIENT_ID_UNDEFINED,

  /** The command has been cancelled. */
  CANCELLED,

  /** Concurrent access failure : server is currently under use, cannot tell why. */
  CONCURRENT_UNKNOWN,

  /** Concurrent access failure : a clean publication (@maintenance) is in progress. */
  CONCURRENT_CLEAN_PUBLICATION_RUNNING,

  /** Concurrent access failure : a defragmentation process of the database is running. */
  CONCURRENT_DEFRAGMENTATION_RUNNING,

  /** Concurrent access failure : a remove publication is running. */
  CONCURRENT_REMOVE_PUBLICATION_RUNNING,

  /** Concurrent access failure : an update off line is in progress. */
  CONCURRENT_UPDATE_OFFLINE_COPY_OR_UPDATE_RUNNING,

  /** Concurrent access failure : an other off line replacement is currently running. */
  CONCURRENT_UPDATE_OFFLINE_REPLACE_RUNNING,

  /** Concurrent access failure : a database storage consolidation is in course. */
  STORAGE,

  /** Concurrent access failure : an online update is running. */
  CONCURRENT_UPDATE_ONLINE_RUNNING;

  /**
   * Checks if is concurrent access error.
   *
   * @return true, if is concurrent access error
   */
  public boolean isConcurrentAccessError() {
    // Only CANCELLED returns false. Every other constant, including the missing-value and
    // update-file codes, counts as a concurrent access error, and so does any new constant unless
    // excluded here.
    return !equals(CANCELLED);
  }

}
