/*
 * Edits and emits a force/torque control node for six axes (X, Y, Z, Mx, My, Mz). Each axis keeps
 * an enable flag, a target, a stiffness and a negative/positive deviation limit as text in the
 * DataModel, and one adaptive-stiffness flag and a frame choice are shared by all axes. UI
 * handlers write the model and redraw the affected axis row. generateScript turns the model into
 * JSON, creates a node on the XML-RPC server, links child nodes to it, and writes script around
 * the children. isDefined arms a one-second single-shot timer whose background task revalidates
 * the children and caches the answer that isDefined returns.
 */
package com.albevan.trajectories.impl;

import com.albevan.robot.service.xmlrpc.RobotXmlRpcServiceClient;
import com.albevan.trajectories.i18n.TrajectoryI18nManager;
import com.albevan.ur.DashboardClient;
import com.albevan.ur.urscript.ProgramSender;
import com.albevan.utils.RobotUtils;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputCheckBox;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Timer;

import org.apache.xmlrpc.XmlRpcException;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForceProgramNodeContribution implements ProgramNodeContribution, ControlRobotProgramNodeChildAccess {
	
	private static final Logger LOGGER = Logger.getLogger(ForceProgramNodeContribution.class.getName());
	
	/**
	 * Marker key written on first construction; a later construction over the same model finds it
	 * already set and skips initializeNode.
	 */
	private static final String _NODE_INITIALIZED_KEY = "NodeInitializedKey";
	
	private static final boolean DEFAULT_FT_CONTROL_ENABLE = false;
	private static final boolean DEFAULT_ADAPTIVE_STIFFNESS_OPTION = false;
	/**
	 * Divisor for the X/Y/Z deviation limits, which are entered in millimetres: the default -100
	 * mm becomes -0.1 in the JSON. The rotational limits go through Math.toRadians instead.
	 */
	private static final double MILLIMETERS_TO_METERS_FACTOR = 1000.;
	
	/**
	 * Every value default is text because all value fields are kept as strings in the model and
	 * parsed only when the JSON is built.
	 */
	private static final String DEFAULT_FORCE_N 		= "0";
	private static final String DEFAULT_FORCE_NM 		= "0";
	private static final String DEFAULT_STIFFNESS 		= "100";
	/**
	 * Linear deviation range in millimetres, used for X, Y and Z only.
	 */
	private static final String DEFAULT_LIMIT_NEG_MM 	= "-100";
	private static final String DEFAULT_LIMIT_POS_MM 	= "100";
	/**
	 * Rotational deviation range in degrees for Mx, My and Mz: ±20 degrees becomes about ±0.349
	 * radians in the JSON.
	 */
	private static final String DEFAULT_LIMIT_NEG_DEG 	= "-20";
	private static final String DEFAULT_LIMIT_POS_DEG 	= "20";
	
	/**
	 * Holds the frame name chosen in the drop-down, "Tool" or "Base"; only "Tool" maps to
	 * forceFrame 1.
	 */
	private static final String FEATURE_KEY = "feature";
	
	/**
	 * These key strings are the names saved in the model, so a renamed key makes values stored
	 * under the old name unreachable, and the getters fall back to defaults.
	 */
	private static final String ADAPTIVE_STIFFNESS_KEY 	= "adaptive_stiffness";
	
	private static final String FT_CONTROL_X_KEY 		= "ft_control_x";
	private static final String FORCE_X_KEY 			= "force_x";
	private static final String STIFFNESS_X_KEY 		= "stiffness_x";
	private static final String LIMIT_X_NEG_KEY 		= "limit_x_neg";
	private static final String LIMIT_X_POS_KEY 		= "limit_x_pos";
	
	private static final String FT_CONTROL_Y_KEY 		= "ft_control_y";
	private static final String FORCE_Y_KEY 			= "force_y";
	private static final String STIFFNESS_Y_KEY 		= "stiffness_y";
	private static final String LIMIT_Y_NEG_KEY 		= "limit_y_neg";
	private static final String LIMIT_Y_POS_KEY 		= "limit_y_pos";
	
	private static final String FT_CONTROL_Z_KEY 		= "ft_control_z";
	private static final String FORCE_Z_KEY 			= "force_z";
	/**
	 * The Z stiffness key does not follow the stiffness_<axis> pattern of the other axes;
	 * getStiffnessZ and setStiffnessZ both rely on this exact string.
	 */
	private static final String POSITION_STIFFNESS_Z_KEY= "stiffness_z_position";
	private static final String LIMIT_Z_NEG_KEY 		= "limit_z_neg";
	private static final String LIMIT_Z_POS_KEY 		= "limit_z_pos";
	
	private static final String FT_CONTROL_MX_KEY 		= "ft_control_mx";
	private static final String FORCE_MX_KEY 			= "force_mx";
	private static final String STIFFNESS_MX_KEY 		= "stiffness_mx";
	private static final String LIMIT_MX_NEG_KEY 		= "limit_mx_neg";
	private static final String LIMIT_MX_POS_KEY 		= "limit_mx_pos";
	
	private static final String FT_CONTROL_MY_KEY 		= "ft_control_my";
	private static final String FORCE_MY_KEY 			= "force_my";
	private static final String STIFFNESS_MY_KEY 		= "stiffness_my";
	private static final String LIMIT_MY_NEG_KEY 		= "limit_my_neg";
	private static final String LIMIT_MY_POS_KEY 		= "limit_my_pos";
	
	private static final String FT_CONTROL_MZ_KEY 		= "ft_control_mz";
	private static final String FORCE_MZ_KEY 			= "force_mz";
	private static final String STIFFNESS_MZ_KEY 		= "stiffness_mz";
	private static final String LIMIT_MZ_NEG_KEY 		= "limit_mz_neg";
	private static final String LIMIT_MZ_POS_KEY 		= "limit_mz_pos";

	/**
	 * All node settings live in this model rather than in fields, so they persist across view
	 * reopenings and program loads.
	 */
	private final DataModel _model;
	private final URCapAPI _api;
	@SuppressWarnings("unused")
	private final DashboardClient _dashboardClient;
	private final RobotUtils _robotUtils;
	private final ProgramSender _programSender;
	
	/**
	 * Fetched once from the installation node during construction; generateScript and the test
	 * button both create server nodes through it.
	 */
	private final RobotXmlRpcServiceClient _robotXmlRpcServiceClient;
	private final Properties _urcapConfiguration;
	/**
	 * Id of the last node created on the server, overwritten by both generateScript and a test
	 * press; the test release deletes whatever id is stored here at that moment.
	 */
	private int _forceNodeId;
	/**
	 * Zero means this node is top-level; an enclosing node sets a nonzero value through
	 * setParentId before generateScript, which resets it to zero when done.
	 */
	private int _parentId;
	/**
	 * Child count seen by the last background check. It starts at 0, so the first check traverses
	 * only if the subtree has at least one child.
	 */
	private int _recursiveChildrenCount;
	/**
	 * Volatile because the executor thread writes it and isDefined reads it on the caller's
	 * thread.
	 */
	private volatile boolean _areChildrenCompatible;
	
	private final ExecutorService _executorService;
	/**
	 * The pending compatibility check; null until the timer fires for the first time.
	 */
	Future _futureCompatibleChildren;
	/**
	 * Single-shot one-second timer. Since isDefined restarts it on each call, the check runs only
	 * after a second with no isDefined calls.
	 */
	private final Timer _isDefinedLastCallTimer;
	
	
	
	public ForceProgramNodeContribution(URCapAPI api, DataModel model, DashboardClient dashboardClient,
			RobotUtils robotUtils, ProgramSender programSender) {
		_api = api;
		_model = model;
		_dashboardClient = dashboardClient;
		_robotUtils = robotUtils;
		_programSender = programSender;
		_robotXmlRpcServiceClient = getXmlRpcServiceClient();
		_urcapConfiguration = getUrcapConfiguration();
		_forceNodeId = 0;
		_parentId = 0;
		_recursiveChildrenCount = 0;
		// Starts true, so a new node reports itself defined until the first background check says
		// otherwise.
		_areChildrenCompatible = true;
		_executorService = Executors.newCachedThreadPool();
		// Created with no listener; the listener is added below, and setRepeats(false) makes each
		// restart fire once.
		_isDefinedLastCallTimer = new Timer(1000, null);
		_isDefinedLastCallTimer.setRepeats(false);
		_isDefinedLastCallTimer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// A new check is submitted only if none has run yet or the last one is done, so at
				// most one check runs at a time; a skipped firing is retried when isDefined next
				// restarts the timer.
				if(null==_futureCompatibleChildren || _futureCompatibleChildren.isDone()){
					_futureCompatibleChildren = _executorService.submit(new Runnable() {
						@Override
						public void run() {
							updateAreCompatibleChildren();
						}
					});
				}
			}
		});
		
		// Only the marker is set here; the axis values get their defaults lazily, the first time
		// each getter runs.
		if (!isNodeInitialized()) {
			initializeNode();
		}
	}
	

	@Override
	public void openView() {
		setupFeatureDropDownList();
		setupTestButton();
		setupColumnsHeaderLabels();
		setupLogo();
		setupAdaptiveStiffnessOption();
		updateView();
	}

	@Override
	public void closeView() {
		
	}

	@Override
	public String getTitle() {
		// The title comes from the i18n table under the given key, not from a literal.
		return TrajectoryI18nManager.translate("Program.Force.Title");
	}
	
	
	@Override
	public boolean isDefined() {
		// Each call marks the force/torque sensor as used in the installation before the check is
		// scheduled.
		getInstallationNode().setFtSensorUsedInProgram();
		// restart() pushes the pending check back a full second on every call, which debounces
		// bursts of isDefined calls into one tree walk.
		_isDefinedLastCallTimer.restart();
		// Returns the cached result of the last finished check, which may be older than the latest
		// edit to the children.
		return _areChildrenCompatible;
	}
	
	
	private boolean isNodeInitialized() {
		return _model.get(_NODE_INITIALIZED_KEY, false);
	}
	
	private void initializeNode() {
		_model.set(_NODE_INITIALIZED_KEY, true);
	}
	
	
	/**
	 * Runs on the executor, never on the UI thread. It re-traverses the program tree
	 * only when the recursive child count changed since the last run, so edits that keep the count
	 * the same do not refresh _areChildrenCompatible. The model key is written only when the
	 * result flips.
	 */
	private void updateAreCompatibleChildren() {
		boolean wereChildrenCompatible = _areChildrenCompatible;
		int recursiveChildrenCountOld = _recursiveChildrenCount;
		try{
			// getRootTreeNode(this) returns the tree node for this contribution, so the count and
			// the traversal cover only this node's subtree.
			final TreeNode treeNode = _api.getProgramModel().getRootTreeNode(this);
			_recursiveChildrenCount = RecursiveNodeChildrenCounter.getRecursiveChildrenCountFromTreeNode(treeNode);
			if(_recursiveChildrenCount != recursiveChildrenCountOld){
				// The visitor is given the label "FT Mode" and collects, during traversal, the
				// verdict read back through areCompatibleChildren.
				final ControlNodeProgramNodeVisitor forceNodeVisitor = new ControlNodeProgramNodeVisitor("FT Mode");
				treeNode.traverse(forceNodeVisitor);
				_areChildrenCompatible = forceNodeVisitor.areCompatibleChildren();
				if(wereChildrenCompatible != _areChildrenCompatible){
					// Writing the model only when the result flips avoids a model change on every
					// check that confirms the previous value.
					_model.set("areChildrenCompatible", _areChildrenCompatible);
				}
			}
		}catch(NullPointerException ex){
			// The flag keeps its previous value. If the exception comes after the count was
			// stored, the next run sees the same count and skips the traversal until the count
			// changes.
			System.out.println("Force::updateAreCompatibleChildren::NullPointerException");
		}
	}
	
	
	/**
	 * Builds a new force node on the XML-RPC server on every script generation and pushes the
	 * current settings to it as JSON. If that fails, no script is written: the failure is thrown
	 * unchecked.
	 */
	@Override
	public void generateScript(ScriptWriter writer) {
		/* 
		 * Send force node to UR internal NodeRpcServer
		 */
		try {
			// A fresh server node is created on every generation, and its id is used below in the
			// script lines and by the child visitor.
			_forceNodeId = _robotXmlRpcServiceClient.createNewForceNode();
			// Building the JSON parses every stored value with Double.parseDouble, so a
			// non-numeric field throws NumberFormatException here, before any script line is
			// written.
			_robotXmlRpcServiceClient.nodeFromJson(_forceNodeId, getFtModeJsonObjectInString());
		} catch (XmlRpcException xmlRpcException) { throw new IllegalStateException(xmlRpcException.getMessage(), xmlRpcException); }	
		/*
		 * Set as first parent node if no other parent override it 
		 */
		try {
			// Unlike the creation step, a failure to set the parent is only logged, and script
			// generation continues.
			_robotXmlRpcServiceClient.setParentId(_forceNodeId, _parentId);
		} catch (XmlRpcException xmlRpcException) { LOGGER.log(Level.SEVERE, xmlRpcException.getMessage()); }	
		/*
		 * Set parent id for all the children nodes
		 */
		setParentIdsForPathChildren();
		
		/*
		 * Configuration of the UR controller to use the new force node
		 */
		writer.appendLine("#ft mode node start");
		// These two script lines register a waypoint at the current joint positions under movejId
		// and make it a child of the new node.
		writer.appendLine("rq_ft_sensor_disconnected_check()");
		writer.appendLine("node_rpc_server.movejdefinewaypoint(movejId, get_actual_joint_positions(), 1.0, 1.0)");
		writer.appendLine("node_rpc_server.setparentid(movejId, " + _forceNodeId + ")");
		// Only a top-level node (_parentId 0) starts the execution thread and activates itself; a
		// nested node emits just the waypoint lines and its children.
		if (_parentId == 0) {
			writer.appendLine("initialise_execution_node()"); 
			writer.appendLine("node_execution_thread = run execute_node_thread()");
			writer.appendLine("active_and_reset_node(" + _forceNodeId + ")");
			writer.appendLine("execute_node(movejId)");
		}
		writer.appendLine("#ft mode node children start");
		writer.writeChildren();
		writer.appendLine("#ft mode node children finished ");
		// The thread is killed only by the node that started it, matching the _parentId check
		// above.
		if (_parentId == 0) {
			writer.appendLine("kill node_execution_thread");
		}
		writer.appendLine("#ft mode node finished ");
		
		// Reset so the next generation treats this node as top-level unless setParentId is called
		// again before it.
		_parentId = 0;
	}

	@Override
	public void setParentId(int parentId) {
		_parentId = parentId;
	}
	
	private TrajectoryInstallationNodeContribution getInstallationNode(){
		return _api.getInstallationNode(TrajectoryInstallationNodeContribution.class);
	}
	
	
	/**
	 * Builds one JSON object whose five arrays list values in the order X, Y, Z, Mx, My, Mz. With
	 * all defaults and frame Tool the result has forceFrame 1, isAdaptive false, six false flags,
	 * six 0 targets, six 100 stiffnesses, and deviations of -0.1 m on X/Y/Z and about -0.349 rad
	 * on Mx/My/Mz (positive side mirrored). Each getter writes its default into the model if the
	 * key is unset.
	 */
	private String getFtModeJsonObjectInString() {
		JSONObject ftModeJson = new JSONObject();
		JSONArray ftForceMode = new JSONArray();
		JSONArray ftForce = new JSONArray();
		JSONArray ftStiffness = new JSONArray();
		JSONArray ftNegativeDeviation = new JSONArray();
		JSONArray ftPositiveDeviation = new JSONArray();
		
		// Any frame text other than "Tool", including "Base", becomes 0.
		ftModeJson.put("forceFrame",(getFeature().equals("Tool"))?1:0);
		ftModeJson.put("isAdaptive", isAdaptiveStiffnessEnabled());

		ftForceMode.put(isFtControlXEnabled());
		ftForceMode.put(isFtControlYEnabled());
		ftForceMode.put(isFtControlZEnabled());
		ftForceMode.put(isFtControlMxEnabled());
		ftForceMode.put(isFtControlMyEnabled());
		ftForceMode.put(isFtControlMzEnabled());
		
		ftModeJson.put("isForceMode", ftForceMode);
		
		ftForce.put(Double.parseDouble(getForceX()));
		ftForce.put(Double.parseDouble(getForceY()));
		ftForce.put(Double.parseDouble(getForceZ()));
		ftForce.put(Double.parseDouble(getForceMx()));
		ftForce.put(Double.parseDouble(getForceMy()));
		ftForce.put(Double.parseDouble(getForceMz()));
		
		ftModeJson.put("targetTcpWrench", ftForce);

		ftStiffness.put(Double.parseDouble(getStiffnessX()));
		ftStiffness.put(Double.parseDouble(getStiffnessY()));
		ftStiffness.put(Double.parseDouble(getStiffnessZ()));
		ftStiffness.put(Double.parseDouble(getStiffnessMx()));
		ftStiffness.put(Double.parseDouble(getStiffnessMy()));
		ftStiffness.put(Double.parseDouble(getStiffnessMz()));
		
		ftModeJson.put("stiffness", ftStiffness);

		// Linear limits go from millimetres to metres; the three rotational entries below go from
		// degrees to radians.
		ftNegativeDeviation.put(Double.parseDouble(getLimitXNeg())/MILLIMETERS_TO_METERS_FACTOR);
		ftNegativeDeviation.put(Double.parseDouble(getLimitYNeg())/MILLIMETERS_TO_METERS_FACTOR);
		ftNegativeDeviation.put(Double.parseDouble(getLimitZNeg())/MILLIMETERS_TO_METERS_FACTOR);
		ftNegativeDeviation.put(Math.toRadians(Double.parseDouble(getLimitMxNeg())));
		ftNegativeDeviation.put(Math.toRadians(Double.parseDouble(getLimitMyNeg())));
		ftNegativeDeviation.put(Math.toRadians(Double.parseDouble(getLimitMzNeg())));
		
		ftModeJson.put("maxNegativeDeviation", ftNegativeDeviation);

		ftPositiveDeviation.put(Double.parseDouble(getLimitXPos())/MILLIMETERS_TO_METERS_FACTOR);
		ftPositiveDeviation.put(Double.parseDouble(getLimitYPos())/MILLIMETERS_TO_METERS_FACTOR);
		ftPositiveDeviation.put(Double.parseDouble(getLimitZPos())/MILLIMETERS_TO_METERS_FACTOR);
		ftPositiveDeviation.put(Math.toRadians(Double.parseDouble(getLimitMxPos())));
		ftPositiveDeviation.put(Math.toRadians(Double.parseDouble(getLimitMyPos())));
		ftPositiveDeviation.put(Math.toRadians(Double.parseDouble(getLimitMzPos())));

		ftModeJson.put("maxPositiveDeviation", ftPositiveDeviation);
		return ftModeJson.toString();
	}
	
	
	/**
	 * Walks this node's subtree (getRootTreeNode gives this node's own tree node). The visitor is
	 * given _forceNodeId, so this must run after the node has been created in generateScript.
	 */
	private void setParentIdsForPathChildren(){
		final TreeNode treeNode = _api.getProgramModel().getRootTreeNode(this);
		// The visitor carries the new node id so each child in the subtree can be linked to it as
		// parent.
		final ProgramNodeVisitor programNodeVisitor = new ControlRobotProgramNodeVisitor(_forceNodeId);
		treeNode.traverse(programNodeVisitor);
	}
	
	
	/**
	 * Holding the test button runs this node on its own. Press creates a server node and sends a
	 * standalone program, and release sends a stop-and-delete program.
	 */
	private void onTestButtonPressed(){
		/*
		 * Send JSON force node configuration
		 */
		try {
			_forceNodeId = _robotXmlRpcServiceClient.createNewForceNode();
			_robotXmlRpcServiceClient.nodeFromJson(_forceNodeId, getFtModeJsonObjectInString());
		} catch (XmlRpcException xmlRpcException) { LOGGER.log(Level.SEVERE, xmlRpcException.getMessage()); return; }	
		
		// The test program is always top-level: it starts its own execution thread whatever
		// _parentId holds.
		final String lSep = System.getProperty("line.separator");
		// The preamble comes first so that the helper functions called below are defined; the sync
		// loop keeps the program running with the node active until the release handler sends its
		// stop program.
		String ftModeTestScript = getScriptPreamble()
				+ "#Test button program start" 			+ lSep 
				+ "rq_ft_sensor_disconnected_check()" 	+ lSep
				+ "node_rpc_server.movejdefinewaypoint(movejId, get_actual_joint_positions(), 1.0, 1.0)"
																						+ lSep
				+ "node_rpc_server.setparentid(movejId, " + _forceNodeId + ")"  		+ lSep
				+ "initialise_execution_node()" 	 									+ lSep
				+ "th = run execute_node_thread()" 										+ lSep
				+ "active_and_reset_node(" + _forceNodeId + ")" 						+ lSep
				+ "execute_node(movejId)" 												+ lSep
				+ "while True:" 													    + lSep
				+ "  sync()" 															+ lSep
				+ "end"																	+ lSep	
				+ "kill th" 															+ lSep
				+ "#Test button program finished"										+ lSep;	
		
		// Press and release both send under the program name "FtModeTest".
		_programSender.sendPrimaryProgram("FtModeTest", ftModeTestScript);
	}
	
	
	
	private void onTestButtonReleased(){
		final String lSep = System.getProperty("line.separator");
		// Stops joint motion with stopj(1.4) first, then deletes the server node whose id is
		// current at release time.
		String ftModeStopScript = lSep
				+ "stopj(1.4)"  									+ lSep	
				+ getScriptPreamble()
				+ "node_rpc_server.deletenode(" + _forceNodeId + ")";		
		
		_programSender.sendPrimaryProgram("FtModeTest", ftModeStopScript);
	}
	
	
	private RobotXmlRpcServiceClient getXmlRpcServiceClient(){
		// Read from the installation node during construction, so the installation node must
		// already exist when this contribution is built.
		return _api.getInstallationNode(TrajectoryInstallationNodeContribution.class).getXmlRpcServiceClient();
	}
	
	
	private Properties getUrcapConfiguration(){
		return _api.getInstallationNode(TrajectoryInstallationNodeContribution.class).getUrcapConfiguration();
	}
	
	
	private String getXmlRpcHostname(){
		return _urcapConfiguration.getProperty("XMLRPC_HOSTNAME");
	}
	
	private int getXmlRpcPort(){
		// Integer.parseInt throws NumberFormatException if XMLRPC_PORT is absent or not an
		// integer, which stops the preamble and the test scripts.
		return Integer.parseInt(_urcapConfiguration.getProperty("XMLRPC_PORT"));
	}
	
	
	private String getScriptPreamble(){
		// The preamble is built from the configured XML-RPC host and port and is added to both
		// test scripts.
		return FTSensorPreamble.getScript(getXmlRpcHostname(), getXmlRpcPort());
	}
	
	
	@Label(id = "logo")
	private LabelComponent _logo;
	@Label(id = "lblFtControlEn1")
	private LabelComponent _enableFtModeLine1Label;
	@Label(id = "lblFtControlEn2")
	private LabelComponent _enableFtModeLine2Label;
	@Label(id = "lblForceTorque1")
	private LabelComponent _forceTorqueLine1Label;
	@Label(id = "lblForceTorque2")
	private LabelComponent _forceTorqueLine2Label;
	@Label(id = "lblStiffness1")
	private LabelComponent _stiffnessLine1Label;
	@Label(id = "lblStiffness2")
	private LabelComponent _stiffnessLine2Label;
	@Label(id = "lblOffsetLim1")
	private LabelComponent _pathOffsetLine1Label;
	@Label(id = "lblOffsetLim2")
	private LabelComponent _pathOffsetLine2Label;
	
	
	private void setupLogo() {
		try {
			// A read failure is only printed, and the logo label is left without an image.
			_logo.setImage(ImageIO.read(getClass().getResource("/com/albevan/urcap/trajectories/Footer_LeanRobotics.png")));
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	}
	
	/**
	 * Each row reads its own flags, and each row also reads the shared adaptive flag, so this is
	 * also the refresh path after the adaptive checkbox changes.
	 */
	private void updateView(){
		showXView();
		showYView();
		showZView();
		showMxView();
		showMyView();
		showMzView();
	}
	
	
	@Input(id="btnTest")
	private InputButton btnTest;
	private void setupTestButton(){
		btnTest.setText("Test");
	}
	
	
	/**
	 * The second line of each column header is set empty, so only the first line shows text.
	 */
	private void setupColumnsHeaderLabels(){
		//enable control
		_enableFtModeLine1Label.setText("Enable control");
		_enableFtModeLine2Label.setText("");
		//force
		_forceTorqueLine1Label.setText("Force/Torque");
		_forceTorqueLine2Label.setText("");
		//stiffness
		_stiffnessLine1Label.setText("Stiffness");
		_stiffnessLine2Label.setText("");
		//path offsets
		_pathOffsetLine1Label.setText("Deviation range");
		_pathOffsetLine2Label.setText("");
	}
	
	
	//---------------------------------------------------------------------------------------------
	//	Setting up the drop down lists
	//---------------------------------------------------------------------------------------------
	private boolean inRefresh = false;
	@Select(id = "fn_feature")
	private SelectDropDownList ddFeature;
	
	@Select(id = "fn_feature")
	public void onSelectChangeFeature(SelectEvent event) {
		if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
			if(!inRefresh){
				// Only user selections reach the model; programmatic ones during setup are ignored
				// through inRefresh.
				setFeature(ddFeature.getSelectedItem().toString());
			}
		}
	}
	
	private void setupFeatureDropDownList() {
		inRefresh = true;
		
		initializeDropDownList();
		
		// getFeature never returns null when the model holds no value, because it falls back to
		// "Tool"; the null check covers a stored null.
		String myFeature = getFeature();
		if(myFeature != null){
			ddFeature.selectItem(myFeature);
		}
		inRefresh = false;
	}

	private static final String DEFAULT_FEATURE_TOOL = "Tool";
	
	private void initializeDropDownList() {
		// Clearing first keeps the list at exactly two items, since openView runs this on every
		// opening.
		ddFeature.removeAllItems();
		ddFeature.addItem(DEFAULT_FEATURE_TOOL);
		ddFeature.addItem("Base");	
	}
	
	private void setFeature(String featureText) {
		_model.set(FEATURE_KEY, featureText);
	}

	public String getFeature() {
		// Unlike the axis getters, this one does not write its default into the model when the key
		// is unset.
		return _model.get(FEATURE_KEY, DEFAULT_FEATURE_TOOL); // default is Tool
	}
	
	@Input(id="btnTest")
	public void onBtnTest(InputEvent event) {
		// Only press and release are handled, so each press should be followed by a release to
		// stop the test and delete the node.
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			onTestButtonPressed();
		}else if (event.getEventType() == InputEvent.EventType.ON_RELEASED) {
			onTestButtonReleased();
		}
	}
	
	
	
	//---------------------------------------------------------------------------------------------
	//	Adaptive stiffness, shared by all axes
	//---------------------------------------------------------------------------------------------
	@Input(id = "cbAdaptive")
	private InputCheckBox cbAdaptive;
	
	@Input(id = "cbAdaptive")
	public void onClickcbAdaptive(InputEvent event) {
		// The adaptive flag changes whether stiffness is editable on every enabled axis, so all
		// six rows are redrawn.
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setAdaptiveStiffness(cbAdaptive.isSelected());
			updateView();
		}
	}
	
	/**
	 * Lazy-default pattern used by every axis getter as well: an unset key is first written with
	 * its default, then read, so a read can change the model.
	 */
	public boolean isAdaptiveStiffnessEnabled(){
		if (!_model.isSet(ADAPTIVE_STIFFNESS_KEY)) {
			resetAdaptiveStiffness();
		}
		return _model.get(ADAPTIVE_STIFFNESS_KEY, DEFAULT_ADAPTIVE_STIFFNESS_OPTION);
	}
	
	private void setAdaptiveStiffness(boolean isEnabled) {
		_model.set(ADAPTIVE_STIFFNESS_KEY, isEnabled);
	}
	
	private void resetAdaptiveStiffness(){
		_model.set(ADAPTIVE_STIFFNESS_KEY, DEFAULT_ADAPTIVE_STIFFNESS_OPTION);
	}
	
	private void setupAdaptiveStiffnessOption(){
		cbAdaptive.setSelected(isAdaptiveStiffnessEnabled());
	}
	
	
	//---------------------------------------------------------------------------------------------
	//	x view
	//--------------------------------------------------------------------------------------------
	
	@Input(id = "cbX")
	private InputCheckBox cbX;
	@Input(id = "fn_force_x")
	private InputTextField forceXField;
	@Input(id = "fn_stiffness_x")
	private InputTextField stiffnessXField;
	@Input(id = "fn_limit_x_neg")
	private InputTextField limitXNegField;
	@Input(id = "fn_limit_x_pos")
	private InputTextField limitXPosField;
	
	@Input(id = "cbX")
	public void onClickcbX(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			// Only this axis row is redrawn; the other rows do not depend on this flag.
			setFtControlXEnabled(cbX.isSelected());
			showXView();
		}
	}
	
	public boolean isFtControlXEnabled(){
		if (!_model.isSet(FT_CONTROL_X_KEY)) {
			resetFtControlXEnabled();
		}
		return _model.get(FT_CONTROL_X_KEY, DEFAULT_FT_CONTROL_ENABLE);
	}
	
	private void setFtControlXEnabled(boolean isEnabled) {
		_model.set(FT_CONTROL_X_KEY, isEnabled);
	}
	
	private void resetFtControlXEnabled(){
		_model.set(FT_CONTROL_X_KEY, DEFAULT_FT_CONTROL_ENABLE);
	}
	
	@Input(id = "fn_force_x")
	public void onForceXChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setForceX(forceXField.getText());
		}
	}

	/**
	 * Returns the raw text; it is parsed into a number only when the JSON is built.
	 */
	public String getForceX() {
		if (!_model.isSet(FORCE_X_KEY)) {
			resetForceX();
		}
		return _model.get(FORCE_X_KEY, DEFAULT_FORCE_N);
	}

	private void setForceX(String message) {
		// An empty field stores the default rather than an empty string, so the JSON build later
		// parses "0" instead of failing on "". Non-numeric text is stored unchanged.
		if(message.isEmpty()){
			resetForceX();
		}else{
			_model.set(FORCE_X_KEY, message);
		}
	}
	
	private void resetForceX(){
		_model.set(FORCE_X_KEY, DEFAULT_FORCE_N);
	}
	
	@Input(id = "fn_stiffness_x")
	public void onStiffnessXChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setStiffnessX(stiffnessXField.getText());
			// Stiffness changes redraw the row, which writes the stored text back into the field;
			// force and limit changes do not redraw.
			showXView();
		}
	}

	public String getStiffnessX() {
		if (!_model.isSet(STIFFNESS_X_KEY)) {
			resetStiffnessX();
		}
		return _model.get(STIFFNESS_X_KEY, DEFAULT_STIFFNESS);
	}

	private void setStiffnessX(String message) {
		if(message.isEmpty()){
			resetStiffnessX();
		}else{
			_model.set(STIFFNESS_X_KEY, message);
		}
	}
	
	private void resetStiffnessX(){
		_model.set(STIFFNESS_X_KEY, DEFAULT_STIFFNESS);
	}
	
	@Input(id = "fn_limit_x_neg")
	public void onLimitXNegChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setLimitXNeg(limitXNegField.getText());
		}
	}

	public String getLimitXNeg() {
		if (!_model.isSet(LIMIT_X_NEG_KEY)) {
			resetLimitXNeg();
		}
		return _model.get(LIMIT_X_NEG_KEY, DEFAULT_LIMIT_NEG_MM);
	}

	private void setLimitXNeg(String message) {
		if(message.isEmpty()){
			resetLimitXNeg();
		}else{
			_model.set(LIMIT_X_NEG_KEY, message);
		}
	}
	
	private void resetLimitXNeg(){
		_model.set(LIMIT_X_NEG_KEY, DEFAULT_LIMIT_NEG_MM);
	}
	
	@Input(id = "fn_limit_x_pos")
	public void onLimitXPosChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setLimitXPos(limitXPosField.getText());
		}
	}

	public String getLimitXPos() {
		if (!_model.isSet(LIMIT_X_POS_KEY)) {
			resetLimitXPos();
		}
		return _model.get(LIMIT_X_POS_KEY, DEFAULT_LIMIT_POS_MM);
	}

	private void setLimitXPos(String message) {
		if(message.isEmpty()){
			resetLimitXPos();
		}else{
			_model.set(LIMIT_X_POS_KEY, message);
		}
	}
	
	private void resetLimitXPos(){
		_model.set(LIMIT_X_POS_KEY, DEFAULT_LIMIT_POS_MM);
	}
	
	
	/**
	 * Enabled axis: force editable, stiffness editable only while adaptive stiffness is off.
	 * Disabled axis: force locked, stiffness editable. The two limit fields are never disabled,
	 * and text fields are refilled from the model first.
	 */
	private void showXView(){
		boolean isFTControlEnabled = isFtControlXEnabled();
		boolean isAdaptiveStiffnessEnabled = isAdaptiveStiffnessEnabled();
		
		forceXField.setText(getForceX());
		stiffnessXField.setText(getStiffnessX());
		limitXNegField.setText(getLimitXNeg());
		limitXPosField.setText(getLimitXPos());
		
		if(isFTControlEnabled){
			cbX.setSelected(true);
			forceXField.setEnabled(true);
			// With X enabled and adaptive on, stiffness is locked; with adaptive off, both force
			// and stiffness are editable.
			stiffnessXField.setEnabled(!isAdaptiveStiffnessEnabled);
		}else{
			cbX.setSelected(false);
			forceXField.setEnabled(false);
			stiffnessXField.setEnabled(true);
		}
	}
	
	
	
	
	//---------------------------------------------------------------------------------------------
	//	y view
	//---------------------------------------------------------------------------------------------
	
	@Input(id = "cbY")
	private InputCheckBox cbY;
	@Input(id = "fn_force_y")
	private InputTextField forceYField;
	@Input(id = "fn_stiffness_y")
	private InputTextField stiffnessYField;
	@Input(id = "fn_limit_y_neg")
	private InputTextField limitYNegField;
	@Input(id = "fn_limit_y_pos")
	private InputTextField limitYPosField;
	
	@Input(id = "cbY")
	public void onClickcbY(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			// Same flow as X: store the checkbox state, then redraw only the Y row.
			setFtControlYEnabled(cbY.isSelected());
			showYView();
		}
	}
	
	public boolean isFtControlYEnabled(){
		if (!_model.isSet(FT_CONTROL_Y_KEY)) {
			resetFtControlYEnabled();
		}
		return _model.get(FT_CONTROL_Y_KEY, DEFAULT_FT_CONTROL_ENABLE);
	}
	
	private void setFtControlYEnabled(boolean isEnabled) {
		_model.set(FT_CONTROL_Y_KEY, isEnabled);
	}
	
	private void resetFtControlYEnabled(){
		_model.set(FT_CONTROL_Y_KEY, DEFAULT_FT_CONTROL_ENABLE);
	}
	
	@Input(id = "fn_force_y")
	public void onForceYChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setForceY(forceYField.getText());
		}
	}

	/**
	 * Like X, Y uses the newton default, and an unset key is written before it is read.
	 */
	public String getForceY() {
		if (!_model.isSet(FORCE_Y_KEY)) {
			resetForceY();
		}
		return _model.get(FORCE_Y_KEY, DEFAULT_FORCE_N);
	}

	private void setForceY(String message) {
		if(message.isEmpty()){
			resetForceY();
		}else{
			_model.set(FORCE_Y_KEY, message);
		}
	}
	
	private void resetForceY(){
		_model.set(FORCE_Y_KEY, DEFAULT_FORCE_N);
	}
	
	@Input(id = "fn_stiffness_y")
	public void onStiffnessYChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setStiffnessY(stiffnessYField.getText());
			showYView();
		}
	}

	public String getStiffnessY() {
		if (!_model.isSet(STIFFNESS_Y_KEY)) {
			resetStiffnessY();
		}
		return _model.get(STIFFNESS_Y_KEY, DEFAULT_STIFFNESS);
	}

	private void setStiffnessY(String message) {
		// Empty text falls back to the default stiffness of 100 instead of being stored empty.
		if(message.isEmpty()){
			resetStiffnessY();
		}else{
			_model.set(STIFFNESS_Y_KEY, message);
		}
	}
	
	private void resetStiffnessY(){
		_model.set(STIFFNESS_Y_KEY, DEFAULT_STIFFNESS);
	}
	
	@Input(id = "fn_limit_y_neg")
	public void onLimitYNegChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setLimitYNeg(limitYNegField.getText());
		}
	}

	public String getLimitYNeg() {
		if (!_model.isSet(LIMIT_Y_NEG_KEY)) {
			resetLimitYNeg();
		}
		return _model.get(LIMIT_Y_NEG_KEY, DEFAULT_LIMIT_NEG_MM);
	}

	private void setLimitYNeg(String message) {
		if(message.isEmpty()){
			resetLimitYNeg();
		}else{
			_model.set(LIMIT_Y_NEG_KEY, message);
		}
	}
	
	private void resetLimitYNeg(){
		_model.set(LIMIT_Y_NEG_KEY, DEFAULT_LIMIT_NEG_MM);
	}
	
	@Input(id = "fn_limit_y_pos")
	public void onLimitYPosChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setLimitYPos(limitYPosField.getText());
		}
	}

	public String getLimitYPos() {
		if (!_model.isSet(LIMIT_Y_POS_KEY)) {
			resetLimitYPos();
		}
		return _model.get(LIMIT_Y_POS_KEY, DEFAULT_LIMIT_POS_MM);
	}

	private void setLimitYPos(String message) {
		if(message.isEmpty()){
			resetLimitYPos();
		}else{
			_model.set(LIMIT_Y_POS_KEY, message);
		}
	}
	
	private void resetLimitYPos(){
		_model.set(LIMIT_Y_POS_KEY, DEFAULT_LIMIT_POS_MM);
	}
	
	/**
	 * Same enable rules as the X row, applied to the Y fields.
	 */
	private void showYView(){
		boolean isFTControlEnabled = isFtControlYEnabled();
		boolean isAdaptiveStiffnessEnabled = isAdaptiveStiffnessEnabled();
		
		forceYField.setText(getForceY());
		stiffnessYField.setText(getStiffnessY());
		limitYNegField.setText(getLimitYNeg());
		limitYPosField.setText(getLimitYPos());
		
		if(isFTControlEnabled){
			cbY.setSelected(true);
			forceYField.setEnabled(true);
			stiffnessYField.setEnabled(!isAdaptiveStiffnessEnabled);
		}else{
			cbY.setSelected(false);
			forceYField.setEnabled(false);
			stiffnessYField.setEnabled(true);
		}		
	}
	
	
	//---------------------------------------------------------------------------------------------
	//	z view
	//---------------------------------------------------------------------------------------------
	
	@Input(id = "cbZ")
	private InputCheckBox cbZ;
	@Input(id = "fn_force_z")
	private InputTextField forceZField;
	@Input(id = "fn_stiffness_z")
	private InputTextField stiffnessZField;
	@Input(id = "fn_limit_z_neg")
	private InputTextField limitZNegField;
	@Input(id = "fn_limit_z_pos")
	private InputTextField limitZPosField;
	
	@Input(id = "cbZ")
	public void onClickcbZ(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			// The checkbox state goes to the model first, and the Z row is redrawn from the model
			// afterwards.
			setFtControlZEnabled(cbZ.isSelected());
			showZView();
		}
	}
	
	public boolean isFtControlZEnabled(){
		if (!_model.isSet(FT_CONTROL_Z_KEY)) {
			resetFtControlZEnabled();
		}
		return _model.get(FT_CONTROL_Z_KEY, DEFAULT_FT_CONTROL_ENABLE);
	}
	
	private void setFtControlZEnabled(boolean isEnabled) {
		_model.set(FT_CONTROL_Z_KEY, isEnabled);
	}
	
	private void resetFtControlZEnabled(){
		_model.set(FT_CONTROL_Z_KEY, DEFAULT_FT_CONTROL_ENABLE);
	}
	
	@Input(id = "fn_force_z")
	public void onForceZChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setForceZ(forceZField.getText());
		}
	}

	public String getForceZ() {
		if (!_model.isSet(FORCE_Z_KEY)) {
			resetForceZ();
		}
		return _model.get(FORCE_Z_KEY, DEFAULT_FORCE_N);
	}

	private void setForceZ(String message) {
		if(message.isEmpty()){
			resetForceZ();
		}else{
			_model.set(FORCE_Z_KEY, message);
		}
	}
	
	private void resetForceZ(){
		_model.set(FORCE_Z_KEY, DEFAULT_FORCE_N);
	}
	
	@Input(id = "fn_stiffness_z")
	public void onStiffnessZChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setStiffnessZ(stiffnessZField.getText());
			showZView();
		}
	}

	/**
	 * Reads and writes the position-stiffness key, not a stiffness_z key.
	 */
	public String getStiffnessZ() {
		if (!_model.isSet(POSITION_STIFFNESS_Z_KEY)) {
			resetStiffnessZ();
		}
		return _model.get(POSITION_STIFFNESS_Z_KEY, DEFAULT_STIFFNESS);
	}

	private void setStiffnessZ(String message) {
		if(message.isEmpty()){
			resetStiffnessZ();
		}else{
			_model.set(POSITION_STIFFNESS_Z_KEY, message);
		}
	}
	
	private void resetStiffnessZ(){
		_model.set(POSITION_STIFFNESS_Z_KEY, DEFAULT_STIFFNESS);
	}
	
	@Input(id = "fn_limit_z_neg")
	public void onLimitZNegChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setLimitZNeg(limitZNegField.getText());
		}
	}

	/**
	 * Z limits are in millimetres like X and Y and are divided by 1000 when the JSON is built.
	 */
	public String getLimitZNeg() {
		if (!_model.isSet(LIMIT_Z_NEG_KEY)) {
			resetLimitZNeg();
		}
		return _model.get(LIMIT_Z_NEG_KEY, DEFAULT_LIMIT_NEG_MM);
	}

	private void setLimitZNeg(String message) {
		if(message.isEmpty()){
			resetLimitZNeg();
		}else{
			_model.set(LIMIT_Z_NEG_KEY, message);
		}
	}
	
	private void resetLimitZNeg(){
		_model.set(LIMIT_Z_NEG_KEY, DEFAULT_LIMIT_NEG_MM);
	}
	
	@Input(id = "fn_limit_z_pos")
	public void onLimitZPosChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setLimitZPos(limitZPosField.getText());
		}
	}

	public String getLimitZPos() {
		if (!_model.isSet(LIMIT_Z_POS_KEY)) {
			resetLimitZPos();
		}
		return _model.get(LIMIT_Z_POS_KEY, DEFAULT_LIMIT_POS_MM);
	}

	private void setLimitZPos(String message) {
		if(message.isEmpty()){
			resetLimitZPos();
		}else{
			_model.set(LIMIT_Z_POS_KEY, message);
		}
	}
	
	private void resetLimitZPos(){
		_model.set(LIMIT_Z_POS_KEY, DEFAULT_LIMIT_POS_MM);
	}
	
	/**
	 * Same enable rules as X and Y; the stiffness text shown is read through the
	 * position-stiffness key.
	 */
	private void showZView(){
		boolean isFTControlEnabled = isFtControlZEnabled();
		boolean isAdaptiveStiffnessEnabled = isAdaptiveStiffnessEnabled();
		
		forceZField.setText(getForceZ());
		stiffnessZField.setText(getStiffnessZ());
		limitZNegField.setText(getLimitZNeg());
		limitZPosField.setText(getLimitZPos());
		
		if(isFTControlEnabled){
			cbZ.setSelected(true);
			forceZField.setEnabled(true);
			stiffnessZField.setEnabled(!isAdaptiveStiffnessEnabled);
		}else{
			cbZ.setSelected(false);
			forceZField.setEnabled(false);
			stiffnessZField.setEnabled(true);
		}		
	}
	
	
	//---------------------------------------------------------------------------------------------
	//	mx view
	//---------------------------------------------------------------------------------------------
	
	@Input(id = "cbMX")
	private InputCheckBox cbMx;
	@Input(id = "fn_force_mx")
	private InputTextField forceMxField;
	@Input(id = "fn_stiffness_mx")
	private InputTextField stiffnessMxField;
	@Input(id = "fn_limit_mx_neg")
	private InputTextField limitMxNegField;
	@Input(id = "fn_limit_mx_pos")
	private InputTextField limitMxPosField;
	
	@Input(id = "cbMX")
	public void onClickcbMx(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			// The first rotational axis; its checkbox id is uppercase "cbMX" while the field is
			// named cbMx.
			setFtControlMxEnabled(cbMx.isSelected());
			showMxView();
		}
	}
	
	public boolean isFtControlMxEnabled(){
		if (!_model.isSet(FT_CONTROL_MX_KEY)) {
			resetFtControlMxEnabled();
		}
		return _model.get(FT_CONTROL_MX_KEY, DEFAULT_FT_CONTROL_ENABLE);
	}
	
	private void setFtControlMxEnabled(boolean isEnabled) {
		_model.set(FT_CONTROL_MX_KEY, isEnabled);
	}
	
	private void resetFtControlMxEnabled(){
		_model.set(FT_CONTROL_MX_KEY, DEFAULT_FT_CONTROL_ENABLE);
	}
	
	@Input(id = "fn_force_mx")
	public void onForceMxChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setForceMx(forceMxField.getText());
		}
	}

	public String getForceMx() {
		if (!_model.isSet(FORCE_MX_KEY)) {
			resetForceMx();
		}
		// Moments use the newton-metre default, whose text is the same "0" as the force default.
		return _model.get(FORCE_MX_KEY, DEFAULT_FORCE_NM);
	}

	private void setForceMx(String message) {
		if(message.isEmpty()){
			resetForceMx();
		}else{
			_model.set(FORCE_MX_KEY, message);
		}
	}
	
	private void resetForceMx(){
		_model.set(FORCE_MX_KEY, DEFAULT_FORCE_NM);
	}
	
	@Input(id = "fn_stiffness_mx")
	public void onStiffnessMxChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setStiffnessMx(stiffnessMxField.getText());
			showMxView();
		}
	}

	public String getStiffnessMx() {
		if (!_model.isSet(STIFFNESS_MX_KEY)) {
			resetStiffnessMx();
		}
		return _model.get(STIFFNESS_MX_KEY, DEFAULT_STIFFNESS);
	}

	private void setStiffnessMx(String message) {
		if(message.isEmpty()){
			resetStiffnessMx();
		}else{
			_model.set(STIFFNESS_MX_KEY, message);
		}		
	}
	
	private void resetStiffnessMx(){
		_model.set(STIFFNESS_MX_KEY, DEFAULT_STIFFNESS);
	}
	
	@Input(id = "fn_limit_mx_neg")
	public void onLimitMxNegChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setLimitMxNeg(limitMxNegField.getText());
		}
	}

	/**
	 * Rotational limits are in degrees and become radians in the JSON: the default -20 becomes
	 * about -0.349.
	 */
	public String getLimitMxNeg() {
		if (!_model.isSet(LIMIT_MX_NEG_KEY)) {
			resetLimitMxNeg();
		}
		return _model.get(LIMIT_MX_NEG_KEY, DEFAULT_LIMIT_NEG_DEG);
	}

	private void setLimitMxNeg(String message) {
		if(message.isEmpty()){
			resetLimitMxNeg();
		}else{
			_model.set(LIMIT_MX_NEG_KEY, message);
		}		
	}
	
	private void resetLimitMxNeg(){
		_model.set(LIMIT_MX_NEG_KEY, DEFAULT_LIMIT_NEG_DEG);
	}
	
	@Input(id = "fn_limit_mx_pos")
	public void onLimitMxPosChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setLimitMxPos(limitMxPosField.getText());
		}
	}

	public String getLimitMxPos() {
		if (!_model.isSet(LIMIT_MX_POS_KEY)) {
			resetLimitMxPos();
		}
		return _model.get(LIMIT_MX_POS_KEY, DEFAULT_LIMIT_POS_DEG);
	}

	private void setLimitMxPos(String message) {
		if(message.isEmpty()){
			resetLimitMxPos();
		}else{
			_model.set(LIMIT_MX_POS_KEY, message);
		}
	}
	
	private void resetLimitMxPos(){
		_model.set(LIMIT_MX_POS_KEY, DEFAULT_LIMIT_POS_DEG);
	}
	
	/**
	 * Same enable rules as the linear rows, applied to the Mx fields.
	 */
	private void showMxView(){
		boolean isFTControlEnabled = isFtControlMxEnabled();
		boolean isAdaptiveStiffnessEnabled = isAdaptiveStiffnessEnabled();
		
		forceMxField.setText(getForceMx());
		stiffnessMxField.setText(getStiffnessMx());
		limitMxNegField.setText(getLimitMxNeg());
		limitMxPosField.setText(getLimitMxPos());
		
		if(isFTControlEnabled){
			cbMx.setSelected(true);
			forceMxField.setEnabled(true);
			stiffnessMxField.setEnabled(!isAdaptiveStiffnessEnabled);
		}else{
			cbMx.setSelected(false);
			forceMxField.setEnabled(false);
			stiffnessMxField.setEnabled(true);
		}		
	}
	
	//---------------------------------------------------------------------------------------------
	//	my view
	//---------------------------------------------------------------------------------------------
	
	@Input(id = "cbMY")
	private InputCheckBox cbMy;
	@Input(id = "fn_force_my")
	private InputTextField forceMyField;
	@Input(id = "fn_stiffness_my")
	private InputTextField stiffnessMyField;
	@Input(id = "fn_limit_my_neg")
	private InputTextField limitMyNegField;
	@Input(id = "fn_limit_my_pos")
	private InputTextField limitMyPosField;
	
	@Input(id = "cbMY")
	public void onClickcbMy(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			// Same store-then-redraw flow for the My axis.
			setFtControlMyEnabled(cbMy.isSelected());
			showMyView();
		}
	}
	
	public boolean isFtControlMyEnabled(){
		if (!_model.isSet(FT_CONTROL_MY_KEY)) {
			resetFtControlMyEnabled();
		}
		return _model.get(FT_CONTROL_MY_KEY, DEFAULT_FT_CONTROL_ENABLE);
	}
	
	private void setFtControlMyEnabled(boolean isEnabled) {
		_model.set(FT_CONTROL_MY_KEY, isEnabled);
	}
	
	private void resetFtControlMyEnabled(){
		_model.set(FT_CONTROL_MY_KEY, DEFAULT_FT_CONTROL_ENABLE);
	}
	
	@Input(id = "fn_force_my")
	public void onForceMyChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setForceMy(forceMyField.getText());
		}
	}

	public String getForceMy() {
		if (!_model.isSet(FORCE_MY_KEY)) {
			resetForceMy();
		}
		return _model.get(FORCE_MY_KEY, DEFAULT_FORCE_NM);
	}

	private void setForceMy(String message) {
		if(message.isEmpty()){
			resetForceMy();
		}else{
			_model.set(FORCE_MY_KEY, message);
		}
	}
	
	private void resetForceMy(){
		_model.set(FORCE_MY_KEY, DEFAULT_FORCE_NM);
	}
	
	@Input(id = "fn_stiffness_my")
	public void onStiffnessMyChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setStiffnessMy(stiffnessMyField.getText());
			showMyView();
		}
	}

	/**
	 * Defaults to the same stiffness text "100" as every other axis.
	 */
	public String getStiffnessMy() {
		if (!_model.isSet(STIFFNESS_MY_KEY)) {
			resetStiffnessMy();
		}
		return _model.get(STIFFNESS_MY_KEY, DEFAULT_STIFFNESS);
	}

	private void setStiffnessMy(String message) {
		if(message.isEmpty()){
			resetStiffnessMy();
		}else{
			_model.set(STIFFNESS_MY_KEY, message);
		}
	}
	
	private void resetStiffnessMy(){
		_model.set(STIFFNESS_MY_KEY, DEFAULT_STIFFNESS);
	}

	@Input(id = "fn_limit_my_neg")
	public void onLimitMyNegChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setLimitMyNeg(limitMyNegField.getText());
		}
	}

	/**
	 * An unset My negative limit is written as -20 degrees before it is returned.
	 */
	public String getLimitMyNeg() {
		if (!_model.isSet(LIMIT_MY_NEG_KEY)) {
			resetLimitMyNeg();
		}
		return _model.get(LIMIT_MY_NEG_KEY, DEFAULT_LIMIT_NEG_DEG);
	}

	private void setLimitMyNeg(String message) {
		if(message.isEmpty()){
			resetLimitMyNeg();
		}else{
			_model.set(LIMIT_MY_NEG_KEY, message);
		}
	}
	
	private void resetLimitMyNeg(){
		_model.set(LIMIT_MY_NEG_KEY, DEFAULT_LIMIT_NEG_DEG);
	}

	@Input(id = "fn_limit_my_pos")
	public void onLimitMyPosChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setLimitMyPos(limitMyPosField.getText());
		}
	}

	public String getLimitMyPos() {
		if (!_model.isSet(LIMIT_MY_POS_KEY)) {
			resetLimitMyPos();
		}
		return _model.get(LIMIT_MY_POS_KEY, DEFAULT_LIMIT_POS_DEG);
	}

	private void setLimitMyPos(String message) {
		if(message.isEmpty()){
			resetLimitMyPos();
		}else{
			_model.set(LIMIT_MY_POS_KEY, message);
		}
	}
	
	private void resetLimitMyPos(){
		_model.set(LIMIT_MY_POS_KEY, DEFAULT_LIMIT_POS_DEG);
	}
	
	/**
	 * Same enable rules for the My fields; the limits stay editable whatever the flags are.
	 */
	private void showMyView(){
		boolean isFTControlEnabled = isFtControlMyEnabled();
		boolean isAdaptiveStiffnessEnabled = isAdaptiveStiffnessEnabled();
		forceMyField.setText(getForceMy());
		stiffnessMyField.setText(getStiffnessMy());
		limitMyNegField.setText(getLimitMyNeg());
		limitMyPosField.setText(getLimitMyPos());
		
		if(isFTControlEnabled){
			cbMy.setSelected(true);
			forceMyField.setEnabled(true);
			stiffnessMyField.setEnabled(!isAdaptiveStiffnessEnabled);
		}else{
			cbMy.setSelected(false);
			forceMyField.setEnabled(false);
			stiffnessMyField.setEnabled(true);
		}
	}
	
	//---------------------------------------------------------------------------------------------
	//	mz view
	//---------------------------------------------------------------------------------------------
	
	@Input(id = "cbMZ")
	private InputCheckBox cbMz;
	@Input(id = "fn_force_mz")
	private InputTextField forceMzField;
	@Input(id = "fn_stiffness_mz")
	private InputTextField stiffnessMzField;
	@Input(id = "fn_limit_mz_neg")
	private InputTextField limitMzNegField;
	@Input(id = "fn_limit_mz_pos")
	private InputTextField limitMzPosField;
	
	@Input(id = "cbMZ")
	public void onClickcbMz(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			// Same store-then-redraw flow for the last axis, Mz.
			setFtControlMzEnabled(cbMz.isSelected());
			showMzView();
		}
	}
	
	public boolean isFtControlMzEnabled(){
		if (!_model.isSet(FT_CONTROL_MZ_KEY)) {
			resetFtControlMzEnabled();
		}
		return _model.get(FT_CONTROL_MZ_KEY, DEFAULT_FT_CONTROL_ENABLE);
	}
	
	private void setFtControlMzEnabled(boolean isEnabled) {
		_model.set(FT_CONTROL_MZ_KEY, isEnabled);
	}
	
	private void resetFtControlMzEnabled(){
		_model.set(FT_CONTROL_MZ_KEY, DEFAULT_FT_CONTROL_ENABLE);
	}
	
	@Input(id = "fn_force_mz")
	public void onForceMzChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setForceMz(forceMzField.getText());
		}
	}
	
	/**
	 * Mz is the sixth entry of targetTcpWrench and of every other JSON array.
	 */
	public String getForceMz() {
		if (!_model.isSet(FORCE_MZ_KEY)) {
			resetForceMz();
		}
		return _model.get(FORCE_MZ_KEY, DEFAULT_FORCE_NM);
	}
	
	private void setForceMz(String message) {
		if(message.isEmpty()){
			resetForceMz();
		}else{
			_model.set(FORCE_MZ_KEY, message);
		}
	}
	
	private void resetForceMz(){
		_model.set(FORCE_MZ_KEY, DEFAULT_FORCE_NM);
	}
	
	@Input(id = "fn_stiffness_mz")
	public void onStiffnessMzChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setStiffnessMz(stiffnessMzField.getText());
			showMzView();
		}
	}
	
	public String getStiffnessMz() {
		if (!_model.isSet(STIFFNESS_MZ_KEY)) {
			resetStiffnessMz();
		}
		return _model.get(STIFFNESS_MZ_KEY, DEFAULT_STIFFNESS);
	}
	
	private void setStiffnessMz(String message) {
		if(message.isEmpty()){
			resetStiffnessMz();
		}else{
			_model.set(STIFFNESS_MZ_KEY, message);
		}
	}
	
	private void resetStiffnessMz(){
		_model.set(STIFFNESS_MZ_KEY, DEFAULT_STIFFNESS);
	}
	
	@Input(id = "fn_limit_mz_neg")
	public void onLimitMzNegChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setLimitMzNeg(limitMzNegField.getText());
		}
	}
	
	/**
	 * The default -20 degrees is written here on first read, which the JSON build turns into about
	 * -0.349 radians.
	 */
	public String getLimitMzNeg() {
		if (!_model.isSet(LIMIT_MZ_NEG_KEY)) {
			resetLimitMzNeg();
		}
		return _model.get(LIMIT_MZ_NEG_KEY, DEFAULT_LIMIT_NEG_DEG);
	}
	
	private void setLimitMzNeg(String message) {
		if(message.isEmpty()){
			resetLimitMzNeg();
		}else{
			_model.set(LIMIT_MZ_NEG_KEY, message);
		}
	}
	
	private void resetLimitMzNeg(){
		_model.set(LIMIT_MZ_NEG_KEY, DEFAULT_LIMIT_NEG_DEG);
	}
	
	@Input(id = "fn_limit_mz_pos")
	public void onLimitMzPosChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setLimitMzPos(limitMzPosField.getText());
		}
	}
	
	/**
	 * The default is +20 degrees, so the default deviation window is symmetric about zero.
	 */
	public String getLimitMzPos() {
		if (!_model.isSet(LIMIT_MZ_POS_KEY)) {
			resetLimitMzPos();
		}
		return _model.get(LIMIT_MZ_POS_KEY, DEFAULT_LIMIT_POS_DEG);
	}
	
	private void setLimitMzPos(String message) {
		if(message.isEmpty()){
			resetLimitMzPos();
		}else{
			_model.set(LIMIT_MZ_POS_KEY, message);
		}
	}
	
	private void resetLimitMzPos(){
		_model.set(LIMIT_MZ_POS_KEY, DEFAULT_LIMIT_POS_DEG);
	}
	
	
	/**
	 * Same enable rules as the other five rows; updateView calls this last after the Mx and My
	 * rows.
	 */
	private void showMzView(){
		boolean isFTControlEnabled = isFtControlMzEnabled();
		boolean isAdaptiveStiffnessEnabled = isAdaptiveStiffnessEnabled();
		
		forceMzField.setText(getForceMz());
		stiffnessMzField.setText(getStiffnessMz());
		limitMzNegField.setText(getLimitMzNeg());
		limitMzPosField.setText(getLimitMzPos());
		
		if(isFTControlEnabled){
			cbMz.setSelected(true);
			forceMzField.setEnabled(true);
			stiffnessMzField.setEnabled(!isAdaptiveStiffnessEnabled);
		}else{
			cbMz.setSelected(false);
			forceMzField.setEnabled(false);
			stiffnessMzField.setEnabled(true);
		}
	}
		
}
