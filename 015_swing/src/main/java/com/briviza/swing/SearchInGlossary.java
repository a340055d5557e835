package com.briviza.swing;

import com.briviza.awn.client.consult.api.gui.dialog.form.AdvancedFormHandler;
import com.briviza.awn.client.consult.api.gui.exception.FormDialogException;
import com.briviza.awn.client.consult.api.service.exception.FormManagerException;
import com.briviza.awn.client.consult.api.service.exception.PermissionException;
import com.briviza.awn.client.consult.api.service.exception.ServiceException;
import com.briviza.awn.client.consult.api.service.form.FormDefaultVariables;
import com.briviza.awn.client.consult.api.service.form.FormId;
import com.briviza.awn.client.consult.api.service.form.FormManager;
import com.briviza.awn.client.consult.api.service.form.FormProperties;
import com.briviza.awn.client.consult.api.service.form.FormRequestId;
import com.briviza.awn.client.consult.api.service.form.FormSelectedVariables;
import com.briviza.awn.client.consult.api.service.form.FormSnapshot;
import com.briviza.awn.client.consult.api.service.form.FormVariablePossibleValues;
import com.briviza.awn.client.consult.api.service.form.component.value.ValueSelection;
import com.briviza.awn.client.consult.api.service.manager.DocumentXmlManager;
import com.briviza.awn.client.consult.gui.dialog.form.FormSelectedVariablesImpl;
import com.briviza.awn.common.api.data.form.FormVariableValue;
import com.briviza.awn.common.api.exception.AWNException;
import com.briviza.awn.common.api.exception.ServerConnectionException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.PlainDocument;

/**
 * Classe qui gére le formulaire permettant d'effectuer
 * une recherche de l'abbreviation dans la liste des glossaires
 */
public class SearchInGlossary extends SettingsForm {

	/**
	 * constantes
	 */
	final static int MAX_CHARACTERS = 50;
	static final String COMBO_ABBREVIATION_NAME = "abbreviationKey";
	static final String TABLE_GLOSSARY_NAME = "glossaryTable";

	/**
	 * Static, so the size last passed to updateSize is shared by every instance and reused at the
	 * next build. Zero for both means it was never resized, and the fixed defaults are used.
	 */
	private static int widthContainer = 0;
	private static int heightContainer = 0;

	/**
	 * Identifiant du formulaire
	 */
	private static final FormId formId = new FormId("SearchInGlossary");

	/**
	 * gestionnaire d'accès au formulaires du serveur AWN
	 */
	private static FormManager formManager;

	// Panel contenant la combo et le tableau
	private final JPanel container = new JPanel();

	/**
	 * Le bean contenant les variables du formulaires du serveur AWN
	 */
	private final FormSelectedVariablesImpl formSelectedVariables = new FormSelectedVariablesImpl();

	// Le gestionnaire de mise en page
	private final GridBagLayout gridbag = new GridBagLayout();

	// La combobox abbreviationKey
	private final JComboBox abbreviationKey = new JComboBox();

	// Les noms des colonnes de la table
	private String[] columns = { "Manual", "Abbreviation", "Definition" };

	// Table servant à afficher les résultats de la recherche
	private JTable table = new JTable();

	// Model de la table
	private DefaultTableModel tableModel = new NonEditableDefaultTableModel();

