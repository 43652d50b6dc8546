/*
 * Lays out a spin box as a row of down button, text editor and up button, and leaves the value,
 * its type and its range to subclasses through four button hooks. Pressing a button attaches that
 * button's listener to one shared 75 ms Swing timer, whose ticks alternate between the pressed and
 * released hooks, so holding a button repeats steps. Letting go stops the timer and calls the
 * released hook once more. Subclasses report value changes through notifyChanged. Permanent focus
 * loss clears the editor selection and calls focusLost, where subclasses read the typed text.
 */
package com.albevan.urcap.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * Abstract class that implements a spin box.
 * This class is generic in the sense that it uses buttons to change an internal value.
 * However, it is not aware of the datatype of this value.
 */
public abstract class RqAbstractSpinBox extends JComponent 
{
	/**
	 * Codes passed to RqSpinBoxStyle.formatEditor to choose the normal look or the error look.
	 */
	public static final int ERROR_NO_ERROR = 0;
	public static final int ERROR_VALUE_INVALID = 1;

	private final RqSpinBoxStyle style_;
	private final JButton down_button;
	private final JButton up_button;
	private final JTextField editor;
	private final Timer timer;
	private final ArrayList<ChangeListener> change_listeners;

	protected RqAbstractSpinBox(RqSpinBoxStyle style)
	{
		style_ = style;
		// Listeners are attached per press; the initial delay equals the 75 ms delay.
		timer = new Timer(75, null);
		change_listeners = new ArrayList<ChangeListener>();

		down_button = new JButton();
		up_button = new JButton();
		editor = new JTextField();

		down_button.addMouseListener(new DownButtonListener());
		up_button.addMouseListener(new UpButtonListener());
		editor.addFocusListener(new EditorFocusListener());

		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		style.formatDownButton(down_button);
		style.formatUpButton(up_button);
		style.formatEditor(editor, ERROR_NO_ERROR);

		add(down_button);
		// Gaps of getSpaceBetweenButtons pixels, read only here, separate the editor from each
		// button.
		add(Box.createRigidArea(new Dimension(style_.getSpaceBetweenButtons(), 0)));
		add(editor);
		add(Box.createRigidArea(new Dimension(style_.getSpaceBetweenButtons(), 0)));
		add(up_button);
	}

	public JTextField getEditor(){return editor;}

	public RqSpinBoxStyle getStyle(){return style_;}

	public void addChangeListener( ChangeListener listener ) {
		// Duplicates are kept and are then notified twice; remove drops one occurrence.
		change_listeners.add( listener );
	}

	public void removeChangeListener( ChangeListener listener ) {
		change_listeners.remove( listener );
	}

	/**
	 * Pressed hooks run on even timer ticks, and released hooks run on odd ticks and on mouse
	 * release.
	 */
	protected abstract void downButtonPressed();
	protected abstract void upButtonPressed();
	protected abstract void downButtonReleased();
	protected abstract void upButtonReleased();

	protected void focusLost()
	{
		editor.select(0, 0);
	}
	
	protected void focusGained() { editor.selectAll(); }

	protected void notifyChanged() {
		for (ChangeListener listener : change_listeners) {
			ChangeEvent changeEvent = new ChangeEvent(this);
			listener.stateChanged(changeEvent);
		}
	}


	private class DownButtonListener extends MouseAdapter 
	{
		private final ActionListener timerListener = new TimerListener();
		private int count = 0;
		@Override
		public void mousePressed( MouseEvent me )
		{
			count = 0;
			timer.addActionListener(timerListener);
			timer.start();
		}
		@Override
		public void mouseReleased( MouseEvent me ) 
		{
			timer.stop();
			timer.removeActionListener(timerListener);
			downButtonReleased();
		}

		private class TimerListener implements ActionListener
		{
			@Override
			public void actionPerformed( ActionEvent ae )
			{
				// Worked timing: holding a button for 160 ms gives a pressed call at 75 ms and a
				// released call at 150 ms, then another released call on mouse release, so two
				// released calls in all. A quick click gets only the released call on mouse
				// release.
				if( (count % 2 == 0) ) downButtonPressed();
				else downButtonReleased();
				count++;
			}
		}
	}
	

	private class UpButtonListener extends MouseAdapter 
	{
		private final ActionListener timerListener = new TimerListener();
		private int count = 0;
		@Override
		public void mousePressed( MouseEvent me ) 
		{
			count = 0;
			timer.addActionListener(timerListener);
			timer.start();
		}
		@Override
		public void mouseReleased( MouseEvent me ) 
		{
			timer.stop();
			timer.removeActionListener(timerListener);
			upButtonReleased();
		}

		private class TimerListener implements ActionListener
		{
			@Override
			public void actionPerformed( ActionEvent ae )
			{
				if( (count % 2 == 0) ) upButtonPressed();
				else upButtonReleased();
				count++;
			}
		}
	}

	private class EditorFocusListener implements FocusListener
	{
		@Override
		public void focusGained ( FocusEvent fe )
		{
			RqAbstractSpinBox.this.focusGained();
		}
		@Override
		public void focusLost ( FocusEvent fe )
		{
			// Temporary loss, such as focus moving to another window, keeps the selection and
			// skips the subclass commit.
			if(fe.isTemporary() == false) RqAbstractSpinBox.this.focusLost();
		}
	}
	
}
