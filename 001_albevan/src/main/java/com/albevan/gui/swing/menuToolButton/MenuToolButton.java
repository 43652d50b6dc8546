package com.albevan.gui.swing.menuToolButton;

import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.accessibility.Accessible;
import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Class that represents a button which can be used to select multiple options.
 * The desired option is chosen from a popup menu and displayed on the main button.
 * If clicking on the main button, an <tt>ActionEvent</tt> is fired.
 * However if clicking on the drop down button, a popup menu containing the various options pops up.
 * If clicking on a menu item, this button will display the icon and text of the selected menu item.
 *
 * @Note: 1. Users should avoid call <tt>add(JMenuItem menuItem)</tt> method inherited by this class.
 *        Instead, they should use <tt>addPopupMenuItem(JMenuItem menuItem)</tt> if needed.
 *        2. The <tt>setText()</tt> method inherited by this class is also not applicable.
 */
public class MenuToolButton extends AbstractButton implements Accessible {

    // No percent of the menuToolButton height/width is allocated to the drop down menuToolButton
    public static final int ZERO_PERCENT = 0;

    // 100% of the menuToolButton height/width is allocated to the drop down menuToolButton
    public static final int ONE_HUNDRED_PERCENT = 100;

    // By default, 25% of the menuToolButton height/width is allocated to the drop down menuToolButton
    public static final int DEFAULT_POPUP_BUTTON_PROPORTION = ONE_HUNDRED_PERCENT/4;
    /**
     * Property name passed to firePropertyChange when the orientation changes.
     */
    public static final String PROPERTY_ORIENTATION = "orientation";

    public enum Orientation {
        NORTH(0),
        EAST(1),
        SOUTH(2),
        WEST(3);

        private final int _orientationCode;

        Orientation(int orientationCode) {
            _orientationCode = orientationCode;
        }

        public int getOrientationCode() {
            return _orientationCode;
        }
    }

    public enum PopupMenuOrientation {
        PARALLEL,
        PERPENDICULAR
    }

    private Orientation _orientation;
    private PopupMenuOrientation _popupMenuOrientation;
    private int _popupButtonProportion; // Unit: percentage
    private JPanel _panel;
    private JPopupMenu _popupMenu;
    private JButton _mainButton;
    private JButton _popupButton;
    private boolean _mustShowPopupMenu;
    private boolean _popupButtonPressed;
    private boolean _clicksOnMenuItemSelection;
    /**
     * Null until a first item is added; getCurrentPopupMenuItemIndex fails with a
     * NullPointerException before then.
     */
    private JMenuItem _currentPopupMenuItem;

    // Used by popupMenuItems, as client properties
    private static final String POPUP_MENU_ITEM_INDEX_KEY = "index";
    private static final int DEFAULT_POPUP_BUTTON_ICON_WIDTH_IN_PIXEL_UNITS = 10;
    private static final int DEFAULT_POPUP_BUTTON_ICON_HEIGHT_IN_PIXEL_UNITS = 10;
    private static final int POPUP_MENU_BUTTON_HEIGHT_DIFFERENCE_IN_PIXEL_UNITS = 5;
    private static final int DEFAULT_BUTTONS_HORIZONTAL_OFFSET_IN_PIXEL_UNITS = 0;
    private static final int DEFAULT_BUTTONS_VERTICAL_OFFSET_IN_PIXEL_UNITS = 0;

    /* Class constructors */

    // Main constructor; the initial popup menu item may be null
    public MenuToolButton(Orientation orientation, JMenuItem initialPopupMenuItem) {

        // Set the default button model
        setModel(new DefaultButtonModel());

        // Initialize fields
        _orientation = orientation;
        _popupMenuOrientation = PopupMenuOrientation.PARALLEL;
        // The default 25 is inside the 0 to 100 range, so this check never throws here.
        _popupButtonProportion = checkPopupButtonProportionValue(
                MenuToolButton.DEFAULT_POPUP_BUTTON_PROPORTION,
                "popup button proportion"
        );
        _panel = new JPanel();
        _mainButton = new JButton();
        _popupButton = new JButton();
        _popupMenu = new JPopupMenu();
        _mustShowPopupMenu = true;
        _popupButtonPressed = false;
        _clicksOnMenuItemSelection = false;

        // Must run before layoutContent and after every field is set, since it reads the
        // orientation and the popup menu.
        setupComponents(initialPopupMenuItem);

        layoutContent();
    }

