package com.briviza.awn.common.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;

class BundleManagerTest {

    @Test
    void hostsAPluginBundleInFelix(@TempDir Path dir) throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        try {
            Path plugin = dir.resolve("example-plugin");
            Files.createDirectories(plugin.resolve("META-INF"));
            Files.write(plugin.resolve("META-INF/MANIFEST.MF"), ("Manifest-Version: 1.0\n"
                    + "Bundle-ManifestVersion: 2\nBundle-SymbolicName: example.plugin\nBundle-Version: 1.0.0\n"
                    + "Bundle-Plugin-Identifier: example_plugin\n"
                    + "Bundle-Activator: " + ExampleActivator.class.getName() + "\n").getBytes());

            BundleManager<ExampleRepositoryManager> manager = BundleManager.createInstance(new ExampleRepositoryManager());
            assertNotNull(manager);
            // the felix cache is taken in the user's home, one slot per running framework
            assertTrue(new File(dir.toFile(), ".airnav/felix-cache-client-1").isDirectory());

            Bundle bundle = manager.getRepositoryMgr().install(plugin.toFile());
            List<Bundle> failed = manager.getRepositoryMgr().startBundles(Collections.singletonList(bundle));
            assertEquals(0, failed.size());
            assertEquals(Bundle.ACTIVE, bundle.getState());
            assertEquals(Collections.singletonList(ExampleActivator.PLUGIN), manager.getServices(ExamplePlugin.class));
            assertEquals("example_plugin", ExampleActivator.PLUGIN.identifier.getPluginId());
            assertEquals(Collections.singletonList(ExampleActivator.PLUGIN),
                    manager.getRepositoryMgr().getStartedRegisteredPlugins().get("example_plugin"));

            manager.stopOsgiFramework(false);
            assertEquals(Bundle.RESOLVED, bundle.getState());
            assertTrue(ExampleActivator.PLUGIN.shutdown);
        } finally {
            BundleManager.clearInstance();
            System.setProperty("user.home", home);
        }
    }
}
