/*
 * Shows a dashboard status as a large icon beside a bold, wrapping title, centered by a MigLayout.
 * The icon panel starts with no icon. setDashboardStatus picks an icon from the image resource
 * loader singleton, and setStatusTitle changes the text on its own.
 */
package com.albevan.gui.swing.view.dashboard.view;

import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;
import com.albevan.gui.swing.view.dashboard.DashboardStatus;
import com.albevan.gui.swing.view.label.AlbevanLabel;
import com.albevan.gui.swing.view.label.WrapLabel;
import com.albevan.gui.swing.view.panel.ImagePanel;
import com.albevan.gui.swing.view.panel.AlbevanPanel;

import javax.swing.ImageIcon;

import net.miginfocom.swing.MigLayout;

public class DashboardStatusIndicator extends AlbevanPanel {

    private final ImagePanel _statusIcon;
    private final AlbevanLabel _statusTitle;

    public DashboardStatusIndicator() {
        super();
        _statusIcon = new ImagePanel(null);
        _statusTitle = new WrapLabel();

        setupStyle();
        layoutContent();
    }

    /**
     * SUCCESS, ERROR and WARNING each map to a large icon. UNKNOWN matches no case, so null is
     * passed to the icon panel. A null status throws a NullPointerException at the switch.
     */
    public void setDashboardStatus(DashboardStatus dashboardStatus) {
        ImageIcon statusIcon = null;
        switch (dashboardStatus) {
            case SUCCESS:
                statusIcon = UrcapExtImageResourceLoader.getInstance().getLargeSuccessStatusIcon();
                break;
            case ERROR:
                statusIcon = UrcapExtImageResourceLoader.getInstance().getLargeErrorStatusIcon();
                break;
            case WARNING:
                statusIcon = UrcapExtImageResourceLoader.getInstance().getLargeWarningStatusIcon();
                break;
        }
        _statusIcon.setIcon(statusIcon);
    }

    public void setStatusTitle(String statusTitle) {
        _statusTitle.setText(statusTitle);
    }

    /**
     * Bold is applied after the label is built, so it changes the font that the label set up.
     */
    private void setupStyle() {
        _statusTitle.setBold(true);
    }

    private void layoutContent() {
        // The two columns are separated by a 20-pixel gap, and the title cell grows to fill the
        // remaining space.
        setLayout(new MigLayout("align center", "[]20[]"));
        add(_statusIcon);
        add(_statusTitle, "grow");
    }
}
