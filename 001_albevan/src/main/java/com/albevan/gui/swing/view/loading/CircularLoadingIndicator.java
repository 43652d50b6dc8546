package com.albevan.gui.swing.view.loading;

import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Albevan branded loading indicator that spins and animates when displayed.
 */
public class CircularLoadingIndicator extends JLabel {

    private static final CircularLoadingIndicatorType DEFAULT_TYPE = CircularLoadingIndicatorType.Medium;
    private static final int MARGIN_SIZE = 5;

    /**
     * Type of loading indicator which is mapped to a resource for the image icon.
     */
    public enum CircularLoadingIndicatorType {
        Small,
        Medium,
        Large
    }

    /**
     * Creates a default CircularLoadingIndicator using DEFAULT_TYPE as the loading icon.
     */
    public CircularLoadingIndicator(){
        this(DEFAULT_TYPE);
    }

    /**
     * Creates a CircularLoadingIndicator using the provided type as the loading icon.
     * @param type of loading indicator icon to use.
     */
    public CircularLoadingIndicator(CircularLoadingIndicatorType type){
        // The margin is an empty border inside the label's own border.
        ImageIcon loadingIcon = getIconForType(type);
        CompoundBorder border = new CompoundBorder(getBorder(), new EmptyBorder(MARGIN_SIZE,
                MARGIN_SIZE, MARGIN_SIZE, MARGIN_SIZE));

        setBorder(border);
        setIcon(loadingIcon);
        // Starts hidden; callers show it while loading.
        setVisible(false);
    }

    private ImageIcon getIconForType(CircularLoadingIndicatorType type){
        String sizeString = "";
        switch (type){
            case Small:
                sizeString = "Small";
                break;
            case Medium:
                sizeString = "Medium";
                break;
            case Large:
                sizeString = "Large";
                break;
        }

        // The file name is built from the type, e.g. Medium gives GIF-WheelGradient-Medium.gif. If
        // the resource is missing, getResource returns null and the ImageIcon constructor fails.
        return new ImageIcon(getClass().getResource(MessageFormat.format("/com/albevan/gui" +
                "/loadingIndicator/GIF-WheelGradient-{0}.gif", sizeString)));
    }
}
