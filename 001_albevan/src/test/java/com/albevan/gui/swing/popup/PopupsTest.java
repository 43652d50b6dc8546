/*
 * These tests cover MessagePopup and FullScreenHelpPopup. showPopup returns only after a choice,
 * so onceShown starts a thread that waits for the window to be showing and then queues the user's
 * click on the Swing thread. labels and findClose walk the component tree to read header texts and
 * to find the header's close button. The cases are a validation checkbox enabling the option it
 * guards, returning the chosen option and disposing, the default OK option, and the option
 * returned when the header closes the popup. The last case checks that every style but NONE has an
 * image and that the help popup is sized to the screen.
 */
package com.albevan.gui.swing.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.albevan.gui.swing.popup.help.FullScreenHelpPopup;
import com.albevan.gui.swing.popup.help.HelpPopupContent;
import com.albevan.gui.swing.popup.message.MessagePopup;
import com.albevan.gui.swing.popup.message.MessagePopupContent;
import com.albevan.gui.swing.screen.ScreenDimensionProvider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PopupsTest {

    /** Does the action on the Swing thread once the window is on screen, as a user would. */
    static void onceShown(final Window window, final Runnable action) {
        // The busy-wait has no timeout; it relies on showPopup making the window visible.
        new Thread(() -> {
            while (!window.isShowing()) {
                Thread.yield();
            }
            SwingUtilities.invokeLater(action);
        }).start();
    }

    /**
     * Depth-first, in component order, appending to the given list. A JLabel is recorded but not
     * searched further.
     */
    static List<String> labels(Container container, List<String> texts) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel) {
                texts.add(((JLabel) component).getText());
            } else if (component instanceof Container) {
                labels((Container) component, texts);
            }
        }
        return texts;
    }

    @Test
    public void aMessagePopupReturnsTheOptionChosenOnceItsValidationIsTicked() {
        final PopupOption cancel = new PopupOption("Cancel");
        final PopupOption proceed = new PopupOption("Proceed");
        MessagePopupContent content = MessagePopupContent.builder("Move the robot?").setTitle("Confirm")
                .setPopupStyle(PopupStyle.WARNING).setErrorCode("42").addPopupOption(cancel).addPopupOption(proceed)
                .addValidation("The path is clear", proceed).build();
        MessagePopup popup = new MessagePopup(content);

        // The header shows the title and the error code with an "Error code: " prefix.
        assertTrue(labels(popup.getContentPane(), new ArrayList<String>()).containsAll(Arrays.asList("Confirm", "Error code: 42")));
        assertFalse(proceed.isEnabled());
        content.getValidationCheckbox().doClick();
        assertTrue(proceed.isEnabled());

        onceShown(popup, proceed::doClick);
        // showPopup returns the very option instance that was clicked and disposes the popup
        // before returning.
        assertSame(proceed, popup.showPopup());
        assertFalse(popup.isDisplayable());
    }

    @Test
    public void closingAPopupWithoutChoosingGivesThePlaceholderOption() {
        MessagePopupContent content = MessagePopupContent.builder("Saved").setPopupStyle(PopupStyle.INFO).build();
        final MessagePopup popup = new MessagePopup(content);
        // Built with no options, the popup gets one option whose text is "OK".
        assertEquals("a popup without options offers OK", "OK", content.getPopupOptions().get(0).getText());

        // The close button is looked up now, before showing, because its reference is taken while
        // the method reference is built.
        onceShown(popup, findClose(popup.getContentPane())::doClick);
        // Closing from the header returns an option with text "X" rather than one of the popup's
        // options.
        assertEquals("X", popup.showPopup().getText());
        for (PopupStyle style : PopupStyle.values()) {
            assertTrue(style == PopupStyle.NONE || style.getImage() != null);
        }
    }

    /** The header's close button: the first button that is no option. */
    private static AbstractButton findClose(Container container) {
        // Checks a component before descending into it and returns the first match found at any
        // depth, or null so callers can assert on absence.
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && !(component instanceof PopupOption)) {
                return (AbstractButton) component;
            } else if (component instanceof Container) {
                AbstractButton found = findClose((Container) component);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theFullScreenHelpPopupCoversTheScreenAndClosesFromItsHeader() throws Exception {
        // Only the title is overridden; the body comes from labels added afterwards.
        HelpPopupContent content = new HelpPopupContent() {
            @Override
            public String getTitle() {
                return "Help";
            }
        };
        content.add(content.createLabel("Press the free-drive button to teach the path.", 300));
        final FullScreenHelpPopup popup = new FullScreenHelpPopup(content, new ScreenDimensionProvider());
        // The preferred size equals the dimensions the screen provider reports.
        assertEquals(new ScreenDimensionProvider().get(), popup.getPreferredSize());
        assertTrue(labels(popup.getContentPane(), new ArrayList<String>()).contains("Help"));

        SwingUtilities.invokeAndWait(() -> popup.setVisible(true));
        AbstractButton close = findClose(popup.getContentPane());
        assertNotNull(close);
        // The header's close button disposes the popup, which is no longer displayable afterwards.
        SwingUtilities.invokeAndWait(close::doClick);
        assertFalse(popup.isDisplayable());
    }
}
