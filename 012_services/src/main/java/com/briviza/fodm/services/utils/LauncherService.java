package com.briviza.fodm.services.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import com.briviza.fodm.services.exceptions.ServiceException;

/**
 * Writes the order files of the external publication tools and starts them. Each tool is the
 * command line given by the system property "fodm.tool.&lt;name&gt;" (opscomposer, publisher,
 * cadocpublisher, olpublisher, dtdtoolbox, eqrh, loadpackagertool, ads, adsspecific, preview); the
 * order file path is added as its last arguments. A tool with no command is reported as not
 * available.
 */
public final class LauncherService {

	private LauncherService() {
	}

	public static void createOrderPropertiesForOpsComposer(final File orderProperties, final String colorMode, final boolean revisionMarking,
			final String cusLogo, final String mfrLogo, final String paperIncrName, final String paperFullName, final String rtfFullName,
			final boolean generateLeduPdf, final boolean generateLeduPaper, final boolean splitPdf, final String inputPath,
			final String outputPath, final String effType, final String inputType, final boolean doManagement, final String layerFilter,
			final String revType) throws ServiceException {
		write(orderProperties, "COLOR_MODE", colorMode, "REVISION_MARKING", yn(revisionMarking), "CUS_LOGO", cusLogo, "MFR_LOGO", mfrLogo,
				"PAPER_INCR_NAME", paperIncrName, "PAPER_FULL_NAME", paperFullName, "RTF_FULL_NAME", rtfFullName, "GENERATE_LEDU_PDF",
				yn(generateLeduPdf), "GENERATE_LEDU_PAPER", yn(generateLeduPaper), "SPLIT_PDF", yn(splitPdf), "INPUT_PATH", inputPath,
				"OUTPUT_PATH", outputPath, "EFF_TYPE", effType, "INPUT_TYPE", inputType, "DO_MANAGEMENT", yn(doManagement), "LAYER_FILTER",
				layerFilter, "REV_TYPE", revType);
	}

	public static void createOrderPropertiesForOpsComposerQuickPublish(final File orderProperties, final String colorMode,
			final boolean revisionMarking, final String cusLogo, final String mfrLogo, final String paperIncrName, final String paperFullName,
			final String rtfFullName, final boolean generateLeduPdf, final boolean generateLeduPaper, final boolean splitPdf,
			final String inputPath, final String outputPath, final String effType, final String inputType, final boolean doManagement,
			final String layerFilter) throws ServiceException {
		createOrderPropertiesForOpsComposer(orderProperties, colorMode, revisionMarking, cusLogo, mfrLogo, paperIncrName, paperFullName,
				rtfFullName, generateLeduPdf, generateLeduPaper, splitPdf, inputPath, outputPath, effType, inputType, doManagement,
				layerFilter, null);
	}

	public static void createOrderPropertiesForPublisher(final File orderProperties, final String inputPath, final String outputPath,
			final String version, final String exchangeVersion, final String format) throws ServiceException {
		write(orderProperties, "INPUT_PATH", inputPath, "OUTPUT_PATH", outputPath, "VERSION", version, "EXCHANGE_VERSION",
				exchangeVersion, "FORMAT", format);
	}

	public static void createOrderPropertiesForCadocPublisher(final File orderProperties, final String inputPath, final String outputPath,
			final String version, final String exchangeVersion, final String format) throws ServiceException {
		createOrderPropertiesForPublisher(orderProperties, inputPath, outputPath, version, exchangeVersion, format);
	}

	public static void createOrderPropertiesForDtdToolbox(final File orderProperties, final String inputType, final String inputPath,
			final String outputPath, final String exchangeVersion, final String logPath) throws ServiceException {
		write(orderProperties, "INPUT_TYPE", inputType, "INPUT_PATH", inputPath, "OUTPUT_PATH", outputPath, "EXCHANGE_VERSION",
				exchangeVersion, "LOG_PATH", logPath);
	}

