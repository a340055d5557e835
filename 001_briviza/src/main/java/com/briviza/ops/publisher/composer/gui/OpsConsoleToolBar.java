/*
 * Provides the console's row of five toggle buttons, one per visible level plus one that switches
 * all of them, and forwards each click to the OpsConsolePanel given to the constructor. One inner
 * handler listens to all five buttons and sets the matching level flag on the panel from the
 * button's new selected state.
 */
package com.briviza.ops.publisher.composer.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class OpsConsoleToolBar extends JToolBar{
	
	JToggleButton warning, error, info, debug, all ;
	
	OpscConsoleToolBarHandler handler ;
	
	private static OpsToolBar instance = null ;

	public OpsConsoleToolBar(OpsConsolePanel opsConsolePanel) {
		this.handler = new OpscConsoleToolBarHandler(opsConsolePanel) ;
		this.initialize() ;
	}
	
	private void initialize() {
		// One row of five equal cells; with the add order below, the buttons appear as Error,
		// Warning, Info, Debug, then the all button.
		this.setLayout(new GridLayout(1,5)) ;
		this.warning = new JToggleButton("Warning") ;
		this.warning.setSelected(true);
		this.error = new JToggleButton("Error") ;
		this.error.setSelected(true);
		this.info = new JToggleButton ("Info") ;
		this.info.setSelected(true);
		this.debug = new JToggleButton ("Debug") ;
		this.debug.setSelected(true);
		this.all = new JToggleButton ("Deselect all") ;
		this.all.setSelected(true) ;
		this.warning.addActionListener(this.handler) ;
		this.error.addActionListener(this.handler) ;
		this.info.addActionListener(this.handler);
		this.debug.addActionListener(this.handler);
		this.all.addActionListener(this.handler);
		this.add(this.error) ;
		this.add(this.warning, 1) ;
		this.add(this.info, 2) ;
		this.add(this.debug, 3) ;
		this.add(this.all, 4) ;
		
		
	}
	
	public static OpsToolBar getInstance( ) {
		if (OpsConsoleToolBar.instance==null){
			OpsConsoleToolBar.instance = new OpsToolBar() ;
			return OpsConsoleToolBar.instance ;
		}
		return OpsConsoleToolBar.instance ;
	}


	class OpscConsoleToolBarHandler implements ActionListener
	{
		
		OpsConsolePanel opsConsolePanel ;
		
		private OpscConsoleToolBarHandler (OpsConsolePanel opsConsolePanel) {
			this.opsConsolePanel = opsConsolePanel ;
		}

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			    // Buttons are told apart by reference. A toggle button has already flipped its
			    // selected state when its action fires, so isSelected gives the new value.
			    final JToggleButton button = (JToggleButton) e.getSource() ;
				
				if (button== OpsConsoleToolBar.this.warning) this.opsConsolePanel.setVisibleWarning(button.isSelected());
				if (button== OpsConsoleToolBar.this.error) this.opsConsolePanel.setVisibleError(button.isSelected());
				if (button== OpsConsoleToolBar.this.info) this.opsConsolePanel.setVisibleInfo(button.isSelected());
				if (button== OpsConsoleToolBar.this.debug) this.opsConsolePanel.setVisibleDebug(button.isSelected());
				if (button== OpsConsoleToolBar.this.all) {
					// The four level buttons are set to the all button's state; setSelected fires
					// no ActionEvent, so this does not call the handler again. Choosing a single
					// level leaves the all button's state and label unchanged. Example: clicking
					// Deselect all unselects it, hides every level, clears the four buttons and
					// relabels it Select all.
					this.opsConsolePanel.setVisibleAll(OpsConsoleToolBar.this.all.isSelected());
					OpsConsoleToolBar.this.error.setSelected(OpsConsoleToolBar.this.all.isSelected());
					OpsConsoleToolBar.this.warning.setSelected(OpsConsoleToolBar.this.all.isSelected());
					OpsConsoleToolBar.this.info.setSelected(OpsConsoleToolBar.this.all.isSelected());
					OpsConsoleToolBar.this.debug.setSelected(OpsConsoleToolBar.this.all.isSelected());
					OpsConsoleToolBar.this.all.setSelected(OpsConsoleToolBar.this.all.isSelected());
					if (OpsConsoleToolBar.this.all.isSelected()) OpsConsoleToolBar.this.all.setText("Deselect all") ;
					else OpsConsoleToolBar.this.all.setText("Select all") ;
				}
		}
	}

}
