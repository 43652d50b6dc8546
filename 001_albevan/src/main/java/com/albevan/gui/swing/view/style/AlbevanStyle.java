package com.albevan.gui.swing.view.style;

import java.awt.Color;
import java.awt.Font;

/**
 * Albevan branding colours and fonts shared by the library's views.
 */
public final class AlbevanStyle {

    public static final Color ALBEVAN_BLUE = new Color(6, 167, 226);
    /**
     * Dark enough to carry white text.
     */
    public static final Color ALBEVAN_GRAY = new Color(110, 110, 110);
    public static final Color ALBEVAN_GREEN = new Color(60, 170, 70);
    public static final Color ALBEVAN_VERY_LIGHT_GRAY = new Color(225, 225, 225);
    public static final Color ALBEVAN_WARNING_ORANGE = new Color(245, 140, 0);

    /**
     * White; AlbevanPanel gets this background in its constructor.
     */
    public static final Color BACKGROUND_COLOR = Color.WHITE;
    /**
     * Differs from BACKGROUND_COLOR, so components placed in a popup must be given this one.
     */
    public static final Color POPUP_BACKGROUND_COLOR = new Color(242, 242, 242);
    public static final Color BUTTON_DISABLED_COLOR = new Color(190, 190, 190);

    /**
     * Bold: AlbevanButton keeps its name and size and drops the weight when HTML sets the bold.
     */
    public static final Font BUTTON_FONT = new Font("DejaVu Sans", Font.BOLD, 14);
    /**
     * When DejaVu Sans is not installed, Java substitutes its default logical font at the same
     * style and size.
     */
    public static final Font LABEL_FONT = new Font("DejaVu Sans", Font.PLAIN, 14);

    private AlbevanStyle() {
    }
}
