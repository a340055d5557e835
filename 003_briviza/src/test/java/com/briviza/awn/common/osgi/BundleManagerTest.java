/*
 * Starts the OSGi framework through BundleManager with the example repository manager, installs
 * and starts an example plug-in bundle from a folder, checks its service and identifier, then
 * stops the framework; a second test checks that code signers are accepted by key, not by
 * distinguished name.
 */
package com.briviza.awn.common.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSigner;
import java.security.KeyStore;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;

class BundleManagerTest {

    @Test
    void hostsAPluginBundleInFelix(@TempDir Path dir) throws Exception {
        String home = System.getProperty("user.home");
        // The framework cache goes under user.home, so pointing it at the temporary folder keeps
        // the test's files there; the old value is restored in finally.
        System.setProperty("user.home", dir.toString());
        try {
            Path plugin = dir.resolve("example-plugin");
            Files.createDirectories(plugin.resolve("META-INF"));
            // A minimal bundle manifest: its activator registers the shared plug-in on start, and
            // the plug-in identifier header gives the "example_plugin" id checked below.
            Files.write(plugin.resolve("META-INF/MANIFEST.MF"), ("Manifest-Version: 1.0\n"
                    + "Bundle-ManifestVersion: 2\nBundle-SymbolicName: example.plugin\nBundle-Version: 1.0.0\n"
                    + "Bundle-Plugin-Identifier: example_plugin\n"
                    + "Bundle-Activator: " + ExampleActivator.class.getName() + "\n").getBytes());

            BundleManager<ExampleRepositoryManager> manager = BundleManager.createInstance(new ExampleRepositoryManager());
            assertNotNull(manager);
            // the felix cache is taken in the user's home, one slot per running framework
            assertTrue(new File(dir.toFile(), ".airnav/felix-cache-client-1").isDirectory());

            Bundle bundle = manager.getRepositoryMgr().install(plugin.toFile());
            // startBundles returns the bundles that failed to start, so an empty list means this
            // one started.
            List<Bundle> failed = manager.getRepositoryMgr().startBundles(Collections.singletonList(bundle));
            assertEquals(0, failed.size());
            assertEquals(Bundle.ACTIVE, bundle.getState());
            assertEquals(Collections.singletonList(ExampleActivator.PLUGIN), manager.getServices(ExamplePlugin.class));
            assertEquals("example_plugin", ExampleActivator.PLUGIN.identifier.getPluginId());
            assertEquals(Collections.singletonList(ExampleActivator.PLUGIN),
                    manager.getRepositoryMgr().getStartedRegisteredPlugins().get("example_plugin"));

            // Stopping the framework leaves the bundle resolved and is expected to have called
            // shutdown on the plug-in.
            manager.stopOsgiFramework(false);
            assertEquals(Bundle.RESOLVED, bundle.getState());
            assertTrue(ExampleActivator.PLUGIN.shutdown);
        } finally {
            // Clearing the singleton lets later tests create a new instance.
            BundleManager.clearInstance();
            System.setProperty("user.home", home);
        }
    }

    @Test
    void trustsTheKeyOfTheFirstSignerNotItsName(@TempDir Path dir) throws Exception {
        CodeSigner[] first = signer(dir.resolve("first.p12").toFile());
        CodeSigner[] second = signer(dir.resolve("second.p12").toFile());
        ExampleRepositoryManager manager = new ExampleRepositoryManager();
        assertTrue(manager.isCodeSignerValid(first));
        // A second check of the same signer still passes.
        assertTrue(manager.isCodeSignerValid(first));
        // another key pair made with the same name CN=me
        assertFalse(manager.isCodeSignerValid(second));
    }

    /**
     * Makes a fresh RSA key pair named CN=me with the JDK keytool in a PKCS12 store, then wraps
     * its certificate in a one-certificate path as a code signer without timestamp.
     */
    private static CodeSigner[] signer(File store) throws Exception {
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "me",
                "-keyalg", "RSA", "-dname", "CN=me", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass",
                "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        CertPath path = CertificateFactory.getInstance("X.509").generateCertPath(
                Collections.singletonList(KeyStore.getInstance(store, "secret".toCharArray()).getCertificate("me")));
        return new CodeSigner[] { new CodeSigner(path, null) };
    }
}
