package com.briviza.fodm.manual.manager.ui.jobs.publish;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.jobs.LoadLSBMJob;
import com.briviza.fodm.manual.manager.ui.jobs.LoadPackagingToolJob;
import com.briviza.fodm.manual.manager.ui.jobs.QuickPublishJob;
import com.briviza.fodm.manual.manager.ui.parser.MetaInfoParser;
import com.briviza.fodm.manual.manager.ui.parser.PackagingConfiguration;
import com.briviza.fodm.manual.manager.ui.wizards.packaging.ComposedLoadGenerationInfo;
import com.briviza.fodm.manual.manager.ui.wizards.packaging.SimpleLoadGenerationInfo;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.ContextServicesWrapper;
import com.briviza.fodm.services.utils.LauncherService;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that builds the order properties for each publish format and launches the
 * publishers and the load jobs.
 */
public class PublishManualJob extends Job {

	private ManualPublishInfo manualPublishInfo = null;
	private ManualPublishInfo secondaryManualPublishInfo = null;

	private ComposedLoadGenerationInfo composedloadGenerationInfo = null;
	private SimpleLoadGenerationInfo simpleLoadGenerationInfo = null;

	private ContextServicesWrapper contextServicesWrapper = null;

	/**
	 * Both revision date and issue number use the 24-hour pattern yyyyMMdd'T'HHmmss, for example
	 * <date>T<hhmmss>. These instances are shared by every job.
	 */
	public static final SimpleDateFormat REVISION_DATE_SDF = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
	public static final SimpleDateFormat ISSUE_NUMBER_SDF = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
	
	/**
	 * Records which publisher launchPublish started. Only CADOC, EQRH and the OL fallback set a
	 * flag. PDF, RTF and ADS set none.
	 */
	private boolean isOLPublish = false;
	private boolean isCadocPublish = false;
	private boolean isEqrhPublish = false;
			
	/**
	 * Generate the order properties for the selected publish format.
	 * 
	 * @param pTempUserExport
	 * @return The orderProperties file.
	 * @throws ServiceException 
	 */
	private File generateOrderProperties(ManualPublishInfo pManualPublishInfo, File pTempUserExport, File pSecondaryTempUserExport, File pTempUserPublishDir) throws ServiceException {

		String timestamp = String.valueOf(System.currentTimeMillis());
		Date currentDate = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-hhmmss");
		
		String resultFilename = "";
        // The base name is the release custo name, falling back to the manual type, followed by
        // "_" and the time in yyyyMMdd-hhmmss. Only PDF and RTF add an effectivity suffix below.
        if (pManualPublishInfo.getReleaseCustoName() != null) {
        	resultFilename = pManualPublishInfo.getReleaseCustoName() + "_" +  dateFormat.format(currentDate);
        } else{
        	resultFilename = pManualPublishInfo.getManualType() + "_" +  dateFormat.format(currentDate);
        }
		if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(pManualPublishInfo.getPublishFormat()) ||
			ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(pManualPublishInfo.getPublishFormat())){
			if("msn".equals(pManualPublishInfo.getEffectivityType())) {
			    if(pManualPublishInfo.getAcn() != null && !pManualPublishInfo.getAcn().trim().isEmpty()) {
				resultFilename += "_" + pManualPublishInfo.getAcn();
			    } else {
				// When no ACN is given, msnsToKeep must hold at least one entry. Only the first
				// MSN is used, giving a suffix like "_MSN" followed by that number.
				resultFilename += "_MSN" + pManualPublishInfo.getMsnsToKeep().get(0);
			    }
			} else if("group".equals(pManualPublishInfo.getEffectivityType())){
				// Replaces space, slash, backslash, colon and * ? " < > | with underscores so the
				// designation can be part of a file name. For example, "A/C SET 1" becomes
				// "A_C_SET_1".
				resultFilename += "_"+pManualPublishInfo.getAcSetDesignation().replaceAll("[ \\/:*?\"<>|]", "_"); 
			} 
		}
		
		// Doubles every backslash so the path survives being read back from a .properties file,
		// where a backslash is an escape. For example, C:\tmp\exp becomes C:\\tmp\\exp. The regex
		// "\\\\" matches one backslash, and the replacement "\\\\\\\\" writes two.
		String inputPath = pTempUserExport.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
		File startFile = new File(inputPath,"Start.xml");
		inputPath = startFile.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
		
