/*
 * Hosts the move node's main view inside a frame: at construction the injected view is placed in a
 * background panel, which is then added to the frame's content pane.
 */
package com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode;

import com.google.inject.Inject;
import com.albevan.trajectories.impl.BackgroundPanel;
import com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.view.AlbevanMoveMainView;
import com.albevan.urcap.gui.polyscope.frame.PolyscopeProgramHackFrame;

public class AlbevanMoveProgramNodeFrame extends PolyscopeProgramHackFrame {

    private final BackgroundPanel _contentPanel = new BackgroundPanel();
    private final AlbevanMoveMainView _albevanMoveMainView;

    @Inject
    public AlbevanMoveProgramNodeFrame(AlbevanMoveMainView albevanMoveMainView) {
        _albevanMoveMainView = albevanMoveMainView;
        layoutContent();
    }

    /**
     * Runs once, from the constructor, so the panel's only child is the main view.
     */
    private void layoutContent() {
        _contentPanel.add(_albevanMoveMainView);
        getContentPane().add(_contentPanel);
    }
}
