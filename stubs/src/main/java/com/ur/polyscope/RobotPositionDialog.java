// Stand-in for PolyScope's "define robot position" screen (Universal Robots' URCap host): shows the robot's current pose
// and joints; OK hands them to the callback's onOk, Cancel calls onCancel.
package com.ur.polyscope;

import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/** The values are read from the controller when the dialog opens and again on OK. */
class RobotPositionDialog extends JDialog {
    private final RobotPositionCallback _callback;
    private final Runnable _onClose;
    private final JLabel _values = new JLabel();

    /**
     * Unlike PolyScope's own screen, where the user can jog the robot before pressing OK, this
     * stub only shows the position it reads from the controller.
     */
    RobotPositionDialog(JFrame owner, RobotPositionCallback callback, Runnable onClose) {
        super(owner, "Robot position");
        _callback = callback;
        _onClose = onClose;
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> answer(true));
        cancel.addActionListener(e -> answer(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        add(_values, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        try {
            show(RobotState.read());
        } catch (IOException e) {
            _values.setText("The robot's position cannot be read: " + e.getMessage());
        }
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void show(RobotState state) {
        double[] joints = new double[6];
        for (int i = 0; i < 6; i++) {
            joints[i] = state.getJointPositions().getAllJointPositions()[i].getPosition(
                    com.ur.urcap.api.domain.value.simple.Angle.Unit.RAD);
        }
        _values.setText("<html>Pose: " + state.getPose() + "<br>Joints (rad): " + Arrays.toString(joints) + "</html>");
    }

    /** Closes the dialog with OK (when the position can be read) or Cancel. */
    void answer(boolean ok) {
        if (ok) {
            RobotState state;
            try {
                state = RobotState.read();
            } catch (IOException e) {
                _values.setText("The robot's position cannot be read: " + e.getMessage());
                throw new IllegalStateException("The robot's position cannot be read", e);
            }
            close();
            _callback.onOk(state.getPose(), state.getJointPositions());
        } else {
            close();
            _callback.onCancel();
        }
    }

    private void close() {
        dispose();
        _onClose.run();
    }
}