    // Constructors that delegate to the main constructor (default orientation: SOUTH)
    public MenuToolButton() {
        this(Orientation.SOUTH, null);
    }

    public MenuToolButton(Orientation orientation) {
        this(orientation, null);
    }

    public MenuToolButton(String text) {
        this(Orientation.SOUTH, new JMenuItem(text));
    }

    public MenuToolButton(Icon icon) {
        this(Orientation.SOUTH, new JMenuItem(icon));
    }

    /* Methods that facilitate the programmer's work on the drop down button */

    /**
     * This method is used to get the index of the current popup menu item
     * @return The index of current popup menu item
     */
    public int getCurrentPopupMenuItemIndex() {
        Object indexClientProperty = _currentPopupMenuItem.getClientProperty(MenuToolButton.POPUP_MENU_ITEM_INDEX_KEY);
        if (indexClientProperty instanceof Integer) {
            return ((Integer) indexClientProperty).intValue();
        } else {
            // Reached only when the index client property was replaced or removed, since
            // addPopupMenuItem always stores an Integer.
            throw new IllegalArgumentException("Must be an integer");
        }
    }

    /**
     * This method is used to get the current popup menu item
     * @return The current popup menu item
     */
    public JMenuItem getCurrentPopupMenuItem() {
        return _currentPopupMenuItem;
    }

    /**
     * Set a new orientation for this menuToolButton
     * @param orientation New orientation
     */
    public void setOrientation(Orientation orientation) {
        if (orientation != getOrientation()) {
            // Adjust the layout of the drop down panel and the position of the popupMenu
            Orientation oldValue = getOrientation();
            _orientation = orientation;
            // The popup UI, the popup button icon and the buttons follow the new orientation.
            setPopupMenuUI();
            setDefaultPopupButtonIcon();
            onResize();

            // Notify observers that the orientation has changed
            firePropertyChange(
                    MenuToolButton.PROPERTY_ORIENTATION,
                    oldValue,
                    _orientation
            );

            // Redraw the button
            repaint();
        }
    }


    /**
     * Set a new orientation for the popupMenu
     * @param orientation New orientation
     */
    public void setPopupMenuOrientation(PopupMenuOrientation orientation) {
        if (orientation != getPopupMenuOrientation()) {
            PopupMenuOrientation oldValue = getPopupMenuOrientation();
            _popupMenuOrientation = orientation;
            setPopupMenuUI();

            // Notify observers that the popupMenu orientation has changed
            firePropertyChange(
                    "popup menuToolButton orientation",
                    oldValue,
                    _popupMenuOrientation
            );
        }
    }

    /**
     * Set (in %) the proportion of the drop down button in this menuToolButton
     * @param proportion The proportion being considered
     */
    public void setPopupButtonProportion(int proportion) {
        // The range check runs only when the value changes, so out-of-range values throw before
        // the field or listeners are touched.
        if (proportion != getPopupButtonProportion()) {
            int oldValue = getPopupButtonProportion();
            _popupButtonProportion = checkPopupButtonProportionValue(
                    proportion,
                    "popup button proportion"
            );

            // Notify observers that the proportion of the popupButton has changed
            firePropertyChange(
                    "popup button proportion",
                    oldValue,
                    _popupButtonProportion
            );

            // Lay out and redraw the button
            onResize();
            repaint();
        }
    }

    /* Methods inherited from AbstractButton class */

    /**
     * This method is overridden to change the <code>icon</code> displayed on the main button
     * @param icon The <tt>icon</tt> to display on the main button
     */
    @Override
    public void setIcon(Icon icon) {
        // Forwards to the inner main button; the AbstractButton icon of this component stays
        // unchanged.
        _mainButton.setIcon(icon);
    }

    /**
     * Set the <tt>icon</tt> for the popupButton
     * @param icon The <tt>icon</tt> to set for the popupButton
     */
    public void setPopupButtonIcon(Icon icon) {
        _popupButton.setIcon(icon);
    }

