package com.albevan.gui.swing.view.tabbed;

import java.awt.Component;

import javax.swing.event.ChangeListener;

/**
 * A set of tabs, one view each, of which one is shown at a time. Tabs are indexed in the order
 * they were added.
 */
public interface TabbedView {

    public void addTab(String title, Component view);

    /**
     * The view must be one already added with addTab.
     */
    public void setSelectedComponent(Component view);

    /**
     * Returns the view of the selected tab, or null when there is no tab.
     */
    public Component getSelectedComponent();

    /**
     * index counts tabs from 0 in the order they were added.
     */
    public void setTabEnabledAt(int index, boolean enabled);

    /**
     * The listener is told each time another tab becomes selected.
     */
    public void addChangeListener(ChangeListener listener);
}
