/*
 * Tests three file storages: JSON with observers, Properties, and a binary stream. Each writes
 * into directories that do not exist yet and must read back what it stored.
 * Files.createSymbolicLink is the same-package Files, which takes File arguments. It must create
 * working and dangling links, and report a failure with a message naming the ln -s command.
 */
package com.albevan.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.albevan.file.exception.FileException;
import com.albevan.file.storage.BinaryStorage;
import com.albevan.file.storage.ObservableJsonStorage;
import com.albevan.file.storage.PropertiesStorage;
import com.albevan.file.storage.StorageObserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageTest {

    /**
     * A plain model with package-private fields, round-tripped through the JSON storage below.
     */
    public static class Settings {
        String name;
        double speed;
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storagesWriteIntoNewDirectoriesAndReadBackWhatTheyStored() throws Exception {
        // The nested a/b directories do not exist yet, so each store call must create the missing
        // parents.
        String dir = folder.getRoot() + "/a/b/";
        final List<String> events = new ArrayList<String>();
        ObservableJsonStorage<Settings> json = new ObservableJsonStorage<Settings>(Settings.class, dir + "settings.json");
        json.addObserver(new StorageObserver<Settings>() {
            public void onModelLoaded(Settings model) { events.add("loaded " + model.name); }
            public void onModelStored(Settings model) { events.add("stored " + model.name); }
        });
        Settings settings = new Settings();
        settings.name = "tool";
        settings.speed = 0.25;
        json.store(settings);
        Settings loaded = json.load();
        assertEquals("tool", loaded.name);
        assertEquals(0.25, loaded.speed, 0);
        // The observer hears the store call first and then the load call, each with the model it
        // handled.
        assertEquals("[stored tool, loaded tool]", events.toString());

        Properties properties = new Properties();
        properties.setProperty("XMLRPC_PORT", "4251");
        // Adds one more missing level, c, under the same new directories.
        PropertiesStorage propertiesStorage = new PropertiesStorage(dir + "c/config.properties");
        propertiesStorage.store(properties);
        assertEquals("4251", propertiesStorage.load().getProperty("XMLRPC_PORT"));

        // Only the last of the 3000 bytes is set, so a cut-short copy shows up either as a smaller
        // count or as a missing 7.
        byte[] bytes = new byte[3000];
        bytes[2999] = 7;
        BinaryStorage binary = new BinaryStorage(dir + "blob.bin");
        binary.store(new ByteArrayInputStream(bytes));
        byte[] read = new byte[4000];
        // Asking for 4000 bytes still returns 3000, because readNBytes stops at the end of the
        // stored stream.
        assertEquals(3000, binary.load().readNBytes(read, 0, read.length));
        assertEquals(7, read[2999]);
    }

    @Test
    public void symbolicLinksAreMadeThroughTheShellAndAFailureSaysWhy() throws Exception {
        File target = folder.newFile("target.txt");
        File link = new File(folder.getRoot(), "link.txt");
        assertFalse(Files.isSymbolicLink(link));

        // The call returns the link File it created.
        assertEquals(link, Files.createSymbolicLink(link, target));
        assertTrue(Files.isSymbolicLink(link));
        assertFalse(Files.isSymbolicLink(target));
        link.delete();
        // gone.txt is never created, so this link points at nothing.
        Files.createSymbolicLink(link, new File(folder.getRoot(), "gone.txt"));
        // isSymbolicLink checks the link itself rather than following it to a target.
        assertTrue("a dangling link is still a link", Files.isSymbolicLink(link));

        try {
            // The link already exists, so this call fails with a FileException whose message
            // carries the ln -s command and the "exists" reason.
            Files.createSymbolicLink(link, target);
            fail();
        } catch (FileException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ln -s") && e.getMessage().contains("exists"));
        }
    }
}
