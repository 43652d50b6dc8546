/*
 * Runs a command in a child process and streams each output line to an InterimFutureCallback while
 * it waits. The builder and the stream constructors produce /bin/bash -c <text> followed by any
 * arguments. call returns 0 on success and otherwise throws BashException with the exit code. The
 * code is -1 when the wait was interrupted before the process exited, and -2 on an I/O error.
 */
package com.albevan.bash;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.CharStreams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BashScript implements Callable<Integer> {

    /**
     * Util class use to build a bash script passed as string 
     * using the -c option
     */
    public static class Builder<V> {

        private final List<String> commands = Lists.newArrayList();
        /**
         * build refuses to proceed without this callback, since every output line is passed to it.
         */
        private InterimFutureCallback<V> interim_future;

        public Builder() {
        }

        public Builder appendCommand(String instruction) {
            Preconditions.checkNotNull(instruction);
            commands.add(instruction);
            return this;
        }

        public Builder setInterimFutureCallback(InterimFutureCallback<V> interim_mock) {
            Preconditions.checkNotNull(interim_mock);
            this.interim_future = interim_mock;
            return this;
        }

        public BashScript build() {
            Preconditions.checkNotNull(interim_future);
            // Joining with newlines puts each appended command on its own script line, so "cd
            // /tmp" then "ls" run in sequence.
            String command = Joiner.on("\n").join(commands);
            List<String> script = ImmutableList.of("/bin/bash", "-c", command);
            return new BashScript(script, interim_future);
        }
    }

    private static final Logger LOG = Logger.getLogger(BashScript.class.getName());
    public static int ERROR_CODE_TIMEOUT = -1;
    public static int ERROR_CODE_IO_EXCEPTION = -2;
    private final List<String> commands;
    private final InterimFutureCallback result;

    public BashScript(List<String> commands, InterimFutureCallback result) {
        this.commands = commands;
        this.result = result;
    }

    public BashScript(InputStream input, InterimFutureCallback result) throws IOException {
        this.commands = ImmutableList.of("/bin/bash", "-c",
                CharStreams.toString(new InputStreamReader(input)));
        this.result = result;
    }

    public BashScript(InputStream input, List<String> arguments,
            InterimFutureCallback result) throws IOException {
        // Bash binds the first argument after the -c text to $0 and the following ones to $1, $2
        // and so on.
        this.commands = ImmutableList.<String>builder()
                .add("/bin/bash")
                .add("-c")
                .add(CharStreams.toString(new InputStreamReader(input)))
                .add(arguments.toArray(new String[0]))
                .build();
        this.result = result;
    }

    /**
     * Builder method
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Integer call() throws BashException {
        Process process = null;

        try {
            process = createProcess();
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            // This stays -1 unless exitValue returns, so an interrupted wait ends as
            // BashException(-1).
            int exit_code = ERROR_CODE_TIMEOUT;

            // Polls until the process has exited or this thread is interrupted; Thread.interrupted
            // clears the interrupt flag when it reports it.
            while (!Thread.interrupted()) {
                try {
                    exit_code = process.exitValue();
                    // Once the process has exited, the remaining buffered output is drained until
                    // end of stream so trailing lines still reach the callback.
                    do {
                        line = redirectStdOut(br);
                    } while (line != null);

                    break;
                } catch (IllegalThreadStateException ex) {

                    // The process is still running,
                    // keep forwarding its output meanwhile
                    if (br.ready()) {
                        // Reading only when ready keeps readLine from blocking while the process
                        // is idle, so exit and interruption are still checked; at most one line is
                        // forwarded per pass.
                        redirectStdOut(br);
                    }
                }
            }

            br.close();
            if (exit_code == 0) {
                return exit_code;
            } else {
                throw new BashException(exit_code);
            }

        } catch (IOException ex) {
            LOG.log(Level.SEVERE, ex.getMessage());
            throw new BashException(ERROR_CODE_IO_EXCEPTION);
        } finally {
            // Ends the script if the wait was interrupted and closes its streams on any error.
            if (process != null) {
                process.destroy();
            }
        }
    }

    private String redirectStdOut(BufferedReader br) throws IOException {
        String line;
        line = br.readLine();

        if (line != null) {
            result.onResult(line);
        }
        return line;
    }

    private Process createProcess() throws IOException {
        // Merging stderr into stdout sends error lines to the callback too, and leaves only one
        // stream to read.
        return new ProcessBuilder(commands)
                .redirectErrorStream(true)
                .start();
    }

    public static Callable fromScriptPath(List<String> script,
            InterimFutureCallback<String> interim_mock) throws IOException {
        // The assertion runs only when assertions are enabled. The first element is loaded with
        // Class.getResourceAsStream, so a path without a leading slash is relative to this class's
        // package. Any later elements become script arguments.
        assert script.size() > 0 : "must have at least a script filename";

        InputStream is = BashScript.class.getResourceAsStream(script.get(0));
        if (script.size() > 1) {
            List<String> arguments = script.subList(1, script.size());
            return new BashScript(is, arguments, interim_mock);

        } else {
            return new BashScript(is, interim_mock);
        }
    }
}
