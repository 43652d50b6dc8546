/*
 * Shows a modal message box built on JOptionPane, with a message type, a message and optional
 * custom buttons, and returns the chosen option. showSafe runs the same box on the Swing event
 * thread and drops the result.
 */
package com.albevan.urcap.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Class used to display a message dialog.
 */
@Deprecated
public class AlbevanDialog {
	private final static Logger log =
			Logger.getLogger(AlbevanDialog.class.getName());

	/**
	 * Aliases of the JOptionPane message types, for use as dialog_type or with setMessageType.
	 */
	public static final int ERROR		= JOptionPane.ERROR_MESSAGE;
	public static final int INFO		= JOptionPane.INFORMATION_MESSAGE;
	public static final int WARNING 	= JOptionPane.WARNING_MESSAGE;
	public static final int QUESTION	= JOptionPane.QUESTION_MESSAGE;
	public static final int PLAIN		= JOptionPane.PLAIN_MESSAGE;


	private	String						message;
	private	int							messageType;
	private final List<Object>		options = new ArrayList<Object>();

	public AlbevanDialog (
		int					dialog_type, 
		String				msg
	) {
		messageType	= dialog_type;
		message		= msg;
	}

	public AlbevanDialog(){
		messageType = ERROR;
		message 	= ""; 
	}
	
	public AlbevanDialog addOption(Object opt) {
		options.add(opt);
		return this;
	}
	
	public Object show() {

		// Starts with a single OK button; any options added through addOption replace it.
		JOptionPane 	option_pane = new JOptionPane( message, messageType,
											   JOptionPane.DEFAULT_OPTION, null, new Object[] {"OK"});

		if(!options.isEmpty()) {
			option_pane.setOptions(options.toArray());
		}
		JDialog			dialog		= option_pane.createDialog(null);
		dialog.getRootPane().setBorder(BorderFactory.createLineBorder(Color.black));
		dialog.pack();
		// Blocks until the modal dialog closes, and then the dialog is disposed.
		dialog.setVisible(true);
		dialog.dispose();
		
		// Returns the chosen option object, or null when the window was closed without a choice.
		return option_pane.getValue();
	}

	public void showSafe() {
		try {
			// invokeAndWait blocks the caller until show finishes on the event thread; interrupts
			// and exceptions from show are logged rather than thrown.
			SwingUtilities.invokeAndWait(do_show);
		} catch ( Exception ex ) {
			log.log(Level.SEVERE, null, ex);
		}
	}

	private final Runnable do_show
	= new Runnable() {
		public void run() {
			show();
		}
	};

	/**
	 * Setter for messageType, allows to set dialog type on already created object.
	 *
	 * @param type message type desired.
	 *
	 */
	public AlbevanDialog setMessageType(int type) {
		messageType = type;
		return this;
	}
}
