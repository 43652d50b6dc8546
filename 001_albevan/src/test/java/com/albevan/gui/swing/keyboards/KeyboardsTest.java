/*
 * These tests press the on-screen keyboards by dispatching mouse press and release events, on the
 * Swing thread, straight to key and button components found by their code. They cover the numeric
 * dialog editing a text field within an InputValidatorFloat's limits, including sign, backspace,
 * clear and OK. They also cover the validator's range and decimal rules. Last,
 * VisualKeyboardManager shows an alphanumeric dialog that types into a focused field and hides on
 * OK or on a click beside the field.
 */
package com.albevan.gui.swing.keyboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.albevan.gui.swing.keyboards.inputValidation.InputValidatorFloat;
import com.albevan.gui.swing.keyboards.layout.KeyboardAlphanumericLower;
import com.albevan.gui.swing.keyboards.layout.KeyboardAlphanumericUpper;
import com.albevan.gui.swing.keyboards.layout.KeyboardBase;
import com.albevan.gui.swing.keyboards.layout.KeyboardNumeric;
import com.albevan.gui.swing.keyboards.management.VisualKeyboardManager;

import java.awt.Component;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class KeyboardsTest {

    /** A finger on the on-screen key or button of that code. */
    static void tap(KeyboardBase keyboard, Class<? extends Element> type, int code) throws Exception {
        for (final Component component : keyboard.getComponents()) {
            if (type.isInstance(component) && ((Element) component).code() == code) {
                SwingUtilities.invokeAndWait(() -> {
                    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                        // The event is a single click at (2, 2), which is inside the component.
                        component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, 2, 2, 1, false));
                    }
                });
                return;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + code);
    }

    @Test
    public void theNumericDialogEditsItsFieldWithinTheValidatorsLimits() throws Exception {
        JTextField field = new JTextField("12");
        new JPanel().add(field);
        KeyboardNumeric keyboard = new KeyboardNumeric(true);
        // The limits are -10 to 100 with at most one decimal.
        KeyboardNumericDialog dialog = new KeyboardNumericDialog(keyboard, field, new InputValidatorFloat(-10, 100, 1));

        // Traced: 5 replaces "12", giving "5"; 7 gives "57"; the second 7 would make 577, which is
        // above 100 and ignored; the point gives "57."; 5 gives "57.5"; the last 5 would need two
        // decimals and is ignored.
        for (int key : new int[] {KeyEvent.VK_5, KeyEvent.VK_7, KeyEvent.VK_7, KeyEvent.VK_PERIOD, KeyEvent.VK_5, KeyEvent.VK_5}) {
            tap(keyboard, Key.class, key);
        }
        assertEquals("the first key replaces the text; 577 and 57.55 are refused", "57.5", field.getText());
        tap(keyboard, Button.class, Button.BC_SIGN);
        assertEquals("-57.5 is below the minimum", "57.5", field.getText());
        // Three backspaces take "57.5" through "57." and "57" to "5", whose negative -5 lies
        // within the -10 minimum.
        tap(keyboard, Key.class, KeyEvent.VK_BACK_SPACE);
        tap(keyboard, Key.class, KeyEvent.VK_BACK_SPACE);
        tap(keyboard, Key.class, KeyEvent.VK_BACK_SPACE);
        tap(keyboard, Button.class, Button.BC_SIGN);
        assertEquals("-5", field.getText());
        tap(keyboard, Button.class, Button.BC_OK);
        assertEquals(KeyboardNumericDialog.RETURN_OK, dialog.getReturnCode());

        KeyboardNumeric positive = new KeyboardNumeric(true);
        // A second dialog on the same field with minimum 0 leaves "-5" as it stands. Its sign
        // button is still found but changes nothing.
        new KeyboardNumericDialog(positive, field, new InputValidatorFloat(0, 100));
        tap(positive, Button.class, Button.BC_SIGN);
        assertEquals("no sign key when negatives are out of range", "-5", field.getText());
        tap(positive, Button.class, Button.BC_CLEAR);
        assertEquals("", field.getText());
    }

    @Test
    public void theValidatorAcceptsOnlyNumbersInRangeWithItsDecimals() {
        // Limits -1 to 1 with two decimals: "0.255" has three decimals, "1.5" is above the
        // maximum, "." holds no digits, and exponent notation is refused. With zero decimals, even
        // a trailing point fails.
        InputValidatorFloat validator = new InputValidatorFloat(-1, 1, 2);
        assertTrue(validator.validate("-0.25"));
        assertFalse(validator.validate("0.255"));
        assertFalse(validator.validate("1.5"));
        assertFalse(validator.validate("."));
        assertFalse(validator.validate("1e0"));
        assertFalse(new InputValidatorFloat(0, 10, 0).validate("1."));
    }

    @Test
    public void theManagerAttachesTheAlphanumericKeyboardThatTypesIntoTheField() throws Exception {
        final JTextField field = new JTextField(10);
        final JFrame frame = new JFrame();
        // The frame is shown and the field focused first; the Robot's waitForIdle then lets that
        // settle before the manager runs.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(field);
            frame.setBounds(300, 300, 200, 60);
            frame.setVisible(true);
            field.requestFocus();
        });
        VisualKeyboardDialog dialog = new VisualKeyboardDialog(new KeyboardAlphanumericLower());
        VisualKeyboardManager manager = new VisualKeyboardManager(dialog);
        try {
            new Robot().waitForIdle();
            // With a null keyboard the dialog keeps its current lowercase layout, so the next two
            // taps type "a1".
            SwingUtilities.invokeAndWait(() -> manager.showKeyboard(field, null, true));
            assertTrue(dialog.isVisible());
            tap(dialog.getKeyboard(), Key.class, KeyEvent.VK_A);
            tap(dialog.getKeyboard(), Key.class, KeyEvent.VK_1);

            KeyboardAlphanumericUpper upper = new KeyboardAlphanumericUpper();
            // Passing a keyboard swaps it into the same dialog, so later taps go to upper and not
            // to the dialog's first layout.
            SwingUtilities.invokeAndWait(() -> manager.showKeyboard(field, upper, true));
            dialog.setShiftEnabled(true);
            tap(upper, Key.class, KeyEvent.VK_B);
            // Waits for queued events before reading the text, since typing may arrive through
            // them.
            new Robot().waitForIdle();
            assertEquals("a1B", field.getText());

            tap(upper, Button.class, Button.BC_OK);
            assertFalse(dialog.isVisible());
            // Point (-250, 100) on the content pane lies to the left of the frame, so the release
            // lands beside both the field and the keyboard.
            SwingUtilities.invokeAndWait(() -> manager.showKeyboard(field, null, false));
            SwingUtilities.invokeAndWait(() -> frame.getContentPane().dispatchEvent(
                    new MouseEvent(frame.getContentPane(), MouseEvent.MOUSE_RELEASED, 0, 0, -250, 100, 1, false)));
            assertFalse("a click beside the field and the keyboard hides it", dialog.isVisible());
            SwingUtilities.invokeAndWait(() -> manager.showKeyboard(null, null, false));
            SwingUtilities.invokeAndWait(() -> frame.getContentPane().dispatchEvent(
                    new MouseEvent(frame.getContentPane(), MouseEvent.MOUSE_RELEASED, 0, 0, -250, 100, 1, false)));
            assertFalse("so it does for a keyboard shown without a field", dialog.isVisible());
        } finally {
            // Both windows are disposed on the Swing thread, even after a failure, so none outlive
            // the test.
            SwingUtilities.invokeAndWait(() -> {
                dialog.dispose();
                frame.dispose();
            });
        }
    }
}
