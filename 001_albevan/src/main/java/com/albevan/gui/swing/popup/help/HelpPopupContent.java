package com.albevan.gui.swing.popup.help;

import com.albevan.gui.swing.popup.PopupContent;

/**
 * Marker base class for help popup contents.
 */
public abstract class HelpPopupContent extends PopupContent {
  // This class must be extended in order to create some content
  // that will be displayed in the popup
}
