package com.albevan.gui.swing.sliders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.Timer;

/**
 * Drives auto-repeat for a slider button: holding the button fires the timer listener every 100
 * ms, and the tick count decides when the step grows.
 */
public class SliderButtonController extends MouseAdapter implements SliderButtonControllerInterface, ActionListener {

	private static final int TIMER_DELAY = 100;
	
	private static final int DEFAULT_SMALL_INCREMENT = 1;
	private static final int DEFAULT_LARGE_INCREMENT = 25;
	private static final int MILLISECONDS_BEFORE_CHANGING_INCREMENT = 250;
	
	private final JButton _controlledButton;
	private final Timer _buttonTimer;
	
	private boolean _accelerationRequired;
	
	private int _clickCount;
	
	public SliderButtonController(final JButton controlledButton, final ActionListener timerActionListener) {
		
		_controlledButton = controlledButton;
		_accelerationRequired = false;
		_controlledButton.addMouseListener(this);
		// The slider's own listener is registered first and this controller second, so on each
		// tick the increment is read before the tick count is bumped.
		_buttonTimer = new Timer(TIMER_DELAY, timerActionListener);
		_buttonTimer.addActionListener(this);
		// Zero initial delay makes the first step happen right on press instead of after one
		// period.
		_buttonTimer.setInitialDelay(0);
		// Coalescing drops queued ticks when the event thread lags, so a slow UI does not jump by
		// several steps at once.
		_buttonTimer.setCoalesce(true);
	}
	
	@Override
	public void uninstall(){
		_controlledButton.removeMouseListener(this);
		_buttonTimer.removeActionListener(this);
	}

	/**
	 * Definition of the increment to be done on each callback.
	 * @return Current increment
	 */
	@Override
	public int getIncrement() {
		// Ticks count as 100 ms each, so with acceleration on the large step starts on the fourth
		// tick (3 ticks = 300 ms > 250 ms); the first three ticks, at 0, 100 and 200 ms, use the
		// small step.
		if(isAccelerationRequired() && getMillisecondsFromClickCount(getClickCount()) > MILLISECONDS_BEFORE_CHANGING_INCREMENT){
			return DEFAULT_LARGE_INCREMENT;
		}
		return DEFAULT_SMALL_INCREMENT;
	}

	@Override
	public boolean isAccelerationRequired() {
		return _accelerationRequired;
	}

	/**
	 * Defines if the increment button should be accelerated i.e. if the increment should be done in a bigger increment
	 * than the default increment.
	 * @param accelerationRequired true to use the larger increment once the button has been held long enough
	 */
	@Override
	public void setAccelerationRequired(final boolean accelerationRequired) {
		_accelerationRequired = accelerationRequired;
	}

	/**
	 * A state change should only be fired when the timer is not running, i.e. once the button has been released.
	 * @return true if the slider should fire a state change. Otherwise, return false.
	 */
	@Override
	public boolean mustFireStateChanged(){
		return !_buttonTimer.isRunning();
	}

	@Override
	public void mousePressed(final MouseEvent mouseEvent) {
		// A disabled button neither starts nor resets the repeat.
		if(_controlledButton.isEnabled()){
			// Reset per press so acceleration always restarts from the small step.
			_clickCount = 0;
			_buttonTimer.start();
		}
	}

	@Override
	public void mouseReleased(final MouseEvent mouseEvent) {
		_buttonTimer.stop();
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		_clickCount++;
	}

	protected int getClickCount(){
		return _clickCount;
	}

	/**
	 * Converts ticks to elapsed time assuming every tick arrived on schedule, e.g. 4 ticks give
	 * 400 ms.
	 */
	protected int getMillisecondsFromClickCount(final int clickCount){
		return clickCount * TIMER_DELAY;
	}

}
