/*
 * Formatting hooks that a spin box calls for its two buttons, for its editor given an error code,
 * and for the spacing between them.
 */
package com.albevan.urcap.gui;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Interface used to customize appearance of RqAbstractSpinBox.
 */
public interface RqSpinBoxStyle
{
	public void formatDownButton(JButton button);
	public void formatUpButton(JButton button);
	public void formatEditor(JTextField editor, int error_code);
	public int getSpaceBetweenButtons();
}
