/*
 * Stand-in for the proprietary NSS platform trace service (com.sagem.nss, not served by any
 * registry): a named trace channel. This plain stand-in writes, as the log channel does, to the
 * log4j logger of that name.
 */
package com.sagem.nss.bs.trace;

import com.sagem.nss.bs.log.NSSLog;

public class NSSTrace extends NSSLog {

	NSSTrace(String name) {
		super(name);
	}
}