		String outputPath = pTempUserPublishDir.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
		String format = "";
		// The order file sits under tmp/Publish relative to the working directory, named with the
		// current time in milliseconds.
		File orderProperties = new File(new File(new File(".", "tmp"),"Publish"),"order" + timestamp + ".properties");
		String version = "";
		// Any version other than the full label is treated as incremental.
		if( ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.full.label").equals(pManualPublishInfo.getPublishVersion())){
			version = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.full");
		} else {
			version = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.incr");						
		}
		String colorMode = "";
		// Only the colour label gives "Y". Every other rendering gives "N".
		if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.color.color.label").equals(pManualPublishInfo.getPublishRendering())){
			colorMode = "Y";
		} else {
			colorMode = "N";
		}
		String effectivity = "";
		// Any effectivity other than the MSN label is treated as RN.
		if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.msn.label").equals(pManualPublishInfo.getPublishEffectivity())){
			effectivity = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.msn");
		} else {
			effectivity = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.rn");						
		}
		if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(pManualPublishInfo.getPublishFormat())){
			// The full, incremental and RTF calls differ only in which slot holds resultFilename:
			// seventh for full, sixth for incremental, eighth for RTF. Keep the positions when
			// editing. The release type always comes from the job's primary publish info, not from
			// pManualPublishInfo.
			if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.full").equals(version)){
				// full
				LauncherService.createOrderPropertiesForOpsComposer(orderProperties, colorMode, pManualPublishInfo.isPublishRevmarks(), null, null, null, resultFilename, null, true, false, false, inputPath, outputPath, effectivity, null, true, null, manualPublishInfo.getReleaseType());
			} else {
				//incr
				LauncherService.createOrderPropertiesForOpsComposer(orderProperties, colorMode, pManualPublishInfo.isPublishRevmarks(), null, null, resultFilename, null,	null, true, false, false, inputPath, outputPath, effectivity, null, true, null, manualPublishInfo.getReleaseType());
			}
			
			QuickPublishJob.setAdditionalPropertiesForPDFOrRTF(
				orderProperties,
				pManualPublishInfo.getManualType(),
				pManualPublishInfo.getManualAcProgram(),
				pManualPublishInfo.isPublishGround(),
				pManualPublishInfo.isPublishCombineGDU()
			);
		} else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(pManualPublishInfo.getPublishFormat())){
			LauncherService.createOrderPropertiesForOpsComposer(orderProperties, colorMode, pManualPublishInfo.isPublishRevmarks(), null, null, null, null, resultFilename, true, false, false, inputPath, outputPath, 	effectivity, null, true, null, manualPublishInfo.getReleaseType());
			QuickPublishJob.setAdditionalPropertiesForPDFOrRTF(
					orderProperties,
					pManualPublishInfo.getManualType(),
					pManualPublishInfo.getManualAcProgram(),
					pManualPublishInfo.isPublishGround(),
					pManualPublishInfo.isPublishCombineGDU());
		}else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn.label").equals(pManualPublishInfo.getPublishFormat()) || 
			ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.dyn.all.label").equals(pManualPublishInfo.getPublishFormat()) || 
			ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.label").equals(pManualPublishInfo.getPublishFormat()) ||
			ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all.label").equals(pManualPublishInfo.getPublishFormat())
		){
			// Maps the selected display label to the format code passed to the publisher.
			if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn.label").equals(pManualPublishInfo.getPublishFormat())){
				format = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn");
			} else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.dyn.all.label").equals(pManualPublishInfo.getPublishFormat())){
				format = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.dyn.all");
			} else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.label").equals(pManualPublishInfo.getPublishFormat())){
				format = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn");
			} else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all.label").equals(pManualPublishInfo.getPublishFormat())){
				format = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all");
			}
			LauncherService.createOrderPropertiesForPublisher(orderProperties, inputPath, outputPath, version, "9.0", format);
		}
		else if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.ads").equals(pManualPublishInfo.getPublishFormat())){
			//Input directory for primary revision generation
			String lPrimaryInputPath = pTempUserExport.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
			// The ADS branch requires a secondary export directory and a secondary publish info.
			// Without either, this throws a NullPointerException.
			String lSecondaryInputPath =  pSecondaryTempUserExport.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
			Product prod = contextServicesWrapper.getProductService().getProduct(manualPublishInfo.getProductId());
			Manual man = contextServicesWrapper.getProductService().getManual( prod.getManualId());

			// A blank designation falls back to the manual's own. The value must not be null,
			// since it is trimmed.
			String lManualAcSetDesignation = manualPublishInfo.getAcSetDesignation();
			if( lManualAcSetDesignation.trim().isEmpty() ){
				lManualAcSetDesignation = man.getAcSetDesignation();
			}

			// A null or blank customer doc id falls back to the manual's doc id.
			String lCompanyName = prod.getCustoDocId();
			if( lCompanyName == null || lCompanyName.trim().isEmpty() ){
				lCompanyName = man.getDocId();
			}
			
			// The most recent revision date of the two products is used
			Date lManualDate = prod.getRevisionDate();
			Product lSecondaryProduct = contextServicesWrapper.getProductService().getProduct(secondaryManualPublishInfo.getProductId());
			Date lSecondaryManualDate = lSecondaryProduct.getRevisionDate();
			// Keeps the later of the two revision dates. When they are equal, the secondary date
			// is used, which is the same value.
			Date  lRevisionDate = lSecondaryManualDate.compareTo(lManualDate)<0 ? lManualDate : lSecondaryManualDate ;
			String lRevisionDateString = REVISION_DATE_SDF.format(lRevisionDate);
			
			// The issue number is the generation time, in the same pattern as the revision date.
			Date lIssueNumber = new Date();
			String lIssueNumberString = ISSUE_NUMBER_SDF.format(lIssueNumber);

			LauncherService.createOrderPropertiesForAirnavDispatch(orderProperties, lPrimaryInputPath, lSecondaryInputPath, outputPath, lManualAcSetDesignation, lCompanyName, lRevisionDateString, lIssueNumberString);

		}
	    else if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc").equals(pManualPublishInfo.getPublishFormat())){
		    format = ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc");
		    LauncherService.createOrderPropertiesForCadocPublisher(orderProperties, inputPath, outputPath, version, "9.0", format);
	    }
		// For formats matched by no branch, the returned file name is not written by this method.
		return orderProperties;
			
	}

	private File generateADSSpecificOrderProperties(File pPublishPath, ManualPublishInfo pManualPublishInfo, ManualPublishInfo pSecondaryManualPublishInfo, SimpleLoadGenerationInfo pAdsLoadGenerationInfo, String pLoadOutputPath) throws Exception{
		String timestamp = String.valueOf(System.currentTimeMillis());
		File orderProperties = new File(new File(new File(".", "tmp"),"Publish"),"order" + timestamp + ".properties");
		String outputPath = pPublishPath.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");

		MetaInfoParser lMetaInfoParser = new MetaInfoParser();
		// Takes the first entry under the publish path as the publication directory and reads its
		// metainfo.xml. The path is joined with a Windows separator.
		String lPublicationDir = (pPublishPath.listFiles()[0]).getPath();
		lMetaInfoParser.parse(lPublicationDir + "\\" +"metainfo.xml");
		
		String lIssueNumber = lMetaInfoParser.getIssueNumber(); 
		String lRevDate = lMetaInfoParser.getRevDate();
		String lPublicationModel = lMetaInfoParser.getPublicationModel();
		String lCus = lMetaInfoParser.getCus();
		
		try {
			PackagingConfiguration lPackagingConfiguration = new PackagingConfiguration();
			String lHwId =  lPackagingConfiguration.getProperty( "ads.specific.hwid");
			String lGeneration =  lPackagingConfiguration.getProperty("ads.specific.generation");
			String lCustomization = lPackagingConfiguration.getProperty("ads.specific.customization");
			String lArincMode = lPackagingConfiguration.getProperty("arinc.version");
				
			LauncherService.createOrderPropertiesForSpecificAirnavDispatch(orderProperties, outputPath, pLoadOutputPath, lHwId, lArincMode, pAdsLoadGenerationInfo.getPartNumber(),  lPublicationModel, lCus, lRevDate, lIssueNumber, lCustomization, lGeneration, pAdsLoadGenerationInfo.isLoadSigned(), pAdsLoadGenerationInfo.getLoadCertificatePath(), pAdsLoadGenerationInfo.getLoadCertificatePassword());
	
		}catch(Exception e){
			throw new Exception(ManualManagerUIActivator.getString("manual.quick.package.wizard.error.config") 
					+ " " + "packaging.properties");
		}	
		return orderProperties;	
	}
	
	
	private IStatus launchPublish(ManualPublishInfo pManualPublishInfo, String pFormat,
			String pOrderPropertiesPath) throws Exception {
		IStatus lReturnedStatus = null;
		IStatus lPublishStatus = null;
		try{
			if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(pFormat) ||
				ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(pFormat)
			){
				LauncherService.launchOpsComposer(pOrderPropertiesPath);
			}else if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.ads").equals(pFormat)){
				lPublishStatus = LauncherService.launchADS("com.briviza.fodm.manual.manager.ui",pOrderPropertiesPath);
			}
			else if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc").equals(pFormat)){
				LauncherService.launchCadocPublisher(pOrderPropertiesPath);
				this.isCadocPublish = true;
			}
			else if (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.eqrh").equals(pFormat)) {
				// Nothing is launched here for EQRH
				lPublishStatus = null;
				this.isEqrhPublish = true; 
			} else {
				// Any format not matched above, including the static and dynamic ones, goes to the
				// OL publisher.
				LauncherService.launchOLPublisher(pOrderPropertiesPath);
				this.isOLPublish = true;
			}
		}catch (Exception e){
			// Prints the trace and rethrows, so the caller still sees the failure.
			e.printStackTrace();
			throw e;
		}
		
		// Publishers that return no status are reported as OK. The ADS status is copied under this
		// plug-in's id, keeping its severity, message and exception.
		if (lPublishStatus == null) {
			lReturnedStatus = new Status(IStatus.OK, "com.briviza.fodm.manual.manager.ui",null);
		} else {	
			lReturnedStatus = new Status(lPublishStatus.getSeverity(), "com.briviza.fodm.manual.manager.ui", lPublishStatus.getMessage(), lPublishStatus.getException());
		}
		
		return lReturnedStatus;
	}
	
	private void launchLSBMLoad(ManualPublishInfo pManualPublishInfo, File pPublishBaseDir, File pOrderProperies) throws Exception {
		File[] publishList = pPublishBaseDir.listFiles();
		for (File publishDir : publishList) {
			if (publishDir.isDirectory()) {
				File viewFile = new File(publishDir, pManualPublishInfo.getManualType()+".view");
				// Tries the view file names in this order: <type>.view, <type>_<program>.view,
				// <custo>_<program>.view, then <custo>.view. The first one that exists is used.
				if(viewFile==null || !viewFile.exists()) {
					viewFile = new File(publishDir, pManualPublishInfo.getManualType() + "_" +pManualPublishInfo.getManualAcProgram()+".view");
					
					if(viewFile==null || !viewFile.exists()) {
						viewFile = new File(publishDir, pManualPublishInfo.getReleaseCustoName() + "_" +pManualPublishInfo.getManualAcProgram()+".view");
						if(viewFile==null || !viewFile.exists()) {
							viewFile = new File(publishDir, pManualPublishInfo.getReleaseCustoName() +".view");
						}
					}
				}

				// The input is the publish base directory, not the individual publication
				// directory.
				String inputPath = pPublishBaseDir.getAbsolutePath();
				if(viewFile != null && viewFile.exists()) {
					//View exists
					LoadLSBMJob lsbmJob = new LoadLSBMJob(
							pPublishBaseDir.getAbsolutePath(),
							inputPath,
							composedloadGenerationInfo.isLoadNSS(),
							composedloadGenerationInfo.isLoadLPC(),
							composedloadGenerationInfo.getLoadApplicabilityDate(),
							composedloadGenerationInfo.isLoadMaintenance(),
							composedloadGenerationInfo.isLoadFOPS(),
							composedloadGenerationInfo.isLoadCabin(),
							composedloadGenerationInfo.getLoadMaintenanceSlot(),
							composedloadGenerationInfo.getLoadFOPSSlot(),
							composedloadGenerationInfo.getLoadCabinSlot(),
							composedloadGenerationInfo.getLoadLPCSlot(),
							composedloadGenerationInfo.getLoadMaintFOPSPartNumber(),
							composedloadGenerationInfo.getLoadCabinPartNumber(),
							composedloadGenerationInfo.getLoadLPCPartNumber(),
							composedloadGenerationInfo.isLoadSigned(),
							composedloadGenerationInfo.getLoadCertificatePath(),
							composedloadGenerationInfo.getLoadCertificatePassword(),
							this.getLsbmPath()
					);
					lsbmJob.launchLSBMLoad(new File(viewFile.getAbsolutePath()), inputPath, pOrderProperies);
					// The publication directory is deleted only after its load has run.
					// Directories without a view file are left in place.
					FileUtils.forceDelete(publishDir);
				}
			}
		}
	}

	/**
	 * Same lookup as launchLSBMLoad but without the bare <custo>.view candidate. It uses
	 * simpleLoadGenerationInfo, which must be set.
	 */
	private void launchLoadPackagingToolJob(ManualPublishInfo pManualPublishInfo, File pPublishBaseDir, File pOrderProperies) throws Exception {
		File[] lPublishList = pPublishBaseDir.listFiles();
		for (File lPublishDir : lPublishList) {
			if (lPublishDir.isDirectory()) {
				File lViewFile = new File(lPublishDir, pManualPublishInfo.getManualType()+".view");
				if(lViewFile==null || !lViewFile.exists()) {
					lViewFile = new File(lPublishDir, pManualPublishInfo.getManualType() + "_" +pManualPublishInfo.getManualAcProgram()+".view");
					if(lViewFile==null || !lViewFile.exists()) {
						lViewFile = new File(lPublishDir, pManualPublishInfo.getReleaseCustoName() + "_" +pManualPublishInfo.getManualAcProgram()+".view");
					}
				}

				String lInputPath = pPublishBaseDir.getAbsolutePath();
				if(lViewFile != null && lViewFile.exists()) {
					//View exists
					LoadPackagingToolJob lLoadPackagingToolJob = new LoadPackagingToolJob(
						pPublishBaseDir.getAbsolutePath(),
						lInputPath,
						simpleLoadGenerationInfo.getPartNumber(),
						"CADOC",
						"CADOC",
						simpleLoadGenerationInfo.isLoadSigned(),
						simpleLoadGenerationInfo.getLoadCertificatePath(),
						simpleLoadGenerationInfo.getLoadCertificatePassword(),
						this.getLsbmPath()
					);
					lLoadPackagingToolJob.launchPackagingToolLoad(new File(lViewFile.getAbsolutePath()), lInputPath);
					// Deleted only after packaging. Directories without a view file stay.
					FileUtils.forceDelete(lPublishDir);
				}
			}
		}		
	}

	private String getLsbmPath() {
		String lsbmPath = ManualManagerUIActivator.getApplicationPreferencesString("preferences.lsbm.path");
		// An empty preference, or one still starting with the ${LSBM_HOME} placeholder, is
		// replaced by the LSBM_HOME environment variable. The result is null if that variable is
		// unset. The preference itself must not be null.
		if(lsbmPath.startsWith("${LSBM_HOME}") || lsbmPath.isEmpty()) {
			lsbmPath = System.getenv("LSBM_HOME");
		}
		return lsbmPath;
	}
	
	private void launchEqrhLoad(ManualPublishInfo pManualPublishInfo, File pPublishBaseDir, File lOrderProperties) throws Exception {
		// Input is Start.xml inside the manual's to-publish output. The order is written to
		// lOrderProperties and then launched from it.
		String inputPath = pManualPublishInfo.getToPublishOutputFile().getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
		File startFile = new File(inputPath,"Start.xml");
		inputPath = startFile.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
		
		String outputPath = pPublishBaseDir.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
		LauncherService.createOrderPropertiesForEQRH(lOrderProperties, "MANUAL", pManualPublishInfo.getManualType(), inputPath, outputPath, simpleLoadGenerationInfo.getPartNumber(), this.getLsbmPath(), simpleLoadGenerationInfo.isLoadSigned(), simpleLoadGenerationInfo.getLoadCertificatePath(), simpleLoadGenerationInfo.getLoadCertificatePassword());
		LauncherService.launchEQRH(lOrderProperties);
	}

}
