/*
 * Checks that HorizontalMenuTabbedPane will not select a disabled tab, and that its change
 * listeners get one event for each real change of selection rather than one for each call.
 */
package com.albevan.gui.swing.view.tabbed.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

import org.junit.Test;

public class HorizontalMenuTabbedPaneTest {

    @Test
    public void disabledTabIsNotSelectedAndSelectionNotifiesOnce() {
        HorizontalMenuTabbedPane pane = new HorizontalMenuTabbedPane();
        JPanel first = new JPanel();
        JPanel second = new JPanel();
        pane.addTab("First", first);
        pane.addTab("Second", second);
        AtomicInteger changes = new AtomicInteger();
        // The listener is added only after both tabs exist, so no event fired while adding them is
        // counted.
        pane.addChangeListener(e -> changes.incrementAndGet());
        assertSame(first, pane.getSelectedComponent());

        pane.setTabEnabledAt(1, false);
        pane.setSelectedComponent(second);
        assertSame(first, pane.getSelectedComponent());
        assertEquals(0, changes.get());

        pane.setTabEnabledAt(1, true);
        pane.setSelectedComponent(second);
        // Selecting the tab that is already selected must fire nothing, so the count stays at one.
        pane.setSelectedComponent(second);
        assertSame(second, pane.getSelectedComponent());
        assertEquals(1, changes.get());
    }
}
