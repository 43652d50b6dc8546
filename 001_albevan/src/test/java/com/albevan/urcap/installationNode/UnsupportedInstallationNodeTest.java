/*
 * Checks the node a service shows when its feature cannot run. It covers the title, HTML, error
 * icon and explanation text. It then opens a node's view on the Swing thread and checks the shown
 * frame's content and bounds. It confirms the node writes no script, that closing hides the frame,
 * and that a second node from the same service shows the same frame.
 */
package com.albevan.urcap.installationNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;
import com.ur.polyscope.HostDataModel;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UnsupportedInstallationNodeTest {

    /**
     * Returns the first showing JFrame among all windows, or null; the test expects at most one to
     * be showing.
     */
    private static JFrame showingFrame() {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof JFrame) {
                return (JFrame) window;
            }
        }
        return null;
    }

    @Test
    public void theNodeShowsWhyItCannotRunAndWritesNoScript() throws Exception {
        BaseUnsupportedInstallationView view = new BaseUnsupportedInstallationView("FT Sensor unsupported",
                "This PolyScope version is too old.", UrcapExtImageResourceLoader.getInstance());
        BaseUnsupportedInstallationNodeService service = new BaseUnsupportedInstallationNodeService("FT Sensor", view);
        assertEquals("FT Sensor", service.getTitle());
        // readAllBytes needs Java 9 or later, and the bytes are decoded with the default charset.
        assertTrue(new String(service.getHTML().readAllBytes()).contains("<html>"));
        assertNotNull("the error icon", view._unsupportedLabel.getIcon());
        assertEquals("This PolyScope version is too old.", view._explanationLabel.getText());

        final InstallationNodeContribution node = service.createInstallationNode(null, new HostDataModel());
        // invokeAndWait makes sure the frame is showing before the lookup that follows.
        SwingUtilities.invokeAndWait(node::openView);
        try {
            JFrame frame = showingFrame();
            assertSame(view, frame.getContentPane());
            assertEquals(new Rectangle(182, 56, 616, 500), frame.getBounds());

            final List<String> script = new ArrayList<String>();
            // Every method adds an entry, so an empty list proves no call at all, writeChildren
            // included.
            node.generateScript(new ScriptWriter() {
                public void appendLine(String line) { script.add(line); }
                public void appendRaw(String text) { script.add(text); }
                public void writeChildren() { script.add("children"); }
                public void assign(String variable, String expression) { script.add(variable); }
            });
            assertTrue(script.isEmpty());

            SwingUtilities.invokeAndWait(node::closeView);
            assertFalse(frame.isShowing());
            SwingUtilities.invokeAndWait(service.createInstallationNode(null, new HostDataModel())::openView);
            assertSame("every node of the service shares its view", frame, showingFrame());
        } finally {
            // Disposing in finally keeps a failed assertion from leaving a window open for later
            // tests.
            SwingUtilities.invokeAndWait(() -> showingFrame().dispose());
        }
    }
}