    /* Getters */

    /**
     * This method is used to get the orientation of the main button panel
     * @return The orientation of the main button panel
     */
    public Orientation getOrientation() {
        return _orientation;
    }

    /**
     * This method is used to get the orientation of the popup menu
     * @return The orientation of the popup menu
     */
    public PopupMenuOrientation getPopupMenuOrientation() {
        return _popupMenuOrientation;
    }

    /**
     * This method is used to get the proportion of the drop down button of this menuToolButton
     * @return The proportion being used for the popupMenuButton
     */
    public int getPopupButtonProportion() {
        return _popupButtonProportion;
    }

    /* Methods that allow users to facilitate management of popup menu items */

    /**
     * This method is used to add a <tt>JMenuItem</tt> that has defined text to the popup menu
     * @param text The <tt>text</tt> content
     * @return The created menu item
     */
    public JMenuItem addPopupMenuItem(String text) {
        return addPopupMenuItem(new JMenuItem(text));
    }

    /**
     * This method is used to add a <tt>JMenuItem</tt> that has a defined icon to the popup menu
     * @param icon The icon to display on the menu item
     * @return The created menu item
     */
    public JMenuItem addPopupMenuItem(Icon icon) {
        return addPopupMenuItem(new JMenuItem(icon));
    }

    /**
     * This method is used to add a <tt>JMenuItem</tt> to the popup menu.
     * @param menuItem The menu item being considered
     * @return The added  menu item
     */
    public JMenuItem addPopupMenuItem(JMenuItem menuItem) {
        if (menuItem != null) {
            // Set the index of this menu item
            int menuItemCount = _popupMenu.getComponentCount();

            // The first item added also becomes the displayed and current selection.
            if (menuItemCount == 0) {
                _mainButton.setIcon(menuItem.getIcon());
                _mainButton.setText(menuItem.getText());

                // Update the value of the current popup menu item
                _currentPopupMenuItem = menuItem;
            }

            menuItem.addActionListener(new MenuItemActionListener());
            // The index equals the item's position at insertion, e.g. the third item gets 2; it is
            // not renumbered if items are removed later.
            menuItem.putClientProperty(MenuToolButton.POPUP_MENU_ITEM_INDEX_KEY, menuItemCount);

            // Add the menu item to the popup menu
            _popupMenu.add(menuItem);
        }

        return menuItem;
    }

    /**
     * This method is used to specify whether clicking on a menu item triggers <code>doClick()</code> on the main button.
     * @param enabled (true or false) Flag for triggering the <code>doClick()</code> method
     */
    public void setClicksOnMenuItemSelection(boolean enabled) {
        _clicksOnMenuItemSelection = enabled;
    }

    /**
     * This method is used to check if clicking on a menu item causes the main button to click.
     * @return Flag that indicates if clicking on a menu item causes the main button to click or not.
     */
    public boolean getClicksOnMenuItemSelection() {
        return _clicksOnMenuItemSelection;
    }

    /**
     * This method is used to set the current popup menu item
     * @param currentPopupMenuItem The desired item
     */
    protected void setCurrentPopupMenuItem(JMenuItem currentPopupMenuItem) {
        _currentPopupMenuItem = currentPopupMenuItem;
    }

    /**
     * This method is used to set the default icon for the popup button
     */
    protected void setDefaultPopupButtonIcon() {
        ImageIcon icon;

        switch (getOrientation()) {
            case NORTH:{
                icon = UrcapExtImageResourceLoader.getInstance().getResourceImageIcon(
                        "/gui/menuToolButton/popup_north.png"
                );
                break;
            }
            case EAST:{
                icon = UrcapExtImageResourceLoader.getInstance().getResourceImageIcon(
                        "/gui/menuToolButton/popup_east.png"
                );
                break;
            }
            case SOUTH:{
                icon = UrcapExtImageResourceLoader.getInstance().getResourceImageIcon(
                        "/gui/menuToolButton/popup_south.png"
                );
                break;
            }
            case WEST:{
                icon = UrcapExtImageResourceLoader.getInstance().getResourceImageIcon(
                        "/gui/menuToolButton/popup_west.png"
                );
                break;
            }
            default:{
                throw new IllegalArgumentException("Unsupported value !!!");
            }
        }

        // Resize the icon
        Image scaledImage = icon.getImage().getScaledInstance(
                MenuToolButton.DEFAULT_POPUP_BUTTON_ICON_WIDTH_IN_PIXEL_UNITS,
                MenuToolButton.DEFAULT_POPUP_BUTTON_ICON_HEIGHT_IN_PIXEL_UNITS,
                Image.SCALE_SMOOTH
        );
        // Scaled to 10x10 pixels regardless of the resource's own size.
        icon = new ImageIcon(scaledImage);

        // Set the default popup button icon
        setPopupButtonIcon(icon);
    }

