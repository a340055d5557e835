/*
 * Collects the quick-packaging inputs on three pages and, on Finish, builds and schedules one
 * background job that creates the package. addPages must run before performFinish, because
 * performFinish reads the page fields it sets. performFinish first resolves the LSBM folder from
 * preferences or the environment and stops if it is not an existing directory. It then reads the
 * starter path from step 1 and the output folder from step 3, and picks a job from the load flags
 * on step 2. For the Eqrh format, getProductFile follows the start file to the product file and
 * returns that file's root element, whose attributes feed the job.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.jobs.EqrhPackagingToolJob;
import com.briviza.fodm.manual.manager.ui.jobs.LoadADSJob;
import com.briviza.fodm.manual.manager.ui.jobs.LoadLSBMJob;
import com.briviza.fodm.manual.manager.ui.jobs.LoadPackagingToolJob;
import com.briviza.fodm.manual.manager.ui.parser.PackagingConfiguration;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The wizard is used to create a package from a product xml file.<br>
 * 
 */
public class QuickPackagingWizard extends Wizard {

	private QuickPackagingStep1Page step1;
	private QuickPackagingStep2Page step2;
	private QuickPackagingStep3Page step3;

	/** Key in the preferences file to store the absolute path of the certificate */
	public static final String LOAD_CERTIFICATE_PATH = "load_certificate_path";
	public static final String PUBLISH_DTD_VERSION = "9.0";
	public static final String QUICK_PACKAGING_VIEW_FILE_EXTENSION = "*.view";
	public static final String QUICK_PACKAGING_IDENTIFIER_PREFIX = "foct-";
	public static final String QUICK_PACKAGING_XML_FILE_EXTENSION = "Start.xml";

	public QuickPackagingWizard() {
		setWindowTitle(ManualManagerUIActivator.getString( "manual.quick.package.wizard.title"));
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		step1 = new QuickPackagingStep1Page("Quick_Packaging_step1");
		step2 = new QuickPackagingStep2Page("Quick_Packaging_step2", false);
		step3 = new QuickPackagingStep3Page("Quick_Packaging_step3");
		addPage(step1);
		addPage(step2);
		addPage(step3);

	}

