package com.albevan.bash.shell;

public class ShellCommandExecutor
{
    /**
     * Executes a command and returns its standard output.
     */
    @Deprecated
    public String executeCommand(String command)
    {
        return execute(command).getCommandOutput();
    }

    /**
     * Runs the command without a shell, so pipes and quoting are not interpreted. Returns null
     * when starting or waiting fails; callers that dereference the result get a
     * NullPointerException then.
     */
    public ShellCommandOutput execute(String command)
    {
        ShellCommandOutput commandOutput = null;
        try
        {
            final Process p = Runtime.getRuntime().exec(command);
            // Output is read only after the process exits, so a command that fills the pipe buffer
            // can block here.
            p.waitFor();
            commandOutput = new ShellCommandOutput(p.getInputStream(), p.getErrorStream(), p.exitValue());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return commandOutput;
    }

}