    /**
     * Set the popup menuToolButton UI
     */
    protected void setPopupMenuUI() {
        switch (_popupMenuOrientation) {
            case PARALLEL:
                // PARALLEL lays items out along the popup direction: NORTH/SOUTH popups stack
                // vertically.
                switch (getOrientation()) {
                    case NORTH:
                    case SOUTH: {
                        OrientablePopupMenuUI orientablePopupMenuUI = new OrientablePopupMenuUI(
                                OrientablePopupMenuUI.Orientation.VERTICAL
                        );
                        _popupMenu.setUI(orientablePopupMenuUI);
                        break;
                    }
                    case EAST:
                    case WEST: {
                        OrientablePopupMenuUI orientablePopupMenuUI = new OrientablePopupMenuUI(
                                OrientablePopupMenuUI.Orientation.HORIZONTAL
                        );
                        _popupMenu.setUI(orientablePopupMenuUI);
                        break;
                    }
                    default:{
                        throw new IllegalArgumentException("Unsupported value !!!");
                    }
                }
                break;
            case PERPENDICULAR:
                // PERPENDICULAR is the reverse: NORTH/SOUTH popups lay items out horizontally.
                switch (getOrientation()) {
                    case NORTH:
                    case SOUTH:{
                        OrientablePopupMenuUI orientablePopupMenuUI = new OrientablePopupMenuUI(
                                OrientablePopupMenuUI.Orientation.HORIZONTAL
                        );
                        _popupMenu.setUI(orientablePopupMenuUI);
                        break;
                    }
                    case EAST:
                    case WEST:{
                        OrientablePopupMenuUI orientablePopupMenuUI = new OrientablePopupMenuUI(
                                OrientablePopupMenuUI.Orientation.VERTICAL
                        );
                        _popupMenu.setUI(orientablePopupMenuUI);
                        break;
                    }
                    default:{
                        throw new IllegalArgumentException("Unsupported value !!!");
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported value !!!");
        }
    }

    /**
     * Re-size all the menu items of the popup menu
     */
    protected void resizePopupMenuItems() {
        for(int i = 0; i < _popupMenu.getComponentCount(); ++i) {
            // Assumes every popup child is a JMenuItem; adding a separator or another component
            // would make this cast fail.
            JMenuItem menuItem = (JMenuItem) _popupMenu.getComponent(i);

            // Each item is 5 pixels shorter than the main button, e.g. a 40-pixel main button
            // gives 35-pixel items.
            menuItem.setPreferredSize(
                    new Dimension(
                            _mainButton.getWidth(),
                            _mainButton.getHeight() - MenuToolButton.POPUP_MENU_BUTTON_HEIGHT_DIFFERENCE_IN_PIXEL_UNITS
                    )
            );
        }
    }

    /**
     * This method is called when a popup menu item has been selected
     * @param menuItem The selected menu item
     */
    protected void onPopupMenuItemSelected(JMenuItem menuItem) {
        _mainButton.setText(menuItem.getText());
        _mainButton.setIcon(menuItem.getIcon());

        // Set the current popup menu item
        setCurrentPopupMenuItem(menuItem);

        // Fire a click event only if users allow it
        if (getClicksOnMenuItemSelection()) {
            // Fires this button's own action listeners, the same path as a main button click.
            doClick();
        }
    }

    /**
     * This method is called when the main button is clicked
     */
    protected void onMainButtonClicked() {
        doClick();
    }

    /* Methods used by the class internally */

    // Check the value taken by the popupButtonProportion variable
    private int checkPopupButtonProportionValue(int value, String exceptionMessage) {
        // Inclusive on both ends: 0 gives the popup button no space, 100 gives it all of it.
        if ((MenuToolButton.ZERO_PERCENT <= value) && (MenuToolButton.ONE_HUNDRED_PERCENT >= value)) {
            return value;
        } else {
            throw new IllegalArgumentException(exceptionMessage);
        }
    }

    // setup components being used by this class
    private void setupComponents(JMenuItem initialItem) {
        // Set the UI of the popup menu
        setPopupMenuUI();

        // Check if given menu item is of null type and add it the list of popup items only if it is of non-null type
        addPopupMenuItem(initialItem);

        // Add a custom listener for the action of clicking on a main button
        _mainButton.addActionListener(new MainButtonActionListener());

        // Add a custom listener for the action of clicking on the drop down button
        _popupButton.addMouseListener(new PopupButtonMouseListener());

        // Add a custom listener to ensure that the correct behavior is adopted when the popup button is released
        _popupMenu.addFocusListener(new PopupMenuFocusListener());

        // Add the default icon
        setDefaultPopupButtonIcon();

        // Add a custom listener to ensure that the dimensions of the main button and the popup button are updated
        addComponentListener(new ResizeListener());

    }

    // Layout main components
    private void layoutContent() {
        // Add the drop down panel
        add(_panel);

        // Embed buttons into the drop down panel (using absolute positioning)
        _panel.setLayout(null);
        _panel.add(_mainButton);
        _panel.add(_popupButton);
    }

    // This method is called when the button is resized
    private void onResize() {
        // The height/width of each button is derived from the popup button proportion
        float popupButtonProportion = ((float) _popupButtonProportion)/((float) MenuToolButton.ONE_HUNDRED_PERCENT);
        int buttonsVerticalWidth = getWidth(); // popupButtonHeight = getHeight()*(popupButtonProportion/100);
        // Example: height 80 at 25% gives a 20-pixel popup button and a 60-pixel main button;
        // rounding never leaves a gap since the main button gets the remainder.
        int popupButtonVerticalHeight = Math.round(getHeight()*popupButtonProportion); // mainButtonHeight = getHeight() - buttonsHeight
        int mainButtonVerticalHeight = getHeight() - popupButtonVerticalHeight;
        int popupButtonHorizontalWidth = Math.round(getWidth()*popupButtonProportion); // mainButtonWidth = getWidth() -  popupButtonHorizontalWidth
        int buttonsHorizontalHeight = getHeight();
        int mainButtonHorizontalWidth = getWidth() - popupButtonHorizontalWidth;

        int popupButtonX, popupButtonY, popupButtonWidth, popupButtonHeight;
        int mainButtonX, mainButtonY, mainButtonWidth, mainButtonHeight;

        // The orientation names the side holding the popup button; the main button fills the rest.
        switch (getOrientation()) {
            case NORTH:{
                popupButtonX = 0;
                popupButtonY = 0;
                popupButtonWidth = buttonsVerticalWidth;
                popupButtonHeight = popupButtonVerticalHeight;
                mainButtonX = 0;
                mainButtonY = popupButtonVerticalHeight;
                mainButtonWidth = buttonsVerticalWidth;
                mainButtonHeight = mainButtonVerticalHeight;
                break;
            }
            case EAST:{
                popupButtonX = getWidth() - popupButtonHorizontalWidth;
                popupButtonY = 0;
                popupButtonWidth = popupButtonHorizontalWidth;
                popupButtonHeight = buttonsHorizontalHeight;
                mainButtonX = 0;
                mainButtonY = 0;
                mainButtonWidth = mainButtonHorizontalWidth;
                mainButtonHeight = buttonsHorizontalHeight;
                break;
            }
            case SOUTH:{
                popupButtonX = 0;
                popupButtonY = getHeight() - popupButtonVerticalHeight;
                popupButtonWidth = buttonsVerticalWidth;
                popupButtonHeight = popupButtonVerticalHeight;
                mainButtonX = 0;;
                mainButtonY = 0;
                mainButtonWidth = buttonsVerticalWidth;
                mainButtonHeight = mainButtonVerticalHeight;

                break;
            }
            case WEST:{
                popupButtonX = 0;
                popupButtonY = 0;
                popupButtonWidth = popupButtonHorizontalWidth;
                popupButtonHeight = buttonsHorizontalHeight;
                mainButtonX = popupButtonHorizontalWidth;
                mainButtonY = 0;
                mainButtonWidth = mainButtonHorizontalWidth;
                mainButtonHeight = buttonsHorizontalHeight;
                break;
            }
            default:{
                throw new IllegalArgumentException("Unsupported value!!!");
            }
        }

        _popupButton.setBounds(
                popupButtonX,
                popupButtonY,
                popupButtonWidth,
                popupButtonHeight
        );

        _mainButton.setBounds(
                mainButtonX,
                mainButtonY,
                mainButtonWidth,
                mainButtonHeight
        );
        // The drop down panel fills the button (absolute positioning)
        _panel.setBounds(0, 0, getWidth(), getHeight());
        // Menu items follow the main button size, so they are refreshed after every layout change.
        resizePopupMenuItems();
    }

    // This method is called when the popupButton is pressed
    private void onPopupButtonPressed() {
        _popupButtonPressed = true;
    }

    // This method is called when the popupButton is released
    private void onPopupButtonReleased() {
        // False when the release follows a press that closed an open menu, so that click closes
        // the menu rather than reopening it.
        if (_mustShowPopupMenu) {
            // Set the location of the popup menu
            int positionX;
            int positionY;

            switch (getOrientation()) {
                case NORTH: {
                    positionX = 0;
                    // NORTH and WEST offset by the menu's own preferred size so it opens fully
                    // above or left of the button.
                    positionY = -_popupMenu.getPreferredSize().height;
                    break;
                }
                case EAST: {
                    positionX = _popupButton.getWidth();
                    positionY = 0;
                    break;
                }
                case SOUTH: {
                    positionX = 0;
                    positionY = _popupButton.getHeight();
                    break;
                }
                case WEST: {
                    positionX = -_popupMenu.getPreferredSize().width;
                    positionY = 0;
                    break;
                }
                default:{
                    throw new IllegalArgumentException("Unsupported value!!!");
                }
            }
            _popupMenu.show(
                    _popupButton,
                    positionX,
                    positionY
            );
            // Give focus to the popup menu so that its focus listener is notified when it closes
            _popupMenu.requestFocus();
        }

        // Set popup menuToolButton button status back to its origin
        _popupButtonPressed = false;
        // Flags are reset on every release so the next click behaves normally.
        _mustShowPopupMenu = true;
    }

    /* Action listeners */

    // Custom action listener for a popup menu item
    private class MenuItemActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            onPopupMenuItemSelected((JMenuItem) actionEvent.getSource());
        }
    }

