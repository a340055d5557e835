package com.briviza.bibliogen.loggen.log4j.helpers;

import com.briviza.bibliogen.loggen.logging.Message;

/**
 * Turns a LogGEN message into its one-line serialized form, as written by
 * {@link Message#toString()}.
 */
public class Serializer {

	public String toString(Message message) {
		return message.toString();
	}
}
