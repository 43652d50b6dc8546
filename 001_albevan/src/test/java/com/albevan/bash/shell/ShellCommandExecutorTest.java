package com.albevan.bash.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShellCommandExecutorTest {

    @Test
    public void executeGivesTheCommandsOutputAndExitValue() {
        ShellCommandOutput output = new ShellCommandExecutor().execute("echo albevan");

        assertEquals(0, output.getExitValue());
        assertTrue(output.getCommandOutput().contains("albevan"));
    }
}
