package com.albevan.felix;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.osgi.framework.Bundle;

/**
 * Utility functions for OSGI bundles
 */
public class Bundles {

    /**
     * Copy a file from the bundle's resources folder to the OSGI
     * framework cache.  For example, if your application bundle
     * has a file called "resources/bin/Python.pyc" and you'd like
     * to write it to the cache as "bin/Python.pyc", then you could
     * invoke this function with <code>filepath = "bin/Python.pyc"</code>
     * and the correct file will be copied over.
     * This WILL overwrite existing files.
     * @throws java.io.IOException
     */
    public static void copyResourceFileToFelixCache(Bundle bundle, String filepath) throws FileNotFoundException, IOException {
        // A null filepath fails on isEmpty() below with a NullPointerException.
        Preconditions.checkNotNull(bundle);
        Preconditions.checkArgument(!filepath.isEmpty());

        Iterable<String> tokens = Splitter.on("/").trimResults().omitEmptyStrings().split(filepath);

        // we're separating the dirs and file so we can correctly setup
        // the paths to load from the jar and the paths to store to
        // in the cache
        String dirs = Joiner.on("/").join(Iterables.limit(tokens, Iterables.size(tokens)-1  ));
        String filename = Iterables.getLast(tokens);

        File dir = bundle.getDataFile(dirs);
        /* getResourceAsStream only works on *files* not directories,
         * so we have to specifically label the file here: */
        InputStream is = Bundles.class.getResourceAsStream(("/"+dirs+"/"+filename).replace("//", "/"));
        if (is == null) {
            throw new FileNotFoundException(filepath);
        }

        // The parent directory must exist before FileOutputStream can create the file.
        dir.mkdirs();
        File file = bundle.getDataFile(dirs+"/"+filename);
        // Copies one byte at a time.
        try (is; FileOutputStream os = new FileOutputStream(file)) {
            int b = is.read();
            while (b != -1) {
                os.write(b);
                b = is.read();
            }
        }
    }

    private Bundles() {}

}
