// Stand-in for Universal Robots' PolyScope, the host program that loads a URCap bundle: starts the robot-side
// stand-ins, an embedded OSGi framework (Apache Felix) and the URCap's activator, then gives the URCap's services what
// PolyScope gives them (nodes, data models, script writing, daemons) in one window.
package com.ur.polyscope;

import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

/**
 * The URCap's activator and the robot-side stand-ins are found by name, as PolyScope finds a bundle's activator. All
 * calls into the URCap's contributions run on the Swing event thread.
 */
public class PolyscopeHost {
    private static final Logger LOG = Logger.getLogger(PolyscopeHost.class.getName());
    static final String ACTIVATOR = "com.albevan.trajectories.impl.Activator";
    static final String CONTROLLER = "com.ur.controller.ControllerStandIns";

    private final List<ProgramNodeService> _programNodeServices = new ArrayList<ProgramNodeService>();
    private final List<Installation> _installations = new ArrayList<Installation>();
    private final List<HostDaemon> _daemons = new ArrayList<HostDaemon>();
    private final Map<String, String[]> _functions = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    private final Map<Object, HostNode> _nodes = Collections.synchronizedMap(new IdentityHashMap<Object, HostNode>());
    private final HostNode _program = new HostNode(this, null, null, null);
    private File _work;
    private Felix _felix;
    private BundleActivator _activator;
    private HostWindow _window;
    private RobotPositionDialog _dialog;
    private Object _open;
    private volatile boolean _loading;

    public static void main(String[] args) throws Exception {
        start();
    }

    public static PolyscopeHost start() throws Exception {
        PolyscopeHost host = new PolyscopeHost();
        host.boot();
        return host;
    }

    private void boot() throws Exception {
        try {
            Class.forName(CONTROLLER).getMethod("start").invoke(null);
        } catch (ClassNotFoundException e) {
            LOG.warning("No robot controller stand-in (" + CONTROLLER + ")");
        }
        _work = Files.createTempDirectory("polyscope").toFile();
        Map<String, Object> config = new HashMap<String, Object>();
        config.put(Constants.FRAMEWORK_STORAGE, new File(_work, "felix-cache").getPath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        _felix = new Felix(config);
        _felix.start();
        BundleContext context = _felix.getBundleContext();
        _activator = (BundleActivator) Class.forName(ACTIVATOR).getDeclaredConstructor().newInstance();
        _activator.start(context);
        _programNodeServices.addAll(services(context, ProgramNodeService.class));
        for (DaemonService service : services(context, DaemonService.class)) {
            HostDaemon daemon = new HostDaemon(service, new File(_work, "daemon" + _daemons.size()));
            _daemons.add(daemon);
            try {
                service.init(daemon);
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "Daemon service " + service + " failed to initialise", e);
            }
        }
        for (final InstallationNodeService service : services(context, InstallationNodeService.class)) {
            try {
                _installations.add(onEdt(() -> new Installation(service, new HostApi(this, null))));
            } catch (RuntimeException e) {
                LOG.log(Level.SEVERE, "Installation node " + service.getTitle() + " failed", e);
            }
        }
        Runtime.getRuntime().addShutdownHook(new Thread(this::stopDaemons));
        _window = onEdt(() -> new HostWindow(this));
    }

    private void stopDaemons() {
        for (HostDaemon daemon : _daemons) {
            daemon.stop();
        }
    }

    private static <S> List<S> services(BundleContext context, Class<S> type) throws Exception {
        List<S> services = new ArrayList<S>();
        for (ServiceReference<S> reference : context.getServiceReferences(type, null)) {
            services.add(context.getService(reference));
        }
        return services;
    }

