/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): the default variable values of a form (type only).
 */
package com.briviza.awn.client.consult.api.service.form;

public class FormDefaultVariables {
}
