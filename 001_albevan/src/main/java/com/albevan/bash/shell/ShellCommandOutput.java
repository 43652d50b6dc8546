/*
 * Holds the standard output, error text and exit value of a command in final fields, built either
 * from strings or by reading two streams to their end. The stream constructor reads the output
 * stream completely before it starts on the error stream. inputStreamToString adds a newline after
 * every line, even the last one, so an empty stream yields an empty string.
 */
package com.albevan.bash.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShellCommandOutput
{
    private final String _commandOutput;
    private final String _error;
    private final int _exitValue;

    public ShellCommandOutput(InputStream outputInputStream, InputStream errorInputStream, int exitValue) throws IOException
    {
        this(inputStreamToString(outputInputStream), inputStreamToString(errorInputStream), exitValue);
    }

    public ShellCommandOutput(String output, String error, int exitValue)
    {
        _commandOutput = output;
        _error = error;
        _exitValue = exitValue;
    }

    public String getCommandOutput()
    {
        return _commandOutput;
    }

    public String getError()
    {
        return _error;
    }

    public int getExitValue()
    {
        return _exitValue;
    }

    static String inputStreamToString(InputStream stream) throws IOException
    {
        StringBuffer output = new StringBuffer();

        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        while ((line = reader.readLine()) != null)
        {
            output.append(line + "\n");
        }

        reader.close();

        return output.toString();
    }
}
