package com.briviza.bibliogen.loggen.logging;

/**
 * Root of the LogGEN messages. The message types are held by {@link Message}.
 */
public abstract class LogConst {
}
