/*
 * Defines a program node with no settings that writes one script line, rq_zero_sensor(), at its
 * place in the program; it only sets the footer icon when its view opens and does nothing on
 * close.
 */
package com.albevan.trajectories.impl;

import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.component.LabelComponent;

public class ZeroSensorProgramNodeContribution implements ProgramNodeContribution {

    @Label(id="footer")
    private LabelComponent _footer;

    private static final String NODE_TITLE = "Zero FT Sensor";

    public void openView() {
        _footer.setImage(UrcapExtImageResourceLoader.getInstance().getProgramNodeFooterIcon().getImage());
    }

    public void closeView(){ }

    public String getTitle() {
        return NODE_TITLE;
    }

    /**
     * No input is needed, so the node counts as defined as soon as it is inserted.
     */
    public boolean isDefined() {
        return true;
    }

    public void generateScript(ScriptWriter writer) {
        writer.appendLine("rq_zero_sensor()");
    }
}
