package com.albevan.gui.swing.popup;

import com.albevan.gui.swing.view.button.AlbevanButton;

import javax.swing.ImageIcon;

/**
 * Button used as a selectable popup answer; MessagePopup matches the source's exact class, so
 * subclasses aren't treated as options.
 */
public class PopupOption extends AlbevanButton {

  /**
   * Class constructor, create a popup option (button)
   *
   * @param optionText the text that display the option
   */
  public PopupOption(final String optionText) {
    super(optionText);
  }

  public PopupOption(final String optionText, final ImageIcon image) {
    super(optionText, image);
  }
}
