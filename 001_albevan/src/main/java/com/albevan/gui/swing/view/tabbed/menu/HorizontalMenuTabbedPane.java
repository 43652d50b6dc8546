package com.albevan.gui.swing.view.tabbed.menu;

import com.albevan.gui.swing.view.button.AlbevanButton;
import com.albevan.gui.swing.view.tabbed.TabbedView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabs shown as a horizontal row of menu buttons above the selected tab's view. The selected tab's
 * button is drawn selected; a disabled tab's button is greyed out and the tab cannot be selected,
 * neither by a click nor by setSelectedComponent. Disabling the selected tab keeps it shown.
 */
public class HorizontalMenuTabbedPane extends JPanel implements TabbedView {

    private static final int MENU_GAP = 4;

    /**
     * One row and any number of columns, so every button gets an equal share of the width,
     * MENU_GAP px apart.
     */
    private final JPanel _menu = new JPanel(new GridLayout(1, 0, MENU_GAP, 0));
    private final CardLayout _cards = new CardLayout();
    private final JPanel _content = new JPanel(_cards);
    private final List<AlbevanButton> _buttons = new ArrayList<AlbevanButton>();
    private final List<Component> _views = new ArrayList<Component>();
    /**
     * -1 until the first tab is added; after that it always names an existing tab, since tabs are
     * never removed.
     */
    private int _selectedIndex = -1;

    public HorizontalMenuTabbedPane() {
        super(new BorderLayout());
        // Both parts let this pane's background show through.
        _menu.setOpaque(false);
        _menu.setBorder(new EmptyBorder(MENU_GAP, MENU_GAP, MENU_GAP, MENU_GAP));
        _content.setOpaque(false);
        add(_menu, BorderLayout.NORTH);
        add(_content, BorderLayout.CENTER);
    }

    /**
     * The first tab added becomes selected, which notifies the listeners already registered.
     */
    @Override
    public void addTab(String title, Component view) {
        // Taken before adding, so it equals the new tab's position in both _buttons and _views.
        final int index = _views.size();
        AlbevanButton button = new AlbevanButton(title);
        // setSelectedIndex ignores the click when this tab is disabled or already selected.
        button.addActionListener(e -> setSelectedIndex(index));
        _buttons.add(button);
        _views.add(view);
        _menu.add(button);
        // The index is the card's name, since titles need not be unique.
        _content.add(view, String.valueOf(index));
        if (_selectedIndex < 0) {
            setSelectedIndex(index);
        }
    }

    /**
     * @throws IllegalArgumentException if the view is not one of the tabs
     */
    @Override
    public void setSelectedComponent(Component view) {
        // Components do not override equals, so this matches the same object only.
        int index = _views.indexOf(view);
        if (index < 0) {
            throw new IllegalArgumentException("component not found in tabbed pane");
        }
        setSelectedIndex(index);
    }

    @Override
    public Component getSelectedComponent() {
        return _selectedIndex < 0 ? null : _views.get(_selectedIndex);
    }

    @Override
    public void setTabEnabledAt(int index, boolean enabled) {
        // Only the button changes: disabling the selected tab leaves it selected and shown. An
        // index outside the tabs throws IndexOutOfBoundsException.
        _buttons.get(index).setEnabled(enabled);
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        // Stored in JComponent's own listener list and read back in setSelectedIndex.
        listenerList.add(ChangeListener.class, listener);
    }

    /**
     * Does nothing for a disabled tab or the tab already selected.
     */
    private void setSelectedIndex(int index) {
        // Returning early keeps listeners from hearing of a change when nothing changed.
        if (index == _selectedIndex || !_buttons.get(index).isEnabled()) {
            return;
        }
        if (_selectedIndex >= 0) {
            _buttons.get(_selectedIndex).setSelected(false);
        }
        _selectedIndex = index;
        _buttons.get(index).setSelected(true);
        _cards.show(_content, String.valueOf(index));
        // Fired after the index, the buttons and the card are updated, so getSelectedComponent
        // already returns the new view.
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }
}
