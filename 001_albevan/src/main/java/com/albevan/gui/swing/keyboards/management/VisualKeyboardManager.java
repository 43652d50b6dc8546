package com.albevan.gui.swing.keyboards.management;

import com.albevan.gui.swing.keyboards.StylePlain;
import com.albevan.gui.swing.keyboards.VisualKeyboardDialog;
import com.albevan.gui.swing.keyboards.layout.KeyboardBase;
import com.albevan.gui.swing.keyboards.layout.KeyboardNumeric;
import com.albevan.gui.swing.view.dialog.DialogManager;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

public class VisualKeyboardManager extends DialogManager implements AWTEventListener {

    /**
     * Created in the static block below, so it exists before getInstance can be called.
     */
    private static final VisualKeyboardManager INSTANCE;
    private static final int ATTACH_OFFSET = 5;
    /**
     * One keyboard instance shared by every manager built with the no-argument constructor.
     */
    private static final KeyboardBase DEFAULT_KEYBOARD = new KeyboardNumeric(new StylePlain());

    private VisualKeyboardDialog _keyboardDialog;
    private JTextComponent _textInput;

    // Create instance
    static {
        INSTANCE = new VisualKeyboardManager();
    }

    public static VisualKeyboardManager getInstance() {
        return INSTANCE;
    }

    public VisualKeyboardManager() {
        this(new VisualKeyboardDialog(DEFAULT_KEYBOARD));
    }

    public VisualKeyboardManager(final VisualKeyboardDialog keyboardDialog) {
        _keyboardDialog = keyboardDialog;
    }

    /**
     * Hide the visual keyboard dialog and stop listening for clicks on the
     * screen that hide it.
     */
    public void hideKeyboard() {
        _keyboardDialog.setVisible(false);
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }

    /**
     * Show the visual keyboard dialog.
     * @param textInput The text component that requested the visual keyboard (only used
     *                  to determine the position of the visual keyboard;) see @relativePosition)
     * @param keyboard The keyboard that the dialog must display; if null, the currently set
     *                 keyboard will be shown
     * @param relativePosition Set to true to have the dialog appear relative to textInput
     */
    public void showKeyboard(JTextComponent textInput, final KeyboardBase keyboard, final boolean relativePosition) {
        if (keyboard != null) {
            // A null keyboard keeps whatever keyboard the dialog already shows.
            _keyboardDialog.setKeyboard(keyboard);
        }
        if (relativePosition) {
            localizeKeyboardRelativeToInput(textInput);
        } else {
            // Without relative positioning the dialog is pinned near the top-left screen corner.
            _keyboardDialog.setLocation(ATTACH_OFFSET, ATTACH_OFFSET);
        }
        _keyboardDialog.setVisible(true);
        // Must be set before the mouse listener is added, since the click checks read this field.
        _textInput = textInput;

        // Start listening to mouse clicks to hide keyboard if needed
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
    }

    private void localizeKeyboardRelativeToInput(JTextComponent component) {
        Dimension windowDimension = getWindowDimensionForComponent(component);
        Point componentLocationOnScreen = component.getLocationOnScreen();
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        // First tries the left side of the component, e.g. component at x=400 with a 300-wide
        // dialog gives x=95.
        int x = (int) componentLocationOnScreen.getX() - _keyboardDialog.getWidth() - ATTACH_OFFSET;
        int y = (int) componentLocationOnScreen.getY() - ATTACH_OFFSET;

        if (x < 0) {
            // Not enough space on the left, try to locate on the right
            x = (int) componentLocationOnScreen.getX() + component.getWidth() + ATTACH_OFFSET;
        }

        // Compared against the window containing the component, not the whole screen.
        if (x + _keyboardDialog.getWidth() > windowDimension.getWidth()) {
            // Not enough space on the right either, center on the component at the bottom of the screen
            x = (int) componentLocationOnScreen.getX() + component.getWidth() / 2 - _keyboardDialog.getWidth() / 2;
            y = (int) screenDimension.getHeight() - _keyboardDialog.getHeight() - ATTACH_OFFSET;
        }

        // Final clamps keep the dialog fully on screen; the max comes last, so a dialog larger
        // than the screen sticks to the top-left corner.
        x = Math.min(x, (int) screenDimension.getWidth() - _keyboardDialog.getWidth());
        y = Math.min(y, (int) screenDimension.getHeight() - _keyboardDialog.getHeight());

        x = Math.max(x, 0);
        y = Math.max(y, 0);

        _keyboardDialog.setLocation(new Point(x, y));
    }

    @Override
    public void eventDispatched(AWTEvent awtEvent) {
        // Only releases are acted on, so a press-and-drag that ends inside the input or keyboard
        // keeps it open.
        if (awtEvent.getID() == MouseEvent.MOUSE_RELEASED) {
            Point mouseLocation = ((MouseEvent) awtEvent).getLocationOnScreen();
            if (clickIsOutsideTextInput(mouseLocation) && clickIsOutsideKeyboardDialog(mouseLocation)) {
                hideKeyboard();
            }
        }
    }

    private boolean clickIsOutsideTextInput(Point mouseLocation) {
        // A missing or hidden input cannot contain the click, and getLocationOnScreen would fail on it.
        if (_textInput == null || !_textInput.isShowing()) {
            return true;
        }

        Point textInputLocation = _textInput.getLocationOnScreen();
        Point mouseLocationRelativeToTextInput =
                new Point(
                        mouseLocation.x - textInputLocation.x,
                        mouseLocation.y - textInputLocation.y
                );
        // contains expects component-relative coordinates, hence the subtraction of the on-screen
        // origin.
        return !_textInput.contains(mouseLocationRelativeToTextInput);
    }

    private boolean clickIsOutsideKeyboardDialog(Point mouseLocation) {
        if (!_keyboardDialog.isShowing()) {
            return true;
        }

        Point keyboardDialogLocation = _keyboardDialog.getLocationOnScreen();
        Point mouseLocationRelativeToKeyboardDialog =
                new Point(
                        mouseLocation.x - keyboardDialogLocation.x,
                        mouseLocation.y - keyboardDialogLocation.y
                );
        return !_keyboardDialog.contains(mouseLocationRelativeToKeyboardDialog);
    }
}
