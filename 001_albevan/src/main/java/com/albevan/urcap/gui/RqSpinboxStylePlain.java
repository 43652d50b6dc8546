/*
 * Gives a spin box a flat look: the format methods paint the plus and minus buttons in the
 * foreground colour with bold text in the background colour at a fixed size, and give the editor a
 * border that turns red on error. Each format call reads the fields as they are at that moment, so
 * the setters only affect components formatted after they run.
 */
package com.albevan.urcap.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class RqSpinboxStylePlain implements RqSpinBoxStyle {
	//Fonts
	private Font font = new Font("DejaVu Sans", Font.BOLD, 12);

	//Colors
	private Color background = Color.white;
	private Color foreground = new Color(6,167,226);
	/**
	 * Starts equal to foreground, but setForeGround leaves it unchanged, so buttons keep the old
	 * border colour unless setBorderColor is also called.
	 */
	private Color border_color = new Color(6,167,226);

	//Buttons
	private Dimension buttonDimension = new Dimension(30, 20);

	//Misc
	private int spaceBetweenButtons = 0;

	@Override
	public void formatDownButton(JButton jb_down)
	{
		//Background button
		jb_down.setBackground(foreground);

		//Text in button
		Font textFont = font.deriveFont(font.getStyle() | Font.BOLD);
		// Or-ing in Font.BOLD keeps the text bold even when setFont supplies a plain font, and
		// keeps any italic style that font has.
		jb_down.setFont(textFont);
		jb_down.setText("-");
		jb_down.setAlignmentX(0.5f);
		jb_down.setBackground(foreground);
		jb_down.setForeground(background);

		//Initial size and formatting
		jb_down.setMinimumSize(buttonDimension);
		jb_down.setPreferredSize(buttonDimension);
		jb_down.setBorder(new LineBorder(border_color,2));
	}
	@Override
	public void formatUpButton(JButton jb_up)
	{
		//Background button
		jb_up.setBackground(foreground);

		//Text in button
		Font textFont = font.deriveFont(font.getStyle() | Font.BOLD);
		jb_up.setFont(textFont);
		jb_up.setText("+");
		jb_up.setAlignmentX(0.5f);
		jb_up.setBackground(foreground);
		jb_up.setForeground(background);

		//Initial size and formatting
		jb_up.setMinimumSize(buttonDimension);
		jb_up.setPreferredSize(buttonDimension);
		jb_up.setBorder(new LineBorder(border_color,2));
	}
	@Override
	public void formatEditor(JTextField jt_editor, int error_code)
	{
		jt_editor.setFont(font);
		// Only the exact no-error code gets the normal border; every other value, known or not,
		// gets the red one.
		if(error_code == RqAbstractSpinBox.ERROR_NO_ERROR){
			jt_editor.setBorder(new LineBorder(foreground,2));
		}else{
			jt_editor.setBorder(new LineBorder(Color.red,2));
		}
	}
	@Override
	public int getSpaceBetweenButtons()
	{
		return spaceBetweenButtons;
	}

	//Setters
	public void setSpaceBetweenButtons(int space){
		spaceBetweenButtons = space;
	}
	public void setFont(Font f){
		font = f;
	}
	public void setBackground(Color color){
		background = color;
	}
	public void setForeGround(Color color){
		foreground = color;
	}
	public void setBorderColor(Color color){
		border_color = color;
	}
	public void setButtonDimension(Dimension dimension){
		buttonDimension = dimension;
	}
}
