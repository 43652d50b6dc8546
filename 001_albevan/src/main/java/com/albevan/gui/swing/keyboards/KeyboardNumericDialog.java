/*
 * Shows a numeric on-screen keyboard as a modal, undecorated dialog that edits the text of a
 * client text component. Key releases append characters only when the optional float validator
 * accepts the resulting text, while key presses only flag an error for a rejected character.
 * Buttons handle OK, cancel, clear and sign change, and OK and cancel close the dialog and set the
 * return code. Until the first edit, the client's whole text is selected and the first accepted
 * character replaces it instead of being appended.
 */
package com.albevan.gui.swing.keyboards;

import com.albevan.gui.swing.keyboards.inputValidation.InputValidatorFloat;
import com.albevan.gui.swing.keyboards.layout.KeyboardBase;
import com.albevan.gui.swing.keyboards.layout.KeyboardNumeric;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

public class KeyboardNumericDialog extends JDialog
{
    public static final int RETURN_CANCEL = 0;
    public static final int RETURN_OK     = 1;
    private final JTextComponent client;
    private final KeyboardNumeric keyboard;
    private InputValidatorFloat validator;
    /**
     * While true, the next accepted character replaces the whole text and a backspace empties it.
     */
    private boolean first_time = true; 
    /**
     * Stays cancel unless the OK button is released.
     */
    private int return_code = RETURN_CANCEL;

    public KeyboardNumericDialog(KeyboardNumeric kb,  JTextComponent client, InputValidatorFloat validator)
    {       
        this.client = client;
        this.keyboard = kb;
        // Selects the existing text so it shows as about to be replaced by the first key.
        client.selectAll();

        if (validator != null)
        {
            this.validator = validator;

          // The sign key stays enabled only when the range holds both negative values and zero or
          // more: min -5 and max 5 keep it, while min 0 and max 10 disable it.
          if(!((validator.minValue() < 0.0) && (validator.maxValue() >= 0.0)))
          {
            keyboard.setButtonEnabled(Button.BC_SIGN, false);
          }
        }

        kb.addButtonListener(new KeyboardButtonListener());
        kb.addKeyListener(new KeyboardKeyListener());

        this.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));
        this.add(keyboard);

        this.setResizable(false);        
        this.setUndecorated(true);
        this.setAlwaysOnTop(true);
        // Being modal, the setVisible call in exec blocks until OK or cancel disposes the dialog,
        // after which getReturnCode gives the result.
        this.setModal(true);
  }

    public void exec()
    {
        pack();
        setVisible(true);
        toFront();
    }

    public int getReturnCode()
    {
        return this.return_code;
    }

    protected void setReturnCode(int v)
    {
        this.return_code = v;
    }

    protected boolean isPrintable(int key_code)
    {
        // The key code is cast straight to a character, so this holds only for key codes that
        // equal their character's code.
        char c = (char) key_code;
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
          
        if(!Character.isISOControl(c) && (c != KeyEvent.CHAR_UNDEFINED) && (block != null) && (block != Character.UnicodeBlock.SPECIALS))
        {
          return true;
        }
        else
        {
          return false;
        }
    }
    
    /**
     * With no validator, every text is accepted.
     */
    private boolean validate(String s)
    {
      boolean ok = true;

      if(validator != null)
      {
        ok = validator.validate(s);
      }

      return ok;
    }
    
    /**
     * With no validator, every value is accepted.
     */
    private boolean validate(double d)
    {
      boolean ok = true;
      
      if(validator != null)
      {
        ok = validator.validate(d);
      }
      
      return ok;
    }
    
    private class KeyboardButtonListener implements ButtonListener
    {
		public void buttonPressed(ButtonEvent event) 
        {}
		
		public void buttonReleased(ButtonEvent event) 
        {
		      Button src = event.getSource();
		      if (src.code() == Button.BC_OK)
		      {
		        setReturnCode(KeyboardNumericDialog.RETURN_OK);
		        dispose();
		        // After closing, focus goes to the client's parent.
		        client.getParent().requestFocus();
		      }
		      else if (src.code() == Button.BC_CANCEL)
		      {
		        setReturnCode(KeyboardNumericDialog.RETURN_CANCEL);
		        dispose();
		        client.getParent().requestFocus();
		      }
		      else if (src.code() == Button.BC_CLEAR) 
		      {
		        // Clearing counts as the first edit, so later characters are appended to the empty
		        // text.
		        if (first_time) {
		          first_time = false;
		        }
		        client.setText("");
		        // OK stays disabled until a character is accepted again.
		        keyboard.setButtonEnabled(Button.BC_OK, false);
		      }
		      else if (src.code() == Button.BC_SIGN) 
		      {
		        client.requestFocus();
		        String text = client.getText();
		        if (text.length() > 0) 
		        {  
		          // The text must parse as a double; it is negated here only to check that the
		          // signed value is within range.
		          double v = -1.0 * Double.parseDouble(text);

			        if(validate(v))
			        {
    			      // Example: "2.5" gives -2.5, so it becomes "-2.5"; "-2.5" gives 2.5, so the
    			      // leading minus is dropped; "0" gives -0.0, which matches neither branch and
    			      // leaves the text unchanged.
    			      if (v < 0.0) { text = "-" + text; } 
			            else if (v > 0) { text = text.substring(1); }
			          client.setText(text);
			          // Reselects the text so the next key still replaces it.
			          if (first_time) { client.selectAll(); }
			        }
		        }
		      }
	    }
    }
    
    private class KeyboardKeyListener implements KeyListener
    {
		public void keyTyped(KeyEvent ke) 
        {}
		
		public void keyPressed(KeyEvent ke) 
        {
		      // Only checks the candidate text and flags an error; the text itself is changed in
		      // keyReleased.
		      if (isPrintable(ke.getKeyCode()))
		      {
		        String text = new String();
		        if (!first_time)
		        {
		          text = client.getText();
		        }
		
		        text += (char) ke.getKeyCode();
		
		        if(!validate(text))
		        {
		          // The error shows while the key is held and is cleared at the start of
		          // keyReleased.
		          keyboard.setError(KeyboardBase.ERROR_INVALID_KEY);
		        }
		      }
	    }
		
		public void keyReleased(KeyEvent ke) 
        {
		      client.requestFocus();
		      keyboard.clearError();
		      if (isPrintable(ke.getKeyCode()))
		      {
		        String text = new String();
		        if (!first_time)
		        {
		          text = client.getText();
		        }
		
		        text += (char) ke.getKeyCode();
      
		        // A rejected candidate leaves the client text unchanged.
		        if(validate(text))
		        {
		          client.setText(text);
		          keyboard.setButtonEnabled(Button.BC_OK, true);
		          first_time = false;
		        }
		        
		        if(text.length() <= 0)
		        {
		          keyboard.setButtonEnabled(Button.BC_OK, false);
		        }
		
		      } 
		      else if (ke.getKeyCode() == KeyEvent.VK_BACK_SPACE)
		      {
		          // On the first edit, backspace empties the whole text; otherwise one character
		          // is removed, so "12.5" becomes "12.".
		          if (first_time)
		          {
		            client.setText("");
		            client.select(0, 0);
		            first_time = false;
		            keyboard.setButtonEnabled(Button.BC_OK, false);
		          }
		          String text = client.getText();
		          if (text.length() > 0)
		          {
		            text = text.substring(0, text.length() - 1);
		            client.setText(text);
		          }
		          if(text.length() <= 0)
		          {
		            keyboard.setButtonEnabled(Button.BC_OK, false);
		          }
		      }
		}
    }

}
