/*
 * Shows a horizontal slider between a slow button and a fast button, and maps double values to
 * integer slider steps by multiplying by SCALING_FACTOR. While either button is held, a Swing
 * Timer moves the slider by one step every TIMER_RATE_MILLISECONDS until the button is released.
 * Registered listeners are notified only when a speed button is released or the mouse is released
 * on an enabled slider, not on every slider change. The three components are placed with fixed
 * bounds in a panel that has no layout manager.
 */
package com.albevan.trajectories.impl;

import com.google.common.collect.Lists;
import com.albevan.gui.swing.view.button.ButtonModelChangeListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderPanel extends JPanel {

    // Slider works in integer steps of 1/SCALING_FACTOR of the value range
    private static final int SCALING_FACTOR = 100;
    /**
     * With one step per tick every 10 ms, a held button moves the slider 100 steps a second, which
     * is 1.0 in value.
     */
    private static final int TIMER_RATE_MILLISECONDS = 10;
    /**
     * Slider steps added on each timer tick; the decrease button uses the negated value.
     */
    private static final int DEFAULT_VALUE_INCREMENT = 1;

    /**
     * Copy-on-write, so fireStateChanged can iterate while another call adds a listener without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ChangeListener> _changeListeners;
    /**
     * Held already multiplied by SCALING_FACTOR, while _minValue and _maxValue keep raw values
     * that setupComponents scales when it sets the slider range.
     */
    private final double _defaultValue;
    private final double _maxValue;
    private final double _minValue;

    private JSlider _slider;
    private JButton _increaseSpeedButton;
    private JButton _decreaseSpeedButton;
    /**
     * Replaced by a new Timer on each button press; the release handler stops whichever Timer was
     * started last.
     */
    private Timer _sliderTimer;

    /**
     * Picks the sign of the increment given to each button's timer listener.
     */
    private static enum SliderAction {
        INCREASE_SPEED, DECREASE_SPEED;
    }

    /**
     * For example (1.0, 0.1, 2.0) gives a slider range of 10 to 200 steps and a starting position
     * of 100.
     */
    public SliderPanel(double defaultValue, double minValue, double maxValue) {

        _defaultValue = defaultValue * SCALING_FACTOR;
        _maxValue = maxValue;
        _minValue = minValue;
        _changeListeners = Lists.newCopyOnWriteArrayList();
        _slider = new JSlider();
        _increaseSpeedButton = new JButton();
        _decreaseSpeedButton = new JButton();

        // Reports once, when the mouse is released, so a drag sends one notification at its end.
        _slider.addMouseListener(new SliderMouseAdapter());

        // Listening on the button model rather than adding an ActionListener gives separate press
        // and release hooks, which a held button needs to drive the timer.
        _increaseSpeedButton.getModel().addChangeListener(new SpeedButtonModelChangeListener(SliderAction.INCREASE_SPEED));
        _decreaseSpeedButton.getModel().addChangeListener(new SpeedButtonModelChangeListener(SliderAction.DECREASE_SPEED));

        setupComponents();
        layoutContent();
    }

    /**
     * Passes the flag to each child component, the slider and both buttons.
     */
    @Override
    public void setEnabled(boolean enabled) {
        for (Component component : getComponents()) {
            component.setEnabled(enabled);
        }
    }

    public JSlider getSlider() {
        return _slider;
    }

    public void addChangeListener(ChangeListener changeListener) {
        _changeListeners.add(changeListener);
    }

    /**
     * Each listener gets its own ChangeEvent, and its source is this panel rather than the slider.
     */
    private void fireStateChanged() {
        for (ChangeListener listener : _changeListeners) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Converts slider steps back to a value, e.g. 150 gives 1.5. The division happens in double.
     */
    public double getValue() {
        return (1.0 * _slider.getValue()) / SCALING_FACTOR;
    }

    /**
     * Scales and truncates toward zero, then clamps to the slider range; with a maximum of 200,
     * setValue(2.5) gives 250 and is set to 200, and 1.239 becomes 123.
     */
    public void setValue(double value) {
        if ((int) (value * SCALING_FACTOR) > _slider.getMaximum()) {
            _slider.setValue(_slider.getMaximum());
        } else if ((int) (value * SCALING_FACTOR) < _slider.getMinimum()) {
            _slider.setValue(_slider.getMinimum());
        } else {
            _slider.setValue((int) (value * SCALING_FACTOR));
        }
    }

    private void setupComponents() {
        // The casts truncate, so a bound of 0.555 becomes 55 steps.
        _slider.setMinimum((int) (_minValue * SCALING_FACTOR));
        _slider.setMaximum((int) (_maxValue * SCALING_FACTOR));
        // Spacing is in steps, so 50 and 10 mean 0.5 and 0.1 in value; ticks are not painted.
        _slider.setMajorTickSpacing(50);
        _slider.setMinorTickSpacing(10);
        // Has to follow setMinimum and setMaximum because JSlider clamps a value to its current
        // range, and the default range of 0 to 100 would cut a default of 150 down to 100.
        _slider.setValue((int) _defaultValue);
        _slider.setUI(new CustomSlider(_slider));
        _slider.setPaintTicks(false);
        _slider.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        _slider.setFocusable(false);
        _slider.setMaximumSize(new Dimension(32767, 70));
        _slider.setMinimumSize(new Dimension(42, 70));
        _slider.setPreferredSize(new Dimension(206, 70));
        _slider.setRequestFocusEnabled(false);

        // Each button gets separate classpath images for its normal, disabled and pressed states,
        // and has no painted border, fill or focus ring.
        _decreaseSpeedButton.setIcon(new ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Speed-Slow-Bleu-13mai2016.png")));
        _decreaseSpeedButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        _decreaseSpeedButton.setBorderPainted(false);
        _decreaseSpeedButton.setContentAreaFilled(false);
        _decreaseSpeedButton.setDisabledIcon(new ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Speed-Slow-Gris-13mai2016.png")));
        _decreaseSpeedButton.setFocusPainted(false);
        _decreaseSpeedButton.setPressedIcon(new ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Speed-Slow-BleuPale-13mai2016.png")));

        _increaseSpeedButton.setIcon(new ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Speed-Fast-Bleu-13mai2016.png")));
        _increaseSpeedButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        _increaseSpeedButton.setBorderPainted(false);
        _increaseSpeedButton.setContentAreaFilled(false);
        _increaseSpeedButton.setDisabledIcon(new ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Speed-Fast-Gris-13mai2016.png")));
        _increaseSpeedButton.setFocusPainted(false);
        _increaseSpeedButton.setPressedIcon(new ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Speed-Fast-BleuPale-13mai2016.png")));
    }

    /**
     * The panel uses absolute positioning: the slider spans x 110 to 320, the buttons span 57 to
     * 107 and 323 to 373, and the panel size is fixed at 430 by 80.
     */
    private void layoutContent() {
        _slider.setBounds(110, 30, 210, 60);
        _decreaseSpeedButton.setBounds(57, 0, 50, 80);
        _increaseSpeedButton.setBounds(323, 0, 50, 80);

        setPreferredSize(new Dimension(430, 80));
        setMaximumSize(new Dimension(430, 80));
        setMinimumSize(new Dimension(430, 80));
        setOpaque(false);
        setLayout(null);

        add(_slider);
        add(_decreaseSpeedButton);
        add(_increaseSpeedButton);
    }

    /**
     * Each timer tick shifts the slider by the increment; JSlider clamps at its ends, so holding a
     * button at a limit leaves the value there.
     */
    private class SliderActionListener implements ActionListener {

        private int _valueIncrement;

        public SliderActionListener(int valueIncrement) {
            _valueIncrement = valueIncrement;
        }

        public void actionPerformed(ActionEvent actionEvent) {
            _slider.setValue(_slider.getValue() + _valueIncrement);
        }
    }

    private class SliderMouseAdapter extends MouseAdapter {

        @Override
        public void mouseReleased(MouseEvent e) {
            // Releases on a disabled slider are ignored.
            if (_slider.isEnabled()) {
                fireStateChanged();
            }
        }

    }

    /**
     * Starts a repeating timer in buttonModelPressed and stops it, then notifies listeners, in
     * buttonModelReleased.
     */
    private class SpeedButtonModelChangeListener extends ButtonModelChangeListener {

        private SliderAction _sliderAction;

        public SpeedButtonModelChangeListener(SliderAction sliderAction) {
            _sliderAction = sliderAction;
        }

        @Override
        protected void buttonModelPressed(ChangeEvent changeEvent) {
            if (_sliderAction.equals(SliderAction.INCREASE_SPEED)) {
                // A Swing Timer repeats by default, so it fires on the event dispatch thread every
                // 10 ms until it is stopped.
                _sliderTimer = new Timer(TIMER_RATE_MILLISECONDS, new SliderActionListener(DEFAULT_VALUE_INCREMENT));
            } else {
                _sliderTimer = new Timer(TIMER_RATE_MILLISECONDS, new SliderActionListener(-DEFAULT_VALUE_INCREMENT));
            }
            _sliderTimer.start();
        }

        @Override
        protected void buttonModelReleased(ChangeEvent changeEvent) {
            // Listeners learn of the new value only here, after the hold ends, and not on each
            // tick.
            _sliderTimer.stop();
            fireStateChanged();
        }


    }

}
