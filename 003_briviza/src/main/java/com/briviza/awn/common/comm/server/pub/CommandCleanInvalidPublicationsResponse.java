/*
 * Reply to CommandCleanInvalidPublications with no fields of its own beyond its base type's.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandCleanInvalidPublicationsResponse extends AWNServerResponse {

	private static final long serialVersionUID = 8290226431050241871L;

}
