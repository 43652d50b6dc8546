// Stand-in for the robot controller: its realtime port 30003 (state packets out, URScript programs
// in), its dashboard server on 29999 and the Kinetiq service on 63355. Plain: enough for the
// URCap's clients, on loopback only.
package com.ur.controller;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simulated arm: while no program plays the joints drift slowly, as an arm guided by hand; a
 * received {@code movej} drives them to its target, a program calling {@code stopj} stops.
 */
public class RobotControllerStandIn {

    private static final Logger LOG = Logger.getLogger(RobotControllerStandIn.class.getName());
    static final int REALTIME_PORT = 30003;
    static final int DASHBOARD_PORT = 29999;
    static final int KINETIQ_PORT = 63355;
    /**
     * The packets go out every 40 ms, 25 a second, where a real CB3 controller streams on this
     * port at 125 Hz and an e-Series controller at 500 Hz.
     */
    private static final int PACKET_SIZE = 1060;
    private static final int PERIOD_MS = 40;
    private static final double ROBOT_MODE_RUNNING = 7, SAFETY_MODE_NORMAL = 1;
    private static final double PROGRAM_STOPPED = 1, PROGRAM_PLAYING = 2;
    private static final Pattern MOVEJ = Pattern.compile("movej\\(\\s*\\[([-+0-9.eE,\\s]+)\\](?:\\s*,[^)]*?v\\s*=\\s*([0-9.]+))?");
    private static final Pattern LOOP = Pattern.compile("while\\s*\\(?\\s*True");
    // UR5 Denavit-Hartenberg parameters, for the TCP pose of the simulated joints.
    private static final double[] D = {0.089159, 0, 0, 0.10915, 0.09465, 0.0823};
    private static final double[] A = {0, -0.425, -0.39225, 0, 0, 0};
    private static final double[] ALPHA = {Math.PI / 2, 0, 0, Math.PI / 2, -Math.PI / 2, 0};

    private final double[] _q = {0.0, -1.57, 1.57, -1.57, -1.57, 0.0};
    private double[] _target;
    private double _speed;
    private boolean _playing;
    private double _time;

    void start() {
        Thread motion = new Thread(() -> {
            while (true) {
                step(PERIOD_MS / 1000.0);
                sleep(PERIOD_MS);
            }
        }, "controller-motion");
        motion.setDaemon(true);
        motion.start();
        ControllerStandIns.serve(REALTIME_PORT, this::serveRealtime);
        ControllerStandIns.serve(DASHBOARD_PORT, this::serveDashboard);
        ControllerStandIns.serve(KINETIQ_PORT, this::serveKinetiq);
    }

    /**
     * Each joint moves toward its target at _speed on its own, with no acceleration, so joints
     * with less distance to go arrive first; a real movej ramps with its acceleration and brings
     * all joints to the target at the same time.
     */
    private synchronized void step(double dt) {
        _time += dt;
        if (_target != null) {
            boolean reached = true;
            for (int i = 0; i < 6; i++) {
                double delta = _target[i] - _q[i];
                double move = Math.max(-_speed * dt, Math.min(_speed * dt, delta));
                _q[i] += move;
                reached &= Math.abs(delta - move) < 1e-9;
            }
            if (reached) {
                _target = null;
                _playing = false;
            }
        } else if (!_playing) {
            for (int i = 0; i < 6; i++) {
                _q[i] += dt * 0.03 * Math.cos(_time * 0.2 + i);
            }
        }
    }

    synchronized double[] getJoints() {
        return _q.clone();
    }

    synchronized boolean isPlaying() {
        return _playing;
    }

    /** Runs a URScript program as far as this stand-in understands it. */
    synchronized void runProgram(String program) {
        System.out.println("[robot controller] program received:\n" + program);
        if (!program.trim().startsWith("def")) {
            return; // secondary programs run beside the main one and leave its state alone
        }
        Matcher movej = MOVEJ.matcher(program);
        if (program.contains("stopj(")) {
            _target = null;
            _playing = false;
        } else if (movej.find()) {
            String[] parts = movej.group(1).split(",");
            double[] target = new double[6];
            for (int i = 0; i < 6 && i < parts.length; i++) {
                target[i] = Double.parseDouble(parts[i].trim());
            }
            _target = target;
            // 1.05 rad/s is the default joint speed of URScript movej and the acceleration
            // argument is ignored; only the first movej of a program is followed, while the real
            // controller runs every statement of the script.
            _speed = movej.group(2) != null ? Double.parseDouble(movej.group(2)) : 1.05;
            _playing = true;
        } else if (LOOP.matcher(program).find()) {
            _playing = true;
        }
    }

    private void serveRealtime(Socket socket) throws IOException {
        Thread reader = new Thread(() -> readPrograms(socket), "controller-program-reader");
        reader.setDaemon(true);
        reader.start();
        OutputStream out = socket.getOutputStream();
        while (!socket.isClosed()) {
            out.write(packet());
            out.flush();
            sleep(PERIOD_MS);
        }
    }