	// Container (JScrollPane) du tableau
	private JScrollPane tableContainer = new JScrollPane(table,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	// TextField de la combo abbreviationKey
	private JTextField textField;

	// JLabel contenant le nombre de résultat de la recherche
	private JLabel nbrResult = new JLabel();

	/**
	 * Le texte sélectionné par l'utilisateur
	 */
	private String abbreviationKeySelectedText;

	/**
	 * Le texte sélectionné par l'utilisateur
	 */
	private String abbreviationSelectedText;

	/**
	 * Timer pour le lancement d'une recherche suite à la saisie d'une instruction
	 */
	private Timer timer = new Timer(1000, null);

	/**
	 * Vrai une fois l'écouteur de redimensionnement ajouté au panel
	 */
	private boolean resizeListenerAdded = false;

	/**
	 * Nombre d'instances initialisées et pas encore libérées
	 */
	private static int openForms = 0;

	/**
	 * Methode de construction du formulaire
	 * 
	 * @return Un composant graphique (Swing, SWT ...)
	 */

	@Override
	public java.awt.Component getDisplayableComponent() {
		container.setLayout(gridbag);
		container.setPreferredSize(new Dimension(742, 487));
		table.setName(TABLE_GLOSSARY_NAME);
		table.setModel(tableModel);
		tableModel.setColumnIdentifiers(columns);
		table.setAutoCreateRowSorter(true);
		
		if(widthContainer ==0 && heightContainer == 0)
		{
			// Column widths 128 + 128 + 386 add up to the 642 px width of the table area.
			table.getColumnModel().getColumn(0).setPreferredWidth(128);
			table.getColumnModel().getColumn(1).setPreferredWidth(128);
			table.getColumnModel().getColumn(2).setPreferredWidth(386);
	
			tableContainer.setPreferredSize(new Dimension(642, 387));
			abbreviationKey.setPreferredSize(new Dimension(642, 18));
		}
		else
		{
			// Splits the stored width 15/15/70: a width of 1000 gives columns of 150, 150 and 700.
			table.getColumnModel().getColumn(0).setPreferredWidth((int)(widthContainer*0.15));
			table.getColumnModel().getColumn(1).setPreferredWidth((int)(widthContainer*0.15));
			table.getColumnModel().getColumn(2).setPreferredWidth((int)(widthContainer*0.7));
			tableContainer.setPreferredSize(new Dimension(widthContainer, heightContainer));
			abbreviationKey.setPreferredSize(new Dimension(widthContainer, 18));
		}
		
		
	

		abbreviationKey.addItemListener(this);
		abbreviationKey.addPopupMenuListener(this);
		abbreviationKey.setEditable(true);
		abbreviationKey.setName(COMBO_ABBREVIATION_NAME);

		// Assumes the combo editor is a JTextField backed by a PlainDocument; anything else throws
		// ClassCastException here.
		final PlainDocument document = (PlainDocument) ((JTextField) abbreviationKey.getEditor().getEditorComponent())
				.getDocument();

		if (document instanceof AbstractDocument) {
			// The filter receives this form so it can read isComboboxEventEnabled before each
			// replacement.
			document.setDocumentFilter(new DocumentSizeFilter(this));
		}

		abbreviationKey.getEditor().getEditorComponent().addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent arg0) {
				// Each key release with non-blank text restarts a one-second wait before
				// searching. Blank text searches at once without waiting.
				String abb = getComboboxContent(abbreviationKey).trim();
				if (timer.isRunning())
									timer.stop();
				if (abb != null && !abb.isEmpty()) {
					
					// Un seul lancement de recherche par déclenchement du timer
					for (ActionListener listener : timer.getActionListeners()) {
						// Keeps a single listener on the timer, so each firing runs exactly one
						// search.
						timer.removeActionListener(listener);
					}
					timer.addActionListener(new ActionListener()
					{	
						@Override
						public void actionPerformed(ActionEvent ev)
						{
							displayResult();
						}
					});	
					
					timer.start();
					// Set before the first firing one second later, so each restart fires once.
					timer.setRepeats(false);
				}
				else{ 
						displayResult();
                    }
				
			}

			@Override
			public void keyPressed(KeyEvent e) {

			}
		});

		// The same constraints object is reused for every cell, so gridwidth 3 and the anchor
		// carry over to the result count row.
		final GridBagConstraints constraints = new GridBagConstraints();

		final JLabel label = new JLabel();
		label.setFont(new Font("verdana, sans-serif", Font.BOLD, 12));
		label.setText("<html><font color = #003366 >Abbreviation</font></html>");
		final JLabel spaceLabel = new JLabel("  ");

		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.LINE_START;
		container.add(label, constraints);

		constraints.gridx = 1;
		constraints.gridy = 1;
		container.add(abbreviationKey, constraints);

		constraints.gridx = 1;
		constraints.gridy = 2;
		container.add(spaceLabel, constraints);

		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.gridwidth = 3;
		constraints.anchor = GridBagConstraints.LINE_START;
		container.add(tableContainer, constraints);

		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.anchor = GridBagConstraints.LINE_START;
		container.add(nbrResult, constraints);

		return container;
	}
	
	@Override 
	public void updateSize(Dimension dimension)
	{
		tableContainer.setMinimumSize(dimension);
		tableContainer.setPreferredSize(dimension);
		// Uses the new dimension's width, so the combo matches the table area.
		abbreviationKey.setPreferredSize(new Dimension(dimension.width, 18));
		abbreviationKey.setMinimumSize(new Dimension(dimension.width, 18));
		
		// Saved statically so the next getDisplayableComponent builds at this size.
		widthContainer = dimension.width;
		heightContainer = dimension.height;

	}

	/**
	 * Aucun ordre de focus particulier n'est défini pour les composants de la GUI
	 * 
	 * @return null
	 */
	public List<Component> getFocusCycleOrder() {
		return null;
	}

	/**
	 * Methode d'erecuperation des donnees de la GUI
	 * 
	 * @return les valeurs de la GUI
	 */
	@Override
	public FormSelectedVariables getFormSelectedVariables() {

		if (logger.isInfoEnabled()){
            logger.info("getFormSelectedVariables  : form id CMLApplicationBytitle");
        }

		// These locals hide the fields of the same name within this method.
		final Collection<String> abbreviationKey = new ArrayList<>();
		final Collection<String> table = new ArrayList<>();

		// Must run first so both saved texts reflect the editor. The combo variable gets the raw
		// text, or "*" when there is none; the table variable gets the trimmed text.
		saveContentText();

		abbreviationKey.add(abbreviationKeySelectedText);

		formSelectedVariables.addModifiedVariable(COMBO_ABBREVIATION_NAME, abbreviationKey);

		table.add(abbreviationSelectedText);

		formSelectedVariables.addModifiedVariable(TABLE_GLOSSARY_NAME, table);

		if (logger.isInfoEnabled()){
            logger.info("getFormSelectedVariables  : Fin form id CMLApplicationBytitle");
        }
		return formSelectedVariables;
	}

	/**
	 * Methode de recuperation des valeurs de la GUI
	 * 
	 * @return snapshot du formulaire dans une MAP (key, valeur)
	 */
	public FormSnapshot getUserInputSnapshot() {
		if (logger.isInfoEnabled()){
            logger.debug("getUserInputSnapshot - START");
        }

		// Replaces any previous snapshot. Only the trimmed combo text is stored, under the combo
		// key.
		formSnapshot = new FormSnapshot();
		final String value = getComboboxContent(abbreviationKey).trim();
		final String key = COMBO_ABBREVIATION_NAME;
		final Collection<ValueSelection> values = new ArrayList<>();

		if (logger.isInfoEnabled()) {
            logger.debug("key [" + key + "]");
            logger.debug("value [" + value + "]");
        }
		values.add(new FormValueSelection(value));
		// On ajoute au snapshot les valeurs
		formSnapshot.add(key, values);
		if (logger.isInfoEnabled()){
            logger.debug("getUserInputSnapshot - END : " + formSnapshot.toString());
        }
		return formSnapshot;
	}

	/**
	 * Methode servant à initialiser l'objet gérant l'IHM du formulaire
	 * 
	 * @param formHandler
	 *            Objet representant le poste client
	 * @param formManager
	 *            Objet permettant le requetage du formulaire
	 * @param documentXmlManager
	 *            Objet servant au parsing du formulaire
	 * 
	 * @throws AWNException
	 *             Exception lancée si souci de création du formulaire
	 */
	@Override
	public void initialize(AdvancedFormHandler formHandler, FormManager formManager, DocumentXmlManager documentXmlManager)
			throws AWNException {

		if (logger.isInfoEnabled()){
            logger.debug("**** initialize - START");
        }

		try {
			if (logger.isInfoEnabled()){
                logger.debug("**** initialize: FormId" + formId);
            }
			// A ServiceException here is only printed; the manager is still stored below.
			formManager.initForm(formId, true);
		} catch (final ServiceException exception) {
			exception.printStackTrace();
		}

		// Static, so every instance shares the manager; dispose() clears it once no instance is open.
		SearchInGlossary.formManager = formManager;
		openForms++;
		if (logger.isInfoEnabled()){
            logger.debug("**** initialize - END");
        }
	}

	/**
	 * Methode de recreation de la GUI 1 - Lance des requetes reseaux pour
	 * recuperer les valeurs d'affichage par defaut de la GUI 2 - relance un
	 * affichage de la GUI
	 * 
	 * @throws AWNException
	 */
	@Override
	public void initializeFormFromServer() throws AWNException {
		if (logger.isInfoEnabled()){
            logger.debug("**** initializeFormFromServer - START");
        }

		displayResult();
		if (logger.isInfoEnabled()){
            logger.debug("initializeFormFromServer : " + formId);
        }

		// Masque le bouton de soumission du dialogue parent
		((JButton)((JPanel)((JPanel)container.getParent().getParent()).getComponent(1)).getComponent(3)).setVisible(false);
		
	
		this.addListner();
	}
	
	public void addListner()
	{
		// Registered later on the event thread, only once per form, although reset() calls this
		// again through initializeFormFromServer.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				if (resizeListenerAdded) {
					return;
				}
				resizeListenerAdded = true;
				container.addComponentListener(new ComponentAdapter() {
					public void componentResized(ComponentEvent c)
					{
						// Leaves a 100 px margin on each axis. A container of 742x487, the
						// preferred size, gives 642x387, the default table area.
						Dimension tableAreaSize = new Dimension(container.getSize().width - 100, container.getSize().height - 100);
						updateSize(tableAreaSize);
					}
				});		
			
			}
		});
	
	}

	/**
	 * Methode de recuperation des valeurs possibles dans une clef d'un
	 * formulaire dont les valeurs dépendent des autres clefs de ce formulaire.
	 * 
	 * @param key
	 *            Identifiant de la key dans le formulaire
	 * @throws ServiceException envoyé par une commande serveur
	 *             Exception indiquant que l'identifiant de la requete est
	 *             incorrect
	 * @throws ServerConnectionException
	 *             Exception lancée lorsqu'il y a une problème de connexion
	 *             au serveur
	 * @throws PermissionException
	 *             Exception lancée lorsque l'utilisateur n'a pas les droits sur
	 *             le formulaire
	 * @throws FormManagerException
	 *             Exception lancée
	 */
	@Override
	public void calculateKeyPossibleValue(final String name) throws PermissionException, FormManagerException, ServerConnectionException,
			ServiceException {

		if (logger.isInfoEnabled()){
            logger.debug("calculateKeyPossibleValue -  START");
        }
		// Récupération des valeurs de la GUI

		final java.util.List<String> values = new ArrayList<>();
		final String abb = getComboboxContent(abbreviationKey).trim();

		// Compares references, so it matches only when name is the same String object as the
		// constant. Names read back from the components set with these constants satisfy this.
		if (name == COMBO_ABBREVIATION_NAME) {
			if (logger.isInfoEnabled()){
                logger.debug("calculateKeyPossibleValue : [" + abb + "]");
            }
			if (abb != null && !abb.isEmpty()) {
				if (logger.isInfoEnabled()){
                    logger.debug("calculateKeyPossibleValue for abbreviation key : [" + abb + "]");
                }
				values.add(abb);
			} else {
				if (logger.isInfoEnabled()){
                    logger.debug("calculateKeyPossibleValue for abbreviation key  : [ ]");
                }
				// An empty string is sent rather than no value when the editor is blank.
				values.add("");
			}

			formSelectedVariables.addModifiedVariable(COMBO_ABBREVIATION_NAME, values);
		} else if (name == TABLE_GLOSSARY_NAME) {

			// Ajout du filtre collecté
			if (abb != null && !abb.isEmpty()) {
				if (logger.isInfoEnabled()){
                    logger.debug("calculateKeyPossibleValue for glossary [" + abb + "]");
                }
				values.add(abb);
			} else {
				values.add("");
			}
			formSelectedVariables.addModifiedVariable(TABLE_GLOSSARY_NAME, values);
		}

		// Lancement de la requete sur le serveur AWN
		final FormRequestId formRequestId = formManager.createFormRequestId();
		FormVariablePossibleValues formVariablePossibleValues = null;

		// Requires getDisplayableComponent to have run, since it sets both component names. A
		// combo name fills the combobox and a table name refills the table.
		if (abbreviationKey.getName().equals(name)) {
				formVariablePossibleValues = formManager.getVariableValues(formRequestId, formId, COMBO_ABBREVIATION_NAME,
					formSelectedVariables);
				setValuesForCombobox(formVariablePossibleValues, abbreviationKey);
		}
		else if (table.getName().equals(name)) {	
		formVariablePossibleValues = formManager.getVariableValues(formRequestId, formId, TABLE_GLOSSARY_NAME, formSelectedVariables);
		setValuesForTable(formVariablePossibleValues);
		}

		// Affichage des résultats

		if (logger.isInfoEnabled()) {
            logger.debug("--------------------------");
            logger.debug("Value for title with input: ");
            for (final FormVariableValue valueI : (List<FormVariableValue>) formVariablePossibleValues.getValues()) {
                logger.debug("Title  " + valueI.getTitle());
                logger.debug("Value  " + valueI.getValue());
            }
            logger.debug("--------------------------");
        }

		if (logger.isInfoEnabled()){
            logger.debug("calculateKeyPossibleValue -  END");
        }
		if (logger.isInfoEnabled()){
            logger.debug("--------------------------------");
        }

	}

	/**
	 * Methode permettant de changer la disposition de la fleche utilisateur sur la
	 * GUI Fleche = Timer
	 */
	@Override
	protected void changeArrowToWait() {
		container.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Methode permettant de changer la disposition de la fleche utilisateur sur la
	 * GUI Fleche = fleche normale
	 */
	@Override
	protected void changeArrowToClassic() {
		container.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Methode de reconstruction de la GUI depuis le serveur AWN
	 * 
	 */
	@Override
	public void reset() throws AWNException {

		if (logger.isInfoEnabled()){
            logger.debug("reset  :  begin");
        }

		initializeFormFromServer();

	}

	/**
	 * Methode de restauration de la GUI à ses valeurs par defaut : vide le champ
	 * texte de la combobox
	 */
	@Override
	public void restoreFormDefaultProperties(FormProperties fp) {

		if (logger.isInfoEnabled()){
            logger.debug("restoreFormDefaultProperties  :  begin");
        }

		// Remise a null des selections utilisateurs.

		if (abbreviationKeySelectedText != null && !abbreviationKeySelectedText.equals("*") && !abbreviationKeySelectedText.isEmpty()) {
			textField = ((JTextField) abbreviationKey.getEditor().getEditorComponent());
			textField.setText(null);
		}
		
		if (logger.isInfoEnabled()){
            logger.debug("restoreFormDefaultProperties  :  end");
        }
	
	}

	/**
	 * Methode de restauration de la GUI avec le snapshot preasablement collecte
	 */
	@Override
	public void restoreFormSnapshot() {

		if (logger.isInfoEnabled()){
            logger.debug("restoreFormSnapshot  :  BEGIN");
        }
		if (formSnapshot != null) {
			Map<String, Collection<ValueSelection>> map = null;
			map = formSnapshot.getSnapshot();
			if (formSnapshot.getSnapshot().containsKey(COMBO_ABBREVIATION_NAME) && map != null) {
				// Only the first value under the combo key is restored. An empty or null value
				// leaves the editor unchanged.
				final Iterator<ValueSelection> selectedValuesForTitle = map.get(COMBO_ABBREVIATION_NAME).iterator();
				if (selectedValuesForTitle.hasNext()) {
					final String valueForTitle = selectedValuesForTitle.next().getValue();
					if (logger.isInfoEnabled()){
                        logger.debug("value for title : [" + valueForTitle + "]");
                    }
					if (valueForTitle != null && !valueForTitle.isEmpty()) {
						setComboboxContent(abbreviationKey, valueForTitle);
					}
				}
			}
		}
	}

	/**
	 * Methode de désallocation des modules de la GUI (mise a null des attributs
	 * encapsulant le gestionnaire d'accès au serveur AWN + sauvegarde de l'etat
	 * de quelques éléments de la GUI)
	 * 
	 * @throws FormDialogException
	 *             Exception lancée
	 */
	@Override
	public void dispose() throws FormDialogException {

		// Stops any pending search and clears the manager once no instance is open. The text is
		// saved afterwards so later restores can still read it.
		timer.stop();
		if (--openForms <= 0) {
			openForms = 0;
			formManager = null;
		}

		saveContentText();
	}

	/**
	 * Methode de sauvegarde de l'etat de quelques éléments de la GUI
	 */
	public void saveContentText() {
		final String abb = getComboboxContent(abbreviationKey);
		if (abb == null) {
			// "*" marks missing content. abbreviationSelectedText then keeps its previous value.
			abbreviationKeySelectedText = "*";
		}

		else {
			abbreviationKeySelectedText = abb;
			abbreviationSelectedText = abbreviationKeySelectedText.trim();

		}

	}

	/**
	 * Methode d'écoute de la GUI (pour la combobox)
	 * 
	 * @param e
	 *            Evenement utilisateur
	 */
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		
		if (logger.isInfoEnabled()){
            logger.debug("popupMenuWillBecomeVisible ..." + e.getSource());
        }
		
		final JComboBox iCombo = (JComboBox) e.getSource();
			// The query is queued on the event thread, so it runs after the popup event finishes.
			// Failures are only logged.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					try {
						calculateKeyPossibleValue(iCombo.getName());
					} catch (PermissionException exception) {
						logger.error(exception.getMessage(), exception);
					} catch (FormManagerException exception) {
						logger.error(exception.getMessage(), exception);
					} catch (ServerConnectionException exception) {
						logger.error(exception.getMessage(), exception);
					} catch (ServiceException exception) {
						logger.error(exception.getMessage(), exception);
					}
				}
			});

	}

	/**
	 * Methode d'écoute de la GUI (pour la combobox)
	 * 
	 * @param event
	 *            Evenement utilisateur
	 */
	@Override
	public void itemStateChanged(final ItemEvent event) {

		if (logger.isInfoEnabled()) {
            logger.debug("itemStateChanged ..." + event.getSource());
            logger.debug("itemStateChanged : " + event.getItem());
            logger.debug("itemStateChanged class : " + event.getItem().getClass());
        }

				// Item events are ignored while the form has combobox events disabled.
				if (isComboboxEventEnabled()) {
					displayResult();
				}


	}

	/**
	 * Methode fournissant les valeurs par defaut pour les variables
	 * 
	 * @return les valeurs par defaut pour les variables
	 */

	@Override
	public FormDefaultVariables getFormDefaultVariables() {
		return null;
	}

	/**
	 * Always queued on the event thread, so the timer and key listener return at once. The table
	 * and count become visible only when the query succeeds.
	 */
	public void displayResult()
	{


		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// A search queued before dispose, such as the one the editor's text starts when the
				// dialog closes, finds no manager and is dropped.
				if (formManager == null) {
					return;
				}
				try {
					calculateKeyPossibleValue(table.getName());
					tableContainer.setVisible(true);
					nbrResult.setVisible(true);
				} catch (PermissionException exception) {
					
					logger.error(exception.getMessage(), exception);
				} catch (FormManagerException exception) {
					logger.error(exception.getMessage(), exception);
				} catch (ServerConnectionException exception) {
					logger.error(exception.getMessage(), exception);
				} catch (ServiceException exception) {
					logger.error(exception.getMessage(), exception);
				}
				  
			}
		});

	}

	/**
	 * Each value is "manual//abbreviation//definition": "M1//ABC//Alpha" gives the row M1, ABC,
	 * Alpha. A value with fewer than three parts throws ArrayIndexOutOfBoundsException.
	 */
	public void setValuesForTable(final FormVariablePossibleValues values) {
		
	
				// suppression des anciens elements
				tableModel.getDataVector().removeAllElements();
				// Notifies the view that the old rows are gone before new rows are added.
				tableModel.fireTableDataChanged();
				for (final FormVariableValue value : (List<FormVariableValue>) values.getValues()) {
					// Si l'abbreviation est déjà présente dans la table, on vide
					// la colonne du manuel de la ligne existante au lieu d'ajouter une ligne
					boolean abbreviationIsPresent = false;
					String abb = "";
					String def ="";
					
					int rowNumber = 0;
					final String s = value.getValue();
					final String[] splitedString = s.split("//", 3);
					final Vector dataVector = tableModel.getDataVector();
					abb = splitedString[1];
					def = splitedString[2];
					
					for (int i = 0; i < dataVector.size(); i++) {
			
						// A row matches on abbreviation and definition together. The manual column
						// is ignored.
						if (((Vector) dataVector.get(i)).get(1).equals(abb)
								&& ((Vector) dataVector.get(i)).get(2).equals(def)) {
							abbreviationIsPresent = true;
							rowNumber = i;
							break;
						}
					}
					if (abbreviationIsPresent) 
					{
						// A repeated pair keeps one row with a blank manual. "M1//ABC//x" followed
						// by "M2//ABC//x" leaves one row, "", ABC, x.
						tableModel.setValueAt("", rowNumber, 0);
					} else
					{
							tableModel.addRow(new Object[] { splitedString[0], abb, def });

					}

				}
				// Counts rows after merging, so repeated pairs count once.
				nbrResult.setText(tableModel.getRowCount() + " result(s) found");
				
	}

}
