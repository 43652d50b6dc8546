/*
 * Drives a NumericTextField through its on-screen keyboard on the Swing event thread. A mouse
 * press on the field opens a VisualKeyboardDialog, and a release on that dialog's OK key should
 * fire an OK_BUTTON_PRESSED property change while the field still holds its text. Once the OK
 * button is disabled and the keyboard updated, the same two events must fire nothing more. Events
 * are dispatched straight to the components, so the frame only has to be shown, never clicked.
 */
package com.albevan.gui.swing.view.textInput;

import static org.junit.Assert.assertEquals;

import com.albevan.gui.swing.keyboards.Button;
import com.albevan.gui.swing.keyboards.VisualKeyboardDialog;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class NumericTextFieldTest {

    /**
     * Records the field's text at each OK_BUTTON_PRESSED event; JUnit makes a new instance for
     * each test, so it starts empty.
     */
    private final List<String> _okTexts = new ArrayList<String>();

    @Test
    public void keyboardOkFiresOkButtonPressedOnlyWhenEnabled() throws Exception {
        // Building the components, dispatching events and asserting all happen on the event
        // thread; invokeAndWait passes a failed assertion back wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            NumericTextField field = new NumericTextField();
            field.setText("250");
            field.addPropertyChangeListener(e -> {
                if (e.getPropertyName() == "OK_BUTTON_PRESSED") _okTexts.add(field.getText());
            });
            JFrame frame = new JFrame();
            frame.add(field);
            frame.pack();
            frame.setVisible(true);
            try {
                press(field, MouseEvent.MOUSE_PRESSED);
                Component okButton = findOkButton(shownKeyboardDialog());
                press(okButton, MouseEvent.MOUSE_RELEASED);
                assertEquals(List.of("250"), _okTexts);

                field.setOkButtonEnabled(false);
                // After this update, the next press and OK release are expected to leave the
                // recorded list at one entry.
                field.updateKeyboard();
                press(field, MouseEvent.MOUSE_PRESSED);
                press(okButton, MouseEvent.MOUSE_RELEASED);
                assertEquals(1, _okTexts.size());
            } finally {
                frame.dispose();
            }
        });
    }

    /**
     * Sends one left-button event of the given type at (1, 1) with a click count of 1 straight to
     * the component, bypassing the system event queue.
     */
    private static void press(Component c, int id) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Returns the first visible VisualKeyboardDialog among all of the JVM's windows, skipping
     * hidden dialogs left over from earlier shows.
     */
    private static VisualKeyboardDialog shownKeyboardDialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof VisualKeyboardDialog && w.isVisible()) return (VisualKeyboardDialog) w;
        }
        throw new AssertionError("no keyboard shown");
    }

    /**
     * Looks for the OK key by its button code among the keyboard panel's direct children only;
     * nested components are not searched.
     */
    private static Component findOkButton(VisualKeyboardDialog dialog) {
        for (Component c : dialog.getKeyboard().getComponents()) {
            if (c instanceof Button && ((Button) c).code() == Button.BC_OK) return c;
        }
        throw new AssertionError("no OK button");
    }
}
