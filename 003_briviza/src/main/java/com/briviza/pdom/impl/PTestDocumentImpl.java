/*
 * Wraps an existing document's oid and context so that it shares that document's storage while
 * exposing two extra features for tests: an index helper and the storage itself. Feature names
 * match case-insensitively, with or without a leading "+". Any other name falls through to the
 * normal document behaviour.
 */
package com.briviza.pdom.impl;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.index.util.IndexTestHelper;

/**
 * The <code>PTestDocumentImpl</code> is a document for tests. It allows returning some other
 * objects than the normal ones defined in {@link PDocumentImpl}, such as the IndexHelper tool or the storage.
 * 
 * 
 */
public class PTestDocumentImpl extends PDocumentImpl {

	/**
	 * Index helper used for {@link #getFeature} calls
	 */
	private IndexTestHelper indexTestHelper;

	public PTestDocumentImpl(final PDocumentImpl aSourceDocument) {
		// Reusing the source document's context means both objects see the same container.
		super(aSourceDocument.getOid(), aSourceDocument.mContext);
	}

	@Override
	public Object getFeature(final String aFeatureName, final String aVersion) {
		Object lOut;
		if (("+" + PDOMImplementation.INDEXHELPER_FEATURE).equalsIgnoreCase(aFeatureName)
				|| PDOMImplementation.INDEXHELPER_FEATURE.equalsIgnoreCase(aFeatureName)) {
			// The helper is created on the first request and then cached, so later calls return
			// the same instance.
			if (indexTestHelper == null) {
				try {
					indexTestHelper = new IndexTestHelper(mContext);
				} catch (PDOMException iEx) {
					// getFeature cannot declare PDOMException, so a helper construction failure is
					// rethrown as a runtime exception.
					throw new PDOMRuntimeException(iEx);
				}
			}
			lOut = indexTestHelper;
		} else if (PDOMImplementation.PDOM_STORAGE_FEATURE.equalsIgnoreCase(aFeatureName)
				|| ("+" + PDOMImplementation.PDOM_STORAGE_FEATURE).equalsIgnoreCase(aFeatureName)) {
			try {
				lOut = mContext.getStorage();
			} catch (PDOMException iEx) {
				// When the storage cannot be obtained, the error is printed and the normal feature
				// lookup decides the result.
				iEx.printStackTrace();
				lOut = super.getFeature(aFeatureName, aVersion);
			}
		} else {
			lOut = super.getFeature(aFeatureName, aVersion);
		}
		return lOut;
	}

	@Override
	public boolean isSupported(final String aFeatureName, final String aVersion) {
		final boolean lOut;
		if (("+" + PDOMImplementation.INDEXHELPER_FEATURE).equalsIgnoreCase(aFeatureName)
				|| PDOMImplementation.INDEXHELPER_FEATURE.equalsIgnoreCase(aFeatureName)
				|| PDOMImplementation.PDOM_STORAGE_FEATURE.equalsIgnoreCase(aFeatureName)
				|| ("+" + PDOMImplementation.PDOM_STORAGE_FEATURE).equalsIgnoreCase(aFeatureName)) {
			// Both test features are reported as supported for every version string.
			lOut = true;
		} else {
			lOut = super.isSupported(aFeatureName, aVersion);
		}
		return lOut;
	}

}
