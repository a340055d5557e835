/*
 * Renders each console row from a LogRecord: the default renderer first sets up selection and
 * focus, then the row's text becomes the record's raw message in bold 10-point SansSerif, coloured
 * by level.
 */
package com.briviza.ops.publisher.composer.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class OpsConsoleRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1572145375444223386L;

	@Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)   {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value instanceof LogRecord) {

            LogRecord lr = (LogRecord) value;
            // FINE and INFO use dark green, WARNING orange, SEVERE red; other levels keep the
            // colour the default renderer chose, and this foreground also replaces the selection
            // foreground.
            Color c = new Color (0,128,0);

            if (lr.getLevel() == Level.FINE || lr.getLevel() == Level.INFO) {
            	this.setForeground(c);
            } else if (lr.getLevel() == Level.WARNING) {
            	this.setForeground(Color.ORANGE);
            } else if (lr.getLevel() == Level.SEVERE) {
            	this.setForeground(Color.RED);
            }

            this.setText(lr.getMessage());
            this.setFont(new Font("SansSerif",Font.BOLD,10));

        }
        return this;
    }
}
