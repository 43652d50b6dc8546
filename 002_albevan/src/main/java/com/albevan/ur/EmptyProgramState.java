/*
 * Names the states of an interrupting program run. Each constant has display text, and toEnum
 * turns that text back into a constant.
 */
package com.albevan.ur;

public enum EmptyProgramState {
                STARTED ("STARTED INTERRUPTING"),
                DONE ("DONE INTERRUPTING"),
		UNKNOWN ("UNKNOWN INTERRUPTING");
		
		private final String state;
		
		private EmptyProgramState(String name){
			state = name;
		}
		
		public String toString(){
			return state;
		}
		
		/**
		 * Matches the display strings exactly; for example, "DONE INTERRUPTING" gives DONE and any
		 * other text gives UNKNOWN. s must not be null.
		 */
		public static EmptyProgramState toEnum(String s)
		{
			if(s.equals(STARTED.toString())){
				return STARTED;
			}
			else if(s.equals(DONE.toString())){
				return DONE;
			}
			else
				return UNKNOWN;
		}
    }
