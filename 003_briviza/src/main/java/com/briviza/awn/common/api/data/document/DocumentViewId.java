package com.briviza.awn.common.api.data.document;

/**
 * Contract for referencing a document view.
 */
public interface DocumentViewId {

}
