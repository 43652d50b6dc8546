// Stand-in for PolyScope's screen (Universal Robots' URCap host): an Installation tab and a Program tab, each with the
// selected node's view.
package com.ur.polyscope;

import com.ur.urcap.api.contribution.NonUserInsertable;
import com.ur.urcap.api.contribution.ProgramNodeService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** Placed at the screen's top left, 1024 x 768, where the URCap's own frames expect PolyScope's screen. */
class HostWindow extends JFrame {
    private final PolyscopeHost _host;
    private final JTabbedPane _tabs = new JTabbedPane();
    private final JList<PolyscopeHost.Installation> _installations;
    private final DefaultListModel<String> _functions = new DefaultListModel<String>();
    private final JPanel _installationView = new JPanel(new BorderLayout());
    private final JTree _tree = new JTree();
    private final JPanel _programView = new JPanel(new BorderLayout());
    private final JComboBox<ProgramNodeService> _insertable = new JComboBox<ProgramNodeService>();
    private boolean _refreshing;

    HostWindow(PolyscopeHost host) {
        super("PolyScope");
        _host = host;
        _installations = new JList<PolyscopeHost.Installation>(
                host.getInstallations().toArray(new PolyscopeHost.Installation[0]));
        _installations.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && !_refreshing) {
                _host.selectInstallation(_installations.getSelectedValue());
            }
        });
        JPanel installationSide = new JPanel(new BorderLayout());
        installationSide.add(new JScrollPane(_installations), BorderLayout.CENTER);
        JPanel functions = new JPanel(new BorderLayout());
        functions.add(new JLabel("Functions"), BorderLayout.NORTH);
        functions.add(new JScrollPane(new JList<String>(_functions)), BorderLayout.CENTER);
        installationSide.add(functions, BorderLayout.SOUTH);
        _tabs.addTab("Installation", split(installationSide, _installationView));

        for (ProgramNodeService service : host.getProgramNodeServices()) {
            if (!(service instanceof NonUserInsertable) && !service.isDeprecated()) {
                _insertable.addItem(service);
            }
        }
        _insertable.setRenderer((list, value, index, selected, focus) -> new JLabel(value == null ? "" : value.getTitle()));
        // As PolyScope does, every node is asked whether it is defined whenever the tree is drawn;
        // undefined nodes are shown in orange.
        _tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                    boolean expanded, boolean leaf, int row, boolean focus) {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
                Object node = ((DefaultMutableTreeNode) value).getUserObject();
                if (node instanceof HostNode && ((HostNode) node).getContribution() != null
                        && !((HostNode) node).getContribution().isDefined()) {
                    setForeground(Color.ORANGE.darker());
                }
                return this;
            }
        });
        _tree.addTreeSelectionListener(e -> {
            if (!_refreshing) {
                HostNode node = selectedNode();
                _host.selectNode(node == _host.getProgram() ? null : node);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(_insertable);
        buttons.add(button("Insert", this::insert));
        buttons.add(button("Remove", this::remove));
        buttons.add(button("Save…", this::save));
        buttons.add(button("Open…", this::openFile));
        buttons.add(button("Script", this::showScript));
        JPanel programSide = new JPanel(new BorderLayout());
        programSide.add(new JScrollPane(_tree), BorderLayout.CENTER);
        JPanel program = new JPanel(new BorderLayout());
        program.add(buttons, BorderLayout.NORTH);
        program.add(split(programSide, _programView), BorderLayout.CENTER);
        _tabs.addTab("Program", program);
        _tabs.addChangeListener(e -> {
            if (_refreshing) {
                return;
            }
            if (_tabs.getSelectedIndex() == 0) {
                _host.selectInstallation(_installations.getSelectedValue());
            } else {
                HostNode node = selectedNode();
                _host.selectNode(node == _host.getProgram() ? null : node);
            }
        });
        add(_tabs);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                new Thread(() -> {
                    try {
                        _host.stop();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    System.exit(0);
                }).start();
            }
        });
        refresh();
        setBounds(0, 0, 1024, 768);
        setVisible(true);
    }

    private static JSplitPane split(JComponent left, JComponent right) {
        left.setPreferredSize(new Dimension(250, 600));
        return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, new JScrollPane(right));
    }

    private static JButton button(String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        return button;
    }

    /** Shows the installation node's view, with the node selected in its tab. */
    void showInstallationView(PolyscopeHost.Installation installation, JComponent view) {
        _refreshing = true;
        try {
            _tabs.setSelectedIndex(0);
            _installations.setSelectedValue(installation, true);
        } finally {
            _refreshing = false;
        }
        show(_installationView, view);
    }

    /** Shows the program node's view, with the node selected in the tree. */
    void showProgramView(HostNode node, JComponent view) {
        _refreshing = true;
        try {
            _tabs.setSelectedIndex(1);
            select(node);
        } finally {
            _refreshing = false;
        }
        show(_programView, view);
    }

    private static void show(JPanel holder, JComponent view) {
        holder.removeAll();
        if (view != null) {
            holder.add(view, BorderLayout.NORTH);
        }
        holder.revalidate();
        holder.repaint();
    }

    /** Shows the program tree and the functions again. */
    void refresh() {
        _refreshing = true;
        try {
            HostNode selected = selectedNode();
            _tree.setModel(new DefaultTreeModel(build(_host.getProgram())));
            for (int i = 0; i < _tree.getRowCount(); i++) {
                _tree.expandRow(i);
            }
            select(selected);
        } finally {
            _refreshing = false;
        }
        _functions.clear();
        for (Map.Entry<String, String[]> function : _host.functions().entrySet()) {
            _functions.addElement(function.getKey() + "(" + String.join(", ", function.getValue()) + ")");
        }
    }

    private void select(HostNode selected) {
        _tree.clearSelection();
        Enumeration<?> nodes = ((DefaultMutableTreeNode) _tree.getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() == selected) {
                _tree.setSelectionPath(new TreePath(node.getPath()));
            }
        }
    }

    private static DefaultMutableTreeNode build(HostNode node) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
        for (HostNode child : node.getChildren()) {
            treeNode.add(build(child));
        }
        return treeNode;
    }

    private HostNode selectedNode() {
        TreePath path = _tree.getSelectionPath();
        return path == null ? null : (HostNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    private void insert() {
        HostNode parent = selectedNode();
        ProgramNodeService service = (ProgramNodeService) _insertable.getSelectedItem();
        if (service == null) {
            return;
        }
        if (parent != null && parent.isChildSequenceLocked()) {
            message(parent + ": its children are locked");
        } else if (parent != null && !parent.isChildrenAllowed()) {
            message(parent + " takes no children");
        } else {
            attempt(() -> _host.insertNode(service.getId(), parent));
        }
    }

    private void remove() {
        HostNode node = selectedNode();
        if (node == null || node.getParent() == null) {
            return;
        }
        if (node.getParent().isChildSequenceLocked()) {
            message(node.getParent() + ": its children are locked");
        } else {
            attempt(() -> {
                _host.removeNode(node);
                return null;
            });
        }
    }

    private void save() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            attempt(() -> {
                _host.saveProgram(chooser.getSelectedFile());
                return null;
            });
        }
    }

    private void openFile() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            attempt(() -> {
                _host.openProgram(chooser.getSelectedFile());
                return null;
            });
        }
    }

    private void showScript() {
        JTextArea text = new JTextArea(attempt(_host::getProgramScript), 30, 80);
        text.setEditable(false);
        JOptionPane.showMessageDialog(this, new JScrollPane(text), "Program script", JOptionPane.PLAIN_MESSAGE);
    }

    private <T> T attempt(java.util.concurrent.Callable<T> action) {
        try {
            return action.call();
        } catch (Exception e) {
            message(e.toString());
            return null;
        }
    }

    private void message(String text) {
        JOptionPane.showMessageDialog(this, text);
    }
}
