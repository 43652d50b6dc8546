// Stand-in for the robot state PolyScope holds (Universal Robots' URCap host): the current pose and joints, read from
// the controller's realtime port 30003, as the URCap API's Pose and JointPositions.
package com.ur.polyscope;

import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPosition;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.value.simple.Angle;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

/** One packet of the realtime stream: actual joint positions at byte 252, actual TCP pose at byte 444. */
public class RobotState {
    private static final int JOINTS_OFFSET = 252;
    private static final int POSE_OFFSET = 444;

    private final double[] _joints = new double[6];
    private final double[] _pose = new double[6];

    /** Reads the next packet the controller sends on 127.0.0.1:30003. */
    public static RobotState read() throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 30003), 2000);
            socket.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int size = in.readInt();
            if (size < POSE_OFFSET + 48 || size > 4096) {
                throw new IOException("Realtime packet of " + size + " bytes");
            }
            byte[] packet = new byte[size];
            in.readFully(packet, 4, size - 4);
            ByteBuffer buffer = ByteBuffer.wrap(packet);
            RobotState state = new RobotState();
            for (int i = 0; i < 6; i++) {
                state._joints[i] = buffer.getDouble(JOINTS_OFFSET + 8 * i);
                state._pose[i] = buffer.getDouble(POSE_OFFSET + 8 * i);
            }
            return state;
        }
    }

    public Pose getPose() {
        return pose(_pose);
    }

    public JointPositions getJointPositions() {
        final JointPosition[] positions = new JointPosition[6];
        for (int i = 0; i < 6; i++) {
            final double radians = _joints[i];
            positions[i] = unit -> unit == Angle.Unit.RAD ? radians : Math.toDegrees(radians);
        }
        return new JointPositions() {
            public JointPosition[] getAllJointPositions() {
                return positions.clone();
            }

            @Override
            public String toString() {
                return Arrays.toString(_joints);
            }
        };
    }

    /** A pose; its toString is the URScript form p[x,y,z,rx,ry,rz]. */
    static Pose pose(final double[] values) {
        final double[] copy = values.clone();
        return new Pose() {
            public double[] toArray() {
                return copy.clone();
            }

            @Override
            public String toString() {
                StringBuilder s = new StringBuilder("p[");
                for (int i = 0; i < copy.length; i++) {
                    s.append(i == 0 ? "" : ",").append(String.format(Locale.ROOT, "%.6f", copy[i]));
                }
                return s.append(']').toString();
            }
        };
    }
}
