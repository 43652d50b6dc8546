// Stand-in for PolyScope's daemon contribution (Universal Robots' URCap host): installs a daemon's files into a folder
// of its own and runs the service's executable there as a process.
package com.ur.polyscope;

import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A resource URL such as {@code file:a/b/daemon/} names a folder of the bundle (here: of the classpath); it is copied
 * to the same relative path under the daemon's folder. The executable runs with CLASSPATH set to the host's class path.
 */
public class HostDaemon implements DaemonContribution {
    private static final Logger LOG = Logger.getLogger(HostDaemon.class.getName());

    private final DaemonService _service;
    private final File _folder;
    private Process _process;
    private boolean _failed;

    HostDaemon(DaemonService service, File folder) {
        _service = service;
        _folder = folder;
    }

    public void installResource(URL url) {
        String path = url.getPath().replaceAll("^/+", "");
        URL source = HostDaemon.class.getClassLoader().getResource(path);
        if (source == null) {
            throw new IllegalArgumentException("No resource " + path + " in the bundle");
        }
        try {
            URI uri = source.toURI();
            if (uri.getScheme().equals("jar")) {
                try (FileSystem jar = FileSystems.newFileSystem(uri, Collections.<String, Object>emptyMap())) {
                    copy(jar.provider().getPath(uri), new File(_folder, path).toPath());
                }
            } else {
                copy(Paths.get(uri), new File(_folder, path).toPath());
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot install " + path, e);
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(from)) {
            files = walk.collect(Collectors.toList());
        }
        for (Path file : files) {
            Path target = to.resolve(from.relativize(file).toString());
            if (Files.isDirectory(file)) {
                Files.createDirectories(target);
            } else {
                Files.createDirectories(target.getParent());
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                target.toFile().setExecutable(true);
            }
        }
    }

    public synchronized void start() {
        if (_process != null && _process.isAlive()) {
            return;
        }
        File executable = new File(_folder, _service.getExecutable().getPath().replaceAll("^/+", ""));
        ProcessBuilder builder = new ProcessBuilder(executable.getAbsolutePath())
                .directory(executable.getParentFile()).inheritIO();
        builder.environment().put("CLASSPATH", classPath());
        try {
            _process = builder.start();
            _failed = false;
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Daemon " + executable + " did not start", e);
            _process = null;
            _failed = true;
        }
    }

    /** This JVM's class path; when the host runs in a class loader of its own (mvn exec:java), that loader's. */
    private static String classPath() {
        ClassLoader loader = HostDaemon.class.getClassLoader();
        if (!(loader instanceof URLClassLoader)) {
            return System.getProperty("java.class.path");
        }
        List<String> path = new ArrayList<String>();
        for (URL url : ((URLClassLoader) loader).getURLs()) {
            try {
                path.add(new File(url.toURI()).getPath());
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return String.join(File.pathSeparator, path);
    }

    /** Ends the process and the processes it started. */
    public synchronized void stop() {
        if (_process == null) {
            return;
        }
        _process.descendants().forEach(ProcessHandle::destroy);
        _process.destroy();
        try {
            if (!_process.waitFor(5, TimeUnit.SECONDS)) {
                _process.descendants().forEach(ProcessHandle::destroyForcibly);
                _process.destroyForcibly().waitFor();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        _process = null;
    }

    /** RUNNING while the process lives; a start that failed or a process that ended with an error code is ERROR. */
    public synchronized State getState() {
        if (_process == null) {
            return _failed ? State.ERROR : State.STOPPED;
        }
        if (_process.isAlive()) {
            return State.RUNNING;
        }
        return _process.exitValue() == 0 ? State.STOPPED : State.ERROR;
    }
}
