/*
 * Styles a button as a bare icon. formatButton looks up classpath image paths for the given ID in
 * per-state maps and sets the standard, pressed and disabled icons. It adds a selected icon only
 * when one is mapped, and it strips text, border, fill and focus painting.
 */
package com.albevan.urcap.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

public class ResourceManager
{
    private static final String USB_DIRECTORY = "/opt/albevan/vision_system/";
    private static final String USB_GIFS_DIRECTORY = USB_DIRECTORY + "urcap/resources/";

    private ResourceManager()
    {
    }

    public static enum ButtonIconID
    {
        PLUS_ROUND,
        MINUS_ROUND
    }

    /**
     * Double-brace initializers fill each map once, when the class loads.
     */
    static final Map<ButtonIconID, String> iconPathStandard = new HashMap<ButtonIconID, String>() {{
        put(ButtonIconID.PLUS_ROUND, "/com/albevan/gui/spinbox/Plus-Round-Blue1.png");
        put(ButtonIconID.MINUS_ROUND, "/com/albevan/gui/spinbox/Minus-Round-Blue1.png");
    }};
    static final Map<ButtonIconID, String> iconPathPressed = new HashMap<ButtonIconID, String>() {{
        put(ButtonIconID.PLUS_ROUND, "/com/albevan/gui/spinbox/Plus-Round-Blue2.png");
        put(ButtonIconID.MINUS_ROUND, "/com/albevan/gui/spinbox/Minus-Round-Blue2.png");
    }};
    /**
     * Left empty, so no button gets a selected icon.
     */
    static final Map<ButtonIconID, String> iconPathSelected = new HashMap<ButtonIconID, String>() {{
    }};
    static final Map<ButtonIconID, String> iconPathDisabled = new HashMap<ButtonIconID, String>() {{
        put(ButtonIconID.PLUS_ROUND, "/com/albevan/gui/spinbox/Plus-Round-Grey.png");
        put(ButtonIconID.MINUS_ROUND, "/com/albevan/gui/spinbox/Minus-Round-Grey.png");
    }};

    public static void formatButton(AbstractButton button, ButtonIconID id)
    {
        // The ID must have an entry in the standard, pressed and disabled maps, because the
        // looked-up path goes straight to getResource; both enum values have one.
        button.setIcon(new ImageIcon(ResourceManager.class.getResource(iconPathStandard.get(id))));
        button.setPressedIcon(new ImageIcon(ResourceManager.class.getResource(iconPathPressed.get(id))));
        button.setDisabledIcon(new ImageIcon(ResourceManager.class.getResource(iconPathDisabled.get(id))));

        if (iconPathSelected.get(id) != null)
        {
            button.setSelectedIcon(new ImageIcon(ResourceManager.class.getResource(iconPathSelected.get(id))));
        }

        // Clears the text and decoration so that only the icon shows, inside a one-pixel empty
        // margin.
        button.setText("");
        button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
    }
}