	public static void createOrderPropertiesForEQRH(final File orderProperties, final String inputType, final String manualType,
			final String inputPath, final String outputPath, final String partNumber, final String lsbmPath, final boolean signed,
			final String certificatePath, final String certificatePassword) throws ServiceException {
		write(orderProperties, "INPUT_TYPE", inputType, "MANUAL_TYPE", manualType, "INPUT_PATH", inputPath, "OUTPUT_PATH", outputPath,
				"PART_NUMBER", partNumber, "LSBM_PATH", lsbmPath, "SIGNED", yn(signed), "CERTIFICATE_PATH", certificatePath,
				"CERTIFICATE_PASSWORD", certificatePassword);
	}

	/**
	 * @return the path of the order file written in the system temporary folder
	 */
	public static String createOrderPropertiesForLoadPackagerTool(final String manualType, final String partNumber,
			final String inputPath, final String outputPath, final String lsbmPath, final boolean signed, final String certificatePath,
			final String certificatePassword, final String targetPlatform) throws ServiceException {
		try {
			final File orderProperties = File.createTempFile("orderLoadPackager", ".properties");
			write(orderProperties, "MANUAL_TYPE", manualType, "PART_NUMBER", partNumber, "INPUT_PATH", inputPath, "OUTPUT_PATH",
					outputPath, "LSBM_PATH", lsbmPath, "SIGNED", yn(signed), "CERTIFICATE_PATH", certificatePath, "CERTIFICATE_PASSWORD",
					certificatePassword, "TARGET_PLATFORM", targetPlatform);
			return orderProperties.getAbsolutePath();
		} catch (IOException e) {
			throw new ServiceException(e.getMessage());
		}
	}

	public static void createOrderPropertiesForAirnavDispatch(final File orderProperties, final String primaryInputPath,
			final String secondaryInputPath, final String outputPath, final String acSetDesignation, final String companyName,
			final String revisionDate, final String issueNumber) throws ServiceException {
		write(orderProperties, "PRIMARY_INPUT_PATH", primaryInputPath, "SECONDARY_INPUT_PATH", secondaryInputPath, "OUTPUT_PATH",
				outputPath, "AC_SET_DESIGNATION", acSetDesignation, "COMPANY_NAME", companyName, "REVISION_DATE", revisionDate,
				"ISSUE_NUMBER", issueNumber);
	}

	public static void createOrderPropertiesForSpecificAirnavDispatch(final File orderProperties, final String inputPath,
			final String loadOutputPath, final String hwId, final String arincMode, final String partNumber, final String publicationModel,
			final String cus, final String revDate, final String issueNumber, final String customization, final String generation,
			final boolean signed, final String certificatePath, final String certificatePassword) throws ServiceException {
		write(orderProperties, "INPUT_PATH", inputPath, "OUTPUT_PATH", loadOutputPath, "HW_ID", hwId, "ARINC_MODE", arincMode,
				"PART_NUMBER", partNumber, "PUBLICATION_MODEL", publicationModel, "CUS", cus, "REVISION_DATE", revDate, "ISSUE_NUMBER",
				issueNumber, "CUSTOMIZATION", customization, "GENERATION", generation, "SIGNED", yn(signed), "CERTIFICATE_PATH",
				certificatePath, "CERTIFICATE_PASSWORD", certificatePassword);
	}

	public static void createOrderPropertiesForPreview(final File orderProperties, final String acProgram, final String manualType,
			final String manualName, final String inputPath, final String startFile, final String effectivity, final String outputPath)
			throws ServiceException {
		write(orderProperties, "AC_PROGRAM", acProgram, "MANUAL_TYPE", manualType, "MANUAL_NAME", manualName, "INPUT_PATH", inputPath,
				"START_FILE", startFile, "EFFECTIVITY", effectivity, "OUTPUT_PATH", outputPath);
	}

	/** Called unchecked by the publish jobs: a file that cannot be written is an IllegalStateException. */
	public static void appendDataToOrderProperties(final File orderProperties, final String key, final String value) {
		try {
			write(orderProperties, key, value);
		} catch (ServiceException e) {
			throw new IllegalStateException(e.getErrorCode(), e);
		}
	}

