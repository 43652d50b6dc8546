/*
 * A compact numeric slider: a minus button, a gray panel showing a title above the current value,
 * and a plus button, laid out in one row. Each button has a controller whose timer calls the
 * matching action listener again and again while the button is held. That listener moves the value
 * by the controller's increment and clamps it into [min, max]. Change listeners are told only when
 * the controller reports its timer stopped, so holding a button gives one notification, on
 * release, rather than one per tick.
 */
package com.albevan.gui.swing.sliders;

import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;
import com.albevan.gui.swing.view.style.AlbevanStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderWithPushButtons extends JPanel{

	private static final Dimension LABEL_DIMENSION = new Dimension(186, 25);
	private static final Dimension LABEL_PANEL_DIMENSION = new Dimension(186, 50);
    private static final String DEFAULT_FONT = "DejaVu Sans";
    private static final String SLIDER_RESOURCE_PATH = "/gui/sliders/";

	private static final Color SLIDER_COLOR_GRAY = AlbevanStyle.ALBEVAN_GRAY;

	/**
	 * Not final because setupComponents reassigns it with the result of formatSliderButton, which
	 * returns the same instance.
	 */
	private JButton _minusButton;
	private JButton _plusButton;
	private final JLabel _valueLabel;
	private final JLabel _titleLabel;

    private final JPanel _labelContainerPanel;
    private SliderButtonControllerInterface _minusButtonController;
    private SliderButtonControllerInterface _plusButtonController;
    
    /**
     * Clamped into [_min, _max] whenever it passes through setValue.
     */
    private int _value;
	private int _min;
	private int _max;

    private String _valueStringSuffix;
    private String _valueStringPrefix;
    
	private final ActionListener _minusButtonActionListener;
    private final ActionListener _plusButtonActionListener;
    
	public SliderWithPushButtons(final String title, final int min, final int max, final int value) {
		super();
		_min = min;
		_max = max;
		_value = value;
        _valueStringSuffix = "";
        _valueStringPrefix = "";

        _minusButton = new JButton();
        _plusButton = new JButton();
		_valueLabel = new JLabel();
		_titleLabel = new JLabel(title);
		_labelContainerPanel = new JPanel(false);
        _minusButtonActionListener = new MinusButtonActionListener();
        _plusButtonActionListener = new PlusButtonActionListener();
        // Each controller adds itself as a mouse listener on its button and owns a 100 ms timer
        // that calls the given listener. Its acceleration flag starts off, so with these
        // controllers every tick moves the value by exactly 1.
        _minusButtonController = new SliderButtonController(_minusButton, _minusButtonActionListener);
        _plusButtonController = new SliderButtonController(_plusButton, _plusButtonActionListener);
        // Added after the controllers' own listeners, so their timers have stopped on release.
        final MouseAdapter buttonReleasedListener = new ButtonReleasedListener();
        _minusButton.addMouseListener(buttonReleasedListener);
        _plusButton.addMouseListener(buttonReleasedListener);

        setupComponents();
		layoutContent();
	}

	public void setMinusButtonController(final SliderButtonControllerInterface minusButtonController) {
		// Uninstalling detaches the old controller's mouse listener from the button and its
		// counting listener from its timer. From then on, the tick and release listeners ask the
		// new controller for the increment and the firing decision; nothing here attaches it to
		// the button.
		_minusButtonController.uninstall();
		_minusButtonController = minusButtonController;
	}

	public void setPlusButtonController(final SliderButtonControllerInterface plusButtonController) {
		_plusButtonController.uninstall();
		_plusButtonController = plusButtonController;
	}

	public JButton getMinusButton() {
		return _minusButton;
	}

	public JButton getPlusButton() {
		return _plusButton;
	}

	public ActionListener getMinusButtonActionListener() {
		return _minusButtonActionListener;
	}

	public ActionListener getPlusButtonActionListener() {
		return _plusButtonActionListener;
	}

    /**
     * Enables or disables the slider's minus and plus buttons
     * @param enabled Boolean value for enabled state
     */
    public void setSliderAsEnabled(final Boolean enabled) {
    	_minusButton.setEnabled(enabled);
    	_plusButton.setEnabled(enabled);
        // Re-enabling runs the stored value back through setValue, which clamps it and refreshes
        // the label.
        if (enabled) {
            //force min and max to be correct
            setValue(_value);
        }
    }

	public void setValue(final int value) {
		// Example with min 0 and max 100: 120 becomes 100, -5 becomes 0 and 42 is kept. No change
		// event is fired here; only the label text changes.
		_value = value;
    	if(_value > _max){
    		_value = _max;
    	}
    	else if(_value < _min){
    		_value = _min;
    	}

        setValueText();
    }

    private void setValueText() {
        // The label reads prefix, then value, then suffix: an empty prefix and the suffix " %"
        // with value 42 give "42 %".
        _valueLabel.setText(this.getValueStringPrefix() + _value + getValueStringSuffix());
    }

    public void setValueStringSuffix(String valueStringSuffix) {
        // The new suffix shows only after the next setValue, since this setter does not refresh
        // the label.
        _valueStringSuffix = valueStringSuffix;
    }

    public String getValueStringSuffix() {
        return _valueStringSuffix;
    }

    public void setValueStringPrefix(String valueStringPrefix) {
        _valueStringPrefix = valueStringPrefix;
    }

    public String getValueStringPrefix() {
        return _valueStringPrefix;
    }
	
	public int getValue(){
		return _value;
	}

	public void addChangeListener(final ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(final ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
	}

	/**
	 * Sends one shared ChangeEvent, with this slider as its source, to each listener in the order
	 * the listener list returns them.
	 */
	protected void fireStateChanged() {
		// Get the listeners list.
		final ChangeListener[] listeners = listenerList
				.getListeners(ChangeListener.class);

		// Send event only if there are listeners.
		if (listeners != null && listeners.length > 0) {
			final ChangeEvent changeEvent = new ChangeEvent(this);
			for (final ChangeListener listener : listeners) {
				listener.stateChanged(changeEvent);
			}
		}
	}

    private void setupComponents(){

    	setBackground(Color.white);

    	// Loads the normal, pressed and disabled icons from the slider resource folder, and strips
    	// text, border and fill so that only the icon is drawn.
    	_minusButton = formatSliderButton(_minusButton, "minus.png","minus-pressed.png", "minus-disabled.png");
    	_plusButton = formatSliderButton(_plusButton, "plus.png", "plus-pressed.png", "plus-disabled.png");
    	
		_valueLabel.setFont(new Font(DEFAULT_FONT, Font.BOLD, 18));
		_valueLabel.setForeground(Color.white);
		_valueLabel.setMaximumSize(LABEL_DIMENSION);
		_valueLabel.setMinimumSize(LABEL_DIMENSION);
		_valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
		_valueLabel.setDoubleBuffered(false);
		
		_titleLabel.setFont(new Font(DEFAULT_FONT, Font.BOLD, 14));
		_titleLabel.setForeground(Color.white);
		_titleLabel.setMaximumSize(LABEL_DIMENSION);
		_titleLabel.setMinimumSize(LABEL_DIMENSION);
		_titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		_labelContainerPanel.setBackground(SLIDER_COLOR_GRAY);
		_labelContainerPanel.setMaximumSize(LABEL_PANEL_DIMENSION);
		_labelContainerPanel.setMinimumSize(LABEL_PANEL_DIMENSION);

        // Fills the value label once at construction, before any setValue call.
        setValueText();
    }
	
	private JButton formatSliderButton(final JButton button, final String standardIconFilename, final String pressedIconFilename, final String disabledIconFilename){
		
		ImageIcon standardIcon = UrcapExtImageResourceLoader.getInstance().getResourceImageIcon(SLIDER_RESOURCE_PATH + standardIconFilename);
		ImageIcon pressedIcon = UrcapExtImageResourceLoader.getInstance().getResourceImageIcon(SLIDER_RESOURCE_PATH + pressedIconFilename);
		ImageIcon disabledIcon = UrcapExtImageResourceLoader.getInstance().getResourceImageIcon(SLIDER_RESOURCE_PATH + disabledIconFilename);
				
		button.setIcon(standardIcon);
		button.setPressedIcon(pressedIcon);
		button.setDisabledIcon(disabledIcon);
		button.setText("");
		button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		
		return button;
	}

	private void layoutContent(){

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        _labelContainerPanel.setLayout(new BoxLayout(_labelContainerPanel, BoxLayout.Y_AXIS));
		_labelContainerPanel.add(_titleLabel);
		_labelContainerPanel.add(_valueLabel);
		
		// Row order: minus button, then the label panel with the title over the value, then the
		// plus button.
		add(_minusButton);
		add(_labelContainerPanel);
		add(_plusButton);

	}

    private class PlusButtonActionListener implements ActionListener {
        @Override
        public void actionPerformed(final ActionEvent actionEvent) {
            // Runs on each timer tick while plus is held, and also when other code calls this
            // listener through getPlusButtonActionListener. In that case the timer is not running,
            // so the change fires at once.
            setValue(_value + _plusButtonController.getIncrement());
            if (_plusButtonController.mustFireStateChanged()) {
                fireStateChanged();
            }
        }
    }

    /**
     * Sends the one state change that the held button's ticks leave for its release.
     */
    private class ButtonReleasedListener extends MouseAdapter {
        @Override
        public void mouseReleased(final MouseEvent mouseEvent) {
            // Any source other than the plus button is handled as the minus button. A disabled
            // button fires nothing, which matches the controller, since it does not start its
            // timer on a disabled button.
            final SliderButtonControllerInterface controller = mouseEvent.getSource() == _plusButton ? _plusButtonController : _minusButtonController;
            if (((JButton) mouseEvent.getSource()).isEnabled() && controller.mustFireStateChanged()) {
                fireStateChanged();
            }
        }
    }

    private class MinusButtonActionListener implements ActionListener {
        @Override
        public void actionPerformed(final ActionEvent actionEvent) {
            // Mirror of the plus listener: it subtracts the increment, so with min 0 the ticks
            // take 1 to 0 and then stay at 0.
            setValue(_value - _minusButtonController.getIncrement());
            if (_minusButtonController.mustFireStateChanged()) {
                fireStateChanged();
            }
        }
    }
}
