/*
 * Builds the Swing view of a waypoint node: two text buttons and a split tool button whose popup
 * offers a line item and a curve item. A controller gets the buttons through the getters, asks
 * isLineChosen which item is current, and calls setAddWaypointEnabled to switch the add button
 * together with its plus icon. While the popup is open the plus shows its selected icon, and on
 * close the icon is put back from the button's enabled state. The constructor configures the
 * components first and then adds them to the content pane, and the add button starts disabled.
 */
package com.albevan.trajectories.impl.albevanMove.albevanMoveWaypointProgramNode;

import com.albevan.gui.swing.menuToolButton.MenuToolButton;
import com.albevan.gui.swing.view.button.AlbevanButton;
import com.albevan.trajectories.resource.TrajectoryImageResourceLoader;
import com.albevan.urcap.gui.polyscope.frame.PolyscopeProgramHackFrame;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The waypoint node's view: Set waypoint, Move here, and the plus menu that adds a line or a curve
 * to the waypoint.
 */
public class AlbevanMoveWaypointProgramNodeFrame extends PolyscopeProgramHackFrame {

    /**
     * One shared loader supplies every icon this view uses.
     */
    private final TrajectoryImageResourceLoader _trajectoryImageResourceLoader = TrajectoryImageResourceLoader.getInstance();

    private final AlbevanButton _setWaypointButton = new AlbevanButton("Set waypoint");
    private final AlbevanButton _moveHereButton = new AlbevanButton("Move here");
    /**
     * The line item is passed to the MenuToolButton constructor, so it is the current item until
     * the user picks the curve.
     */
    private final JMenuItem _lineMenuItem = new JMenuItem(_trajectoryImageResourceLoader.getIconLineToWaypoint());
    private final JMenuItem _curveMenuItem = new JMenuItem(_trajectoryImageResourceLoader.getIconCurveToWaypoint());
    /**
     * The chosen item shows on the main button; choosing an item also clicks it.
     */
    private final MenuToolButton _addWaypointButton = new MenuToolButton(MenuToolButton.Orientation.EAST, _lineMenuItem);

    public AlbevanMoveWaypointProgramNodeFrame() {
        setupComponents();
        layoutContent();
    }

    public AlbevanButton getSetWaypointButton() {
        return _setWaypointButton;
    }

    public AlbevanButton getMoveHereButton() {
        return _moveHereButton;
    }

    public MenuToolButton getAddWaypointButton() {
        return _addWaypointButton;
    }

    /**
     * Compares references, not icons: this is true until the curve item becomes the current popup
     * item.
     */
    public boolean isLineChosen() {
        return _addWaypointButton.getCurrentPopupMenuItem() == _lineMenuItem;
    }

    /**
     * A disabled button fires no action, so nothing is added to an undefined waypoint.
     */
    public void setAddWaypointEnabled(boolean enabled) {
        _addWaypointButton.setEnabled(enabled);
        // The plus icon always follows the enabled flag given here, so the popup listener can
        // restore it by passing the button's own state back in.
        _addWaypointButton.setPopupButtonIcon(enabled ? _trajectoryImageResourceLoader.getIconPlusEnabled()
                : _trajectoryImageResourceLoader.getIconPlusDisabled());
    }

    private void setupComponents() {
        _lineMenuItem.setPressedIcon(_trajectoryImageResourceLoader.getSelectedIconLineToWaypoint());
        _curveMenuItem.setPressedIcon(_trajectoryImageResourceLoader.getSelectedIconCurveToWaypoint());
        // The curve is added as the second item after the line that the constructor already placed
        // in the popup.
        _addWaypointButton.addPopupMenuItem(_curveMenuItem);
        _addWaypointButton.setClicksOnMenuItemSelection(true);
        // The menu items' parent is the button's popup menu: the plus shows selected while it is open.
        ((JPopupMenu) _lineMenuItem.getParent()).addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                _addWaypointButton.setPopupButtonIcon(_trajectoryImageResourceLoader.getIconPlusSelected());
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // Re-applies the current enabled state, so the plus drops its selected look and
                // shows enabled or disabled again when the menu closes.
                setAddWaypointEnabled(_addWaypointButton.isEnabled());
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        // Starts disabled, which also sets the disabled plus icon.
        setAddWaypointEnabled(false);
        // FlowLayout sizes children to their preferred size, so this fixes the add button at 130
        // by 60 pixels.
        _addWaypointButton.setPreferredSize(new Dimension(130, 60));
    }

    private void layoutContent() {
        // Centred rows with 20 pixel horizontal and 40 pixel vertical gaps; the components appear
        // in the order they are added below.
        getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 20, 40));
        getContentPane().add(_setWaypointButton);
        getContentPane().add(_moveHereButton);
        getContentPane().add(_addWaypointButton);
    }
}
