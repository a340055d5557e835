package com.briviza.pdom.query;

import com.briviza.pdom.ds.Context;
import com.briviza.pdom.impl.PDocumentImpl;

/**
 * Abstract Class wrapping connection to a database providing adapted to context requests
 */
public abstract class ContextHandler {
    /**
     * The {@link Context}
     */
    protected final Context mContext;
    /**
     * The current {@link PDocumentImpl}
     */
    protected final PDocumentImpl mDocument;

    /**
     * @param context the {@link Context}
     * @param document the {@link PDocumentImpl}
     */
    public ContextHandler(final Context context, final PDocumentImpl document) {
        // Both are stored as given. Subclasses test mDocument for null before deriving document
        // bounds, so a null document is accepted.
        this.mDocument = document;
        this.mContext = context;
    }
}
