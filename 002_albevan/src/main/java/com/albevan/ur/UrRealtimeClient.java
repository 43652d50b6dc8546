/*
 * Reads length-prefixed robot state packets from a stream, decodes a fixed sequence of big-endian
 * doubles into per-quantity lists and three numeric mode codes, and tells registered observers
 * when the robot mode, program state or safety mode differs from the one seen after the previous
 * packet. parseRealTimeData loads the size prefix and body into one buffer, then hands it to the
 * private parser, which reads every field in order and finishes by calling notifyObservers. The
 * getters turn the stored codes into enum values on each call. The two list getters return copies
 * taken while holding the list's own monitor.
 */
package com.albevan.ur;

import com.albevan.i18n.UrcapExtI18nManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class UrRealtimeClient implements RealtimeClient, RealtimeClientWriter {
	private static final Logger LOGGER = Logger.getLogger(UrRealtimeClient.class.getName());

	/**
	 * Largest accepted packet size in bytes, and the size of the read buffer; the size prefix
	 * counts itself, so the body can be at most 4092 bytes.
	 */
	private static final int BUFFER_LENGTH = 4096;
	/**
	 * Width of the packet size prefix read at the start of each packet.
	 */
	private static final int BYTES_PER_INTEGER = 4;

	private final List<Double> _targetJointPositions;
	private final List<Double> _targetJointVelocities;
	private final List<Double> _targetJointAccelerations;
	private final List<Double> _targetJointCurrents;
	private final List<Double> _targetJointMoments;

	private final List<Double> _actualJointPositions;
	private final List<Double> _actualJointVelocities;
	private final List<Double> _actualJointCurrents;
	private final List<Double> _actualControlCurrents;

	private final List<Double> _actualTcpPose;
	private final List<Double> _motorTemperature;

	private final List<Double> _targetTcpSpeed;
	private final List<Double> _targetTcpPose;

	private final List<Double> _actualTcpForce;
	private final List<Double> _actualTcpSpeed;

	private final List<Double> _jointModes;
	private final List<Double> _toolAcceleration;

	private final List<Double> _actualJointVoltage;

	/**
	 * Registered observers. A HashSet keeps one entry per observer even if it is added twice.
	 */
	private final Set<RealtimeClientObserver> _observers;
	/**
	 * Raw mode codes as decoded from the packet. They start at -1, which every getter maps to its
	 * UNKNOWN value until the first packet arrives.
	 */
	private Double _robotMode;
	private Double _programState;
	private Double _safetyMode;

	/**
	 * Enum values recorded at the end of the last notifyObservers. Starting at UNKNOWN means the
	 * first packet with a known code counts as a change.
	 */
	private RobotMode  _robotModePrev;
	private ProgramState _programStatePrev;
	private SafetyMode _safetyModePrev;

	/**
	 * Initial capacities match the number of doubles the parser reads into each list: six each,
	 * and three for tool acceleration.
	 */
	public UrRealtimeClient()  {
		_robotMode = -1.0;
		_programState = -1.0;
		_safetyMode = -1.0;

		_robotModePrev = RobotMode.ROBOT_MODE_UNKNOWN;
		_programStatePrev = ProgramState.PROGRAM_STATE_UNKNOWN;
		_safetyModePrev = SafetyMode.SAFETY_MODE_UNKNOWN;

		_targetJointPositions = new ArrayList<>(6);
		_targetJointVelocities = new ArrayList<>(6);
		_targetJointAccelerations = new ArrayList<>(6);
		_targetJointCurrents = new ArrayList<>(6);
		_targetJointMoments = new ArrayList<>(6);

		_actualJointPositions = new ArrayList<>(6);
		_actualJointVelocities = new ArrayList<>(6);
		_actualJointCurrents = new ArrayList<>(6);
		_actualControlCurrents = new ArrayList<>(6);

		_actualTcpPose = new ArrayList<>(6);
		_motorTemperature = new ArrayList<>(6);

		_targetTcpSpeed = new ArrayList<>(6);
		_targetTcpPose = new ArrayList<>(6);

		_actualTcpForce = new ArrayList<>(6);
		_actualTcpSpeed = new ArrayList<>(6);

		_jointModes = new ArrayList<>(6);
		_toolAcceleration = new ArrayList<>(3);

		_actualJointVoltage = new ArrayList<>(6);

		_observers = new HashSet<>();
	}

	@Override
	public List<Double> getActualJointPositions() {
		synchronized (_actualJointPositions) {
			return new ArrayList<>(_actualJointPositions);
		}
	}

	@Override
	public List<Double> getActualTCPPose() {
		synchronized (_actualTcpPose) {
			return new ArrayList<>(_actualTcpPose);
		}
	}

	@Override
	public RobotMode getRobotMode() {
		synchronized (_robotMode) {
			if (_robotMode == 0)
				return RobotMode.ROBOT_MODE_DISCONNECTED;
			else if (_robotMode == 1)
				return RobotMode.ROBOT_MODE_CONFIRM_SAFETY;
			else if (_robotMode == 2)
				return RobotMode.ROBOT_MODE_BOOTING;
			else if (_robotMode == 3)
				return RobotMode.ROBOT_MODE_POWER_OFF;
			else if (_robotMode == 4)
				return RobotMode.ROBOT_MODE_POWER_ON;
			else if (_robotMode == 5)
				return RobotMode.ROBOT_MODE_IDLE;
			else if (_robotMode == 6)
				return RobotMode.ROBOT_MODE_BACKDRIVE;
			else if (_robotMode == 7)
				return RobotMode.ROBOT_MODE_RUNNING;
			else if (_robotMode == 8)
				return RobotMode.ROBOT_MODE_UPDATING_FIRMWARE;
			else
				return RobotMode.ROBOT_MODE_UNKNOWN;
		}
	}

	@Override
	public ProgramState getProgramState() {
		synchronized (_programState) {
			if (_programState == 1)
				return ProgramState.PROGRAM_STATE_STOPPED;
			else if (_programState == 2)
				return ProgramState.PROGRAM_STATE_PLAYING;
			else if (_programState == 4)
				return ProgramState.PROGRAM_STATE_PAUSED;
			else
				return ProgramState.PROGRAM_STATE_UNKNOWN;
		}
	}

	@Override
	public SafetyMode getSafetyMode() {
		synchronized (_safetyMode) {
			if (_safetyMode == 1)
				return SafetyMode.SAFETY_MODE_NORMAL;
			else if (_safetyMode == 2)
				return SafetyMode.SAFETY_MODE_REDUCED;
			else if (_safetyMode == 3)
				return SafetyMode.SAFETY_MODE_PROTECTIVE_STOP;
			else if (_safetyMode == 4)
				return SafetyMode.SAFETY_MODE_RECOVERY;
			else if (_safetyMode == 5)
				return SafetyMode.SAFETY_MODE_SAFEGUARD_STOP;
			else if (_safetyMode == 6)
				return SafetyMode.SAFETY_MODE_SYSTEM_EMERGENCY_STOP;
			else if (_safetyMode == 7)
				return SafetyMode.SAFETY_MODE_ROBOT_EMERGENCY_STOP;
			else if (_safetyMode == 8)
				return SafetyMode.SAFETY_MODE_VIOLATION;
			else if (_safetyMode == 9)
				return SafetyMode.SAFETY_MODE_FAULT;
			else
				return SafetyMode.SAFETY_MODE_UNKNOWN;
		}
	}

	@Override
	public void parseRealTimeData(InputStream inputStream) throws IOException {
		ByteBuffer buf = ByteBuffer.allocate(BUFFER_LENGTH);

		// Read packet size
		int lineSize= inputStream.readNBytes(buf.array(), 0, BYTES_PER_INTEGER);
		if (lineSize < BYTES_PER_INTEGER) {
			throw new IOException(MessageFormat.format(UrcapExtI18nManager.translate("UR.RealtimeClient.ReadBytes.Error"), BYTES_PER_INTEGER));
		}
		// The absolute getInt reads the prefix big-endian without moving the position. For
		// example, a prefix of 1116 means 1112 body bytes follow.
		int packetSize = buf.getInt(0);
		// Rejecting sizes below 4 keeps the body length from going negative, and the upper bound
		// keeps the body inside the 4096-byte buffer.
		if (packetSize < BYTES_PER_INTEGER || packetSize > BUFFER_LENGTH) {
			throw new IOException(MessageFormat.format(UrcapExtI18nManager.translate("UR.RealtimeClient.ReadBytes.Error"), packetSize - BYTES_PER_INTEGER));
		}

		// Read robot state data
		lineSize = inputStream.readNBytes(buf.array(), BYTES_PER_INTEGER, packetSize - BYTES_PER_INTEGER);
		if (lineSize < packetSize - BYTES_PER_INTEGER)
		{
			throw new IOException(MessageFormat.format(UrcapExtI18nManager.translate("UR.RealtimeClient.ReadBytes.Error"), packetSize - BYTES_PER_INTEGER));
		}

		// Parse robot state data
		parseRealtimeData(buf.array());
	}

	/**
	 * Uses relative reads only, so each field's byte offset is fixed by the order and count of the
	 * gets above it. Adding or removing any get shifts every later field.
	 */
	private void parseRealtimeData(byte[] data) {
		ByteBuffer buf = ByteBuffer.wrap(data);
		// This is the size prefix the caller already checked.
		buf.getInt(); // Not used
		buf.getDouble(); // Not used

		// Lists with no getter in this class are cleared and refilled without a lock.
		_targetJointPositions.clear();
		for (int i = 0; i < 6; ++i) {
			_targetJointPositions.add(buf.getDouble());
		}

		_targetJointVelocities.clear();
		for (int i = 0; i < 6; ++i) {
			_targetJointVelocities.add(buf.getDouble());
		}

		_targetJointAccelerations.clear();
		for (int i = 0; i < 6; ++i) {
			_targetJointAccelerations.add(buf.getDouble());
		}

		_targetJointCurrents.clear();
		for (int i = 0; i < 6; ++i) {
			_targetJointCurrents.add(buf.getDouble());
		}

		_targetJointMoments.clear();
		for (int i = 0; i < 6; ++i) {
			_targetJointMoments.add(buf.getDouble());
		}

		// Locked because getActualJointPositions copies under the same monitor, so a reader never
		// sees a half-filled list.
		synchronized (_actualJointPositions) {
			_actualJointPositions.clear();
			for (int i = 0; i < 6; ++i) {
				_actualJointPositions.add(buf.getDouble());
			}
		}

		_actualJointVelocities.clear();
		for (int i = 0; i < 6; ++i) {
			_actualJointVelocities.add(buf.getDouble());
		}

		_actualJointCurrents.clear();
		for (int i = 0; i < 6; ++i) {
			_actualJointCurrents.add(buf.getDouble());
		}

		_actualControlCurrents.clear();
		for (int i = 0; i < 6; ++i) {
			_actualControlCurrents.add(buf.getDouble());
		}

		synchronized (_actualTcpPose) {
			_actualTcpPose.clear();
			for (int i = 0; i < 6; ++i) {
				_actualTcpPose.add(buf.getDouble());
			}
		}

		_actualTcpSpeed.clear();
		for (int i = 0; i < 6; ++i) {
			_actualTcpSpeed.add(buf.getDouble());
		}

		_actualTcpForce.clear();
		for (int i = 0; i < 6; ++i) {
			_actualTcpForce.add(buf.getDouble());
		}

		_targetTcpPose.clear();
		for (int i = 0; i < 6; ++i) {
			_targetTcpPose.add(buf.getDouble());
		}

		_targetTcpSpeed.clear();
		for (int i = 0; i < 6; ++i) {
			_targetTcpSpeed.add(buf.getDouble());
		}

		buf.getDouble(); // Not used

		_motorTemperature.clear();
		for (int i = 0; i < 6; ++i) {
			_motorTemperature.add(buf.getDouble());
		}

		buf.getDouble(); // Not used
		buf.getDouble(); // not used

		// The robot mode code sits after 94 doubles, at byte offset 4 + 94 × 8 = 756.
		synchronized (_robotMode) {
			_robotMode = buf.getDouble();
		}

		_jointModes.clear();
		for (int i = 0; i < 6; ++i) {
			_jointModes.add(buf.getDouble());
		}

		// The safety mode code sits after 101 doubles, at byte offset 812.
		synchronized (_safetyMode) {
			_safetyMode = buf.getDouble();
		}

		for (int i = 0; i < 6; ++i) {
			buf.getDouble(); // Not used
		}

		_toolAcceleration.clear();
		for (int i = 0; i < 3; ++i) {
			_toolAcceleration.add(buf.getDouble());
		}

		for (int i = 0; i < 6; ++i) {
			buf.getDouble(); // Not used
		}

		buf.getDouble(); // Not used
		buf.getDouble(); // Not used
		buf.getDouble(); // Not used
		buf.getDouble(); // Not used
		buf.getDouble(); // Not used
		buf.getDouble(); // Not used
		buf.getDouble(); // Not used

		// Joint voltages start after 124 doubles, at byte offset 996.
		_actualJointVoltage.clear();
		for (int i = 0; i < 6; ++i) {
			_actualJointVoltage.add(buf.getDouble());
		}

		buf.getDouble(); // Not used

		// The program state is the last field read, after 131 doubles, at byte offset 1052.
		synchronized (_programState) {
			_programState = buf.getDouble();
		}

		// Notification comes only after every field is stored, so observers that call the getters
		// see this packet's values.
		notifyObservers();
	}

	@Override
	public void addObserver(RealtimeClientObserver observer) {
		synchronized (_observers) {
			_observers.add(observer);
		}
	}

	@Override
	public void deleteObserver(RealtimeClientObserver observer) {
		synchronized (_observers){
			_observers.remove(observer);
		}
	}

	@Override
	public void removeObservers() {
		synchronized (_observers) {
			_observers.clear();
		}
	}

	private void notifyObservers() {
		// Callbacks run while _observers is locked, so add, delete and remove calls from other
		// threads wait until notification ends. An observer can receive several callbacks for one
		// packet.
		synchronized (_observers) {
			for (RealtimeClientObserver observer : _observers) {
				if (_robotModePrev != getRobotMode()) {
					observer.robotModeChanged(getRobotMode());
				}
				if (_programStatePrev != getProgramState()) {
					observer.programStateChanged(getProgramState());
				}
				if (_safetyModePrev != getSafetyMode()) {
					observer.safetyModeChanged(getSafetyMode());
				}
			}
		}

		// The previous values are updated even when no observers are registered. A change that
		// happens while none are registered is therefore never reported later.
		_robotModePrev = getRobotMode();
		_programStatePrev = getProgramState();
		_safetyModePrev = getSafetyMode();
	}
}
