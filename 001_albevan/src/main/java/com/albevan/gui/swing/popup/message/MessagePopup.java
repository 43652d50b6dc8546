package com.albevan.gui.swing.popup.message;

import com.albevan.gui.swing.popup.PopupOption;
import com.albevan.gui.swing.popup.AlbevanPopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Modal popup that returns the option the user clicked, optionally gated by a validation checkbox.
 */
public class MessagePopup extends AlbevanPopup implements ActionListener, ItemListener {

  /**
   * Attribute that contains the content of the popup
   */
  private final MessagePopupContent _content;
  /**
   * Attribute that contains the validated option
   */
  private PopupOption _validatedOption;
  /**
   * Attribute that contains the current option
   */
  private PopupOption _selectedOption;

  /**
   * Class constructor
   *
   * @param content the message popup content
   */
  public MessagePopup(final MessagePopupContent content) {
    super(content);
    _content = content;
    setup();
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    super.actionPerformed(e);
    // An exact class match: subclasses of PopupOption, and the close button, both fall into the
    // else branch.
    if (e.getSource().getClass().equals(PopupOption.class)) {
      _selectedOption = (PopupOption) e.getSource();
    } else {
      // Callers can compare the returned option's text with "X" to detect a popup that was closed
      // without a choice.
      _selectedOption = new PopupOption("X"); // Placeholder for a popup closed without choosing an option
    }
    dispose();
  }

  @Override
  public void itemStateChanged(final ItemEvent e) {
    // The validated option is enabled only while the checkbox is checked.
    _validatedOption.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
  }

  /**
   * Show the popup
   *
   * @return the option selected by the user
   */
  public PopupOption showPopup() {
    // Because the dialog is modal, setVisible blocks until dispose, so _selectedOption is set by
    // the time it returns.
    setLocationRelativeTo(null); // Display on the center of the screen
    setVisible(true);
    return _selectedOption;
  }

  /**
   * Method that setup the popup (add listeners to components)
   */
  private void setup() {
    // Must be modal, or showPopup would return before any choice was made.
    setModal(true);
    setupPopupOptions();
    setupValidation();
  }

  /**
   * Method that add listeners to the options
   */
  private void setupPopupOptions() {
    for (final PopupOption option : _content.getPopupOptions()) {
      option.addActionListener(this);
    }
  }

  /**
   * Method that add listeners to the validation option
   */
  private void setupValidation() {
    final JCheckBox validationCheckbox = _content.getValidationCheckbox();
    if (validationCheckbox != null) {
      validationCheckbox.addItemListener(this);
      _validatedOption = _content.getValidatedOption();
      // The validated option starts disabled until the checkbox is ticked; it must not be null
      // when a checkbox exists.
      _validatedOption.setEnabled(false);
    }
  }
}