    private void readPrograms(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // A program is run only after the client has closed its sending side and the stream
            // has ended, whereas the real realtime port runs a script as it arrives while the
            // connection stays open.
            while ((n = in.read(buf)) >= 0) {
                text.write(buf, 0, n);
            }
            if (text.size() > 0) {
                runProgram(text.toString(StandardCharsets.UTF_8));
            }
        } catch (IOException ex) {
            // the client went away
        } finally {
            close(socket);
        }
    }

    private byte[] packet() {
        double[] q;
        boolean playing;
        synchronized (this) {
            q = _q.clone();
            playing = _playing;
        }
        // Fields that are not written below stay zero, among them joint velocities and currents,
        // where the controller fills every field of the packet.
        ByteBuffer buf = ByteBuffer.allocate(PACKET_SIZE);
        buf.putInt(PACKET_SIZE);
        buf.putDouble(_time);
        putVector(buf, 12, q);        // q target
        putVector(buf, 252, q);       // q actual
        putVector(buf, 444, tcpPose(q));
        buf.putDouble(756, ROBOT_MODE_RUNNING);
        for (int i = 0; i < 6; i++) {
            buf.putDouble(764 + 8 * i, 255); // joint mode running
        }
        buf.putDouble(812, SAFETY_MODE_NORMAL);
        buf.putDouble(1052, playing ? PROGRAM_PLAYING : PROGRAM_STOPPED);
        return buf.array();
    }

    private static void putVector(ByteBuffer buf, int offset, double[] values) {
        for (int i = 0; i < values.length; i++) {
            buf.putDouble(offset + 8 * i, values[i]);
        }
    }

    /** Forward kinematics: TCP pose {x, y, z, rx, ry, rz} (rotation vector) of joints q. */
    static double[] tcpPose(double[] q) {
        double[][] t = {{1, 0, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}, {0, 0, 0, 1}};
        for (int i = 0; i < 6; i++) {
            double ct = Math.cos(q[i]), st = Math.sin(q[i]), ca = Math.cos(ALPHA[i]), sa = Math.sin(ALPHA[i]);
            double[][] link = {{ct, -st * ca, st * sa, A[i] * ct}, {st, ct * ca, -ct * sa, A[i] * st},
                    {0, sa, ca, D[i]}, {0, 0, 0, 1}};
            double[][] product = new double[4][4];
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 4; c++) {
                    for (int k = 0; k < 4; k++) {
                        product[r][c] += t[r][k] * link[k][c];
                    }
                }
            }
            t = product;
        }
        double angle = Math.acos(Math.max(-1, Math.min(1, (t[0][0] + t[1][1] + t[2][2] - 1) / 2)));
        double[] axis = {t[2][1] - t[1][2], t[0][2] - t[2][0], t[1][0] - t[0][1]};
        double s = Math.sin(angle);
        if (s < 1e-6) {
            // angle near 0 (no rotation) or near pi (axis from the diagonal)
            axis = angle < 1 ? new double[3] : new double[] {Math.sqrt(Math.max(0, (t[0][0] + 1) / 2)),
                    Math.copySign(Math.sqrt(Math.max(0, (t[1][1] + 1) / 2)), t[0][1] + t[1][0]),
                    Math.copySign(Math.sqrt(Math.max(0, (t[2][2] + 1) / 2)), t[0][2] + t[2][0])};
            s = angle < 1 ? 1 : 1 / angle;
        } else {
            s = 2 * s / angle;
        }
        return new double[] {t[0][3], t[1][3], t[2][3], axis[0] / s, axis[1] / s, axis[2] / s};
    }

    private void serveDashboard(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
        writer.println("Connected: Universal Robots Dashboard Server");
        String command;
        while ((command = reader.readLine()) != null) {
            switch (command.trim()) {
                case "running":
                    writer.println("Program running: " + isPlaying());
                    break;
                case "robotmode":
                    // The mode is fixed here, while the real dashboard server reports the arm's
                    // actual mode; commands such as play, stop, load or power on get the
                    // not-understood reply here instead of being carried out.
                    writer.println("Robotmode: RUNNING");
                    break;
                default:
                    writer.println("could not understand: '" + command + "'");
            }
        }
    }

    private void serveKinetiq(Socket socket) throws IOException {
        byte[] buf = new byte[256];
        int n = socket.getInputStream().read(buf);
        String command = n > 0 ? new String(buf, 0, n, StandardCharsets.UTF_8).trim() : "";
        OutputStream out = socket.getOutputStream();
        out.write(("get state".equals(command) ? "INACTIVE\n" : "UNKNOWN COMMAND\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ex) {
            LOG.log(Level.FINE, null, ex);
        }
    }

    static InetAddress loopback() {
        return InetAddress.getLoopbackAddress();
    }
}
