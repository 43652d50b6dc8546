package com.albevan.gui.swing.popup;

import com.albevan.gui.swing.view.panel.AlbevanPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel that stacks a PopupHeader above the given content, the content sitting inside a padded
 * wrapper panel, all framed by a gray line border.
 */
public class PopupContainer extends JPanel {

  /**
   * Attribute that contains the header of the popup
   */
  private final PopupHeader _header;
  /**
   * Attribute that contains the content that will be inside of the popup
   */
  private final JComponent _content;
  /**
   * Attribute that wraps the popup content
   */
  private final JPanel _contentPanel;

  /**
   * Class constructor
   *
   * @param content the content of the popup
   */
  public PopupContainer(final JComponent content) {
    _header = new PopupHeader();
    _contentPanel = new AlbevanPanel();
    _content = content;

    setBorder(BorderFactory.createLineBorder(Color.GRAY));
    layoutContent();
  }

  /** {@inheritDoc} */
  @Override
  public void setBackground(final Color bg) {
    super.setBackground(bg);
    // The null checks are needed because Swing can call setBackground from the superclass
    // constructor, before these final fields are assigned.
    if (_header != null) {
      _header.setBackground(bg);
    }
    if (_content != null) {
      _content.setBackground(bg);
    }
    if (_contentPanel != null) {
      _contentPanel.setBackground(bg);
    }
  }

  /**
   * Method that get the popup header
   *
   * @return the popup header
   */
  public PopupHeader getHeader() {
    return _header;
  }

  /**
   * Method that set the layout of the container (header and content)
   */
  private void layoutContent() {
    // A single GridBag cell with weightx 1 and fill BOTH lets the content stretch horizontally,
    // keeping a 10 pixel margin on every side.
    _contentPanel.setLayout(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(10, 10, 10, 10);
    _contentPanel.add(_content, constraints);
    setLayout(new BorderLayout());
    add(_header, BorderLayout.PAGE_START);
    add(_contentPanel, BorderLayout.CENTER);
  }
}
