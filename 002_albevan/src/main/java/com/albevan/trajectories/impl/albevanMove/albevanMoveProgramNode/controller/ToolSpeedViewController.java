/*
 * Keeps the speed text field in step with the data model value stored under "SPEED_VALUE". On
 * activation it fills the field from the model, using 250 when no value is set, and starts
 * listening. An "OK_BUTTON_PRESSED" property event writes the parsed field value back to the
 * model. Document edits toggle the keypad's OK button. The class is a Guice singleton, so all
 * injections share one instance.
 */
package com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.controller;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.albevan.gui.swing.controller.ViewController;
import com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.view.ToolSpeedView;
import com.ur.urcap.api.domain.data.DataModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@Singleton
public class ToolSpeedViewController extends ViewController<ToolSpeedView> implements PropertyChangeListener, DocumentListener {

	/**
	 * This is the fallback speed passed to DataModel.get when the key has no stored value.
	 */
	private static final int _DEFAULT_SPEED_VALUE = 250;

	private final DataModel _dataModel;

	@Inject
	public ToolSpeedViewController(ToolSpeedView toolSpeedView,
			DataModel dataModel)
	{
		super(toolSpeedView);

		this._dataModel = dataModel;
	}

	@Override
	public void onActivated()
	{
		getView().getNumericTextField().addPropertyChangeListener(this);

		// The text is set before the document listener is added, so loading the stored value does
		// not trigger insertUpdate.
		getView().getNumericTextField().setText(_dataModel.get("SPEED_VALUE", _DEFAULT_SPEED_VALUE) + "");
		getView().getNumericTextFieldDocument().addDocumentListener(this);
	}

	@Override
	public void onDeactivated()
	{
		getView().getNumericTextField().removePropertyChangeListener(this);
		getView().getNumericTextFieldDocument().removeDocumentListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent)
	{
		// The name is compared with ==, so it matches only when the event carries the same String
		// instance, such as the identical literal.
		if (propertyChangeEvent.getPropertyName() == "OK_BUTTON_PRESSED")
		{
			_dataModel.set("SPEED_VALUE", getView().getSpeedValue());
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		getView().getNumericTextField().setOkButtonEnabled(true);
		getView().getNumericTextField().updateKeyboard();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		// The OK button is only disabled once the field becomes empty. For example, deleting one
		// digit of "250" leaves "25", and the button stays as it was.
		if (getView().getNumericTextField().getText().isEmpty())
		{
			getView().getNumericTextField().setOkButtonEnabled(false);
			getView().getNumericTextField().updateKeyboard();
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
	}

}
