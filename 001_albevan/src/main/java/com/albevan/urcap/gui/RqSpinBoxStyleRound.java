/*
 * Gives spin boxes round minus and plus icons through ResourceManager and a fixed-size editor with
 * a 16-point font. The editor gets a 2-pixel border that is blue normally and red for an error.
 */
package com.albevan.urcap.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Customization of RqAbstractSpinBox for round buttons.
 */
public class RqSpinBoxStyleRound implements RqSpinBoxStyle
{
	private Font font = new Font("DejaVu Sans", Font.PLAIN, 16);
	private Color borderColor = new Color(6, 167, 226);
	private Dimension editorDimension = new Dimension(100,35);
	private int spaceBetweenButtons = 14;

	@Override
	public void formatDownButton(JButton button)
	{ ResourceManager.formatButton(button, ResourceManager.ButtonIconID.MINUS_ROUND); }
	@Override
	public void formatUpButton(JButton button)
	{ ResourceManager.formatButton(button, ResourceManager.ButtonIconID.PLUS_ROUND); }

	@Override
	public void formatEditor(JTextField editor, int error_code)
	{
		editor.setFont(font);
		// Runs on every setValue, after which this centering overrides the right alignment that
		// the spin box's own formatEditor applies.
		editor.setHorizontalAlignment(JTextField.CENTER);
		editor.setMaximumSize(editorDimension);
		editor.setPreferredSize(editorDimension);
		editor.setMinimumSize(editorDimension);

		// Any code other than ERROR_NO_ERROR gets the red border.
		if(error_code == RqAbstractSpinBox.ERROR_NO_ERROR) editor.setBorder(new LineBorder(borderColor, 2));
		else editor.setBorder(new LineBorder(Color.RED, 2 ));
	}

	@Override
	public int getSpaceBetweenButtons() { return spaceBetweenButtons; }

	/**
	 * Setters affect only later format calls; the spacing is read only when a spin box is built.
	 */
	public void setSpaceBetweenButtons(int space) { spaceBetweenButtons = space; }
	public void setFont(Font font) { this.font = font; }
	public void setBorderColor(Color color) { borderColor = color; }
	public void setEditorDimension(Dimension dimension) { editorDimension = dimension; }
}
