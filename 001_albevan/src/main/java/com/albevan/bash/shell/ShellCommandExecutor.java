package com.albevan.bash.shell;

import java.util.concurrent.FutureTask;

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
     * Runs the command without a shell, so pipes and quoting are not interpreted. When starting
     * or waiting fails, the output has the reason as its error and -1 as its exit value.
     */
    public ShellCommandOutput execute(String command)
    {
        ShellCommandOutput commandOutput = null;
        try
        {
            final Process p = Runtime.getRuntime().exec(command);
            // Both outputs are read while the process runs, error on its own thread, so a command
            // that fills a pipe buffer is not left blocked.
            final FutureTask<String> error = new FutureTask<String>(() -> ShellCommandOutput.inputStreamToString(p.getErrorStream()));
            new Thread(error).start();
            final String output = ShellCommandOutput.inputStreamToString(p.getInputStream());
            commandOutput = new ShellCommandOutput(output, error.get(), p.waitFor());
        } catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            commandOutput = new ShellCommandOutput("", e.toString(), -1);
        }

        return commandOutput;
    }

}
