/*
 * Shows the application's log records in a scrollable list, filtered by level. A handler added to
 * the root logger passes each published record to addRecord, which stores it in the message list
 * and shows it if its level is currently visible. The four level flags, set from
 * OpsConsoleToolBar, make refresh rebuild the shown list from that stored history. One panel is
 * shared through getInstance.
 */
package com.briviza.ops.publisher.composer.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public class OpsConsolePanel extends JPanel {

	/**
	 * All four level flags start true, matching the toolbar buttons, which are created selected.
	 */
	boolean visibleWarning = true ;
	
	boolean visibleError = true ;

    boolean visibleInfo = true ;

    boolean visibleDebug = true ;
    
	public boolean isVisibleWarning() {
		return visibleWarning;
	}
	

	public void setVisibleWarning(boolean visibleWarning) {
		this.visibleWarning= visibleWarning ;
		this.refresh() ;
	}


	public boolean isVisibleError() {
		return visibleError;
	}
	

	public void setVisibleError(boolean visibleError) {
		this.visibleError= visibleError ;
		this.refresh() ;
	}
	
	public boolean isVisibleInfo() {
		return visibleInfo;
	}
	

	public void setVisibleInfo(boolean visibleInfo) {
		this.visibleInfo= visibleInfo ;
		this.refresh() ;
	}
	
	public boolean isVisibleDebug() {
		return visibleDebug;
	}
	

	public void setVisibleDebug(boolean visibleDebug) {
		this.visibleDebug= visibleDebug ;
		this.refresh() ;
	}
	
	public boolean isVisibleAll() {
		return visibleDebug && visibleInfo && visibleWarning && visibleError;
	}
	

	public void setVisibleAll(boolean visibleAll) {
		this.visibleError= visibleAll ;
		this.visibleWarning = visibleAll ;
		this.visibleInfo = visibleAll ;
		this.visibleDebug = visibleAll ;
		this.refresh() ;
	}
	
	/**
	 * Rebuilds the visible list from every stored record. Only the exact levels WARNING, INFO,
	 * SEVERE and FINE can be shown; records at other levels, such as CONFIG or FINER, are stored
	 * but never displayed.
	 */
	private synchronized void refresh (){
		this.model.removeAllElements() ;
		for (LogRecord log : message){
			final Level level = log.getLevel() ;
			if (level==Level.WARNING && visibleWarning) model.addElement(log) ;
			else if (level==Level.INFO && this.visibleInfo)  model.addElement(log) ;
			else if (level==Level.SEVERE && this.visibleError) model.addElement(log) ;
			else if (level==Level.FINE && this.visibleDebug) model.addElement(log) ;
		}
		this.refreshScrollBarConsole() ;
	}

	public OpsConsolePanel()
	{
		this.initialize();
	}

	private void initialize()
	{
		this.stack = new JList();
		OpsConsoleToolBar opsConsoleToolBar = new OpsConsoleToolBar(this) ;

		this.listScroller = new JScrollPane(this.stack);
		this.listScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.stack.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.stack.setSelectedIndex(0);

		this.listScroller.setPreferredSize(new Dimension(250, 150));
		this.listScroller.setAlignmentX(LEFT_ALIGNMENT);

		this.model = new DefaultListModel();
		this.stack.setModel(this.model);
		this.stack.setCellRenderer(new OpsConsoleRenderer());

		this.setLayout(new BorderLayout());

		this.add(new JLabel("Console"));

		this.add(this.listScroller, BorderLayout.CENTER);
		this.add(opsConsoleToolBar, BorderLayout.PAGE_END) ;

		// Every log record of the application is also shown in this console
		LogManager.getLogManager().getLogger("").addHandler(new OpsConsolePanelHandler());

	}

	/**
	 * Clears only the displayed list; the message history keeps its records, so the next refresh
	 * from a filter change shows them again.
	 */
	public void reset()
	{
		this.model.removeAllElements();
	}

	/**
	 * Synchronized with refresh, so a record logged while the list is being rebuilt waits for the
	 * rebuild to finish. The record is stored even when its level is hidden, so turning that level
	 * on later shows it.
	 */
	private synchronized void addRecord(final LogRecord record)
	{
		final Level level = record.getLevel() ;
		if (level==Level.WARNING && this.visibleWarning) model.addElement(record) ;
		else if (level==Level.INFO && this.visibleInfo)  model.addElement(record) ;
		else if (level==Level.SEVERE && this.visibleError) model.addElement(record) ;
		else if (level==Level.FINE && this.visibleDebug) model.addElement(record) ;
		this.refreshScrollBarConsole() ;
		this.message.add(record) ;
	}

	/**
	 * Moves the vertical scroll bar to its top position after each change to the list.
	 */
	private void refreshScrollBarConsole()	{
		this.listScroller.getVerticalScrollBar().setValue(0);
	}

	/**
	 * Log handler whose publish forwards every record to the enclosing panel; close and flush have
	 * nothing to release or write.
	 */
	class OpsConsolePanelHandler extends Handler
	{
		@Override
		public void close() throws SecurityException
		{
		}

		@Override
		public void flush()
		{
		}

		@Override
		public void publish(final LogRecord record)
		{
			OpsConsolePanel.this.addRecord(record);
		}
	}

	private static final long serialVersionUID = -1419212966538756190L;
	private JList stack;
	public JScrollPane listScroller;
	private List<LogRecord> message = new ArrayList<LogRecord>() ;
	private static OpsConsolePanel instance = null ;
	private DefaultListModel model ;
	
	/**
	 * Creates the shared panel, and with it its root-logger handler, on the first call; later
	 * calls return the same panel.
	 */
	static OpsConsolePanel getInstance( ) {
		if (OpsConsolePanel.instance==null){
			OpsConsolePanel.instance = new OpsConsolePanel() ;
			return OpsConsolePanel.instance ;
		}
		return OpsConsolePanel.instance ;
	}
}
