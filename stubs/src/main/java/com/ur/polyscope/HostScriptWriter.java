// Stand-in for PolyScope's script writer (Universal Robots' URCap host): collects the URScript the nodes write.
package com.ur.polyscope;

import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.ArrayDeque;
import java.util.Deque;

/** Lines are indented two spaces per nesting level; raw text is added as it is. */
public class HostScriptWriter implements ScriptWriter {
    private final StringBuilder _script = new StringBuilder();
    private final Deque<HostNode> _nodes = new ArrayDeque<HostNode>();
    private int _indent;

    HostScriptWriter(int indent) {
        _indent = indent;
    }

    /** Writes a program node: a URCap node's generateScript (children where it calls writeChildren), a comment line. */
    void write(HostNode node) {
        _nodes.push(node);
        try {
            if (node.getContribution() != null) {
                node.getContribution().generateScript(this);
            } else {
                appendLine("# " + node.getComment());
            }
        } finally {
            _nodes.pop();
        }
    }

    public void appendLine(String line) {
        for (int i = 0; i < _indent; i++) {
            _script.append("  ");
        }
        _script.append(line).append('\n');
    }

    public void appendRaw(String text) {
        _script.append(text);
    }

    public void writeChildren() {
        _indent++;
        for (HostNode child : _nodes.peek().getChildren()) {
            write(child);
        }
        _indent--;
    }

    public void assign(String variable, String expression) {
        appendLine(variable + " = " + expression);
    }

    @Override
    public String toString() {
        return _script.toString();
    }
}
