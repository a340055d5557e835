/*
 * Orders form key values by the natural ordering of what their getValue returns.
 */
package com.briviza.ics.form;

import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValue;

import java.util.Comparator;

public class FormKeyValueComparator implements Comparator<FormKeyValue> {

   @Override
   public int compare(FormKeyValue formKey1, FormKeyValue formKey2) {
      // A null first argument, or a null value from it, throws NullPointerException.
      return formKey1.getValue().compareTo(formKey2.getValue());
   }

}
