package com.briviza.awn.common.api.consultation;

/**
 * The content mode of a consultation.
 */
public enum ConsultationContentMode {

  /** The standard. */
  STANDARD,
  /** The word search. */
  WORDSEARCH

}
