// Stand-in for the FT sensor driver that runs on the robot controller: its command port 63350 (one
// command per connection, no terminator, one reply) and its event port 63349. Plain: it simulates
// a sensor carrying a tool whose weight turns with the controller stand-in's TCP orientation.
// Tests may unplug and plug the sensor, and hang an extra load on it. Its firmware at start is the
// system property ftsensor.firmware (FS2.1.0 without it); an upgrade brings it back with FS2.1.0.
package com.ur.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FTSensorDriverStandIn {

    static final int COMMAND_PORT = 63350;
    static final int EVENT_PORT = 63349;
    private static final List<String> COMMANDS = Arrays.asList("GET FWV", "GET SNU", "GET PYE", "GET VER",
            "STREAM ON", "STREAM OFF", "READ DATA", "CURRENT STATE", "CALIB NEXT TOOL", "SET ZRO", "CLEAR ZRO",
            "GET TOOL MASS", "RTDE ON", "RTDE OFF", "GET RTDE", "UPGRADE FIRMWARE");
    private static final String FIRMWARE = "FS2.1.0";                // the current firmware
    private static final double G = 9.81;
    private static final double TOOL_MASS = 0.6;                    // kg, the simulated tool
    private static final double[] TOOL_COG = {0.002, -0.001, 0.04};  // m, in the sensor frame
    private static final long REBOOT_MS = 3000;                     // sensor restart after an upgrade
    private static final List<OutputStream> EVENT_CLIENTS = new ArrayList<>();
    private static FTSensorDriverStandIn _instance;
    private static volatile double[] _externalLoad = new double[6];

    private final RobotControllerStandIn _controller;
    private final long _startNanos = System.nanoTime();
    private String _state = "RQ_STATE_RUN";
    private String _firmware = System.getProperty("ftsensor.firmware", FIRMWARE);
    private long _rebootUntil;
    private boolean _rtdeStarted;
    private volatile boolean _unplugged;
    private double[] _zero = new double[6];
    private double[] _lastStreamed = new double[6];
    private final List<double[]> _calibrationRecords = new ArrayList<>();
    private double _toolWeight;          // N, identified by the calibration
    private double[] _toolCog = new double[3];

    FTSensorDriverStandIn(RobotControllerStandIn controller) {
        _controller = controller;
    }

    void start() {
        _instance = this;
        ControllerStandIns.serve(COMMAND_PORT, this::serveCommand);
        ControllerStandIns.serve(EVENT_PORT, this::serveEvents);
    }

    private void serveEvents(Socket socket) throws IOException {
        OutputStream out = socket.getOutputStream();
        synchronized (EVENT_CLIENTS) {
            out.write((_unplugged ? "101\n" : "100\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            EVENT_CLIENTS.add(out);
        }
        try {
            // stays connected until the client leaves; it never writes
            while (socket.getInputStream().read() >= 0) {
                // ignore
            }
        } finally {
            synchronized (EVENT_CLIENTS) {
                EVENT_CLIENTS.remove(out);
            }
        }
    }

    /** The sensor is unplugged: event 101, then the driver answers alone. */
    public static void unplug() {
        _instance._unplugged = true;
        sendEvent("101\n");
    }

    /** The sensor is plugged back: event 100, and it answers again as before. */
    public static void plug() {
        _instance._unplugged = false;
        sendEvent("100\n");
    }

    private static void sendEvent(String event) {
        synchronized (EVENT_CLIENTS) {
            for (OutputStream out : EVENT_CLIENTS) {
                try {
                    out.write(event.getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (IOException ex) {
                    // that client has left
                }
            }
        }
    }

    /** An extra load on the sensor (Fx, Fy, Fz in N, Mx, My, Mz in Nm) added to what it reads; zeros remove it. */
    public static void setExternalLoad(double... wrench) {
        _externalLoad = wrench.clone();
    }

    private void serveCommand(Socket socket) throws IOException {
        // Clients also open connections they never write on: those just time out here.
        socket.setSoTimeout(60000);
        InputStream in = socket.getInputStream();
        StringBuilder text = new StringBuilder();
        byte[] buf = new byte[128];
        while (!COMMANDS.contains(text.toString().trim())) {
            int n;
            try {
                n = in.read(buf);
            } catch (SocketTimeoutException ex) {
                n = -1;
            }
            if (n < 0) {
                if (text.length() == 0) {
                    return;
                }
                break;
            }
            text.append(new String(buf, 0, n, StandardCharsets.US_ASCII));
            socket.setSoTimeout(300); // the rest of a command follows at once
        }
        String reply = answer(text.toString().trim());
        OutputStream out = socket.getOutputStream();
        out.write(reply.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    synchronized String answer(String command) {
        if (_rebootUntil != 0 && System.currentTimeMillis() >= _rebootUntil) {
            _rebootUntil = 0;
            _state = "RQ_STATE_RUN";
            _firmware = FIRMWARE;
        }
        if (_unplugged) { // the driver alone: no sensor state, firmware, data or RTDE stream
            return "CURRENT STATE".equals(command) ? "RQ_STATE_INIT" : command.startsWith("RTDE") ? "504" : "";
        }
        switch (command) {
            case "GET FWV":
                return _firmware;
            case "GET SNU":
                return "SIM-0001";
            case "GET VER":
                return "DRIVER 1.0.0";
            case "GET PYE":
                return "2020";
            case "CURRENT STATE":
                return _state;
            case "READ DATA":
                if ("RQ_STATE_RUN".equals(_state)) {
                    _lastStreamed = compensated();
                }
                return String.format(Locale.US, "%.2f , %.2f , %.2f (%.3f , %.3f , %.3f)", _lastStreamed[0], _lastStreamed[1],
                        _lastStreamed[2], _lastStreamed[3], _lastStreamed[4], _lastStreamed[5]);
            case "SET ZRO":
                double[] wrench = compensated();
                for (int i = 0; i < 6; i++) {
                    _zero[i] += wrench[i];
                }
                return "DONE";
            case "CLEAR ZRO":
                _zero = new double[6];
                return "DONE";
            case "STREAM ON":
                _state = "RQ_STATE_RUN";
                _calibrationRecords.clear();
                return "DONE";
            case "STREAM OFF":
                _lastStreamed = compensated();
                _state = "RQ_STATE_STREAM_STOPPED";
                return "DONE";
            case "CALIB NEXT TOOL":
                return calibNextTool();
            case "GET TOOL MASS":
                return String.format(Locale.US, "%.4f , %.5f , %.5f , %.5f", _toolWeight, _toolCog[0], _toolCog[1], _toolCog[2]);
            case "RTDE ON":
                if ("RQ_STATE_INIT".equals(_state)) {
                    return "504"; // not connected
                }
                _rtdeStarted = true;
                return "0";
            case "RTDE OFF":
                _rtdeStarted = false;
                return "0";
            case "GET RTDE":
                return _rtdeStarted ? "STARTED" : "DISCONNECTED";
            case "UPGRADE FIRMWARE":
                _state = "RQ_STATE_INIT";
                _rtdeStarted = false;
                _rebootUntil = System.currentTimeMillis() + REBOOT_MS;
                return "0";
            default:
                return "UNKNOWN COMMAND";
        }
    }

    /** Steps stream stopped, calib tool 2, calib tool 3, running, recording the load at each. */
    private String calibNextTool() {
        String next;
        switch (_state) {
            case "RQ_STATE_STREAM_STOPPED":
                next = "RQ_STATE_CALIB_TOOL_2";
                break;
            case "RQ_STATE_CALIB_TOOL_2":
                next = "RQ_STATE_CALIB_TOOL_3";
                break;
            case "RQ_STATE_CALIB_TOOL_3":
                next = "RQ_STATE_RUN";
                break;
            default:
                return "NOT IN CALIBRATION";
        }
        _calibrationRecords.add(raw());
        if ("RQ_STATE_RUN".equals(next)) {
            identifyTool();
            _calibrationRecords.clear();
        }
        _state = next;
        return "DONE";
    }

    /**
     * Tool weight: the mean force magnitude over the records; centre of gravity: least squares of
     * M = c x F over the records (slightly damped, so that close poses still give an answer).
     */
    private void identifyTool() {
        double weight = 0;
        double[][] ata = new double[3][3];
        double[] atb = new double[3];
        for (double[] w : _calibrationRecords) {
            weight += Math.sqrt(w[0] * w[0] + w[1] * w[1] + w[2] * w[2]) / _calibrationRecords.size();
            // M = c x F = -[F]x c
            double[][] a = {{0, w[2], -w[1]}, {-w[2], 0, w[0]}, {w[1], -w[0], 0}};
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    for (int k = 0; k < 3; k++) {
                        ata[r][c] += a[k][r] * a[k][c];
                    }
                }
                for (int k = 0; k < 3; k++) {
                    atb[r] += a[k][r] * w[3 + k];
                }
            }
        }
        for (int i = 0; i < 3; i++) {
            ata[i][i] += 1e-6;
        }
        _toolWeight = weight;
        _toolCog = solve(ata, atb);
    }

    private static double[] solve(double[][] m, double[] b) {
        double det = det(m[0], m[1], m[2]);
        double[] x = new double[3];
        for (int i = 0; i < 3; i++) {
            double[][] cols = {m[0].clone(), m[1].clone(), m[2].clone()};
            for (int r = 0; r < 3; r++) {
                cols[r][i] = b[r];
            }
            x[i] = det(cols[0], cols[1], cols[2]) / det;
        }
        return x;
    }

    private static double det(double[] a, double[] b, double[] c) {
        return a[0] * (b[1] * c[2] - b[2] * c[1]) - a[1] * (b[0] * c[2] - b[2] * c[0]) + a[2] * (b[0] * c[1] - b[1] * c[0]);
    }

    /** The reading: raw load less the identified tool's weight, less the zero offset. */
    private double[] compensated() {
        double[] wrench = raw();
        double[] tool = gravityWrench(_toolWeight, _toolCog);
        for (int i = 0; i < 6; i++) {
            wrench[i] -= tool[i] + _zero[i];
        }
        return wrench;
    }

    /** The load on the sensor now: the simulated tool's weight, a slowly varying push and any extra load. */
    private double[] raw() {
        double[] wrench = gravityWrench(TOOL_MASS * G, TOOL_COG);
        double t = (System.nanoTime() - _startNanos) / 1e9;
        double[] push = {1.5 * Math.sin(0.7 * t), 1.0 * Math.cos(0.5 * t), 0.8 * Math.sin(0.3 * t),
                0.05 * Math.sin(0.4 * t), 0.04 * Math.cos(0.6 * t), 0.02 * Math.sin(0.9 * t)};
        double[] load = _externalLoad;
        for (int i = 0; i < 6; i++) {
            wrench[i] += push[i] + load[i];
        }
        return wrench;
    }

    /** Wrench in the sensor frame of a weight hanging at cog, for the current TCP orientation. */
    private double[] gravityWrench(double weight, double[] cog) {
        double[] pose = RobotControllerStandIn.tcpPose(_controller.getJoints());
        double angle = Math.sqrt(pose[3] * pose[3] + pose[4] * pose[4] + pose[5] * pose[5]);
        double[] down = {0, 0, -weight};
        double[] f = down;
        if (angle > 1e-12) {
            // rotate the base-frame weight into the tool frame: Rodrigues with the inverse rotation
            double kx = -pose[3] / angle, ky = -pose[4] / angle, kz = -pose[5] / angle;
            double c = Math.cos(angle), s = Math.sin(angle);
            double dot = kz * down[2];
            double[] cross = {ky * down[2], -kx * down[2], 0};
            f = new double[] {down[0] * c + cross[0] * s + kx * dot * (1 - c),
                    down[1] * c + cross[1] * s + ky * dot * (1 - c),
                    down[2] * c + cross[2] * s + kz * dot * (1 - c)};
        }
        return new double[] {f[0], f[1], f[2], cog[1] * f[2] - cog[2] * f[1], cog[2] * f[0] - cog[0] * f[2],
                cog[0] * f[1] - cog[1] * f[0]};
    }
}
