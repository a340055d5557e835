package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Request with no fields; its type argument pairs it with CommandGetMaxAttachmentSizeResponse.
 */
public class CommandGetMaxAttachmentSize extends AWNServerCommand<CommandGetMaxAttachmentSizeResponse>{

	private static final long serialVersionUID = -3996256588327104091L;

}
