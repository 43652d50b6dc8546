package com.albevan.gui.swing.popup.help;

import com.albevan.gui.swing.screen.ScreenDimensionProvider;

/**
 * HelpPopup that fills the whole screen.
 */
public class FullScreenHelpPopup extends HelpPopup {

  /**
   * Class constructor
   *
   * @param content the help popup content
   */
  public FullScreenHelpPopup(final HelpPopupContent content, final ScreenDimensionProvider screenDimensionProvider) {
    // The dialog takes whatever size the provider returns at construction time.
    super(content, screenDimensionProvider.get());
  }
}
