package com.albevan.gui.swing.popup.message;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.albevan.gui.swing.popup.PopupContent;
import com.albevan.gui.swing.popup.PopupOption;
import com.albevan.gui.swing.popup.PopupStyle;
import com.albevan.gui.swing.view.button.AlbevanCheckbox;
import com.albevan.gui.swing.view.label.AlbevanLabel;
import com.albevan.gui.swing.view.panel.ImagePanel;
import com.albevan.gui.swing.view.style.AlbevanStyle;
import com.albevan.i18n.UrcapExtI18nManager;

import java.util.List;

import net.miginfocom.swing.MigLayout;

/**
 * Message, optional style icon, error code, validation checkbox and option buttons, laid out with
 * MigLayout.
 */
public class MessagePopupContent extends PopupContent {

  /**
   * Attribute that contains the default label width
   */
  private static final int DEFAULT_LABEL_WIDTH = 330;
  /**
   * Attribute that contains the default popup option
   */
  private static final String DEFAULT_POPUP_OPTION = "OK";

  /**
   * Attribute that contains the popup title
   */
  private final String _title;
  /**
   * Attribute that contains the popup message
   */
  private final AlbevanLabel _messageLabel;

  private final boolean _hasErrorCode;

  /**
   * Attribute that contains an error code to display
   */
  private final AlbevanLabel _errorCodeLabel;
  /**
   * Attribute that contains the options for the popup
   */
  private final List<PopupOption> _popupOptions;
  private final AlbevanCheckbox _validationCheckbox;
  private final PopupStyle _popupStyle;
  private PopupOption _validatedOption;

  /**
   * Build the content from a builder
   */
  public MessagePopupContent(final Builder builder) {
    _title = builder._innerTitle;
    _messageLabel = createLabel(builder._innerMessage, DEFAULT_LABEL_WIDTH);
    // A null error code would throw here; the builder's default is the empty string, meaning no
    // error code row.
    _hasErrorCode = !builder._innerErrorCode.isEmpty();
    // The label is always built, but it is only added to the layout when an error code is set.
    _errorCodeLabel = new AlbevanLabel(UrcapExtI18nManager.translate("MessagePopup.ErroCode") + builder._innerErrorCode);
    _validatedOption = builder._innerValidatedOption;
    _popupOptions = builder._innerPopupOptions;
    _validationCheckbox = builder._innerValidationCheckbox;
    _popupStyle = builder._innerPopupStyle;

    if(_validationCheckbox != null) {
      // This overrides the BACKGROUND_COLOR the builder gave the checkbox, so it matches the
      // popup.
      _validationCheckbox.setBackground(AlbevanStyle.POPUP_BACKGROUND_COLOR);
    }

    setupComponents();
    layoutContent();
  }

  /**
   * Create a builder from a message
   *
   * @param message text which could be displayed
   * @return the builder that allows to create the message popup content
   */
  public static Builder builder(final String message) {
    return new Builder(message);
  }

  /** {@inheritDoc} */
  @Override
  public String getTitle() {
    return _title;
  }

  /**
   * Method that get the options of the popup
   *
   * @return the options of the popup
   */
  public List<PopupOption> getPopupOptions() {
    return _popupOptions;
  }

  /**
   * Method that get the validation checkbox
   *
   * @return the validation checkbox
   */
  public AlbevanCheckbox getValidationCheckbox() {
    return _validationCheckbox;
  }

  /**
   * Method that get the validated option
   *
   * @return the validated option
   */
  public PopupOption getValidatedOption() {
    return _validatedOption;
  }

  private void setupComponents() {
    _errorCodeLabel.setFontSize(10);
  }

