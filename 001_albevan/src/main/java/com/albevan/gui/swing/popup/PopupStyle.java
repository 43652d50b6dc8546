package com.albevan.gui.swing.popup;

import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;

import javax.swing.ImageIcon;

/**
 * Icon shown beside a popup message; each constant holds an image resource path.
 */
public enum PopupStyle {
  /**
   * Use no style in popup. No image will be show in popup content
   */
  NONE(""),
  /**
   * Use info style in popup. Info image will be show in popup content
   */
  INFO("gui/popup/info.png"),
  /**
   * Use warning style in popup. Warning image will be show in popup content
   */
  WARNING("gui/popup/warning.png"),
  /**
   * Use error style in popup. Error image will be show in popup content
   */
  ERROR("gui/popup/error.png");


  private final String _resource;

  /**
   * The icon is loaded on every call, not cached; NONE is never asked for an image by
   * MessagePopupContent.
   */
  public ImageIcon getImage() {
    return UrcapExtImageResourceLoader.getInstance().getResourceImageIcon(_resource);
  }

  PopupStyle(String resource) {
    _resource = resource;
  }
}
