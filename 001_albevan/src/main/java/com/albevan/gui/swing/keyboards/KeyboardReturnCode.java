/*
 * Outcomes a keyboard can report: confirmed or cancelled.
 */
package com.albevan.gui.swing.keyboards;

public enum KeyboardReturnCode {
	Ok,
	Cancel
}
