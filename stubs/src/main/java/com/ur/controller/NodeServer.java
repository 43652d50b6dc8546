// Stand-in for the trajectory node server that the URCap's daemon runs on the robot: an XML-RPC
// server keeping path, force and movej nodes by id, recording paths from the controller's realtime
// port 30003, and reaching the FT sensor driver on 63350 for the URScript preamble.
package com.ur.controller;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.webserver.WebServer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Method names are the Java client's in lower case (see the contracts); every call answers a
 * value, 0 when there is nothing to return.
 */
public class NodeServer {

    static final String VERSION = "1.0.0";
    private static final int SUCCESS = 0, NOT_INITIALIZED = 1, JOINT_DISPLACEMENT_TOO_LARGE = 2;
    private static final double MAX_JOINT_SPEED = Math.PI; // rad/s
    private static final String[] POSE_KEYS = {"x", "y", "z", "rx", "ry", "rz"};

    private final Map<Integer, Node> _nodes = new HashMap<>();
    private int _nextId = 1;

    private static class Node {
        final String type; // PATH, FORCE or MOVEJ
        int parentId;
        Node(String type) {
            this.type = type;
        }
    }

    private static class PathNode extends Node {
        boolean reverse, relative;
        Double speed;                // constant TCP speed [m/s], or null for the speed factor
        double speedFactor = 1.0;
        final List<double[]> joints = new ArrayList<>();
        final List<double[]> poses = new ArrayList<>();
        final List<Double> timestamps = new ArrayList<>();
        volatile Thread recorder;
        volatile Socket recorderSocket;
        PathNode() {
            super("PATH");
        }
    }

    private static class ForceNode extends Node {
        JSONObject json = new JSONObject();
        ForceNode() {
            super("FORCE");
        }
    }

    private static class MovejNode extends Node {
        double[] q = new double[6];
        double a = 1.4, v = 1.05;
        MovejNode() {
            super("MOVEJ");
        }
    }

    public static void main(String[] args) throws Exception {
        Properties config = new Properties();
        try (InputStream in = NodeServer.class.getResourceAsStream("/config.properties")) {
            if (in != null) {
                config.load(in);
            }
        }
        String host = config.getProperty("XMLRPC_HOSTNAME", "localhost");
        int port = Integer.parseInt(config.getProperty("XMLRPC_PORT", "4251"));
        NodeServer nodeServer = new NodeServer();
        WebServer webServer = new WebServer(port, InetAddress.getByName(host));
        webServer.getXmlRpcServer().setHandlerMapping(name -> request -> nodeServer.call(name, request));
        webServer.start();
        System.out.println("[node server] listening on " + host + ":" + port);
    }

