package com.albevan.gui.swing.view.list;

import com.albevan.gui.swing.view.panel.AlbevanPanel;
import com.albevan.gui.swing.view.style.AlbevanStyle;

import java.awt.Component;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Scroll pane that stacks vertically one rendered component per element of its data model.
 */
public class ListView<TData> extends JScrollPane implements ListDataListener {

    public static final String DATA_MODEL_PROPERTY_NAME = "datamodel";

    private ListModel _dataModel;
    private ListCellRenderer<? super TData> _listCellRenderer;

    public ListView(ListModel dataModel){
        super();

        setBackground(AlbevanStyle.BACKGROUND_COLOR);
        setBorder(BorderFactory.createEmptyBorder());

        setModel(dataModel);
    }

    /**
     * The empty model reports size 0, so getElementAt is never reached by createContentPanel.
     */
    public ListView(){
        // Use empty data model when no data model specified in constructor.
        // Should use setModel(..) to set a data model.
        this(new AbstractListModel() {
            public int getSize() {
                return 0;
            }

            public TData getElementAt(int i) {
                throw new IndexOutOfBoundsException("No Data Model");
            }
        });
    }

    public void setCellRenderer(ListCellRenderer<? super TData> listCellRenderer){
        _listCellRenderer = listCellRenderer;
    }

    public ListCellRenderer<? super TData> getCellRenderer(){
        return _listCellRenderer;
    }

    /**
     * A null model is rejected before any state changes. This listener moves from the old model to
     * the new one.
     */
    public void setModel(ListModel model){
        if (model == null) {
            throw new NullPointerException();
        }

        ListModel oldValue = _dataModel;
        if (oldValue != null) {
            oldValue.removeListDataListener(this);
        }
        _dataModel = model;
        firePropertyChange(DATA_MODEL_PROPERTY_NAME, oldValue, _dataModel);

        _dataModel.addListDataListener(this);

        layoutContent();
        repaint();
    }

    public ListModel getModel(){
        return _dataModel;
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
        layoutContent();
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        layoutContent();
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        layoutContent();
    }

    /**
     * Rebuilds the whole viewport on each add, remove or contents change.
     */
    private void layoutContent() {
        JPanel contentPanel = createContentPanel();
        setViewportView(contentPanel);
    }

    /**
     * With no renderer, the panel stays empty. Each cell is rendered with a null JList and is
     * never selected or focused, so a renderer must not use the list argument.
     */
    private JPanel createContentPanel() {
        JPanel contentPanel = new AlbevanPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));

        ListCellRenderer cellRenderer = getCellRenderer();
        if(cellRenderer != null) {
            for(int i=0; i < _dataModel.getSize(); i++) {
                @SuppressWarnings("unchecked")
                TData data = (TData)_dataModel.getElementAt(i);
                Component view = cellRenderer.getListCellRendererComponent(null, data, i, false, false);
                contentPanel.add(view);
            }
        }
        return contentPanel;
    }
}
