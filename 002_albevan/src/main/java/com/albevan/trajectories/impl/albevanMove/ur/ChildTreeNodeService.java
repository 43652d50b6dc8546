/*
 * Keeps one Waypoint in the injected DataModel, writing it and reading it back through
 * DataModelSerializer. setChildTreeNode first calls initializeNode(true) on the model and then
 * serializes only the model's waypoint. A serialization or deserialization failure is logged at
 * SEVERE and not rethrown. A failed read gives a new default Waypoint, so the stored waypoint then
 * looks undefined.
 */
package com.albevan.trajectories.impl.albevanMove.ur;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.albevan.trajectories.impl.albevanMove.model.ChildTreeNodeModel;
import com.albevan.ur.dataModel.DataModelSerializationException;
import com.albevan.ur.dataModel.DataModelSerializer;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.logging.Level;
import java.util.logging.Logger;

@Singleton
public class ChildTreeNodeService {

    private static final Logger LOGGER = Logger.getLogger(ChildTreeNodeService.class.getName());

    private final DataModel _dataModel;
    private final DataModelSerializer _dataModelSerializer;

    @Inject
    public ChildTreeNodeService(DataModel dataModel, DataModelSerializer dataModelSerializer) {
        _dataModel = dataModel;
        _dataModelSerializer = dataModelSerializer;
    }


    /**
     * True only when both the stored pose and the stored joint positions differ from their
     * defaults. A failed read returns the defaults, so this gives false.
     */
    public boolean isChildTreeNodeWaypointDefined() {
        Waypoint waypoint = getChildTreeNodeWaypointFromDataModel();
        return !(waypoint.getPose().equals(Waypoint.WAYPOINT_POSE_DEFAULT_VALUE)) &&
                !(waypoint.getJointPositions().equals(Waypoint.WAYPOINT_JOINT_POSITIONS_DEFAULT_VALUE));
    }

    public Waypoint getChildTreeNodeWaypoint() {
        return getChildTreeNodeWaypointFromDataModel();
    }

    public void setChildTreeNode(ChildTreeNodeModel childTreeNodeModel) {
        // The model is initialized before its waypoint is serialized, so the two steps always run
        // in this order on each save.
        childTreeNodeModel.initializeNode(true);
        setChildTreeNodeWaypointInDataModel(childTreeNodeModel);
    }


    private void setChildTreeNodeWaypointInDataModel(ChildTreeNodeModel childTreeNodeModel) {
        try {
            _dataModelSerializer.serialize(_dataModel, childTreeNodeModel.getWaypoint());
        } catch (DataModelSerializationException dataModelSerializationException) {
            LOGGER.log(Level.SEVERE, "Unable to serialize childTreeNode", dataModelSerializationException);
        }
    }

    /**
     * After a logged failure, the method falls through to a new Waypoint holding the default pose,
     * the default joint positions and type true.
     */
    private Waypoint getChildTreeNodeWaypointFromDataModel() {
        try {
            return _dataModelSerializer.deserialize(_dataModel, Waypoint.class);
        } catch (DataModelSerializationException dataModelSerializationException) {
            LOGGER.log(Level.SEVERE, "Unable to deserialize childTreeNode", dataModelSerializationException);
        }

        return new Waypoint();
    }

}
