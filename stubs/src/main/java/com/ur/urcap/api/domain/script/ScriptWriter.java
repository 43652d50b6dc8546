// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.domain.script;

public interface ScriptWriter {
    void appendLine(String line);

    void appendRaw(String text);

    void writeChildren();

    void assign(String variable, String expression);
}