	public static void launchOpsComposer(final String orderPropertiesPath) throws ServiceException {
		// the composer exits with its production status: 1 is a production with warnings
		final int status = run("opscomposer", orderPropertiesPath);
		if (status != 0 && status != 1) {
			throw new ServiceException("The external tool 'opscomposer' ended with code " + status);
		}
	}

	public static void launchCadocPublisher(final String orderPropertiesPath) throws ServiceException {
		launch("cadocpublisher", orderPropertiesPath);
	}

	public static void launchOLPublisher(final String orderPropertiesPath) throws ServiceException {
		launch("olpublisher", orderPropertiesPath);
	}

	public static void launchDtdToolbox(final String orderPropertiesPath) throws ServiceException {
		launch("dtdtoolbox", orderPropertiesPath);
	}

	public static void launchLoadPackagerTool(final String orderPropertiesPath) throws ServiceException {
		launch("loadpackagertool", orderPropertiesPath);
	}

	public static void launchEQRH(final File orderProperties) throws ServiceException {
		launch("eqrh", orderProperties.getAbsolutePath());
	}

	public static void launchPreview(final String orderPropertiesPath, final String javaRefPath) throws ServiceException {
		launch("preview", orderPropertiesPath, javaRefPath);
	}

	public static IStatus launchADS(final String pluginId, final String orderPropertiesPath) {
		return status(pluginId, "ads", orderPropertiesPath);
	}

	public static IStatus launchADSSpecific(final String pluginId, final String orderPropertiesPath) {
		return status(pluginId, "adsspecific", orderPropertiesPath);
	}

	private static IStatus status(final String pluginId, final String tool, final String orderPropertiesPath) {
		try {
			launch(tool, orderPropertiesPath);
			return new Status(IStatus.OK, pluginId, tool);
		} catch (ServiceException e) {
			return new Status(IStatus.ERROR, pluginId, e.getErrorCode());
		}
	}

	private static String yn(final boolean value) {
		return value ? "Y" : "N";
	}

	/** Adds the non-null key/value pairs to the order file, creating it and its folder if needed. */
	private static void write(final File orderProperties, final String... keyValues) throws ServiceException {
		final Properties properties = new Properties();
		try {
			if (orderProperties.exists()) {
				try (InputStream in = new FileInputStream(orderProperties)) {
					properties.load(in);
				}
			} else if (orderProperties.getParentFile() != null) {
				orderProperties.getParentFile().mkdirs();
			}
			for (int i = 0; i < keyValues.length; i += 2) {
				if (keyValues[i + 1] != null) {
					properties.setProperty(keyValues[i], keyValues[i + 1]);
				}
			}
			try (OutputStream out = new FileOutputStream(orderProperties)) {
				properties.store(out, null);
			}
		} catch (IOException e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/** Runs the tool's command with the given arguments and waits for it; a failure is an error. */
	private static void launch(final String tool, final String... args) throws ServiceException {
		final int exit = run(tool, args);
		if (exit != 0) {
			throw new ServiceException("The external tool '" + tool + "' ended with code " + exit);
		}
	}

	/** Runs the tool's command with the given arguments, waits for it and returns its exit code. */
	private static int run(final String tool, final String... args) throws ServiceException {
		final String command = System.getProperty("fodm.tool." + tool);
		if (command == null || command.trim().isEmpty()) {
			throw new ServiceException("The external tool '" + tool + "' is not available (system property fodm.tool." + tool + ")");
		}
		final List<String> commandLine = new ArrayList<String>(Arrays.asList(command.trim().split("\\s+")));
		commandLine.addAll(Arrays.asList(args));
		try {
			return new ProcessBuilder(commandLine).inheritIO().start().waitFor();
		} catch (IOException e) {
			throw new ServiceException(e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ServiceException(e.getMessage());
		}
	}
}
