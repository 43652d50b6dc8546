package com.albevan.gui.swing.popup;

import com.albevan.gui.swing.view.label.WrapLabel;
import com.albevan.gui.swing.view.panel.AlbevanPanel;

import javax.swing.SwingConstants;

/**
 * Base class for anything shown inside a AlbevanPopup; the popup reads getTitle once at
 * construction to fill its header.
 */
public abstract class PopupContent extends AlbevanPanel {

  /**
   * Method that get the title to use as popup header title
   *
   * @return the title of the popup
   */
  public String getTitle() {
    // An empty title by default, so subclasses that don't override it get a blank header rather
    // than null.
    return "";
  }


  /**
   * Builds a left-aligned WrapLabel whose text wraps at maxWidth.
   */
  protected WrapLabel createLabel(final String text, final int maxWidth) {
    return new WrapLabel(text, SwingConstants.LEFT, maxWidth);
  }
}