    synchronized Object call(String method, XmlRpcRequest request) throws XmlRpcException {
        Object[] p = new Object[request.getParameterCount()];
        for (int i = 0; i < p.length; i++) {
            p[i] = request.getParameter(i);
        }
        switch (method) {
            case "getversion":
                return VERSION;
            case "deleteallnodes":
                for (Node node : _nodes.values()) {
                    stopRecording(node);
                }
                _nodes.clear();
                return 0;
            case "createnewpath":
                return add(new PathNode());
            case "createnewforcenode":
                return add(new ForceNode());
            case "createnewmovejnode":
                return add(new MovejNode());
            case "deletenode":
                stopRecording(_nodes.remove(toInt(p[0])));
                return 0;
            case "setparentid":
                node(p[0], Node.class).parentId = toInt(p[1]);
                return 0;
            case "clearpath": {
                PathNode path = node(p[0], PathNode.class);
                synchronized (path) {
                    path.joints.clear();
                    path.poses.clear();
                    path.timestamps.clear();
                }
                return 0;
            }
            case "startpathrecording":
                startRecording(node(p[0], PathNode.class));
                return 0;
            case "stoppathrecording": {
                PathNode path = node(p[0], PathNode.class);
                stopRecording(path);
                return path.joints.size();
            }
            case "setpathtoolspeed":
                node(p[0], PathNode.class).speed = toDouble(p[1]);
                return 0;
            case "setpathspeedfactor": {
                PathNode path = node(p[0], PathNode.class);
                path.speed = null;
                path.speedFactor = toDouble(p[1]);
                return 0;
            }
            case "setpathdirection":
                node(p[0], PathNode.class).reverse = "BACKWARD".equals(p[1]);
                return 0;
            case "setpathrelative":
                node(p[0], PathNode.class).relative = (Boolean) p[1];
                return 0;
            case "getpathjointpositionat": {
                PathNode path = node(p[0], PathNode.class);
                int index = toInt(p[1]);
                if (index < 0 || index >= path.joints.size()) {
                    throw new XmlRpcException("Point " + index + " is not in path " + p[0]);
                }
                return box(path.joints.get(index));
            }
            case "nodetojson":
                return toJson(_nodes.get(toInt(p[0])));
            case "nodefromjson":
                return fromJson(_nodes.get(toInt(p[0])), new JSONObject((String) p[1]));
            case "initpath": {
                double[] answer = initPath(node(p[0], PathNode.class));
                return new Object[] {(int) answer[0], answer[1]};
            }
            case "getjointpositions":
                return jointPositions(node(p[0], PathNode.class), toDouble(p[1]), toDouble(p[2]), toDouble(p[3]));
            case "movejdefinewaypoint": {
                MovejNode movej = node(p[0], MovejNode.class);
                movej.q = toDoubles(p[1]);
                movej.a = toDouble(p[2]);
                movej.v = toDouble(p[3]);
                return 0;
            }
            // Calls of the URScript preamble (FTSensorPreamble)
            case "getnodetype": {
                Node node = _nodes.get(toInt(p[0]));
                return node == null ? "NONE" : node.type;
            }
            case "getmovejwaypoint": {
                MovejNode movej = node(p[0], MovejNode.class);
                double[] w = Arrays.copyOf(movej.q, 8);
                w[6] = movej.a;
                w[7] = movej.v;
                return box(w);
            }
            case "getforceparentid":
                return forceParent(_nodes.get(toInt(p[0])));
            case "getforcemodeparams":
                return forceModeParams(node(p[0], ForceNode.class).json);
            case "issensorconnected": {
                String firmware = sensorCommand("GET FWV");
                return firmware.startsWith("FS") && !sensorCommand("CURRENT STATE").equals("RQ_STATE_INIT");
            }
            case "readsensordata":
                return box(parseNumbers(sensorCommand("READ DATA"), 6));
            case "zerosensor":
                sensorCommand("SET ZRO");
                return 0;
            default:
                throw new XmlRpcException("No such method: " + method);
        }
    }

    private int add(Node node) {
        int id = _nextId++;
        _nodes.put(id, node);
        return id;
    }

    private <T extends Node> T node(Object id, Class<T> type) throws XmlRpcException {
        Node node = _nodes.get(toInt(id));
        if (!type.isInstance(node)) {
            throw new XmlRpcException("No " + type.getSimpleName() + " with id " + id);
        }
        return type.cast(node);
    }

    /** Id of the nearest force node among the ancestors, 0 when there is none. */
    private int forceParent(Node node) {
        for (int depth = 0; node != null && depth < 100; depth++) {
            Node parent = _nodes.get(node.parentId);
            if (parent instanceof ForceNode) {
                return node.parentId;
            }
            node = parent;
        }
        return 0;
    }

    // ---- paths: recording, timing, sampling

    private void startRecording(PathNode path) {
        stopRecording(path);
        long start = System.nanoTime();
        Thread recorder = new Thread(() -> {
            try (Socket socket = new Socket("127.0.0.1", RobotControllerStandIn.REALTIME_PORT)) {
                path.recorderSocket = socket;
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (path.recorder == Thread.currentThread()) {
                    int size = in.readInt();
                    byte[] body = new byte[size - 4];
                    in.readFully(body);
                    ByteBuffer buf = ByteBuffer.wrap(body);
                    double[] q = new double[6], pose = new double[6];
                    for (int i = 0; i < 6; i++) {
                        q[i] = buf.getDouble(252 - 4 + 8 * i);
                        pose[i] = buf.getDouble(444 - 4 + 8 * i);
                    }
                    synchronized (path) {
                        path.joints.add(q);
                        path.poses.add(pose);
                        path.timestamps.add((System.nanoTime() - start) / 1e9);
                    }
                }
            } catch (IOException ex) {
                if (path.recorder != null) {
                    System.err.println("[node server] recording stopped: " + ex);
                }
            }
        }, "path-recorder");
        synchronized (path) {
            path.joints.clear();
            path.poses.clear();
            path.timestamps.clear();
        }
        path.recorder = recorder;
        recorder.setDaemon(true);
        recorder.start();
    }

    private static void stopRecording(Node node) {
        if (node instanceof PathNode && ((PathNode) node).recorder != null) {
            PathNode path = (PathNode) node;
            Thread recorder = path.recorder;
            path.recorder = null;
            try {
                if (path.recorderSocket != null) {
                    path.recorderSocket.close();
                }
                recorder.join(2000);
            } catch (IOException | InterruptedException ex) {
                // the recorder ends either way
            }
        }
    }

