/*
 * Holds an int between minimum and maximum inclusive. The value is stepped by the buttons and also
 * set from text typed into the editor, which is read when the editor permanently loses focus.
 */
package com.albevan.urcap.gui;

import javax.swing.JTextField;

/**
 * 
 * Class implements a spin box that only accepts integer values.
 */
public class  RqSpinBox extends RqAbstractSpinBox
{
	private int maximum = 99;
	private int minimum = 0;
	private int step = 1;
	private String suffix = "";
	private int value = 0;

	public RqSpinBox( RqSpinBoxStyle style ) 
	{
		super(style);
		formatEditor();
	}
	public int maximum() {return maximum;}
	/**
	 * Setters resize the editor but do not re-check the current value against a new range.
	 */
	public void setMaximum(int max) {maximum = max; formatEditor();}
	public int minimum() {return minimum;}
	public void setMinimum(int min) {minimum = min; formatEditor();}
	public int singleStep() {return step;}
	public void setSingleStep(int step) {this.step = step; formatEditor();}
	public String suffix() {return suffix;}
	public void setSuffix(String suffix) {this.suffix = suffix; formatEditor();}
	public int value() {return value;}
	public void setValue(int val)
	{
		// A rejected value leaves the value unchanged and notifies nobody, but the editor still
		// shows the current value. The border reset clears any red mark left by a button press.
		if(validateValue(val))
		{
			value = val;
			updateEditor();
			notifyChanged();
		}
		else updateEditor();
		getStyle().formatEditor(getEditor(), ERROR_NO_ERROR);
	}

	@Override 
	protected void downButtonPressed() { if(!validateValue(decreasedValue())) getStyle().formatEditor(getEditor(), ERROR_VALUE_INVALID); }
	@Override
	protected void upButtonPressed() { if(!validateValue(increasedValue())) getStyle().formatEditor(getEditor(), ERROR_VALUE_INVALID); }
	@Override
	protected void downButtonReleased() { setValue(decreasedValue()); }
	@Override
	protected void upButtonReleased() { setValue(increasedValue()); }

	protected void editorContentChanged()
	{
		// Empty text is ignored, and the editor is left empty.
		if(getEditor().getText().length()>0)
		{
			// Non-integer text leaves the value unchanged, and the editor shows it again.
			int val;
			try { val = Integer.parseInt(getEditor().getText()); }
			catch(NumberFormatException e) { val = value(); }
			setValue(val);
		}
	}

	@Override
	protected void focusLost()
	{
		super.focusLost();
		editorContentChanged();
	}

	protected boolean validateValue(int value) {return (minimum() <= value) && (value <= maximum());}
	protected int increasedValue() {return value()+singleStep();}
	protected int decreasedValue() {return value()-singleStep();}

	protected void updateEditor()
	{
		String text = String.valueOf(value());
		getEditor().setText(text);
	}

	final protected void formatEditor()
	{
		// The width fits the longer of |minimum| and maximum, plus a column for the sign. For
		// example, minimum -5 and maximum 99 give 2 + 1 = 3 columns.
		int largest = Math.max(Math.abs(minimum()), maximum());
		String tmp = String.valueOf (largest);
		int cols = tmp.length();
		if(minimum()<0) cols += 1;
		getEditor().setColumns(cols);
		getEditor().setHorizontalAlignment(JTextField.RIGHT);
	}
}
