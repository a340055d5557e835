package com.briviza.pdom.util;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * Turns bytes consumed from the stream into progress notifications counted in steps of about 1% of
 * the stream's initial available size, at least one byte.
 */
public final class ProgressHandler {

	private final InputStream mInputStream;
	private final ProcessActionListener mProgressController;
	private final int mStep;
	private int mNbBytesAlreadyNotified;
	private int mTotalSize;

	public ProgressHandler(ProcessActionListener callback, InputSource iSource) throws IOException {
		// tries to initialize data only once - doesn't garantee that mTotalSize is up to date
		mProgressController = callback;
		
		mInputStream = iSource.getByteStream();
		mNbBytesAlreadyNotified = 0;

		if (mInputStream != null) {
			mTotalSize = mInputStream.available();

			// to avoid to be to far way each notification from interesting values we keep 1%
			mStep = Math.max(1, (mTotalSize / 100));
		} else {
			throw new IOException("impossible to locate source stream during progress action.");
		}
	}

	/**
	 * Notify the progress handler that some bytes have been read (are available)
	 */
	public final void updateProgress() {
		// try to catch the InputStream.available method
		try {
			// Example: a total of 50000 gives a step of 500; 1250 new bytes notify 2 steps and
			// carry 250. Exactly one step waits for more bytes.
			int newBytesSinceLastNotification = mTotalSize - mInputStream.available() - mNbBytesAlreadyNotified;
			if (newBytesSinceLastNotification > mStep) {
				int nbSteps = newBytesSinceLastNotification / mStep;
				mNbBytesAlreadyNotified += nbSteps * mStep;
				mProgressController.progressStatusChanged(nbSteps);
			}
		} catch (IOException e) {
			// do nothing in case we cannot update the progress, the user won't know that there is something working anyway
		}
	}
}
