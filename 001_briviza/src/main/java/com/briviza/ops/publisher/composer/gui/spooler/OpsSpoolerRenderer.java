/*
 * List cell renderer for java.util.logging records. Each LogRecord is shown as its message in bold
 * 10-point SansSerif: green for INFO, orange for WARNING and red for SEVERE. Other levels, and
 * values that are not LogRecords, keep the colours and text set by the default renderer.
 */
package com.briviza.ops.publisher.composer.gui.spooler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class OpsSpoolerRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1572145375444223386L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {

		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// Only LogRecord values are restyled; other values use the default rendering.
		if (value instanceof LogRecord) {
			LogRecord record = (LogRecord) value;

			Color vertSapin = new Color(0, 128, 0);
			// Levels are compared by identity, so only the standard Level constants match. A
			// different Level object keeps the default colour.
			if (record.getLevel() == Level.INFO) {
				setForeground(vertSapin);
			}

			if (record.getLevel() == Level.WARNING) {
				setForeground(Color.ORANGE);
			}

			if (record.getLevel() == Level.SEVERE) {
				setForeground(Color.RED);
			}

			setText(record.getMessage());
			setFont(new Font("SansSerif", Font.BOLD, 10));
		}
		return this;

	}
}
