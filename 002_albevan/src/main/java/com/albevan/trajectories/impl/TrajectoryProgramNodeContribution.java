/*
 * Program node that holds one recorded trajectory, shows it in a frame, stores it in the data
 * model and writes the URScript that plays it through the node XML-RPC server. The trajectory is
 * rebuilt from the data model by the installation node's trajectory client, with a conversion step
 * when the model has no "version" key. An action event from the frame starts a SwingWorker that
 * writes the trajectory JSON back into data model fragments and then stamps the version. While the
 * view is open, a Swing timer polls whether a program is running and whether the sensor is
 * connected, and an observer on the dashboard data uses these to enable or disable widgets. Crash
 * notifications from the shared server status set a flag that makes openView reload the
 * trajectory.
 */
package com.albevan.trajectories.impl;

import com.albevan.robot.service.xmlrpc.RobotXmlRpcServiceClient;
import com.albevan.trajectories.driver.SensorDriverClient;
import com.albevan.trajectories.xmlrpcserver.XmlRpcServerObserver;
import com.albevan.trajectories.xmlrpcserver.XmlRpcServerStatus;
import com.albevan.ur.DashboardClient;
import com.albevan.ur.DashboardData;
import com.albevan.ur.SensorData;
import com.albevan.ur.Trajectory;
import com.albevan.ur.urscript.ProgramSender;
import com.albevan.urcap.api.domain.data.DataModelEnhanced;
import com.albevan.urcap.programNode.BeforeStartProgramNodeService;
import com.albevan.urcap.property.StaticVersionPropertiesFetcher;
import com.albevan.utils.RobotUtils;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.component.LabelComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.apache.xmlrpc.XmlRpcException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrajectoryProgramNodeContribution implements ProgramNodeContribution, XmlRpcServerObserver,
        ControlRobotProgramNodeChildAccess {

    private static final Logger LOG =
            Logger.getLogger(TrajectoryProgramNodeContribution.class.getName());
    /**
     * Poll period of the timer; openView starts it and closeView stops it, so polling happens only
     * while the view is shown.
     */
    private static final int DASHBOARD_UPDATE_RATE_MILLISECONDS = 500;
    /**
     * Fragment count passed to setFragments when the trajectory JSON is stored under
     * "trajectory_data".
     */
    private static final int DATA_MODEL_FRAGMENTS_COUNT = 100;
    /**
     * Data model flag that marks the node as set up, so the child subtree is built only when a
     * node is first created and not each time a saved one is loaded.
     */
    private static final String _NODE_INITIALIZED_KEY = "NodeInitializedKey";

    private final DataModelEnhanced _dataModel;
    private final URCapAPI _urcapApi;
    private final SensorDriverClient _sensorDriverClient;
    private final SensorData _sensorData;
    private final TrajectoryProgramNodeFrame _trajectoryProgramNodeFrame;
    private final RobotUtils _robotUtils;
    private final DashboardData _dashboardData;
    private final Timer _dashboardUpdateTimer;
    private final XmlRpcServerStatus _xmlRpcServerStatus;
    private final String _urcapVersion;
    private final RobotXmlRpcServiceClient _robotXmlRpcServiceClient;
    private final ExecutorService _executorService;
    Future _futureCompatibleChildren;


    private Trajectory _trajectory;
    /**
     * Set by serverCrashed and cleared by openView once the trajectory has been rebuilt from the
     * model.
     */
    private boolean _hasServerCrashed;
    /**
     * Path id of the current trajectory, read in generateScript and written into the script calls.
     */
    private int _trajectoryId;
    /**
     * Parent id set through setParentId before script generation; 0 means top level, where the
     * node starts and kills its own execution thread, and generateScript resets it to 0 after use.
     */
    private int _parentId;

    @Label(id = "logo")
    private LabelComponent logo;

    public TrajectoryProgramNodeContribution(final URCapAPI urcapApi, DataModel model,
            DashboardClient dashboardClient, RobotUtils robotUtils,
            ProgramSender programSender, SensorDriverClient sensorDriverClient,
            XmlRpcServerStatus xmlRpcServerStatus) {
        _dataModel = new DataModelEnhanced(model);
        _urcapApi = urcapApi;
        _sensorDriverClient = sensorDriverClient;
        _sensorData = new SensorData();
        _dashboardData = new DashboardData();
        _dashboardUpdateTimer = new Timer(DASHBOARD_UPDATE_RATE_MILLISECONDS, null);
        _robotUtils = robotUtils;
        _xmlRpcServerStatus = xmlRpcServerStatus;
        // The installation node must already exist here, since the client is taken from it.
        _robotXmlRpcServiceClient = getXmlRpcServiceClient();
        // From now on serverCrashed is called on this instance when the shared status reports a
        // crash.
        _xmlRpcServerStatus.addObserver(this);

        _trajectoryId = 0;
        _parentId = 0;

        _executorService = Executors.newSingleThreadExecutor();

        // if the _dataModel already exists, then parse it to create a new trajectory,
        // if not, create a new empty trajectory.
        trajectoryFromModel();

        _urcapVersion = StaticVersionPropertiesFetcher.fetchURCapVersion();

        // _trajectory must already be set by trajectoryFromModel above, because the frame is built
        // with it.
        _trajectoryProgramNodeFrame = new TrajectoryProgramNodeFrame(_trajectory, _robotUtils,
                programSender, dashboardClient, this);

        // javax.swing.Timer fires on the event dispatch thread, so these flags are refreshed every
        // 500 ms on the GUI thread.
        _dashboardUpdateTimer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                _dashboardData.setProgramRunning(_robotUtils.isProgramRunning());
                _sensorData.setDriverRunning(_sensorDriverClient.isSensorConnected());
            }
        });

        _trajectoryProgramNodeFrame.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // A new worker is made per event because a SwingWorker can be executed only once;
                // the save runs off the GUI thread.
                SetModelWorker worker = new SetModelWorker();
                worker.execute();
            }
        });

        _dashboardData.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object arg) {
                // Widget states are not changed while recording or manual playback is in progress.
                if (!_trajectoryProgramNodeFrame.isRecording() &&
                        !_trajectoryProgramNodeFrame.isManuallyPlayingPath()) {
                    _trajectoryProgramNodeFrame.setGuiWidgetEnabled(_dashboardData.getProgramRunning(),
                            _sensorData.getDriverRunning(),
                            getInstallationNode().isXmlRpcServerRunning());
                }
            }
        });

        // On first creation the flag is written and the locked BeforeStart child is added; a
        // loaded model that already has the flag skips both.
        if (!isNodeInitialized()) {
            initializeNode();
            createNodeSubTree();
        }
    }


    @Override
    public void openView() {
        setUrCapImage();

        _dashboardData.setProgramRunning(_robotUtils.isProgramRunning());
        _sensorData.setDriverRunning(_sensorDriverClient.isSensorConnected());

        // While the path is still being computed asynchronously,
        // consider the xmlrpc server as running.
        if (_trajectoryProgramNodeFrame.isAsyncPathComputing()) {
            _trajectoryProgramNodeFrame.setGuiWidgetEnabled(_dashboardData.getProgramRunning(),
                    _sensorData.getDriverRunning(),
                    true);
        } else {
            _trajectoryProgramNodeFrame.setGuiWidgetEnabled(_dashboardData.getProgramRunning(),
                    _sensorData.getDriverRunning(),
                    getInstallationNode().isXmlRpcServerRunning());

            // If the xmlrpcserver has crashed, reload the trajectory from the data model.
            if (_hasServerCrashed) {
                // Rebuilds the trajectory through the trajectory client from the saved model, then
                // clears the flag so this happens once per crash.
                trajectoryFromModel();
                _hasServerCrashed = false;
            }
        }
        _dashboardUpdateTimer.start();
        _trajectoryProgramNodeFrame.setVisible(true);
    }

    @Override
    public void closeView() {
        _trajectoryProgramNodeFrame.closeFrameSafely();

        _trajectoryProgramNodeFrame.setVisible(false);
        _dashboardUpdateTimer.stop();
    }

    @Override
    public String getTitle() {
        return "Path";
    }

    @Override
    public boolean isDefined() {
        // Each definedness check also tells the installation node that the FT sensor is used by a
        // program.
        getInstallationNode().setFtSensorUsedInProgram();

        if (_trajectory == null) {
            return false;
        }
        // a node without a saved version is not defined yet
        if (!_dataModel.isSet("version")) {
            return false;
        }

        // A path of length 0 leaves the node undefined even when a version is saved.
        if (_trajectory.getPathLength() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        // The trajectory is rebuilt from the saved model on every script generation, so the script
        // uses the stored path and its id.
        trajectoryFromModel();

        if (_trajectory == null) {
            return;
        }

        _trajectoryId = _trajectory.getPathId();
        try {
            // A failure to register the parent id is only logged; the script is still written.
            _robotXmlRpcServiceClient.setParentId(_trajectoryId, _parentId);
        } catch (XmlRpcException xmlRpcException) {
            LOG.log(Level.SEVERE, xmlRpcException.getMessage());
        }
        // Children, such as the BeforeStart node, are written before the path setup lines.
        writer.writeChildren();
        writer.appendLine("rq_ft_sensor_disconnected_check()");
        writer.appendLine("rq_init_path(" + _trajectoryId + ")");
        // The returned joint positions feed the next line, whose first entry becomes the approach
        // waypoint q0.
        writer.appendLine(
                "jointpositions  = node_rpc_server.getjointpositions(" + _trajectoryId +
                        ", 0, 0.9999, 0.008)");
        writer.appendLine("q0 = pose_to_list(jointpositions[0])"); //get the first waypoint
        writer.appendLine("node_rpc_server.setparentid(movejId," + _parentId + ")");
        // Defines the movej node to the first waypoint; it runs before the path itself, so the
        // robot reaches the path start before the path plays.
        writer.appendLine(
                "node_rpc_server.movejdefinewaypoint(movejId, q0, " + 1.0 + ", " + 0.4 + ")");
        // Example: with _parentId 0 the script initialises execution and starts
        // node_execution_thread, then kills it after the path; with a parent id of 5 those three
        // lines are left out.
        if (_parentId == 0) {
            writer.appendLine("initialise_execution_node()");
            writer.appendLine("node_execution_thread = run execute_node_thread()");
        }
        writer.appendLine("execute_node(movejId)");
        writer.appendLine("execute_node(" + _trajectoryId + ")");
        if (_parentId == 0) {
            writer.appendLine("kill node_execution_thread");
        }
        // Reset so that a later generation with no setParentId call is treated as top level.
        _parentId = 0;
        _trajectoryProgramNodeFrame.setTrajectory(_trajectory);
    }


    @Override
    public void serverCrashed() {
        _hasServerCrashed = true;
    }

    public void notifyXmlRpcServerCrash() {
        _xmlRpcServerStatus.notifyServerCrash();
    }

    private void setUrCapImage() {
        try {
            logo.setImage(ImageIO.read(getClass().getResource(
                            "/com/albevan/urcap/trajectories/DoF-URCAPS-1decembre2016-V2-Path.png"))
            );
            logo.setText("");
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "file /images/logo.png not found", ex);
        }
    }


    private boolean isNodeInitialized() {
        // Missing key reads as false, so a fresh model counts as not initialized.
        return _dataModel.get(_NODE_INITIALIZED_KEY, false);
    }

    private void initializeNode() {
        _dataModel.set(_NODE_INITIALIZED_KEY, true);
    }

    @Override
    public void setParentId(final int parentId) {
        _parentId = parentId;
    }

    private RobotXmlRpcServiceClient getXmlRpcServiceClient() {
        TrajectoryInstallationNodeContribution trajectoryInstallationNodeContribution =
                _urcapApi.getInstallationNode(TrajectoryInstallationNodeContribution.class);
        return trajectoryInstallationNodeContribution.getXmlRpcServiceClient();
    }

    private void createNodeSubTree() {
        ProgramModel programModel = _urcapApi.getProgramModel();
        ProgramNodeFactory programNodeFactory = programModel.getProgramNodeFactory();
        TreeNode treeNode = programModel.getRootTreeNode(this);

        try {
            treeNode.setChildSequenceLocked(true);
            // If the tree rejects these changes, the TreeStructureException is ignored and
            // construction goes on without the child.
            treeNode.addChild(programNodeFactory.createURCapProgramNode(BeforeStartProgramNodeService.class));
        } catch (TreeStructureException ignored) {
        }
    }

    /**
     * In older versions, the path was created from a JSON file that stored
     * the desired trajectory. The trajectory's json contains all that is relevent
     * to reproduce the path created by the user:
     * - reverse
     * - relative
     * - speed
     * - speedfactor
     */
    private String jsonFromModelLessThan120(DataModelEnhanced model) {
        // Older models keep settings as separate strings; each flag is true only for "true" in any
        // case, and a missing or other value gives false.
        JSONObject trajectoryJson = new JSONObject("{}");

        trajectoryJson.put("reverse",
                model.get("reverse", "false").equalsIgnoreCase("true") ? true : false);
        trajectoryJson.put("relative",
                model.get("relative", "false").equalsIgnoreCase("true") ? true : false);
        // When both are set, speed is used and speedfactor is left out.
        if (model.isSet("speed")) {
            trajectoryJson.put("speed", Double.parseDouble(model.get("speed", "0.25")));
        } else if (model.isSet("speedfactor")) {
            trajectoryJson.put("speedfactor", Double.parseDouble(model.get("speedfactor", "1.0")));
        }

        try {
            JSONObject trajectory_data = new JSONObject(model.getFragments("trajectory_data", "{}"));

            JSONArray jointPath = trajectory_data.getJSONObject("params").getJSONArray("positions_joint");
            JSONArray tcpPath = trajectory_data.getJSONObject("params").getJSONArray("positions_cartesian");
            JSONArray timesteps = trajectory_data.getJSONObject("params").getJSONArray("time_steps");

            JSONArray timestamps = new JSONArray();
            double t = 0.0;
            timestamps.put(t);
            // Timestamps are running sums that start at 0 and skip the first time step; steps [a,
            // 0.1, 0.2] give [0, 0.1, 0.3], so both arrays have the same length, and an empty step
            // list still gives [0].
            for (int i = 1; i < timesteps.length(); i++) {
                t += timesteps.getDouble(i);
                timestamps.put(t);
            }

            System.out.println("positions_joint size: " + jointPath.length());
            System.out.println("positions_tcp size: " + tcpPath.length());
            System.out.println("timestamps size: " + timestamps.length());

            trajectoryJson.put("positions_joint", jointPath);
            trajectoryJson.put("positions_cartesian", tcpPath);
            trajectoryJson.put("timestamps", timestamps);

        } catch (JSONException e) {
            System.out.println("No trajectory_data!");
        }

        return trajectoryJson.toString();
    }

    /**
     * Creates a trajectory from a data model saved in the older format.
     */
    private Trajectory trajectoryFromModelOlderThan120(DataModelEnhanced model) throws
            XmlRpcException {
        String json = jsonFromModelLessThan120(model);
        return getInstallationNode().getTrajectoryClient().createTrajectory(json);
    }

    public Trajectory trajectoryFromModel() {

        Trajectory newTrajectory;

        try {
            // A model without "version" was not saved by SetModelWorker.done, so it is read in the
            // older flat format.
            if (!_dataModel.isSet("version")) {
                newTrajectory = trajectoryFromModelOlderThan120(_dataModel);
            } else {
                try {
                    JSONObject trajectoryJson =
                            new JSONObject(_dataModel.getFragments("trajectory_data", "{}"));

                    newTrajectory = getInstallationNode().getTrajectoryClient().createTrajectory(
                            trajectoryJson.toString());

                } catch (JSONException e) {
                    System.out.println("invalid model");

                    // Stored JSON that cannot be parsed falls back to requesting a trajectory from
                    // an empty object.
                    newTrajectory =
                            getInstallationNode().getTrajectoryClient().createTrajectory("{}");
                }
            }
        } catch (XmlRpcException ex) {
            Logger.getLogger(TrajectoryProgramNodeContribution.class.getName())
                    .log(Level.SEVERE,
                            "XmlRpcException when trying to create get trajectory from model. {0}",
                            ex);
            // On an XML-RPC failure the current trajectory is kept; if there is none yet, a local
            // Trajectory with id 0 is made.
            if (_trajectory != null) {
                newTrajectory = _trajectory;
            } else {
                newTrajectory = new Trajectory(getInstallationNode().getTrajectoryClient(), 0);
            }
        }

        // Every branch assigns _trajectory, so openView, isDefined and generateScript all see the
        // last result.
        _trajectory = newTrajectory;
        return newTrajectory;

    }


    /**
     * Looked up on each call instead of being cached in a field.
     */
    private TrajectoryInstallationNodeContribution getInstallationNode() {
        return _urcapApi.getInstallationNode(TrajectoryInstallationNodeContribution.class);
    }

    private class SetModelWorker extends SwingWorker<Void, Void> {

        @Override
        protected Void doInBackground() throws Exception {
            String path = _trajectory.toJson();
            // A "{}" result counts as nothing to save, so the previously stored fragments stay in
            // place.
            if (!path.equals("{}")) {
                _dataModel.setFragments("trajectory_data", path, DATA_MODEL_FRAGMENTS_COUNT);
            }
            return null;
        }

        @Override
        protected void done() {
            try {
                get();
                // Save what urcap version was used to save the path in data file.
                // Used to know the format of the trajectory_data.
                _dataModel.remove("version");
                // Any old version value is removed first, and the new one marks the stored data as
                // being in the current format for trajectoryFromModel.
                _dataModel.set("version", _urcapVersion);
            } catch (InterruptedException | ExecutionException ex) {
                // After a failed save the version is not updated.
                LOG.log(Level.SEVERE, "The path could not be saved in the data model.", ex);
            }

            // Runs whether or not the save succeeded, so the frame always leaves its async
            // computing state.
            _trajectoryProgramNodeFrame.onAsyncPathComputingDone();
        }
    }
}