    /** Ends the window, the URCap (activator stop, framework stop) and the daemon processes. */
    public void stop() throws Exception {
        onEdt(() -> {
            open(null);
            if (_dialog != null) {
                _dialog.dispose();
            }
            if (_window != null) {
                _window.dispose();
            }
            return null;
        });
        stopDaemons();
        try {
            _activator.stop(_felix.getBundleContext());
        } finally {
            _felix.stop();
            _felix.waitForStop(10000);
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(_work.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    /** Creates a node through the service's createNode and puts it last under parent (null: the program's top). */
    public HostNode insertNode(String serviceId, HostNode parent) {
        final HostNode node = createNode(getService(serviceId), new HostDataModel());
        final HostNode under = parent == null ? _program : parent;
        onEdt(() -> {
            under.add(node, -1);
            return null;
        });
        treeChanged();
        return node;
    }

    /** Closes the open view and opens this node's (none for a comment node or the program's top). */
    public void selectNode(final HostNode node) {
        onEdt(() -> {
            open(node == null ? null : node.getContribution());
            _window.showProgramView(node, node == null || node.getView() == null ? null : node.getView().getPanel());
            return null;
        });
    }

    public void removeNode(final HostNode node) {
        onEdt(() -> {
            if (_open != null && isIn(findNode(_open), node)) {
                open(null);
                _window.showProgramView(null, null);
            }
            node.getParent().remove(node);
            return null;
        });
        treeChanged();
    }

    private static boolean isIn(HostNode node, HostNode subtree) {
        for (HostNode n = node; n != null; n = n.getParent()) {
            if (n == subtree) {
                return true;
            }
        }
        return false;
    }

    public HostView getView(HostNode node) {
        return node.getView();
    }

    /** The program's top: its children are the program's nodes. */
    public HostNode getProgram() {
        return _program;
    }

    public List<ProgramNodeService> getProgramNodeServices() {
        return Collections.unmodifiableList(_programNodeServices);
    }

    public <T> T getInstallationNode(Class<T> type) {
        for (Installation installation : _installations) {
            if (type.isInstance(installation._contribution)) {
                return type.cast(installation._contribution);
            }
        }
        return null;
    }

    /** Selects the URCap's installation node: its view opens. */
    public void openInstallationNode() {
        selectInstallation(_installations.get(0));
    }

    List<Installation> getInstallations() {
        return _installations;
    }

    void selectInstallation(final Installation installation) {
        onEdt(() -> {
            open(installation == null ? null : installation._contribution);
            _window.showInstallationView(installation, installation == null ? null : installation._view.getPanel());
            return null;
        });
    }

    /** Closes the open view (PolyScope keeps one open), then opens the contribution's. */
    private void open(Object contribution) {
        if (_open instanceof ProgramNodeContribution) {
            ((ProgramNodeContribution) _open).closeView();
        } else if (_open instanceof InstallationNodeContribution) {
            ((InstallationNodeContribution) _open).closeView();
        }
        _open = contribution;
        if (contribution instanceof ProgramNodeContribution) {
            ((ProgramNodeContribution) contribution).openView();
        } else if (contribution instanceof InstallationNodeContribution) {
            ((InstallationNodeContribution) contribution).openView();
        }
    }

    /** The installation nodes' script, then the program nodes' (children where a node writes them), in def program(). */
    public String getProgramScript() {
        // The script holds only what the installation and program contributions write between def
        // program(): and end, whereas PolyScope's generated program script also carries its own
        // setup lines, such as the TCP and payload settings from its installation.
        return onEdt(() -> {
            HostScriptWriter writer = new HostScriptWriter(1);
            writer.appendRaw("def program():\n");
            for (Installation installation : _installations) {
                installation._contribution.generateScript(writer);
            }
            for (HostNode node : _program.getChildren()) {
                writer.write(node);
            }
            writer.appendRaw("end\n");
            return writer.toString();
        });
    }

    /**
     * Programs are kept as a Java object stream of the node tree and its data models, which only
     * this host's openProgram reads back, whereas PolyScope saves programs in its own .urp file
     * format.
     */
    public void saveProgram(File file) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new Saved(_program));
        }
    }