	@Override
	public boolean performFinish() {
		String lsbmPath = ManualManagerUIActivator.getApplicationPreferencesString("preferences.lsbm.path");
		// An empty preference, or one that still begins with the "${LSBM_HOME}" placeholder, falls
		// back to the LSBM_HOME environment variable; getenv can return null, which the next check
		// handles.
		if (lsbmPath.startsWith("${LSBM_HOME}") || lsbmPath.isEmpty()) {
			lsbmPath = System.getenv("LSBM_HOME");
		}

		// Returning false from performFinish keeps the wizard open, so the user can fix the LSBM
		// path preference and try again without losing the entered data.
		if (lsbmPath == null || !new File(lsbmPath).exists() || !new File(lsbmPath).isDirectory()) {
			ManualManagerUIActivator.logError("Error on LSBM path");
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", ManualManagerUIActivator.getString("manual.publish.lsbm.error.bad.path"));
			return false;
		}

		Job job = null;
		// The regex "\\\\" matches one backslash and the replacement "\\\\\\\\" writes two, so
		// each backslash is doubled: C:\data\Start.xml becomes C:\\data\\Start.xml.
		String inputRootFilePath = step1.getRootFilePath().replaceAll("\\\\", "\\\\\\\\");
		String outputPath = step3.getLocation().replaceAll("\\\\", "\\\\\\\\");
		// The certificate path is saved under LOAD_CERTIFICATE_PATH only when step 2 returns a
		// non-null path.
		if (step2.getCertificatePath() != null) {
			ManualManagerUIActivator.setPreferencesString(LOAD_CERTIFICATE_PATH, step2.getCertificatePath());
		}

		boolean isLoadNSS = step2.getLoadNSS();
		boolean isLoadLPC = step2.getLoadLPC();
		boolean isLoadA350 = step2.getLoadA350ADS();
		boolean isLoadCadoc = step2.getLoadCadoc();
		boolean isLoadEqrh = step2.getLoadEqrh();

		// The branch order sets the precedence: if several flags are true, the first of NSS, LPC,
		// A350, Cadoc and Eqrh wins.
		if (isLoadNSS) {

			// NSS passes the maintenance, flight ops and cabin choices with their slots and part
			// numbers, and passes null in the single-slot and single-part-number positions used by
			// the LPC branch.
			job = new LoadLSBMJob(inputRootFilePath, // starterFilePath
					outputPath, // destinationFolderPath
					step2.getLoadNSS(), step2.getLoadLPC(), step2.getApplicabilityDate(), step2.getMaintenance(), step2.getFlightOps(), step2.getCabin(), step2.getMaintenanceSlot(),
					step2.getFlightOpsSlot(), step2.getCabinSlot(), null, step2.getPartNumberMaintFops(), step2.getPartNumberCabin(), null, step2.getSignLoad(), step2.getCertificatePath(),
					step2.getCertificatePassword(),
					lsbmPath); // lsbmPath

		} else if (isLoadLPC) {

			// LPC passes false for all three domain flags and null for their slots and part
			// numbers, and fills the single slot and part number instead.
			job = new LoadLSBMJob(inputRootFilePath, // starterFilePath
					outputPath, // destinationFolderPath
					step2.getLoadNSS(), step2.getLoadLPC(), step2.getApplicabilityDate(), false, false, false, null,
					null, null, step2.getSlot(), null, null, step2.getPartNumber(), step2.getSignLoad(), step2.getCertificatePath(), step2.getCertificatePassword(),
					lsbmPath); // lsbmPath
		} else if (isLoadA350) {
			// The A350 hardware id, generation, customization and ARINC mode come from
			// PackagingConfiguration. Any exception here is reported as a packaging.properties
			// configuration error and returns false. This job gets no LSBM path.
			try {
				PackagingConfiguration lPackagingConfiguration = new PackagingConfiguration();
				String lHwId = lPackagingConfiguration.getProperty("ads.specific.hwid");
				String lGeneration = lPackagingConfiguration.getProperty("ads.specific.generation");
				String lCustomization = lPackagingConfiguration.getProperty("ads.specific.customization");
				String lArincMode = lPackagingConfiguration.getProperty("arinc.version");
				job = new LoadADSJob(inputRootFilePath, // starterFilePath
						outputPath, // destinationFolderPath
						lHwId, lArincMode, step2.getA350PartNumber(), step2.getPublicationModel(), step2.getCus(), step2.getRevDate(), step2.getIssueNumber(), lCustomization, lGeneration,
						step2.getSignLoad(), step2.getCertificatePath(), step2.getCertificatePassword());

			} catch (Exception e) {
				ManualManagerUIActivator.logError(ManualManagerUIActivator.getString("manual.quick.package.wizard.error.config") + " " + "packaging.properties");
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error",
						ManualManagerUIActivator.getString("manual.quick.package.wizard.error.config") + " "  + "packaging.properties");
				return false;
			}
		} else if (isLoadCadoc){
			// The CADOC job receives the literal "CADOC" for two of its arguments.
			job = new LoadPackagingToolJob(inputRootFilePath, // starterFilePath
					outputPath, // destinationFolderPath
					step2.getCadocPartNumber(), "CADOC",
					"CADOC", step2.getSignLoad(), step2.getCertificatePath(),
					step2.getCertificatePassword(), lsbmPath);
		} else if(isLoadEqrh){

			// If getProductFile returns null, nothing is scheduled and the wizard stays open.
			Node productNode = getProductFile(inputRootFilePath);
			if (productNode == null) {
				ManualManagerUIActivator.logError("Error reading product file");
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "Error reading product file");
				return false;
			}

			// The Eqrh job takes the manual, ac-set-value and doc-id attributes of the product
			// file's root element.
			String manual = productNode.getAttributes().getNamedItem("manual").getNodeValue();
			String acSetValue = productNode.getAttributes().getNamedItem("ac-set-value").getNodeValue();
			String docId = productNode.getAttributes().getNamedItem("doc-id").getNodeValue();

			job = new EqrhPackagingToolJob(inputRootFilePath, // starterFilePath
					outputPath, // destinationFolderPath
					step2.getCadocPartNumber(), step2.getSignLoad(), step2.getCertificatePath(),
					step2.getCertificatePassword(), lsbmPath, manual, acSetValue, docId);
		}

		// setUser(true) marks the job as started by the user, so the platform shows its progress.
		// Returning true closes the wizard while the job runs in the background.
		job.setUser(true);
		job.schedule();
		return true;
	}


	/**
	 * Reads the starter file, follows its "starter" element and returns the root element of the product file.
	 */
	private Node getProductFile(String inputPath) {
		// Stays null when parsing or navigation throws; the exception is printed and swallowed, so
		// callers only see null.
		Node productNode = null;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document doc = null;
		try {
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			doc = builder.parse(inputPath);

			Node rootNode = doc.getDocumentElement();
			NodeList childNodes = rootNode.getChildNodes();
			Node starterNode = null;
			// Only direct children of the root are checked, compared case-insensitively, and the
			// last "starter" child wins. If there is none, starterNode stays null, the next line
			// throws, and the method returns null.
			if (childNodes != null) {
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node node = childNodes.item(i);
					if ("starter".equalsIgnoreCase(node.getNodeName())) {
						starterNode = node;
					}
				}
			}
			String starterNodeText = starterNode.getTextContent();

			// The starter path is relative to the start file's folder.
			String productFilePath = new File(new File(inputPath).getParent(), starterNodeText).getPath();

			// The same builder parses the product file. For example, input /a/b/Start.xml with
			// starter text p/Product.xml gives /a/b/p/Product.xml.
			doc = builder.parse(productFilePath);
			productNode = doc.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return productNode;
	}

}