  private void layoutContent() {
    setLayout(new MigLayout("align center center"));

    // _popupStyle must not be null; setPopupStyle(null) would throw here.
    if(!_popupStyle.equals(PopupStyle.NONE)) {
      final ImagePanel popupStyleImage = new ImagePanel(_popupStyle.getImage());
      // "split 2" puts the icon and the message in the same cell row, icon first.
      add(popupStyleImage, "split 2, gap 0 10 0 10, grow");
    }

    add(_messageLabel, "grow, gapbottom 15, wmin 400, wrap");
    if (_hasErrorCode) {
      // A left gap of 61 lines the error code up under the message text, past the icon.
      add(_errorCodeLabel, "gapleft 61, gapbottom 15, wrap");
    }
    if (_validationCheckbox != null) {
      add(_validationCheckbox, "gapbottom 15, wrap");
    }

    layoutOptions();
  }

  private void layoutOptions() {
    // Every button but the last gets a 20 pixel right gap, so the buttons sit centered in one
    // split row.
    if (!_popupOptions.isEmpty()) {
      for (final PopupOption option : _popupOptions) {
        // This is an identity check against the last element; adding the same option object twice
        // would break the gaps.
        if (Iterables.getLast(_popupOptions) == option) {
          add(option, "split, center, grow");
        } else {
          add(option, "split, center, gapright 20, grow");
        }
      }
    } else {
      // With no options given, a single "OK" button is added, both to the list and to the layout,
      // so the caller's getPopupOptions sees it and MessagePopup can listen to it.
      final PopupOption option = new PopupOption(DEFAULT_POPUP_OPTION);
      _popupOptions.add(option);
      add(option, "grow");
    }
  }

  /**
   * Message popup builder. Use this class in order to get a message popup content
   */
  public static class Builder {

    /**
     * This list is handed to the content as is, not copied, so options added later still show up
     * in getPopupOptions.
     */
    private final List<PopupOption> _innerPopupOptions;
    private String _innerTitle;
    private String _innerMessage;
    private String _innerErrorCode = "";
    private PopupOption _innerValidatedOption;
    private PopupStyle _innerPopupStyle = PopupStyle.NONE;
    private AlbevanCheckbox _innerValidationCheckbox;

    /**
     * Class constructor
     *
     * @param message message which could be shown in the popup
     */
    private Builder(final String message) {
      _innerMessage = message;
      _innerPopupOptions = Lists.newArrayList();
    }

    /**
     * Set the title
     *
     * @param title message title
     * @return current builder
     */
    public Builder setTitle(final String title) {
      _innerTitle = title;
      return this;
    }

    /**
     * Set the error code
     *
     * @param errorCode a specific error code to add
     * @return current builder
     */
    public Builder setErrorCode(final String errorCode) {
      _innerErrorCode = errorCode;
      return this;
    }

    /**
     * Set the style of the popup. If none is set, no image is displayed.
     *
     * @param popupStyle the style of the popup
     * @return current builder
     */
    public Builder setPopupStyle(final PopupStyle popupStyle) {
      _innerPopupStyle = popupStyle;
      return this;
    }

    /**
     * Add an option to the popup
     *
     * @param option option of the popup
     * @return current builder
     */
    public Builder addPopupOption(final PopupOption option) {
      _innerPopupOptions.add(option);
      return this;
    }

    /**
     * Add a validation checkbox and a validated option to the popup.
     *
     * @param validationMessage message of the validation checkbox
     * @param validatedOption option that validate the action of the popup
     *
     * @return current builder
     */
    public Builder addValidation(final String validationMessage, final PopupOption validatedOption) {
      // Calling this again replaces the previous checkbox and validated option.
      _innerValidationCheckbox = new AlbevanCheckbox(validationMessage);
      _innerValidationCheckbox.setBackground(AlbevanStyle.BACKGROUND_COLOR);
      _innerValidatedOption = validatedOption;
      return this;
    }

    /**
     * @deprecated This method has no effect.
     */
    @Deprecated
    public Builder setPopupHeight(final int popupHeight) {
      // Kept for API compatibility; it changes nothing.
      return this;
    }

    /**
     * Build the content with the current initialized attributes
     *
     * @return the message popup content built
     */
    public MessagePopupContent build() {
      return new MessagePopupContent(this);
    }
  }
}
