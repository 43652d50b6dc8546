/*
 * Starts a PolyScope host and inserts a node of this service at the top. It checks that the node
 * gets one child and that the program gains only that child's comment line.
 */
package com.albevan.urcap.programNode;

import static org.junit.Assert.assertEquals;

import com.albevan.i18n.UrcapExtI18nManager;
import com.ur.polyscope.HostNode;
import com.ur.polyscope.PolyscopeHost;

import org.junit.Test;

public class BeforeStartProgramNodeTest {

    @Test
    public void createdNodeHasACommentChildAndWritesOnlyItsChildren() throws Exception {
        PolyscopeHost host = PolyscopeHost.start();
        try {
            String before = host.getProgramScript();
            HostNode node = host.insertNode(new BeforeStartProgramNodeService().getId(), null);

            assertEquals(1, node.getChildren().size());
            // The old script with its closing "end\n" cut off, then the indented translated
            // comment, then "end\n" again, so the node adds no lines of its own around the child.
            assertEquals(before.substring(0, before.length() - "end\n".length())
                    + "    # " + UrcapExtI18nManager.translate("BeforeStart.ProgramNode.Comment") + "\nend\n",
                    host.getProgramScript());
        } finally {
            // Stopping in finally shuts the host down even when an assertion fails.
            host.stop();
        }
    }
}
