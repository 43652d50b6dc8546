/*
 * These tests drive Swing controls by calling their methods and by dispatching mouse and focus
 * events on the Swing thread. They cover MenuToolButton's clicking, item choice and layout for
 * each orientation and proportion, and the slider and spin boxes stepping within their ranges and
 * reporting changes. Spin box editors must parse and show values under a German default locale.
 * Several views must show their icons, texts and lists, and AlbevanDialog must return the option
 * clicked. The helpers dispatch single events synchronously, press and release with a pause for
 * the repeat timer, and find components depth-first.
 */
package com.albevan.gui.swing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.albevan.gui.swing.menuToolButton.MenuToolButton;
import com.albevan.gui.swing.sliders.SliderWithPushButtons;
import com.albevan.gui.swing.view.button.AlbevanCheckbox;
import com.albevan.gui.swing.view.button.AlbevanRadioButton;
import com.albevan.gui.swing.view.dashboard.DashboardStatus;
import com.albevan.gui.swing.view.dashboard.view.DashboardStatusIndicator;
import com.albevan.gui.swing.view.frame.FullScreenFrame;
import com.albevan.gui.swing.view.label.LabelListView;
import com.albevan.gui.swing.view.label.WrapLabel;
import com.albevan.gui.swing.view.list.ListView;
import com.albevan.gui.swing.view.loading.TextLoadingIndicator;
import com.albevan.gui.swing.view.panel.ImagePanel;
import com.albevan.gui.swing.screen.ScreenDimensionProvider;
import com.albevan.urcap.gui.AlbevanDialog;
import com.albevan.urcap.gui.RqAbstractSpinBox;
import com.albevan.urcap.gui.RqDoubleSpinBox;
import com.albevan.urcap.gui.RqSpinBox;
import com.albevan.urcap.gui.RqSpinBoxStyleRound;
import com.albevan.urcap.gui.RqSpinboxStylePlain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ControlsTest {

    static void mouse(Component component, int id) throws Exception {
        // A single click at (1, 1) with no modifiers; invokeAndWait means the handlers have run
        // when mouse returns.
        SwingUtilities.invokeAndWait(() -> component.dispatchEvent(new MouseEvent(component, id, 0, 0, 1, 1, 1, false)));
    }

    static void click(Component component) throws Exception {
        mouse(component, MouseEvent.MOUSE_PRESSED);
        sleep(30); // the repeat timer's first step
        // The empty task waits for whatever the timer queued before it, so that step lands before
        // the release.
        SwingUtilities.invokeAndWait(() -> { });
        mouse(component, MouseEvent.MOUSE_RELEASED);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so a caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** The first component of that type under the container, shown or not. */
    public static <T extends Component> T find(Container container, Class<T> type) {
        // Depth-first, testing each component before its children, so the outermost match in
        // component order wins.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            T found = component instanceof Container ? find((Container) component, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void menuToolButtonShowsAndClicksTheChosenItem() throws Exception {
        MenuToolButton button = new MenuToolButton(MenuToolButton.Orientation.EAST, new JMenuItem("Line"));
        // "Line" is item 0, so the added "Curve" becomes item 1.
        JMenuItem curve = button.addPopupMenuItem("Curve");
        AtomicInteger clicks = new AtomicInteger();
        button.addActionListener(e -> clicks.incrementAndGet());

        // The first JButton found is the main button, and clicking it fires the action listeners
        // once.
        find(button, JButton.class).doClick();
        assertEquals(1, clicks.get());
        curve.doClick();
        assertEquals("Curve", button.getCurrentPopupMenuItem().getText());
        assertEquals(1, button.getCurrentPopupMenuItemIndex());
        assertEquals("choosing does not click unless asked", 1, clicks.get());
        button.setClicksOnMenuItemSelection(true);
        curve.doClick();
        assertEquals(2, clicks.get());
        try {
            // A proportion of 101 is rejected with IllegalArgumentException.
            button.setPopupButtonProportion(101);
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void menuToolButtonLaysItsButtonsOutForItsSizeOrientationAndProportion() throws Exception {
        MenuToolButton button = new MenuToolButton(MenuToolButton.Orientation.EAST, new JMenuItem("Line"));
        JPanel panel = find(button, JPanel.class);
        JButton main = (JButton) panel.getComponent(0);
        JButton popup = (JButton) panel.getComponent(1);
        SwingUtilities.invokeAndWait(() -> button.setSize(100, 40));
        SwingUtilities.invokeAndWait(() -> { }); // the resize event that setSize posted
        assertEquals(button.getSize(), panel.getSize());
        // For EAST the popup button sits at the right edge at full height: 25 of the 100 pixels,
        // from x = 75.
        assertEquals(new Rectangle(75, 0, 25, 40), popup.getBounds());

        Icon eastArrow = popup.getIcon();
        SwingUtilities.invokeAndWait(() -> button.setOrientation(MenuToolButton.Orientation.SOUTH));
        // For SOUTH it moves to the bottom at full width, 10 of the 40 pixels from y = 30, and
        // takes a different arrow icon.
        assertEquals(new Rectangle(0, 30, 100, 10), popup.getBounds());
        assertNotSame(eastArrow, popup.getIcon());
        SwingUtilities.invokeAndWait(() -> button.setPopupButtonProportion(50));
        // At 50 the main button gets the top 20 of the 40 pixels; the layout updates without
        // another resize.
        assertEquals(new Rectangle(0, 0, 100, 20), main.getBounds());
    }

    @Test
    public void sliderAndSpinBoxesStepWithinTheirRange() throws Exception {
        // Range 0 to 10, starting at 9.
        SliderWithPushButtons slider = new SliderWithPushButtons("Speed", 0, 10, 9);
        List<Integer> heard = new ArrayList<>();
        slider.addChangeListener(e -> heard.add(slider.getValue()));
        click(slider.getPlusButton());
        click(slider.getPlusButton());
        assertEquals(10, slider.getValue());
        slider.getMinusButtonActionListener().actionPerformed(null);
        assertEquals(9, slider.getValue());
        // The second plus click stays at 10 yet is still heard, as is the direct call to the minus
        // listener with a null event.
        assertEquals("each click is heard once, after its step, and so is a step from outside the repeat timer",
                Arrays.asList(10, 10, 9), heard);
        // When disabled, a minus click neither moves the value nor notifies listeners.
        slider.setSliderAsEnabled(false);
        click(slider.getMinusButton());
        assertEquals(9, slider.getValue());
        assertEquals(3, heard.size());

        AtomicInteger changes = new AtomicInteger();

        RqSpinBox spinBox = new RqSpinBox(new RqSpinBoxStyleRound());
        spinBox.setMaximum(5);
        spinBox.setValue(5);
        // The listener is added after setValue(5), so only later changes are counted.
        spinBox.addChangeListener(e -> changes.incrementAndGet());
        JButton down = (JButton) spinBox.getComponent(0);
        // Per these casts, child 0 is the down button and child 4 the up button.
        JButton up = (JButton) spinBox.getComponent(4);
        click(up);
        assertEquals(5, spinBox.value());
        click(down);
        assertEquals(4, spinBox.value());
        spinBox.getEditor().setText("2");
        // Calls focusLost directly on each listener, so no window or real focus is needed to
        // commit the text.
        for (FocusListener listener : spinBox.getEditor().getFocusListeners()) {
            listener.focusLost(new FocusEvent(spinBox.getEditor(), FocusEvent.FOCUS_LOST));
        }
        assertEquals(2, spinBox.value());
        // Two changes, from the down step and the typed 2; the up click at the maximum of 5 was
        // not counted.
        assertEquals(2, changes.get());

        RqDoubleSpinBox doubleSpinBox = new RqDoubleSpinBox(new RqSpinboxStylePlain());
        doubleSpinBox.setDecimals(1);
        doubleSpinBox.setSingleStep(0.5);
        click((Component) doubleSpinBox.getComponent(4));
        // Starting from 0, one up step of 0.5 shows "0.5" with one decimal.
        assertEquals("0.5", doubleSpinBox.getEditor().getText());
        doubleSpinBox.setValue(120);
        // 120 is refused and the value stays 0.5.
        assertEquals(0.5, doubleSpinBox.value(), 0);
    }

    static void typeAndLeave(RqAbstractSpinBox spinBox, String text) {
        spinBox.getEditor().setText(text);
        for (FocusListener listener : spinBox.getEditor().getFocusListeners()) {
            listener.focusLost(new FocusEvent(spinBox.getEditor(), FocusEvent.FOCUS_LOST));
        }
    }

    @Test
    public void spinBoxEditorsShowTheValueTheyHold() {
        Locale locale = Locale.getDefault();
        // Germany's default locale writes decimals with a comma; the default is restored in
        // finally because it is JVM-wide.
        Locale.setDefault(Locale.GERMANY);
        try {
            RqDoubleSpinBox doubleSpinBox = new RqDoubleSpinBox(new RqSpinboxStylePlain());
            doubleSpinBox.setDecimals(1);
            typeAndLeave(doubleSpinBox, "1.5");
            // "1.5" with a point is accepted and shown with a point under this locale.
            assertEquals("1.5", doubleSpinBox.getEditor().getText());
            typeAndLeave(doubleSpinBox, "120");
            assertEquals(1.5, doubleSpinBox.value(), 0);
            // "120" is refused, and the editor goes back to showing the held 1.5.
            assertEquals("out of range", "1.5", doubleSpinBox.getEditor().getText());
        } finally {
            Locale.setDefault(locale);
        }

        RqSpinBox spinBox = new RqSpinBox(new RqSpinBoxStyleRound());
        spinBox.setValue(3);
        typeAndLeave(spinBox, "three");
        assertEquals(3, spinBox.value());
        // Text that is not a number is dropped, and the editor shows the held 3 again.
        assertEquals("3", spinBox.getEditor().getText());
    }

    @Test
    public void viewsShowTheirImagesTextsAndLists() throws Exception {
        AlbevanCheckbox checkbox = new AlbevanCheckbox("Tool frame");
        AlbevanRadioButton radio = new AlbevanRadioButton("Base frame");
        for (javax.swing.AbstractButton button : Arrays.asList(checkbox, radio)) {
            // Each button carries its normal, selected and disabled-selected icons.
            assertNotNull(button.getIcon());
            assertNotNull(button.getSelectedIcon());
            assertNotNull(button.getDisabledSelectedIcon());
        }

        DashboardStatusIndicator status = new DashboardStatusIndicator();
        status.setDashboardStatus(DashboardStatus.WARNING);
        assertTrue(find(status, ImagePanel.class).getPreferredSize().width > 0);
        status.setDashboardStatus(DashboardStatus.UNKNOWN);
        // WARNING gives the image panel a width; UNKNOWN leaves it with zero preferred width.
        assertEquals(0, find(status, ImagePanel.class).getPreferredSize().width);

        TextLoadingIndicator loading = new TextLoadingIndicator();
        loading.setLoadingText("Connecting");
        assertNotNull(((JLabel) loading.getComponent(0)).getIcon());
        // Child 0 is the icon label and child 1 the text label.
        assertEquals("Connecting", ((JLabel) loading.getComponent(1)).getText());

        LabelListView<WrapLabel> labels = new LabelListView<WrapLabel>(WrapLabel.class);
        labels.refreshContent(Arrays.asList("Zero the sensor", "Teach the path"), "- ");
        // One label per entry, in order, with the prefix placed before the text inside the label's
        // markup.
        assertTrue(((JLabel) labels.getComponent(1)).getText().contains(">- Teach the path<"));

        DefaultListModel<String> model = new DefaultListModel<String>();
        ListView<String> list = new ListView<String>();
        // The renderer writes each cell as "index: value".
        list.setCellRenderer((l, value, index, selected, focus) -> new JLabel(index + ": " + value));
        list.setModel(model);
        model.addElement("Path");
        model.set(0, "FT Mode");
        // The viewport holds a JPanel with one rendered component per element, and set replaced
        // the rendering of element 0.
        assertEquals("0: FT Mode", ((JLabel) ((JPanel) list.getViewport().getView()).getComponent(0)).getText());

        FullScreenFrame frame = new FullScreenFrame(new JLabel("Help"));
        assertEquals(new ScreenDimensionProvider().get(), frame.getPreferredSize());
        // The frame takes the screen's size, has no decorations, and stays on top.
        assertTrue(frame.isUndecorated() && frame.isAlwaysOnTop());
        frame.dispose();
        assertFalse(frame.isDisplayable());
    }

    @Test
    public void albevanDialogGivesBackTheOptionChosen() {
        // A watcher thread polls every window until a showing one holds a JButton, then clicks the
        // first such button on the Swing thread. There is no timeout.
        new Thread(() -> {
            while (true) {
                for (java.awt.Window window : java.awt.Window.getWindows()) {
                    JButton retry = window.isShowing() ? find(window, JButton.class) : null;
                    if (retry != null) {
                        sleep(300); // the pane clears its value once shown
                        SwingUtilities.invokeLater(retry::doClick);
                        return;
                    }
                }
                Thread.yield();
            }
        }).start();

        // show returns the text of the option clicked; "Retry" is the first option added, so it is
        // the first JButton found.
        assertEquals("Retry", new AlbevanDialog(AlbevanDialog.WARNING, "Sensor disconnected").addOption("Retry").addOption("Ignore").show());
    }
}
