package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Wizard page that collects the last and previous revision dates, typed as yyyy-MM-dd, and an
 * all-sections regeneration choice for the manual given as manId.
 */
public class StepFreezeManual extends WizardPage {

	private Composite container;
	private Text textLastRevisionDate;
	private Text textPreviousRevisionDate;
	private String manualId;
	private Button btnCheckButton;

	/**
	 * These field initialisers run on every construction, before the constructor body, so the
	 * service is looked up once per page instance.
	 */
	BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
	ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
	IProductService productService = context.getService(productServiceReference);

	/**
	 * 
	 * @param pageName
	 * @param manId
	 */
	protected StepFreezeManual(String pageName, String manId)
	{
		super(pageName);
		setTitle(ManualManagerUIActivator.getString("manual.freeze.wizard.step.title"));
		setDescription(ManualManagerUIActivator.getString("manual.freeze.wizard.step.description"));
		this.manualId = manId;
	}

	public void createControl(Composite parent){

		Product product = null;
		try {
			// Only the "Airline" release is queried. On ServiceException the product stays null
			// and the previous date field is left empty.
			product = productService.getProductByReleaseAndByManual("Airline", manualId);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		container = new Composite(parent, SWT.NONE);
		// Each row is label, field, filler, so each row must add exactly three cells to keep the
		// columns aligned.
		GridLayout layout=new GridLayout(3, false);
		layout.verticalSpacing = 1;
		container.setLayout(layout);

		GregorianCalendar calendar = new GregorianCalendar();
		Date jour = calendar.getTime();
		SimpleDateFormat formater = null;			
		// The pattern gives exactly ten characters, which matches setTextLimit(10) on both fields.
		formater = new SimpleDateFormat("yyyy-MM-dd");	

		//Informations label	
		Label lblInformation = new Label(container, SWT.WRAP);
		// Spans two of the three columns; the filler label below takes the third.
		GridData gd_lblInformation = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_lblInformation.heightHint = 46;
		gd_lblInformation.widthHint = 536;
		lblInformation.setLayoutData(gd_lblInformation);
		lblInformation.setText(ManualManagerUIActivator.getString("manual.freeze.wizard.step.label.info"));
		//Filler
		new Label(container, SWT.NONE);
		//Last Revision Date
		Label lblLastRevisionDate = new Label(container, SWT.NONE);
		GridData gd_lblLastRevisionDate = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblLastRevisionDate.widthHint = 314;
		lblLastRevisionDate.setLayoutData(gd_lblLastRevisionDate);
		lblLastRevisionDate.setText(ManualManagerUIActivator.getString("manual.freeze.wizard.step.label.last.date"));

		textLastRevisionDate = new Text(container, SWT.BORDER);
		GridData gd_textLastRevisionDate = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_textLastRevisionDate.widthHint = 195;
		textLastRevisionDate.setLayoutData(gd_textLastRevisionDate);
		// Defaults to the current day. This programmatic setText reaches the verify listener with
		// no character, so the listener lets it through.
		textLastRevisionDate.setText(formater.format(jour));
		textLastRevisionDate.setToolTipText("yyyy-MM-dd");
		textLastRevisionDate.setTextLimit(10);

		textLastRevisionDate.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent event) {
				char myChar = event.character;
				final Text t = (Text) event.widget;
				String text = t.getText();

				// These keys must return before the character check. Backspace carries a non-zero
				// character and would otherwise be rejected.
				switch (event.keyCode) {
				case SWT.BS:           // Backspace
				case SWT.DEL:          // Delete
				case SWT.HOME:         // Home
				case SWT.END:          // End
				case SWT.ARROW_LEFT:   // Left arrow
				case SWT.ARROW_RIGHT:  // Right arrow
					return;
				}
				// Constraints for each digit
				event.doit = checkDateString(t, myChar, text);


			}});

		//Filler
		new Label(container, SWT.NONE);

		//Previous Revision Date
		Label lblPreviousRevisionDate = new Label(container, SWT.NONE);
		lblPreviousRevisionDate.setText(ManualManagerUIActivator.getString("manual.freeze.wizard.step.label.previous.date"));

		textPreviousRevisionDate = new Text(container, SWT.BORDER);
		GridData gd_textPreviousRevisionDate = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_textPreviousRevisionDate.widthHint = 195;
		textPreviousRevisionDate.setLayoutData(gd_textPreviousRevisionDate);

		// Shown only when the returned product is itself an "Airline" release and has a revision
		// date.
		if (product != null && product.getReleaseType().equals("Airline") && product.getRevisionDate() != null) {
			textPreviousRevisionDate.setText(formater.format(product.getRevisionDate()));
		}
		textPreviousRevisionDate.setTextLimit(10);
		textPreviousRevisionDate.setToolTipText("yyyy-MM-dd");

		textPreviousRevisionDate.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent event) {
				char myChar = event.character;
				final Text t = (Text) event.widget;
				String text = t.getText();

				switch (event.keyCode) {
				case SWT.BS:           // Backspace
				case SWT.DEL:          // Delete
				case SWT.HOME:         // Home
				case SWT.END:          // End
				case SWT.ARROW_LEFT:   // Left arrow
				case SWT.ARROW_RIGHT:  // Right arrow
					return;
				}
				// Constraints for each digit
				event.doit = checkDateString(t, myChar, text);
			}});

		//Filler
		new Label(container, SWT.NONE);

		//All sections regeneration
		Label lblCheckBox = new Label(container, SWT.NONE);
		GridData gd_lblCheckBox = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblCheckBox.heightHint = 42;
		lblCheckBox.setLayoutData(gd_lblCheckBox);
		lblCheckBox.setText(ManualManagerUIActivator.getString("manual.freeze.wizard.step.label.all.sections"));

		//Checkbox
		btnCheckButton = new Button(container, SWT.CHECK);
		// Third cell of the checkbox row.
		new Label(container, SWT.NONE);

		setControl(container);
		// Complete from the start: nothing here checks that both dates are fully typed.
		setPageComplete(true);
	}

	@Override
	public void dispose() {
		context.ungetService(productServiceReference);
		super.dispose();
	}

	/**
	 * Valid only after createControl; before that the field is null.
	 */
	public String getTextLastRevisionDate(){
		return this.textLastRevisionDate.getText();
	}

	public String getTextPreviousRevisionDate() {
		return this.textPreviousRevisionDate.getText();
	}

	/**
	 * Autoboxes the checkbox state.
	 */
	public Boolean getCheckButton() { 
		return this.btnCheckButton.getSelection();
	}

	/**
	 * Checks whether the typed character keeps the text a valid yyyy-MM-dd prefix.
	 * When a digit is typed where a '-' is expected, the '-' is inserted into the field.
	 * 
	 * @param textField the field being edited
	 * @param myChar the typed character
	 * @param text the current text of the field
	 * @return true if the character is accepted
	 */
	private boolean checkDateString(Text textField, char myChar, String text) {

		// Rejected unless a branch accepts it, so letters and misplaced '-' are refused.
		boolean doit = false;
		//No character (e.g. text set programmatically): no validation
		if(myChar!= '\0') {
			// digit typed where the '-' separator is expected
			if (Character.isDigit(myChar) && (text.length()==4 || text.length()==7)) {
				//First month digit can only be 0 or 1
				if(text.length()==4 && (myChar == '0' || myChar == '1')) {
					//Set the text adding the - and the digit
					textField.setText(text+"-"+myChar);
				}
				//First day digit
				else if(text.length()==7) {
					//If the month = 02 then we can only have up to 2 to set the day
					if(text.charAt(5)=='0' && text.charAt(6)=='2') {
						if(myChar == '0' || myChar == '1' || myChar == '2') {
							textField.setText(text+"-"+myChar);
						}
					}
					else {
						if(myChar == '0' || myChar == '1' || myChar == '2' || myChar == '3') {
							//Set the text adding the - and the digit
							textField.setText(text+"-"+myChar);
						}
					}
				}
				// Moves the caret past the inserted digit so the next key is appended. It also
				// runs when the digit was refused.
				textField.setSelection(textField.getText().length());
			}
			//accept - for yyyy if length is == 4 or for yyyy-mm if length is == 7
			else if(myChar == '-' && (text.length()==4 || text.length()==7)){
				doit = true;
			}
			//accept 0 or 1 for the month
			else if (Character.isDigit(myChar) && text.length()==5 && (myChar == '0' || myChar == '1')) {
				doit = true;
			}
			//if we are on yyyy-m__ and have a 1 for the month,
			//we can have after 0,1 or 2
			else if (Character.isDigit(myChar) && text.length()==6) {
				if((text.charAt(5)=='1')) {
					if(myChar == '0' || myChar == '1' || myChar == '2') {
						doit = true;
					}
				}
				//else we can have 0 for the second part else we can have between 1 and 9
				else if(text.charAt(5)=='0' && myChar !='0') {
					doit = true;
				}
			}
			//accept 0,1,2 or 3 for the day 
			else if (Character.isDigit(myChar) && text.length()==8) {
				//If the month = 02 then we can only have up to 2 to set the day
				if(text.charAt(5)=='0' && text.charAt(6)=='2') {
					if(myChar == '0' || myChar == '1' || myChar == '2') {
						doit = true;
					}
				}
				//For the other months up to 3
				else {
					if(myChar == '0' || myChar == '1' || myChar == '2' || myChar == '3') {
						doit = true;
					}
				}
			}
			//Second day digit
			else if (Character.isDigit(myChar) && text.length()==9) {
				//Day 00 is not allowed
				if(text.charAt(8)=='0') {
					if(myChar!='0') {
						doit = true;
					}
				}
				//Days 10 to 29
				else if(text.charAt(8)=='1' || text.charAt(8)=='2') {
					doit = true;
				}
				//Day 30, or 31 for the months with 31 days
				else if(text.charAt(8)=='3') {
					if(myChar=='0') {
						doit = true;
					}
					else if(myChar=='1') {
						// Day 31 is allowed only for months 01, 03, 05, 07, 08, 10 and 12.
						if(text.charAt(5)=='0' && (text.charAt(6)=='1' || text.charAt(6)=='3' || text.charAt(6)=='5' || text.charAt(6)=='7' || text.charAt(6)=='8' )) {
							doit = true;
						}
						else if(text.charAt(5)=='1' && (text.charAt(6)=='0' || text.charAt(6)=='2')) {
							doit = true;
						}
					}
				}
			}

			// year digits
			else if (Character.isDigit(myChar)){
				doit = true;
			}
		}
		else {
			doit = true;
		}

		return doit;
	}
}
