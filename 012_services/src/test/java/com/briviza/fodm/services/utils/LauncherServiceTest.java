/*
 * Checks the launcher helpers from end to end. An order properties file is written and then
 * extended, the external tools are started through commands read from system properties, and file
 * extensions are mapped to MIME types.
 */
package com.briviza.fodm.services.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import com.briviza.fodm.services.exceptions.ServiceException;

class LauncherServiceTest {

	@Test
	void theOrderFileCarriesTheSettingsAndTheToolGetsIt() throws Exception {
		// The tmp/Publish folders don't exist under the fresh temporary folder, so the writer is
		// expected to create them.
		File order = new File(Files.createTempDirectory("order").toFile(), "tmp/Publish/order.properties");
		LauncherService.createOrderPropertiesForPublisher(order, "in/Start.xml", "out", "FULL", "10.0", null);
		LauncherService.appendDataToOrderProperties(order, "GENERATE_LEOEB", "Y");
		Properties properties = new Properties();
		try (Reader reader = new FileReader(order)) {
			properties.load(reader);
		}
		assertEquals("in/Start.xml", properties.getProperty("INPUT_PATH"));
		assertEquals("Y", properties.getProperty("GENERATE_LEOEB"));
		// With a null last argument, no FORMAT key is written to the file.
		assertNull(properties.getProperty("FORMAT"));

		System.clearProperty("fodm.tool.opscomposer");
		// With no command configured, launching the composer fails instead of silently doing
		// nothing.
		assertThrows(ServiceException.class, () -> LauncherService.launchOpsComposer(order.getPath()));
		// the composer's exit code is its production status: 1 (warnings) still produced, 2 did not
		System.setProperty("fodm.tool.opscomposer", "false");
		LauncherService.launchOpsComposer(order.getPath());
		System.setProperty("fodm.tool.opscomposer", "ls /no/such/folder");
		assertThrows(ServiceException.class, () -> LauncherService.launchOpsComposer(order.getPath()));
		// launchADS reports failure through the severity of the returned status, not through an
		// exception; with fodm.tool.ads unset, that severity is ERROR.
		assertEquals(IStatus.ERROR, LauncherService.launchADS("plugin", order.getPath()).getSeverity());
		System.setProperty("fodm.tool.ads", "test -f");
		// test -f succeeds only because the order file exists, so the order path is expected to
		// reach the command as its argument.
		assertEquals(IStatus.OK, LauncherService.launchADS("plugin", order.getPath()).getSeverity());
	}

	@Test
	void knownExtensionsHaveTheirMimeTypeAndOthersNone() {
		// The uppercase PNG is expected to match, so the extension lookup ignores case.
		assertEquals("image/png", MIMEUtils.getMIMEType("PNG"));
		assertEquals("image/cgm", MIMEUtils.getMIMEType("cgm"));
		assertEquals("application/pdf", MIMEUtils.getMIMEType("pdf"));
		assertNull(MIMEUtils.getMIMEType("unknownext"));
	}
}
