/*
 * Keyboard control key, such as OK, cancel, sign, clear or shift, identified by its code.
 */
package com.albevan.gui.swing.keyboards;

public class Button extends Element
{
    /**
     * These codes are matched against code() by button listeners such as the numeric dialog's.
     */
    public static final int BC_OK         = 0;
    public static final int BC_CANCEL     = 1;
    public static final int BC_SIGN       = 2 ;
    public static final int BC_CLEAR      = 3;
    public static final int BC_SHIFT      = 4;
    public static final int BC_SHIFT_ON   = 5;

    public Button( int code, int size_rows, int size_cols )
    {
        super( code, size_rows, size_cols );
    }

    /**
     * Occupies one row and one column.
     */
    public Button( int code )
    {
        super( code , 1 , 1 );
    }
}
