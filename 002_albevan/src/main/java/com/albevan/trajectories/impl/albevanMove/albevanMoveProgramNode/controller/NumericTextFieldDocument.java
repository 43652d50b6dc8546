/*
 * Restricts a Swing document to at most three digits that do not start with zero. insertString
 * builds the text that would result and stores it in scratch fields, which are overwritten on
 * every insert. It only hands the insert to PlainDocument when all checks pass; otherwise the
 * insert is silently dropped. Only insertion is checked.
 */
package com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.controller;

import java.text.MessageFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericTextFieldDocument extends PlainDocument
{

	private static final int CHARACTERS_MAX_SIZE = 3;

	private String _actualText;
	private String _targetText;
	private String _nextText;

	@Override
	public void insertString(int offset, String nextText, AttributeSet attributeSet) throws BadLocationException
	{
		_nextText = nextText;
		_actualText = getActualText();
		_targetText = getTargetTextAfterInsert(offset);

		if (isDocumentValid())
		{
			super.insertString(offset, nextText, attributeSet);
		}
	}

	// Private methods

	private String getActualText() throws BadLocationException
	{
		return getText(0, getLength());
	}

	/**
	 * For example, with "25" present, inserting "0" at offset 2 gives "250", which is accepted.
	 * Inserting it at offset 0 gives "025", which is rejected.
	 */
	private String getTargetTextAfterInsert(int offset) throws BadLocationException
	{
		_actualText = getActualText();

		return MessageFormat.format("{0}{1}{2}",
				_actualText.substring(0, offset),
				_nextText,
				_actualText.substring(offset));
	}

	private boolean isDocumentValid()
	{
		// The checks are joined with &&, so later checks are skipped once one fails.
		return isDocumentsLengthInLimits() && !doesDocumentStartWith0() && doesDocumentContainsValidCharacters();
	}

	private boolean doesDocumentContainsValidCharacters()
	{
		boolean validationCheck = true;

		for (int i = 0; i <  _nextText.length(); i++)
		{
			char  nextChar = _nextText.charAt(i);

			// A single non-digit anywhere in the inserted text rejects the whole insert, not just
			// that character.
			if (!(Character.isDigit(nextChar)))
			{
				validationCheck = false;
			}
		}
		return validationCheck;
	}

	private boolean isDocumentsLengthInLimits()
	{
		// This counts the current length plus the inserted length. For example, 2 + 2 = 4 exceeds
		// 3, so a two-character paste into "25" is rejected.
		return getLength() + _nextText.length() <= CHARACTERS_MAX_SIZE;
	}

	private boolean doesDocumentStartWith0() 
	{
		return _targetText.startsWith("0");
	}
	
}
