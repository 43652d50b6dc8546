package com.albevan.trajectories.impl;

import com.albevan.urcap.gui.ProgramNodePanel;

/**
 * The background of the Path and Move frames: the library's program node panel, under the name
 * these frames use.
 */
public class BackgroundPanel extends ProgramNodePanel {
}
