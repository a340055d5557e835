/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): the client-side handler of advanced forms (type only).
 */
package com.briviza.awn.client.consult.api.gui.dialog.form;

public interface AdvancedFormHandler {
}
