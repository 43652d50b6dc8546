/*
 * Immutable record of a press or release of a keyboard Button, with its time.
 */
package com.albevan.gui.swing.keyboards;

public class ButtonEvent
{
    /**
     * Values for getId, telling a press from a release.
     */
    public static final int BUTTON_PRESSED      = 0;
    public static final int BUTTON_RELEASED     = 1;

    private final Button source;
    private final int    id;
    private final long   when;

    public ButtonEvent( Button source , int id , long when )
    {
        this.source   = source;
        this.id       = id;
        this.when     = when;
    }

    public Button getSource()
    {
        return source;
    }

    public int getId()
    {
        return id;
    }

    public long getWhen()
    {
        return when;
    }

}
