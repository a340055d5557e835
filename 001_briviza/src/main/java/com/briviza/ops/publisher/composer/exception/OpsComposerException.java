/*
 * A checked exception that logs itself when built: every constructor passes its message and cause
 * to loggingException under the OpsComposer logger, which writes the message and up to ten cause
 * messages at fatal level, then the full stack trace at info level.
 */
package com.briviza.ops.publisher.composer.exception;

import com.briviza.ops.publisher.composer.OpsComposer;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OpsComposerException extends Exception {

	private static final long serialVersionUID = -126563992008196760L;

	public static void loggingException(String completeMessage, Throwable cause, Class<?> clazz) {
		Log info = LogFactory.getLog(clazz);
		if (completeMessage != null) {
			info.fatal(completeMessage);
		}
		if (cause != null) {
			// log the messages of at most 10 nested causes
			int last = 0;
			Throwable innerCause = cause;
			// A cause that is its own cause ends the walk at once, and the cap of ten bounds
			// longer cause cycles.
			while (last < 10 && innerCause != null) {
				if (innerCause.getCause() == innerCause) {
					break;
				}
				info.fatal(innerCause.getMessage());
				innerCause = innerCause.getCause();
				last++;
			}
			// The trace is rendered into memory and flushed before toString, or the buffer could
			// be incomplete.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(baos);
			cause.printStackTrace(pw);
			pw.flush();
			String exceptionMessage = baos.toString();
			info.info(exceptionMessage);
		}
	}

	public OpsComposerException(String message) {
		super(message);
		loggingException(message, null, OpsComposer.class);
	}

	public OpsComposerException(String message, Throwable cause) {
		super(message, cause);
		loggingException(message, cause, OpsComposer.class);
	}

	public OpsComposerException(Throwable cause) {
		super(cause);
		loggingException(null, cause, OpsComposer.class);
	}

}
