package com.albevan.gui.swing.popup;

import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;
import com.albevan.gui.swing.view.button.AlbevanButton;
import com.albevan.gui.swing.view.label.AlbevanLabel;
import com.albevan.gui.swing.view.panel.AlbevanPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Header row holding the title and the close button, with a separator underneath.
 */
public class PopupHeader extends AlbevanPanel {

  /**
   * Attribute containing the popup title
   */
  private final AlbevanLabel _titleLabel;
  /**
   * Attribute containing the popup close button
   */
  private final JButton _closeButton;
  /**
   * Attribute that wraps the header
   */
  private final JPanel _contentPanel;

  /**
   * Class constructor
   */
  public PopupHeader() {
    final UrcapExtImageResourceLoader imageResourceLoader = UrcapExtImageResourceLoader
        .getInstance();
    _titleLabel = new AlbevanLabel();
    _closeButton = new AlbevanButton(imageResourceLoader.getPopupCloseIcon());
    _contentPanel = new AlbevanPanel();

    _titleLabel.setBold(true);
    layoutContent();
  }

  /** {@inheritDoc} */
  @Override
  public void setBackground(final Color bg) {
    super.setBackground(bg);
    // The null check is needed because this can run during superclass construction, before
    // _contentPanel is assigned.
    if (_contentPanel != null) {
      _contentPanel.setBackground(bg);
    }
  }

  /**
   * Method that gets the close button of the popup
   *
   * @return the popup close button
   */
  public JButton getCloseButton() {
    return _closeButton;
  }

  /**
   * Method that set the popup title
   *
   * @param title the popup title
   */
  public void setTitle(final String title) {
    _titleLabel.setText(title);
  }

  /**
   * The title takes CENTER so it absorbs spare width and the close button stays pinned to the line
   * end.
   */
  private void layoutContent() {
    _contentPanel.setLayout(new BorderLayout());
    _contentPanel.add(_titleLabel, BorderLayout.CENTER);
    _contentPanel.add(_closeButton, BorderLayout.LINE_END);
    setLayout(new GridBagLayout());

    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.weightx = 1;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.CENTER;
    // Left inset of 5 only on the title row, so the text doesn't touch the border.
    constraints.insets = new Insets(0, 5, 0, 0);
    add(_contentPanel, constraints);

    // The same constraints are reused for row 1; the insets must be reset, or the separator would
    // inherit the 5 pixel left inset.
    constraints.gridy++;
    constraints.insets = new Insets(0, 0, 0, 0);
    add(new JSeparator(), constraints);
  }
}
