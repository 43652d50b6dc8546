/*
 * Builds a dialog that wraps a PopupContent in a PopupContainer whose header holds a title and a
 * close button. Each constructor assigns the container, header and content first, then wires the
 * close button to this dialog's actionPerformed, copies the content's title into the header once,
 * applies the popup background and places the container in the centre. Size is either fixed from a
 * given dimension or computed by pack.
 */
package com.albevan.gui.swing.popup;

import com.albevan.gui.swing.view.style.AlbevanStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public abstract class AlbevanPopup extends JDialog implements ActionListener {

  private final PopupContainer _container;
  private final PopupHeader _header;
  private final PopupContent _content;

  /**
   * Class constructor
   *
   * @param content the content which the panel will wrap
   */
  public AlbevanPopup(final PopupContent content, final Dimension popupDimension) {
    _container = new PopupContainer(content);
    _header = _container.getHeader();
    _content = content;
    // Must follow the field assignments, since setupComponents dereferences both _header and
    // _content.
    setupComponents();
    layoutContent();
    // Through the override below, this also pins minimum and maximum size, fixing the dialog's
    // size.
    setPreferredSize(popupDimension);
  }

  public AlbevanPopup(final PopupContent content) {
    _container = new PopupContainer(content);
    _header = _container.getHeader();
    _content = content;
    setupComponents();
    layoutContent();
    pack();
  }

  /** {@inheritDoc} */
  @Override
  public void setBackground(final Color bgColor) {
    super.setBackground(bgColor);
    // _container stays null until the constructor assigns it, so any earlier call only colours the
    // dialog itself.
    if (_container != null) {
      _container.setBackground(bgColor);
    }
  }

  @Override
  public void setPreferredSize(final Dimension preferredSize) {
    super.setPreferredSize(preferredSize);
    setMinimumSize(preferredSize);
    setMaximumSize(preferredSize);
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    // Subclasses that call super here get disposal only when the event comes from the close
    // button.
    if (e.getSource().equals(_header.getCloseButton())) {
      dispose();
    }
  }

  private void setupComponents() {
    _header.getCloseButton().addActionListener(this);
    _header.setTitle(_content.getTitle());
    setBackground(AlbevanStyle.POPUP_BACKGROUND_COLOR);
  }

  private void layoutContent() {
    setLayout(new BorderLayout());
    add(_container, BorderLayout.CENTER);
  }
}
