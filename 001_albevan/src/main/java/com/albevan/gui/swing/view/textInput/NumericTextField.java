package com.albevan.gui.swing.view.textInput;

import com.albevan.gui.swing.keyboards.Button;
import com.albevan.gui.swing.keyboards.ButtonEvent;
import com.albevan.gui.swing.keyboards.ButtonListener;
import com.albevan.gui.swing.keyboards.StylePlain;
import com.albevan.gui.swing.keyboards.layout.KeyboardNumeric;
import com.albevan.gui.swing.keyboards.management.VisualKeyboardManager;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Text field that opens the on-screen numeric keyboard when pressed. The keyboard types into the
 * field, which keeps the focus, so the field's document decides what is accepted. Releasing the
 * keyboard's OK button fires the property change OK_BUTTON_PRESSED, with the field's text as the
 * new value.
 */
public class NumericTextField extends JTextField {

    public static final String OK_BUTTON_PRESSED = "OK_BUTTON_PRESSED";

    /**
     * Each field has its own keyboard, so only the field being edited hears its buttons.
     */
    private final KeyboardNumeric _keyboard = new KeyboardNumeric(new StylePlain());
    /**
     * Both start enabled; a change reaches the keyboard only through updateKeyboard.
     */
    private boolean _okButtonEnabled = true;
    private boolean _periodButtonEnabled = true;

    public NumericTextField() {
        _keyboard.addButtonListener(new KeyboardButtonListener());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A disabled or read-only field opens no keyboard.
                if (isEnabled() && isEditable()) {
                    // Applied right before showing, so settings changed since the last show take
                    // effect.
                    updateKeyboard();
                    VisualKeyboardManager.getInstance().showKeyboard(NumericTextField.this, _keyboard, true);
                }
            }
        });
    }

    public void setFontSize(int size) {
        Font currentFont = getFont();
        // Keeps the font's name and style; only the size changes.
        setFont(new Font(currentFont.getName(), currentFont.getStyle(), size));
    }

    /**
     * Takes effect on the keyboard at the next updateKeyboard, or when the keyboard is shown.
     */
    public void setPeriodButtonEnabled(boolean enabled) {
        _periodButtonEnabled = enabled;
    }

    /**
     * Takes effect on the keyboard at the next updateKeyboard, or when the keyboard is shown.
     */
    public void setOkButtonEnabled(boolean enabled) {
        _okButtonEnabled = enabled;
    }

    /**
     * Applies the OK and period settings to the keyboard.
     */
    public void updateKeyboard() {
        _keyboard.setButtonEnabled(Button.BC_OK, _okButtonEnabled);
        _keyboard.setKeyEnabled(KeyEvent.VK_PERIOD, _periodButtonEnabled);
        _keyboard.repaint();
    }

    /**
     * Digits, period and backspace reach the field as key strokes through the keyboard dialog;
     * the buttons are handled here. OK and cancel also hide the dialog.
     */
    private class KeyboardButtonListener implements ButtonListener {

        @Override
        public void buttonPressed(ButtonEvent event) {
        }

        @Override
        public void buttonReleased(ButtonEvent event) {
            // Buttons not listed here do nothing in this listener.
            switch (event.getSource().code()) {
                case Button.BC_OK:
                    VisualKeyboardManager.getInstance().hideKeyboard();
                    firePropertyChange(OK_BUTTON_PRESSED, null, getText());
                    break;
                case Button.BC_CANCEL:
                    VisualKeyboardManager.getInstance().hideKeyboard();
                    break;
                case Button.BC_CLEAR:
                    setText("");
                    break;
                case Button.BC_SIGN:
                    toggleSign();
                    break;
            }
        }

        /**
         * Edits the document rather than calling setText, so a document that refuses "-" leaves
         * the text as it is.
         */
        private void toggleSign() {
            Document document = getDocument();
            try {
                // Only a leading minus counts; a minus elsewhere stays and another one is inserted
                // at the front.
                if (getText().startsWith("-")) {
                    document.remove(0, 1);
                } else {
                    document.insertString(0, "-", null);
                }
            } catch (BadLocationException e) {
                // Offset 0 exists in every document.
                throw new IllegalStateException(e);
            }
        }
    }
}
