package com.albevan.bash.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.albevan.bash.BashException;
import com.albevan.bash.BashScript;
import com.albevan.bash.InterimFutureCallback;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ShellCommandExecutorTest {

    @Test
    public void executeGivesTheCommandsOutputAndExitValue() {
        ShellCommandOutput output = new ShellCommandExecutor().execute("echo albevan");

        assertEquals(0, output.getExitValue());
        assertTrue(output.getCommandOutput().contains("albevan"));
    }

    @Test
    public void aFailingCommandGivesItsErrorAndExitValue() {
        ShellCommandOutput output = new ShellCommandExecutor().execute("ls /no/such/dir");

        assertEquals(2, output.getExitValue());
        assertTrue(output.getError().contains("No such file"));
    }

    @Test
    public void aBashScriptStreamsEveryLineAndFailsWithItsExitCode() throws Exception {
        final List<String> lines = new ArrayList<String>();
        InterimFutureCallback<String> callback = new InterimFutureCallback<String>() {
            public void onResult(String line) { lines.add(line); }
        };

        BashScript script = BashScript.builder().appendCommand("echo one").appendCommand("echo two >&2")
                .setInterimFutureCallback(callback).build();
        assertEquals(Integer.valueOf(0), script.call());
        assertEquals(Arrays.asList("one", "two"), lines);

        lines.clear();
        BashScript withArguments = new BashScript(new ByteArrayInputStream("echo $0-$1; exit 3".getBytes()),
                Arrays.asList("a", "b"), callback);
        try {
            withArguments.call();
            fail();
        } catch (BashException e) {
            assertEquals(new BashException(3), e);
            assertEquals("Exit code : 3", e.getMessage());
        }
        assertEquals(Arrays.asList("a-b"), lines);
    }
}
