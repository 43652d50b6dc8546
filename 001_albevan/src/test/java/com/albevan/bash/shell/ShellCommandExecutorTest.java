/*
 * These tests exercise ShellCommandExecutor, which runs one command line and returns its standard
 * output, error text and exit value. They also exercise BashScript, a Callable that runs script
 * lines and hands each output line to an InterimFutureCallback. The cases are success, a failing
 * command, and a command that cannot start. Further cases cover output larger than a pipe buffer
 * on both streams, arguments reaching the script as $0 and $1, and a nonzero exit surfacing as
 * BashException. The last case is an interrupt, which must end the shell process and report the
 * timeout code.
 */
package com.albevan.bash.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.albevan.bash.BashException;
import com.albevan.bash.BashScript;
import com.albevan.bash.InterimFutureCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShellCommandExecutorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void executeGivesTheCommandsOutputAndExitValue() {
        ShellCommandOutput output = new ShellCommandExecutor().execute("echo albevan");

        assertEquals(0, output.getExitValue());
        assertTrue(output.getCommandOutput().contains("albevan"));
    }

    @Test
    public void aFailingCommandGivesItsErrorAndExitValue() {
        ShellCommandOutput output = new ShellCommandExecutor().execute("ls /no/such/dir");

        // ls exits with status 2 when a named path does not exist, and the executor passes that
        // status through unchanged.
        assertEquals(2, output.getExitValue());
        assertTrue(output.getError().contains("No such file"));

        ShellCommandOutput notStarted = new ShellCommandExecutor().execute("no-such-command");
        // A command that cannot be started gives exit value -1, with the command name in the error
        // text instead of an exception.
        assertEquals(-1, notStarted.getExitValue());
        assertTrue(notStarted.getError().contains("no-such-command"));
    }

    @Test(timeout = 20000)
    public void aCommandWithMoreOutputThanAPipeHoldsEnds() throws Exception {
        File script = folder.newFile("much-output.sh");
        // Each seq writes 588,895 bytes (488,895 digits plus 100,000 newlines), far more than an
        // OS pipe buffer holds. Stderr is written first, so a reader that drained stdout before
        // stderr would leave the child blocked; the 20 s timeout turns such a hang into a failure.
        Files.write(script.toPath(), "seq 100000 >&2\nseq 100000\n".getBytes());

        ShellCommandOutput output = new ShellCommandExecutor().execute("bash " + script.getPath());

        assertEquals(0, output.getExitValue());
        // Checking the last line on both streams shows that nothing was cut off at the end.
        assertTrue(output.getCommandOutput().endsWith("\n100000\n"));
        assertTrue(output.getError().endsWith("\n100000\n"));
    }

    @Test
    public void aBashScriptStreamsEveryLineAndFailsWithItsExitCode() throws Exception {
        final List<String> lines = new ArrayList<String>();
        InterimFutureCallback<String> callback = new InterimFutureCallback<String>() {
            public void onResult(String line) { lines.add(line); }
        };

        // "two" goes to stderr yet reaches the callback after "one", so both streams feed the same
        // callback.
        BashScript script = BashScript.builder().appendCommand("echo one").appendCommand("echo two >&2")
                .setInterimFutureCallback(callback).build();
        assertEquals(Integer.valueOf(0), script.call());
        assertEquals(Arrays.asList("one", "two"), lines);

        lines.clear();
        // With this constructor the first argument becomes $0 and the second $1, so "echo $0-$1"
        // prints "a-b".
        BashScript withArguments = new BashScript(new ByteArrayInputStream("echo $0-$1; exit 3".getBytes()),
                Arrays.asList("a", "b"), callback);
        try {
            withArguments.call();
            fail();
        } catch (BashException e) {
            // Equality with a fresh BashException(3) shows the exception carries the script's exit
            // code.
            assertEquals(new BashException(3), e);
            assertEquals("Exit code : 3", e.getMessage());
        }
        assertEquals(Arrays.asList("a-b"), lines);
    }

    @Test
    public void anInterruptedBashScriptEndsItsProcess() throws Exception {
        final CompletableFuture<String> pid = new CompletableFuture<String>();
        InterimFutureCallback<String> callback = new InterimFutureCallback<String>() {
            public void onResult(String line) { pid.complete(line); }
        };
        // "echo $$" prints the shell's own PID as the first line, which completes the future
        // before the sleep starts.
        FutureTask<Integer> run = new FutureTask<Integer>(BashScript.builder().appendCommand("echo $$")
                .appendCommand("sleep 30").setInterimFutureCallback(callback).build());
        Thread thread = new Thread(run);
        thread.start();
        // Getting the handle before the interrupt lets the test watch that exact process
        // afterwards.
        ProcessHandle script = ProcessHandle.of(Long.parseLong(pid.get(10, TimeUnit.SECONDS))).get();

        // Interrupting the thread that runs the FutureTask makes call end with a BashException
        // carrying ERROR_CODE_TIMEOUT, which FutureTask wraps in ExecutionException.
        thread.interrupt();
        try {
            run.get();
            fail();
        } catch (ExecutionException e) {
            assertEquals(new BashException(BashScript.ERROR_CODE_TIMEOUT), e.getCause());
        }
        // Without being killed, the shell would sleep for 30 s; ending within 10 s shows the
        // interrupt stopped the process.
        script.onExit().get(10, TimeUnit.SECONDS);
    }
}
