/*
 * Lays out the tool speed input: a title label on top, a numeric text field in the center, and a
 * unit label on the right. These sit in a padded, transparent inner panel between two 60-pixel
 * spacers. The field uses NumericTextFieldDocument, so typed input is limited to at most three
 * digits with no leading zero, and its period button is disabled. getSpeedValue parses the field's
 * current text as an int.
 */
package com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.view;

import com.albevan.gui.swing.view.label.AlbevanLabel;
import com.albevan.gui.swing.view.style.AlbevanStyle;
import com.albevan.gui.swing.view.textInput.NumericTextField;
import com.albevan.trajectories.i18n.TrajectoryI18nManager;
import com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.controller.NumericTextFieldDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;

public class ToolSpeedView extends JPanel {

	private static final String _DEFAULT_SPEED_VALUE = "250";

	private final JPanel _toolSpeedPanel = new JPanel();

	/**
	 * The label texts come from TrajectoryI18nManager by key, so what is displayed depends on the
	 * translation lookup.
	 */
	private final AlbevanLabel _toolSpeedLabel = new AlbevanLabel(TrajectoryI18nManager.translate("Program.AlbevanMove.ToolSpeedView.LabelTitle"));
	private final AlbevanLabel _toolSpeedUnitLabel = new AlbevanLabel(TrajectoryI18nManager.translate("Program.AlbevanMove.ToolSpeedView.SpeedUnitLabel"));
	private final NumericTextField _numericTextField = new NumericTextField();
	private final NumericTextFieldDocument _numericTextFieldDocument = new NumericTextFieldDocument();

	public ToolSpeedView() {

		setupComponents();
		layoutContent();
	}

	public NumericTextField getNumericTextField() {
		return _numericTextField;
	}

	/**
	 * This returns the field's current document, which after setupComponents is
	 * _numericTextFieldDocument, typed as a plain Document.
	 */
	public Document getNumericTextFieldDocument()
	{
		return _numericTextField.getDocument();
	}

	public int getSpeedValue()
	{
		// Integer.parseInt throws NumberFormatException when the field is empty or holds
		// non-digits. Since inserts allow at most three digits, a parsed value stays below 1000.
		return Integer.parseInt(_numericTextField.getText());
	}

	private void setupComponents()
	{
		_toolSpeedLabel.setFontSize(20);

		_numericTextField.setFontSize(20);

		_toolSpeedUnitLabel.setFontSize(20);

		_toolSpeedLabel.setForeground(Color.WHITE);
		_toolSpeedUnitLabel.setForeground(Color.WHITE);

		_numericTextField.setHorizontalAlignment(SwingConstants.RIGHT);
		_numericTextField.setBorder(BorderFactory.createLineBorder(AlbevanStyle.ALBEVAN_BLUE, 5));
		// setDocument replaces the field's default document, and existing text is not carried
		// over, so this must happen before any text is set.
		_numericTextField.setDocument(_numericTextFieldDocument);
		_numericTextField.setPeriodButtonEnabled(false);

		_toolSpeedUnitLabel.setLabelFor(_numericTextField);

		// The insets are top 10, left 30, bottom 5 and right 10 pixels around the label, field and
		// unit.
		_toolSpeedPanel.setBorder(new EmptyBorder(10, 30, 5, 10));

		_toolSpeedPanel.setOpaque(false);

		setOpaque(false);
	}

	private void layoutContent()
	{
		_toolSpeedPanel.setLayout(new BorderLayout());

		_toolSpeedPanel.add(_toolSpeedLabel, BorderLayout.NORTH);
		_toolSpeedPanel.add(_numericTextField, BorderLayout.CENTER);
		_toolSpeedPanel.add(_toolSpeedUnitLabel, BorderLayout.EAST);

		// The horizontal BoxLayout places the inner panel between equal spacers, each 60 wide and
		// 79 high.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		add(Box.createRigidArea(new Dimension(60, 79)));
		add(_toolSpeedPanel);
		add(Box.createRigidArea(new Dimension(60, 79)));
	}
}