    /** Execution time of every point, in the path's direction, or null if it cannot be timed. */
    private static double[] times(PathNode path) {
        int n = path.joints.size();
        double[] times = new double[n];
        for (int i = 1; i < n; i++) {
            double step;
            if (path.speed != null) {
                double[] a = path.poses.get(i - 1), b = path.poses.get(i);
                step = Math.sqrt(sq(b[0] - a[0]) + sq(b[1] - a[1]) + sq(b[2] - a[2])) / path.speed;
            } else {
                if (path.timestamps.size() != n) {
                    return null;
                }
                step = (path.timestamps.get(i) - path.timestamps.get(i - 1)) / path.speedFactor;
            }
            times[i] = times[i - 1] + step;
        }
        return times;
    }

    /** {status, total time}: an empty path takes no time; a path without a usable speed cannot be timed. */
    private static double[] initPath(PathNode path) {
        synchronized (path) {
            double rate = path.speed != null ? path.speed : path.speedFactor;
            if (path.joints.isEmpty()) {
                return new double[] {SUCCESS, 0};
            }
            double[] times = !(rate > 0) ? null : times(path);
            if (times == null || Double.isNaN(times[times.length - 1])) {
                return new double[] {NOT_INITIALIZED, 0};
            }
            double total = times[times.length - 1];
            for (int i = 1; i < times.length; i++) {
                double[] a = path.joints.get(i - 1), b = path.joints.get(i);
                for (int j = 0; j < 6; j++) {
                    if (Math.abs(b[j] - a[j]) > MAX_JOINT_SPEED * (times[i] - times[i - 1]) + 1e-9) {
                        return new double[] {JOINT_DISPLACEMENT_TOO_LARGE, total};
                    }
                }
            }
            return new double[] {SUCCESS, total};
        }
    }

    /**
     * Joint positions at the fractions start, start+step, ... up to end of the path's execution
     * time (in its direction), as pose structs holding joint values.
     */
    private static Object[] jointPositions(PathNode path, double start, double end, double step) throws XmlRpcException {
        synchronized (path) {
            double[] times = path.joints.isEmpty() ? null : times(path);
            if (times == null || !(step > 0)) {
                throw new XmlRpcException("Path cannot be sampled: not initialised");
            }
            int n = path.joints.size();
            double total = times[n - 1];
            int count = (int) Math.floor((end - start) / step + 1e-6) + 1; // same count as the preamble computes
            Object[] result = new Object[Math.max(count, 0)];
            int segment = 0;
            for (int k = 0; k < result.length; k++) {
                double t = (start + k * step) * total;
                if (path.reverse) {
                    t = total - t;
                    segment = 0;
                }
                while (segment < n - 2 && times[segment + 1] < t) {
                    segment++;
                }
                double[] q = path.joints.get(segment);
                if (n > 1) {
                    double span = times[segment + 1] - times[segment];
                    double u = span > 0 ? Math.max(0, Math.min(1, (t - times[segment]) / span)) : 1;
                    double[] next = path.joints.get(segment + 1);
                    q = new double[6];
                    for (int j = 0; j < 6; j++) {
                        q[j] = path.joints.get(segment)[j] + u * (next[j] - path.joints.get(segment)[j]);
                    }
                }
                Map<String, Object> pose = new LinkedHashMap<>();
                for (int j = 0; j < 6; j++) {
                    pose.put(POSE_KEYS[j], q[j]);
                }
                result[k] = pose;
            }
            return result;
        }
    }

    // ---- JSON

    private static String toJson(Node node) {
        if (node instanceof ForceNode) {
            return ((ForceNode) node).json.toString();
        }
        if (!(node instanceof PathNode) || ((PathNode) node).joints.isEmpty()) {
            return "{}";
        }
        PathNode path = (PathNode) node;
        synchronized (path) {
            JSONObject json = new JSONObject();
            json.put("reverse", path.reverse);
            json.put("relative", path.relative);
            if (path.speed != null) {
                json.put("speed", path.speed);
            } else {
                json.put("speedfactor", path.speedFactor);
            }
            json.put("positions_joint", new JSONArray(path.joints));
            json.put("positions_cartesian", new JSONArray(path.poses));
            json.put("timestamps", new JSONArray(path.timestamps));
            json.put("total_time", initPath(path)[1]);
            return json.toString();
        }
    }