    // Custom listener for the drop down button
    private class PopupButtonMouseListener extends MouseAdapter {

        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            onPopupButtonReleased();
        }

        @Override
        public void mousePressed(MouseEvent mouseEvent) {
            onPopupButtonPressed();
        }
    }

    // Custom focus listener for the popup menu
    private class PopupMenuFocusListener implements FocusListener {

        /**
         * Method that allows the current class to take the appropriate measures if focus is lost on the popup menu
         */
        @Override
        public void focusLost(FocusEvent focusEvent) {
            // If focus was lost because the popup button was pressed, the following release must
            // not reopen the menu.
            _mustShowPopupMenu = !_popupButtonPressed;
        }

        /**
         * Method that allows the current class to take the appropriate measures if focus is gained by the popup menu
         */
        @Override
        public void focusGained(FocusEvent focusEvent) {
            // While the menu holds focus, a release would otherwise show it twice.
            _mustShowPopupMenu = false;
        }
    }

    // Custom resize listener for the current button
    private class ResizeListener implements ComponentListener {

        @Override
        public void componentResized(ComponentEvent componentEvent) {
            onResize();
        }

        @Override
        public void componentMoved(ComponentEvent componentEvent) {
        }

        @Override
        public void componentShown(ComponentEvent componentEvent) {
        }

        @Override
        public void componentHidden(ComponentEvent componentEvent) {
        }
    }

    // Custom action listener for the main button
    private class MainButtonActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            onMainButtonClicked();
        }
    }
}
