/*
 * Accepts program states as text, with an optional comment, and reads back.
 */
package com.albevan.ur;

public interface URScriptReporter
{
    void setProgramState(String state);

    <T> void setProgramState(String state, T comment);

    String getProgramStateText();
}
