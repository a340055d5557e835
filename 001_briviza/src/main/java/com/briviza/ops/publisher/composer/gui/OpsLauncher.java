/*
 * Builds and runs the launcher window: a folder field with a Search button on top, the test
 * configuration tree in the middle, action buttons on the right, and the shared log console with
 * the launch buttons at the bottom. Every button carries an OpsAction command and reports to one
 * OpsActionDispatcher, which calls back into this frame to read the selected or all tests, change
 * the test folder, toggle the wait cursor and enable the launch buttons. The constructor fixes the
 * default folders and registers both folder choosers before the layout is built.
 */
package com.briviza.ops.publisher.composer.gui;

import com.briviza.ops.publisher.composer.gui.configtree.ConfigTree;
import com.briviza.ops.publisher.composer.log.OpsComposerLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * SWING Interface of OPS Composer Launcher
 */
public class OpsLauncher extends JFrame {

	private static final long serialVersionUID = -2396253312769488009L;
	/**
	 * Outer 2-pixel gap, raised etched line, then 4 pixels of inner padding around each block.
	 */
	private static final Border BORDER_BLOCK = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), BorderFactory.createEmptyBorder(4, 4, 4, 4)));
	private static final Border BORDER_BTN = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), BorderFactory.createEmptyBorder(4, 4, 4, 4));
	private static final Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);
	private static final Cursor CURSOR_WAIT = new Cursor(Cursor.WAIT_CURSOR);
	private static final Dimension DIM_APP = new Dimension(600, 500);
	private static final Dimension DIM_BTN = new Dimension(80, 26);
	
	private JButton launchButton;
	private JButton launchAllButton;
	
	private final ConfigTree configTree = new ConfigTree();
	/**
	 * A default JFrame root pane supplies JPanel content and glass panes, which these casts rely
	 * on.
	 */
	private final JPanel contentPane = (JPanel)this.getContentPane();
	private final JPanel glassPane = (JPanel)this.getGlassPane();
	private final JTextField tfTestFolder = new JTextField();

	/**
	 * Field initializers run before the constructor body, so the dispatcher exists when
	 * configContentPane builds the buttons.
	 */
	private final OpsActionDispatcher dispatcher = new OpsActionDispatcher(this);

	private final String defaultTestFolder;
	private final String defaultDTDFolder;

	public static void main(String[] args) {

		// Set first so later default-locale formatting, such as MessageFormat in the messenger,
		// uses US conventions.
		Locale.setDefault(Locale.US);

		/* startup log configuration */
		try {
			// A failure to load the startup log configuration is ignored and startup continues.
			OpsComposerLogger.loadStartupLogConfiguration();
		} catch (Exception e) {}

		// One or two arguments make the first the test folder; exactly two make the second the DTD
		// folder. Example: a single argument tests gives tests and the working directory; no
		// argument or more than two leaves both at the working directory.
		final OpsLauncher opsComposerLauncher = new OpsLauncher(((args.length >= 1 && args.length <= 2) ? args[0] : null), ((args.length == 2) ? args[1] : null));
		opsComposerLauncher.pack();
		opsComposerLauncher.setVisible(true);
	}
	
	/**
	 * North holds the toolbar over the folder row, center the tree, line end the action column,
	 * south the console over the launch buttons.
	 */
	private void configContentPane(){
		// Main panel
		this.contentPane.setPreferredSize(DIM_APP);
		this.contentPane.setLayout(new BorderLayout());
		JPanel cpNorth = new JPanel();
		cpNorth.setLayout(new BorderLayout());
		cpNorth.add(createToolBar(), BorderLayout.PAGE_START);
		cpNorth.add(this.createTestFolderPanel(), BorderLayout.CENTER);
		this.contentPane.add(cpNorth, BorderLayout.PAGE_START);
		this.contentPane.add(this.configTreePanel(), BorderLayout.CENTER);
		this.contentPane.add(this.createActionPanel(), BorderLayout.LINE_END);
		JPanel cpSouth = new JPanel();
		cpSouth.setLayout(new BorderLayout());
		cpSouth.add(createConsolePanel(), BorderLayout.CENTER);
		cpSouth.add(this.createButtonPanel(), BorderLayout.PAGE_END);
		this.contentPane.add(cpSouth, BorderLayout.PAGE_END);

	}

	private OpsToolBar createToolBar() {
		return OpsToolBar.getInstance();
	}

	private OpsConsolePanel createConsolePanel() {
		OpsConsolePanel.getInstance().setBorder(BORDER_BLOCK);
		return OpsConsolePanel.getInstance();
	}

	private Component configTreePanel() {
		// Launcher JTree
		this.configTree.setBorder(BORDER_BLOCK);
		return this.configTree;
	}

	private JButton createButton(final String title, final ActionListener listener, final OpsAction action) {

		final JButton b = new JButton(title);
		b.setActionCommand(action.toString());
		b.setPreferredSize(DIM_BTN);
		b.setCursor(CURSOR_HAND);
		b.addActionListener(listener);
		b.setBorder(BORDER_BTN);
		return b;
	}

	private Component createActionPanel() {
		JPanel pnlActions = new JPanel();
		pnlActions.setLayout(new GridBagLayout());
		pnlActions.setBorder(BORDER_BLOCK);
		GridBagConstraints gbc = new GridBagConstraints();
		// The 8-pixel bottom inset spaces the buttons; GridBagLayout copies the constraints on
		// add, so raising gridy afterwards only moves the next button down a row.
		gbc.insets = new Insets(0,0,8,0);

		pnlActions.add(this.createButton("Report", this.dispatcher, OpsAction.OPEN_REPORT), gbc);
		gbc.gridy = 1 ; pnlActions.add(this.createButton("Open PDF", this.dispatcher, OpsAction.OPEN_PDF_RESULT), gbc);
		gbc.gridy = 2 ; pnlActions.add(this.createButton("Open RTF", this.dispatcher, OpsAction.OPEN_RTF_RESULT), gbc);
		gbc.gridy = 3 ; pnlActions.add(this.createButton("Open TEMP", this.dispatcher, OpsAction.OPEN_TEMP), gbc);
		gbc.gridy = 4 ; pnlActions.add(this.createButton("Add DTD", this.dispatcher, OpsAction.CHOOSE_FOLDER_DTD), gbc);

		return pnlActions;
	}

	private Component createButtonPanel() {
		// Bottom-sub-panel
		JPanel bottomButtonPanel = new JPanel();
		bottomButtonPanel.setLayout(new BoxLayout(bottomButtonPanel, BoxLayout.LINE_AXIS));
		bottomButtonPanel.setBorder(BORDER_BLOCK);
		bottomButtonPanel.add(Box.createHorizontalGlue());
		this.launchButton = this.createButton("Launch", this.dispatcher, OpsAction.LAUNCH_TEST);
		this.launchAllButton = this.createButton("Launch all", this.dispatcher, OpsAction.LAUNCH_ALL_TEST);

		bottomButtonPanel.add(this.launchButton);
		bottomButtonPanel.add(Box.createHorizontalStrut(8));
		bottomButtonPanel.add(this.launchAllButton);
		return bottomButtonPanel;
	}
		
	private Component createTestFolderPanel() {

		// Top-sub-panel
		JPanel pnlSouth = new JPanel();
		pnlSouth.setBorder(BORDER_BLOCK);
		pnlSouth.setLayout(new BoxLayout(pnlSouth, BoxLayout.LINE_AXIS));
		JLabel label = new JLabel("Test case path:");
		pnlSouth.add(label);
		pnlSouth.add(Box.createHorizontalStrut(8));
		this.tfTestFolder.setText(this.defaultTestFolder);
		pnlSouth.add(this.tfTestFolder);
		pnlSouth.add(Box.createHorizontalStrut(8));
		pnlSouth.add(this.createButton("Search", this.dispatcher, OpsAction.CHOOSE_FOLDER_TEST));

		return pnlSouth;
	}

	public List<OpsTest> getSelectedTests()
	{
		// Shows the no-selection message when nothing is selected but still returns the empty list
		// to the caller.
		final List result = this.configTree.getSelectedFolders();
		if(0 == result.size())
			OpsLauncherMessenger.MSF_SEL_NONE.throwMess();
		return result;
	}

	public List<OpsTest> getAllTests()
	{
		return this.configTree.getConfigurations();
	}

	public void setGlassPaneVisible(final boolean visible)
	{
		this.glassPane.setVisible(visible);
	}

	/**
	 * Shows the chosen path and replaces the tree's content with the tests found by scanning that
	 * folder.
	 */
	public void setSelectedTestFolder(final File f)
	{
		this.tfTestFolder.setText(f.toString());
		this.configTree.setData(OpsLauncherService.scanDirectory(f));
	}

	public OpsLauncher(final String customFolder, final String customTempFolder)
	{
		// normalize removes the '.' segment, so the default is the process's working directory.
		final String jvmFolder = new File(new File(".").toURI().normalize()).toString();
		this.defaultTestFolder = null != customFolder ? customFolder : jvmFolder;
		this.defaultDTDFolder = null != customTempFolder ? customTempFolder : jvmFolder;

		// Must happen before the layout is built, because the dispatcher expects both choosers to
		// exist when Search or Add DTD is clicked.
		OpsFolderChooserRepository.createFolderChooser(OpsAction.CHOOSE_FOLDER_TEST, this.defaultTestFolder);
		OpsFolderChooserRepository.createFolderChooser(OpsAction.CHOOSE_FOLDER_DTD, this.defaultDTDFolder);

		this.setTitle("OpsComposer Launcher");
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		this.setSize(DIM_APP);
		this.setLocationRelativeTo(null);
		
		configContentPane();

		// The wait cursor shows whenever the dispatcher makes the glass pane visible during an
		// action.
		this.glassPane.setCursor(CURSOR_WAIT);
	}

	/**
	 * Both buttons are created in createButtonPanel, so this only works once the constructor has
	 * run.
	 */
	public void setLaunched(boolean b){
		this.launchButton.setEnabled(b);
		this.launchAllButton.setEnabled(b);
	}
}
