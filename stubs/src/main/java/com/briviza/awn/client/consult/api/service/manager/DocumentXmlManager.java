/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): the XML manager of the displayed document (type only).
 */
package com.briviza.awn.client.consult.api.service.manager;

public interface DocumentXmlManager {
}
