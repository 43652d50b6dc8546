/*
 * Checks that Bundles.copyResourceFileToFelixCache writes a classpath resource into a bundle's
 * data area under the same relative path, replacing any content already there, using a Felix
 * framework stored in a temporary folder.
 */
package com.albevan.felix;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.felix.framework.Felix;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;

public class BundlesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads through the same classloader as Bundles, with a leading slash so the path is resolved
     * from the classpath root.
     */
    private static String resource(String path) throws Exception {
        try (InputStream in = Bundles.class.getResourceAsStream("/" + path)) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void resourcesAreCopiedIntoTheBundlesCacheOverWhatWasThere() throws Exception {
        Felix felix = new Felix(Collections.singletonMap("org.osgi.framework.storage", folder.getRoot().getPath()));
        felix.start();
        try {
            // The framework's own context returns the system bundle, which is enough to provide a
            // data area for the copy.
            Bundle bundle = felix.getBundleContext().getBundle();
            File cached = bundle.getDataFile("com/albevan/ur/stop_robot.script");
            cached.getParentFile().mkdirs();
            // The seeded text is longer than the resource, so a copy that appended or left old
            // bytes behind would fail the comparison.
            Files.write(cached.toPath(), "older and longer content".getBytes());

            Bundles.copyResourceFileToFelixCache(bundle, "com/albevan/ur/stop_robot.script");
            // Given with a leading slash, the data file is still found at "version.properties", as
            // the second assertion checks.
            Bundles.copyResourceFileToFelixCache(bundle, "/version.properties");

            assertEquals(resource("com/albevan/ur/stop_robot.script"), new String(Files.readAllBytes(cached.toPath())));
            assertEquals(resource("version.properties"), new String(Files.readAllBytes(bundle.getDataFile("version.properties").toPath())));
        } finally {
            felix.stop();
            felix.waitForStop(5000);
        }
    }
}
