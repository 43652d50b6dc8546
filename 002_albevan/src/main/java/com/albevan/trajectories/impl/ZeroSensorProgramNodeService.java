/*
 * Registers the zero-sensor node with the program editor: it supplies the node's id, title and
 * HTML view resource, forbids child nodes, and builds a fresh contribution for each inserted node.
 */
package com.albevan.trajectories.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public class ZeroSensorProgramNodeService implements ProgramNodeService {

    /**
     * The id and the title hold the same text.
     */
    private static final String NODE_ID = "Zero FT Sensor";
    private static final String NODE_TITLE = "Zero FT Sensor";
    private static final String NODE_HTML = "/com/albevan/urcap/trajectories/programNode/zeroSensorProgramNode.html";

    public String getId() {
        return NODE_ID;
    }

    public boolean isDeprecated() {
        return false;
    }

    public boolean isChildrenAllowed() {
        return false;
    }

    public String getTitle() {
        return NODE_TITLE;
    }

    public InputStream getHTML() {
        return getClass().getResourceAsStream(NODE_HTML);
    }

    /**
     * The API and data model are not passed on, so the node keeps no saved state.
     */
    public ProgramNodeContribution createNode(URCapAPI urCapAPI, DataModel dataModel) {
        return new ZeroSensorProgramNodeContribution();
    }
}
