package com.albevan.gui.swing.view.label;

import com.albevan.gui.swing.view.panel.AlbevanPanel;
import com.albevan.utils.Generic;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;

/**
 * Creates a list of labels of the given type and adds them to the view.
 */
public class LabelListView<TLabel extends JLabel> extends AlbevanPanel {
    private Class<TLabel> _labelClass;

    public LabelListView(Class<TLabel> labelClass){
        _labelClass = labelClass;
    }

    /**
     * Rebuilds the list from scratch, one label per row from the top. A null list leaves the panel
     * empty.
     */
    public void refreshContent(List<String> content, String prefix){
        removeAll();
        if(content == null){
            revalidate();
            repaint();
            return;
        }

        setLayout(new GridBagLayout());

        GridBagConstraints constraints = getGridbagConstraints();

        constraints.gridy = 0;
        int index = 0;
        for(String instruction : content) {
            // A label that fails to instantiate is logged and skipped. The row counter does not
            // advance for it, so later labels move up, but the index still counts every entry.
            try {
                JLabel label = getLabel(index);
                label.setText(prefix + instruction);
                add(label, constraints);
                constraints.gridy++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            index++;
        }
        revalidate();
        repaint();
    }

    /**
     * Subclasses can return a different label per index. The default ignores the index and creates
     * a new instance of the label class, which needs an accessible no-argument constructor.
     */
    protected JLabel getLabel(int index) throws IllegalAccessException, InstantiationException {
        return Generic.instantiate(_labelClass);
    }

    protected GridBagConstraints getGridbagConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.CENTER;
        return constraints;
    }
}
