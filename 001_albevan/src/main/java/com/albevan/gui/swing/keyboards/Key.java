/*
 * Keyboard key holding a code and an optional display text.
 */
package com.albevan.gui.swing.keyboards;

public class Key extends Element {
	private String _text;
	public Key(int code, int size_rows, int size_cols) {
		super(code, size_rows, size_cols);
	}
	public Key(int code) {
		this(code, 1 , 1);
	}	
	/**
	 * When set, this text is shown instead of the character derived from the code.
	 */
	public Key(int code, String text) {
		this(code);
		_text = text;
	}
	public String getText() {
		return _text;
	}
}
