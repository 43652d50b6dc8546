/*
 * Base panel for keyboard keys and buttons, holding a code, a size in rows and columns, and one
 * vertically centred label.
 */
package com.albevan.gui.swing.keyboards;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Element extends JPanel
{
    private final int code;
    private final int size_rows;
    private final int size_cols;
    private JLabel label;

    protected Element(int code, int size_rows, int size_cols)
    {
        this.code = code;
        this.size_rows = size_rows;
        this.size_cols = size_cols;
        // Children are stacked vertically, which lets the glue added in resetLabel centre the
        // label.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    }

    public int sizeRows()
    {
        return this.size_rows;
    }

    public int sizeCols()
    {
        return this.size_cols;
    }

    public int code()
    {
        return this.code;
    }

    public void resetLabel(JLabel label)
    {
        this.label = label;
        // Clears all earlier children so that repeated calls leave exactly one label between two
        // glue fillers.
        removeAll();
        add(Box.createVerticalGlue());
        add(this.label);
        add(Box.createVerticalGlue());
    }

    public JLabel label()
    {
        return label;
    }
}
