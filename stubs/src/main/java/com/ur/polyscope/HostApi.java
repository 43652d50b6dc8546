// Stand-in for the URCap API object PolyScope hands each node (Universal Robots' URCap host): program model and node
// factory, installation nodes, robot model, software version, functions, features and user interaction.
package com.ur.polyscope;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.SoftwareVersion;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.feature.FeaturePoint;
import com.ur.urcap.api.domain.feature.Features;
import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.CommentNode;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.userinteraction.UserInteraction;
import com.ur.urcap.api.domain.util.Filter;
import com.ur.urcap.api.domain.value.Pose;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The robot type, serial number and software version are the host's settings: system properties
 * {@code polyscope.robotType} (UR5), {@code polyscope.serialNumber} (20000000000) and {@code polyscope.version} (3.15.0.0).
 */
class HostApi implements URCapAPI, ProgramModel, ProgramNodeFactory {
    private final PolyscopeHost _host;
    private final HostNode _node;

    /** node: the program node this API was created for (null for an installation node). */
    HostApi(PolyscopeHost host, HostNode node) {
        _host = host;
        _node = node;
    }

    public ProgramModel getProgramModel() {
        return this;
    }

    public ProgramNodeFactory getProgramNodeFactory() {
        return this;
    }

    /** The node of that contribution; a contribution still in its constructor gets the node being created for it. */
    public TreeNode getRootTreeNode(ProgramNodeContribution contribution) {
        HostNode node = _host.findNode(contribution);
        if (node == null && _node != null && _node.getContribution() == null) {
            node = _node;
        }
        return node == null ? null : node.getTreeNode();
    }

    public CommentNode createCommentNode() {
        return (CommentNode) new HostNode(_host, null, null, "").getProgramNode();
    }

    public URCapProgramNode createURCapProgramNode(Class<? extends ProgramNodeService> serviceType) {
        for (ProgramNodeService service : _host.getProgramNodeServices()) {
            if (serviceType.isInstance(service)) {
                return (URCapProgramNode) _host.createNode(service, new HostDataModel()).getProgramNode();
            }
        }
        throw new IllegalArgumentException(serviceType.getName() + " is not registered");
    }

    public <T extends InstallationNodeContribution> T getInstallationNode(Class<T> installationType) {
        return _host.getInstallationNode(installationType);
    }

    public RobotModel getRobotModel() {
        return new RobotModel() {
            public RobotType getRobotType() {
                return RobotType.valueOf(System.getProperty("polyscope.robotType", "UR5"));
            }

            public String getSerialNumber() {
                return System.getProperty("polyscope.serialNumber", "20000000000");
            }
        };
    }

    public SoftwareVersion getSoftwareVersion() {
        final String[] parts = System.getProperty("polyscope.version", "3.15.0.0").split("\\.");
        return new SoftwareVersion() {
            public int getMajorVersion() {
                return Integer.parseInt(parts[0]);
            }

            public int getMinorVersion() {
                return Integer.parseInt(parts[1]);
            }

            public int getBugfixVersion() {
                return Integer.parseInt(parts[2]);
            }

            public int getBuildNumber() {
                return Integer.parseInt(parts[3]);
            }
        };
    }

    /** Records the functions offered to the expression editor (name and argument names). */
    public FunctionModel getFunctionModel() {
        return (name, argumentNames) -> _host.addFunction(name, argumentNames);
    }

    /** The Base feature (the robot base, pose 0) and the Tool feature (the current TCP pose). */
    public Features getFeatures() {
        // Only these two features are ever offered, whereas PolyScope also returns the point, line
        // and plane features the user defined in the installation.
        final List<Feature> features = Arrays.<Feature>asList(new Point("Base", false), new Point("Tool", true));
        return new Features() {
            public Collection<Feature> getGeomFeatures(Filter<Feature> filter) {
                List<Feature> accepted = new ArrayList<Feature>();
                for (Feature feature : features) {
                    if (filter.accept(feature)) {
                        accepted.add(feature);
                    }
                }
                return accepted;
            }

            public <T extends Feature> Collection<T> getGeomFeatures(Class<T> featureType) {
                List<T> accepted = new ArrayList<T>();
                for (Feature feature : features) {
                    if (featureType.isInstance(feature)) {
                        accepted.add(featureType.cast(feature));
                    }
                }
                return accepted;
            }
        };
    }

    public UserInteraction getUserInteraction() {
        return callback -> _host.showRobotPositionDialog(callback);
    }

    private static final class Point implements FeaturePoint {
        private final String _name;
        private final boolean _tool;

        Point(String name, boolean tool) {
            _name = name;
            _tool = tool;
        }

        public boolean isVariable() {
            return false;
        }

        public boolean isJoggable() {
            return true;
        }

        public boolean isDefined() {
            return true;
        }

        public String getName() {
            return _name;
        }

        public Pose getPose() {
            if (!_tool) {
                return RobotState.pose(new double[6]);
            }
            try {
                return RobotState.read().getPose();
            } catch (IOException e) {
                throw new IllegalStateException("The robot's pose cannot be read", e);
            }
        }
    }
}