    private static int fromJson(Node node, JSONObject json) {
        if (node instanceof ForceNode) {
            ((ForceNode) node).json = json;
            return 0;
        }
        if (!(node instanceof PathNode)) {
            return 0;
        }
        PathNode path = (PathNode) node;
        synchronized (path) {
            path.reverse = json.optBoolean("reverse", false);
            path.relative = json.optBoolean("relative", false);
            if (json.has("speed")) {
                path.speed = json.getDouble("speed");
            } else {
                path.speed = null;
                path.speedFactor = json.optDouble("speedfactor", 1.0);
            }
            path.joints.clear();
            path.poses.clear();
            path.timestamps.clear();
            path.joints.addAll(vectors(json.optJSONArray("positions_joint")));
            path.poses.addAll(vectors(json.optJSONArray("positions_cartesian")));
            JSONArray timestamps = json.optJSONArray("timestamps");
            for (int i = 0; timestamps != null && i < timestamps.length(); i++) {
                path.timestamps.add(timestamps.getDouble(i));
            }
            return path.joints.size();
        }
    }

    /** Vectors of 6, written either as nested arrays or as one flat array. */
    private static List<double[]> vectors(JSONArray array) {
        List<double[]> vectors = new ArrayList<>();
        if (array == null) {
            return vectors;
        }
        boolean nested = array.length() > 0 && array.get(0) instanceof JSONArray;
        int count = nested ? array.length() : array.length() / 6;
        for (int i = 0; i < count; i++) {
            double[] v = new double[6];
            for (int j = 0; j < 6; j++) {
                v[j] = nested ? array.getJSONArray(i).getDouble(j) : array.getDouble(6 * i + j);
            }
            vectors.add(v);
        }
        return vectors;
    }

    /**
     * force_mode arguments from a force node: frame (0 base, 1 tool), selection vector, target
     * wrench, limits (speed on compliant axes, largest deviation on the others).
     */
    private static Object[] forceModeParams(JSONObject json) {
        double[] params = new double[19];
        params[0] = json.optInt("forceFrame", 0);
        JSONArray selection = json.optJSONArray("isForceMode");
        JSONArray wrench = json.optJSONArray("targetTcpWrench");
        JSONArray negative = json.optJSONArray("maxNegativeDeviation");
        JSONArray positive = json.optJSONArray("maxPositiveDeviation");
        for (int i = 0; i < 6; i++) {
            boolean compliant = selection != null && selection.optBoolean(i, false);
            params[1 + i] = compliant ? 1 : 0;
            params[7 + i] = wrench == null ? 0 : wrench.optDouble(i, 0);
            params[13 + i] = compliant ? (i < 3 ? 0.1 : 0.5)
                    : Math.max(negative == null ? 0 : Math.abs(negative.optDouble(i, 0)),
                            positive == null ? 0 : Math.abs(positive.optDouble(i, 0)));
        }
        return box(params);
    }

    // ---- FT sensor driver

    private static String sensorCommand(String command) throws XmlRpcException {
        try (Socket socket = new Socket("127.0.0.1", FTSensorDriverStandIn.COMMAND_PORT)) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(command.getBytes(StandardCharsets.US_ASCII));
            socket.getOutputStream().flush();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            socket.getInputStream().transferTo(reply);
            return reply.toString(StandardCharsets.US_ASCII).trim();
        } catch (IOException ex) {
            throw new XmlRpcException("FT sensor driver unreachable: " + ex.getMessage());
        }
    }

    private static double[] parseNumbers(String text, int count) throws XmlRpcException {
        String[] parts = text.split("[,()]");
        double[] values = new double[count];
        int found = 0;
        for (String part : parts) {
            if (!part.trim().isEmpty() && found < count) {
                try {
                    values[found++] = Double.parseDouble(part.trim());
                } catch (NumberFormatException ex) {
                    throw new XmlRpcException("Bad sensor data: " + text);
                }
            }
        }
        if (found < count) {
            throw new XmlRpcException("Bad sensor data: " + text);
        }
        return values;
    }

    // ---- values

    private static double sq(double x) {
        return x * x;
    }

    private static int toInt(Object value) {
        return ((Number) value).intValue();
    }

    private static double toDouble(Object value) {
        return ((Number) value).doubleValue();
    }

    /** A list of 6 numbers from an array, a list or a pose struct. */
    private static double[] toDoubles(Object value) {
        double[] values = new double[6];
        if (value instanceof Map) {
            for (int i = 0; i < 6; i++) {
                values[i] = toDouble(((Map<?, ?>) value).get(POSE_KEYS[i]));
            }
            return values;
        }
        Object[] items = value instanceof List ? ((List<?>) value).toArray() : (Object[]) value;
        for (int i = 0; i < 6 && i < items.length; i++) {
            values[i] = toDouble(items[i]);
        }
        return values;
    }

    private static Object[] box(double[] values) {
        Object[] boxed = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            boxed[i] = values[i];
        }
        return boxed;
    }
}