    /** Replaces the program by the file's: each node's contribution is created again with its saved data model. */
    public void openProgram(File file) throws IOException, ClassNotFoundException {
        final Saved saved;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            saved = (Saved) in.readObject();
        }
        onEdt(() -> {
            open(null);
            _window.showProgramView(null, null);
            for (HostNode node : _program.getChildren()) {
                _program.remove(node);
            }
            _nodes.clear();
            _loading = true;
            try {
                for (Saved child : saved._children) {
                    _program.add(load(child), -1);
                }
            } finally {
                _loading = false;
            }
            return null;
        });
        treeChanged();
    }

    private HostNode load(Saved saved) throws TreeStructureException {
        HostNode node = saved._serviceId == null ? new HostNode(this, null, null, saved._comment)
                : createNode(getService(saved._serviceId), saved._model);
        node.setChildSequenceLocked(saved._locked);
        for (Saved child : saved._children) {
            node.add(load(child), -1);
        }
        return node;
    }

    /** Closes an open robot position dialog with OK (the robot's current pose and joints) or Cancel. */
    public void answerRobotPositionDialog(final boolean ok) {
        onEdt(() -> {
            if (_dialog == null) {
                throw new IllegalStateException("No robot position dialog is open");
            }
            _dialog.answer(ok);
            return null;
        });
    }

    /** The names of the functions added through the function model. */
    public List<String> getFunctions() {
        synchronized (_functions) {
            return new ArrayList<String>(_functions.keySet());
        }
    }

    void addFunction(String name, String[] argumentNames) {
        _functions.put(name, argumentNames);
        if (_window != null) {
            SwingUtilities.invokeLater(_window::refresh);
        }
    }

    Map<String, String[]> functions() {
        synchronized (_functions) {
            return new LinkedHashMap<String, String[]>(_functions);
        }
    }

    void showRobotPositionDialog(final RobotPositionCallback callback) {
        onEdt(() -> {
            if (_dialog != null) {
                _dialog.dispose();
            }
            _dialog = new RobotPositionDialog(_window, callback, () -> _dialog = null);
            return null;
        });
    }

    ProgramNodeService getService(String serviceId) {
        for (ProgramNodeService service : _programNodeServices) {
            if (service.getId().equals(serviceId)) {
                return service;
            }
        }
        throw new IllegalArgumentException("No program node service " + serviceId);
    }

    /** A node in no program yet, with the contribution the service creates for it and its view. */
    HostNode createNode(final ProgramNodeService service, final HostDataModel model) {
        final HostNode node = new HostNode(this, service, model, null);
        return onEdt(() -> {
            ProgramNodeContribution contribution = service.createNode(new HostApi(this, node), model);
            node.setContribution(contribution, new HostView(service.getHTML(), contribution));
            _nodes.put(contribution, node);
            return node;
        });
    }

    HostNode findNode(Object contribution) {
        return _nodes.get(contribution);
    }

    boolean isLoading() {
        return _loading;
    }

    void treeChanged() {
        if (_window != null) {
            SwingUtilities.invokeLater(_window::refresh);
        }
    }

    /** Runs the task on the Swing event thread and waits for it; its runtime exceptions reach the caller. */
    static <T> T onEdt(Callable<T> task) {
        FutureTask<T> future = new FutureTask<T>(task);
        if (SwingUtilities.isEventDispatchThread()) {
            future.run();
        } else {
            SwingUtilities.invokeLater(future);
        }
        try {
            return future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** An installation node: its service, data model, contribution and view. */
    static final class Installation {
        private final InstallationNodeService _service;
        private final HostDataModel _model = new HostDataModel();
        private final InstallationNodeContribution _contribution;
        private final HostView _view;

        Installation(InstallationNodeService service, HostApi api) throws IOException {
            _service = service;
            _contribution = service.createInstallationNode(api, _model);
            _view = new HostView(service.getHTML(), _contribution);
        }

        @Override
        public String toString() {
            return _service.getTitle();
        }
    }

    /** A node as saved in a program file. */
    private static final class Saved implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String _serviceId;
        private final String _comment;
        private final HostDataModel _model;
        private final boolean _locked;
        private final ArrayList<Saved> _children = new ArrayList<Saved>();

        Saved(HostNode node) {
            _serviceId = node.getService() == null ? null : node.getService().getId();
            _comment = node.getComment();
            _model = node.getDataModel();
            _locked = node.isChildSequenceLocked();
            for (HostNode child : node.getChildren()) {
                _children.add(new Saved(child));
            }
        }
    }
}
