/*
 * Prints each record as "LEVEL: message" on one line, without timestamps, record parameters or
 * attached exceptions.
 */
package com.briviza.ops.hashpack.tool;

import java.text.MessageFormat;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class ConsoleFormatter extends SimpleFormatter {

   @Override
   public synchronized String format(LogRecord record) {
      Object[] arguments = new Object[] {record.getLevel(), record.getMessage()};
      return MessageFormat.format("{0}: {1}\n", arguments); //$NON-NLS-1$
   }

}
