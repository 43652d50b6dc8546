/*
 * Places a spinning loading indicator and a text label side by side with no insets, separated by a
 * configurable gap. Both children are made visible at construction, which is needed because the
 * circular indicator starts hidden.
 */
package com.albevan.gui.swing.view.loading;

import com.albevan.gui.swing.view.label.AlbevanLabel;
import com.albevan.gui.swing.view.panel.AlbevanPanel;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * Loading indicator with a loading text.
 */
public class TextLoadingIndicator extends AlbevanPanel {

    private static final int DEFAULT_GAP_BETWEEN = 5;

    private final CircularLoadingIndicator _circularLoadingIndicator;
    private final JLabel _loadingTextLabel;

    private int _gapBetween;

    public TextLoadingIndicator(){
        this(new CircularLoadingIndicator());
    }

    public TextLoadingIndicator(CircularLoadingIndicator circularLoadingIndicator){
        this(new AlbevanLabel(), circularLoadingIndicator);
    }

    /**
     * The gap is set before layoutContent runs, because layoutContent reads it to build the column
     * constraints.
     */
    public TextLoadingIndicator(JLabel label, CircularLoadingIndicator circularLoadingIndicator){
        super();

        _circularLoadingIndicator = circularLoadingIndicator;
        _loadingTextLabel = label;

        // Defaults
        _gapBetween = DEFAULT_GAP_BETWEEN;

        setupComponents();
        layoutContent();
    }

    public void setLoadingText(String loadingText){
        _loadingTextLabel.setText(loadingText);
    }

    /**
     * Rebuilds the column constraints on the existing MigLayout and revalidates, so a gap of 10
     * gives "[]10[]". The cast throws a ClassCastException if another layout manager has been set.
     */
    public void setGapBetween(int gapBetween){
        _gapBetween = gapBetween;
        ((MigLayout) getLayout()).setColumnConstraints("[]" + _gapBetween + "[]");
        revalidate();
    }

    private void setupComponents(){
        _circularLoadingIndicator.setVisible(true);
        _loadingTextLabel.setVisible(true);
    }

    private void layoutContent(){
        // With the default gap, "[]5[]" leaves 5 pixels between the indicator and the text.
        setLayout(new MigLayout("insets 0 0 0 0",
                "[]" + _gapBetween + "[]"));
        add(_circularLoadingIndicator);
        add(_loadingTextLabel);
    }
}
