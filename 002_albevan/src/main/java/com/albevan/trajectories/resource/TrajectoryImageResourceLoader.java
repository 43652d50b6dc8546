/*
 * Serves Swing icons and images from the image folder under the trajectories resource base path.
 * The path comes from TrajectoryResourceLoader, either through injection or through the lazily
 * created shared instance, and each getter passes a fixed file name to getResourceImageIcon from
 * the base loader. The getters cover the rewind, stop, play and forward buttons in enabled,
 * pressed and disabled states, the toolbar plus icon in three states, and the waypoint motion
 * icons.
 */
package com.albevan.trajectories.resource;

import com.google.inject.Inject;
import com.albevan.gui.swing.image.resource.BaseImageResourceLoader;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TrajectoryImageResourceLoader extends BaseImageResourceLoader {
    /**
     * Appended directly to the base path, so it ends with a separator for file names to resolve
     * beneath it.
     */
    private static final String IMAGE_PATH = "image/";
    /**
     * Shared instance for code outside injection, created on the first getInstance call and reused
     * afterwards.
     */
    private static TrajectoryImageResourceLoader _INSTANCE;

    /**
     * Builds the shared instance from the shared TrajectoryResourceLoader, so both singletons use
     * the same base path.
     */
    public static TrajectoryImageResourceLoader getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new TrajectoryImageResourceLoader(TrajectoryResourceLoader.getInstance());
        }

        return _INSTANCE;
    }

    @Inject
    @SuppressWarnings("initialization")
    public TrajectoryImageResourceLoader(TrajectoryResourceLoader trajectoryResourceLoader) {
        // Uses the resource loader only for its base path; the loader itself is not kept.
        this(trajectoryResourceLoader.getBasePath());
    }

    /**
     * The base path must end with a separator, because IMAGE_PATH is appended directly, e.g.
     * "/com/albevan/trajectories/" + "image/".
     */
    protected TrajectoryImageResourceLoader(String basePath) {
        super(basePath + IMAGE_PATH);
    }

    //**********************************************************************//
    // ImageIcon Helpers
    //--------------------------------------------------------------------//
    public ImageIcon getIconRewindEnabled() {
        return getResourceImageIcon("Rewind-Button-Blue-URCaps2-13mai2016.png");
    }

    public ImageIcon getIconStopEnabled() {
        return getResourceImageIcon("Stop-Button-Blue-URCaps2-13mai2016.png");
    }

    public ImageIcon getIconPlayEnabled() {
        return getResourceImageIcon("Play-Button-Blue-URCaps2-13mai2016.png");
    }

    public ImageIcon getIconForwardEnabled() {
        return getResourceImageIcon("Forward-Button-Blue-URCaps2-13mai2016.png");
    }

    public ImageIcon getIconRewindPressed() {
        return getResourceImageIcon("Rewind-Button-BluePale-URCaps2-13mai2016.png");
    }

    public ImageIcon getIconStopPressed() {
        return getResourceImageIcon("Stop-Button-BluePale-URCaps2-13mai2016.png");
    }

    public ImageIcon getIconPlayPressed() {
        return getResourceImageIcon("Play-Button-BluePale-URCaps2-13mai2016.png");
    }

    public ImageIcon getIconForwardPressed() {
        return getResourceImageIcon("Forward-Button-BluePale-URCaps2-13mai2016.png");
    }

    public ImageIcon getIconRewindDisabled() {
        return getResourceImageIcon("Rewind-Button-Gris-URCaps2-13mai2016.png");
    }

    /**
     * Spelled with lowercase "gris", unlike the rewind and forward files; resource names must
     * match the file exactly.
     */
    public ImageIcon getIconStopDisabled() {
        return getResourceImageIcon("Stop-Button-gris-URCaps2-13mai2016.png");
    }

    public ImageIcon getIconPlayDisabled() {
        return getResourceImageIcon("Play-Button-gris-URCaps2-13mai2016.png");
    }

    public ImageIcon getIconForwardDisabled() {
        return getResourceImageIcon("Forward-Button-Gris-URCaps2-13mai2016.png");
    }

    /**
     * The Small-Gray file backs the disabled state, Small-Blue1 the selected state and Small-Blue2
     * the enabled state.
     */
    public ImageIcon getIconPlusDisabled() {
        return getResourceImageIcon("Plus-Toolbar-Small-Gray.png");
    }

    public ImageIcon getIconPlusSelected() {
        return getResourceImageIcon("Plus-Toolbar-Small-Blue1.png");
    }

    public ImageIcon getIconPlusEnabled() {
        return getResourceImageIcon("Plus-Toolbar-Small-Blue2.png");
    }

    //**********************************************************************//
    // ImageIcon Helpers for waypoints
    //--------------------------------------------------------------------//

    public ImageIcon getIconCurveToWaypoint() {
        return getResourceImageIcon("Curve-To-Waypoint-Icon.png");
    }

    public ImageIcon getIconLineToWaypoint() {
        return getResourceImageIcon("Line-To-Waypoint-Icon.png");
    }

    /**
     * Declared as Icon although getResourceImageIcon yields an ImageIcon, so callers see only the
     * wider type.
     */
    public Icon getSelectedIconLineToWaypoint() {
        return getResourceImageIcon("Line-To-Waypoint-SelectedIcon.png");
    }

    public Icon getSelectedIconCurveToWaypoint() {
        return getResourceImageIcon("Curve-To-Waypoint-SelectedIcon.png");
    }

    public Image getUrcapLeftPaneImage() {
        // Returns the raw Image inside the loaded icon rather than the icon itself, for callers
        // that draw the left pane picture.
        return getResourceImageIcon("DoF-URCAPS-1decembre2016-V2-Path.png").getImage();
    }
}
