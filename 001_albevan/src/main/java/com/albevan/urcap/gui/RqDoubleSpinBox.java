package com.albevan.urcap.gui;

import java.util.Locale;

import javax.swing.JTextField;

/**
 * 
 * Class implements a spin box that only accepts double values.
 */
public class  RqDoubleSpinBox extends RqAbstractSpinBox
{
	private int decimals = 2;
	private double maximum = 99.99;
	private double minimum = 0.0;
	private double step = 1.0;
	private String suffix = "";
	private double value = 0.0;

	public RqDoubleSpinBox( RqSpinBoxStyle style ) 
	{
		super(style);
		formatEditor();
		updateEditor();
	}
	public int decimals() {return decimals;}
	public void setDecimals(int prec) {decimals = prec; formatEditor();}
	public double maximum() {return maximum;}
	public void setMaximum(double max) {maximum = max; formatEditor();}
	public double minimum() {return minimum;}
	public void setMinimum(double min) {minimum = min; formatEditor();}
	public double singleStep() {return step;}
	public void setSingleStep(double step) {this.step = step; formatEditor();}
	public String suffix() {return suffix;}
	public void setSuffix(String suffix) {this.suffix = suffix; formatEditor();}
	public double value() {return value;}
	/**
	 * Out-of-range values are ignored and the editor shows the current value again; the error
	 * border is cleared either way.
	 */
	public void setValue(double val)
	{
		if(validateValue(val))
		{
			value = val;
			updateEditor();
			notifyChanged();
		}
		else updateEditor();
		getStyle().formatEditor(getEditor(), ERROR_NO_ERROR);
	}

	/**
	 * Only flags the red border when the next step would leave the range; the value changes only
	 * on release.
	 */
	@Override
	protected void downButtonPressed() { if(!validateValue(decreasedValue())) getStyle().formatEditor(getEditor(), ERROR_VALUE_INVALID); }
	@Override
	protected void upButtonPressed() { if(!validateValue(increasedValue())) getStyle().formatEditor(getEditor(), ERROR_VALUE_INVALID); }
	@Override
	protected void downButtonReleased() { setValue(decreasedValue()); }
	@Override
	protected void upButtonReleased() { setValue(increasedValue()); }

	private void editorContentChanged()
	{
		if(getEditor().getText().length()>0)
		{
			// Non-numeric text leaves the value unchanged, and the editor shows it again.
			double val;
			try { val = Double.parseDouble( getEditor().getText() ); }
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

	protected boolean validateValue(double value) {return (minimum() <= value) && (value <= maximum());}
	protected double increasedValue() {return value()+singleStep();}
	protected double decreasedValue() {return value()-singleStep();}

	final protected void updateEditor()
	{
		// Builds a pattern such as "%1$.2f", so 3.14159 shows as "3.14", with the dot that
		// parseDouble reads back whatever the default locale.
		String pattern = "%1$.";
		pattern += String.valueOf(decimals());
		pattern += "f";

		String text = String.format(Locale.US, pattern, value());
		getEditor().setText(text);
	}

	final protected void formatEditor()
	{
		// Sizes the field for the widest bound. For example, min -5, max 99.99, 2 decimals and no
		// suffix gives 1+2+0+2 = 5, plus 1 for the sign, for 6 columns.
		double largest_dbl = Math.max(Math.abs(minimum()), maximum());
		int largest_int = (int)largest_dbl;
		String tmp = String.valueOf (largest_int );
		int cols = 1 + decimals() + suffix().length() + tmp.length();
		if(minimum()<0) cols += 1;
		getEditor().setColumns(cols);
		getEditor().setHorizontalAlignment(JTextField.RIGHT);
	}
}
