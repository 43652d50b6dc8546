// Stand-in for a node of PolyScope's program tree (Universal Robots' URCap host): a URCap node (service, data model,
// contribution), a comment node or the program's top; with the URCap API's TreeNode and ProgramNode views of it.
package com.ur.polyscope;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.program.nodes.CommentNode;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;

import java.util.ArrayList;
import java.util.List;

public class HostNode {
    private final PolyscopeHost _host;
    private final ProgramNodeService _service;
    private final HostDataModel _dataModel;
    private final ProgramNode _programNode;
    private final TreeNode _treeNode = new Tree();
    private final List<HostNode> _children = new ArrayList<HostNode>();
    private ProgramNodeContribution _contribution;
    private HostView _view;
    private String _comment;
    private HostNode _parent;
    private boolean _locked;

    HostNode(PolyscopeHost host, ProgramNodeService service, HostDataModel dataModel, String comment) {
        _host = host;
        _service = service;
        _dataModel = dataModel;
        _comment = comment;
        _programNode = service != null ? new UrcapNode() : new Comment();
    }

    public ProgramNodeContribution getContribution() {
        return _contribution;
    }

    void setContribution(ProgramNodeContribution contribution, HostView view) {
        _contribution = contribution;
        _view = view;
    }

    HostView getView() {
        return _view;
    }

    /** Null for a comment node and for the program's top. */
    public ProgramNodeService getService() {
        return _service;
    }

    public HostDataModel getDataModel() {
        return _dataModel;
    }

    /** The text of a comment node, null for others. */
    public String getComment() {
        return _comment;
    }

    public synchronized List<HostNode> getChildren() {
        return new ArrayList<HostNode>(_children);
    }

    /** Null for the program's top and for a node not (yet) in the program. */
    public HostNode getParent() {
        return _parent;
    }

    public boolean isChildSequenceLocked() {
        return _locked;
    }

    void setChildSequenceLocked(boolean locked) {
        _locked = locked;
    }

    public TreeNode getTreeNode() {
        return _treeNode;
    }

    public ProgramNode getProgramNode() {
        return _programNode;
    }

    public boolean isChildrenAllowed() {
        return _service != null ? _service.isChildrenAllowed() : _comment == null;
    }

    /** Puts a node that is in no program yet under this one, before the child at index (at the end when -1). */
    synchronized void add(HostNode child, int index) throws TreeStructureException {
        if (!isChildrenAllowed()) {
            throw new TreeStructureException(this + " takes no children");
        }
        if (child._parent != null || child == _host.getProgram()) {
            throw new TreeStructureException(child + " is already in the program");
        }
        child._parent = this;
        _children.add(index < 0 ? _children.size() : index, child);
    }

    synchronized void remove(HostNode child) {
        if (_children.remove(child)) {
            child._parent = null;
        }
    }

    private void traverse(ProgramNodeVisitor visitor, int index, int depth) {
        visitor.visit(_programNode, index, depth);
        List<HostNode> children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            children.get(i).traverse(visitor, i, depth + 1);
        }
    }

    @Override
    public String toString() {
        if (_contribution != null) {
            return _contribution.getTitle();
        }
        return _comment != null ? "# " + _comment : _service != null ? _service.getTitle() : "Program";
    }

    private static HostNode of(ProgramNode programNode) {
        return ((Handle) programNode).node();
    }

    private abstract class Handle implements ProgramNode {
        HostNode node() {
            return HostNode.this;
        }

        @Override
        public String toString() {
            return HostNode.this.toString();
        }
    }

    private final class UrcapNode extends Handle implements URCapProgramNode {
        public boolean canGetAs(Class<?> type) {
            return type.isInstance(_contribution);
        }

        public <T> T getAs(Class<T> type) {
            return type.cast(_contribution);
        }
    }

    private final class Comment extends Handle implements CommentNode {
        public CommentNode setComment(String comment) {
            _comment = comment;
            _host.treeChanged();
            return this;
        }
    }

    /** The API's view; changes made through it are refused while a program is being opened (the file holds the tree). */
    private final class Tree implements TreeNode {
        public TreeNode addChild(ProgramNode programNode) throws TreeStructureException {
            return insert(-1, programNode);
        }

        public TreeNode insertChildBefore(TreeNode existingNode, ProgramNode programNode) throws TreeStructureException {
            int index = _children.indexOf(((Tree) existingNode).node());
            if (index < 0) {
                throw new TreeStructureException(existingNode + " is no child of " + HostNode.this);
            }
            return insert(index, programNode);
        }

        private TreeNode insert(int index, ProgramNode programNode) throws TreeStructureException {
            if (_host.isLoading()) {
                throw new TreeStructureException("The program is being opened");
            }
            HostNode child = of(programNode);
            add(child, index);
            _host.treeChanged();
            return child._treeNode;
        }

        public void setChildSequenceLocked(boolean locked) {
            _locked = locked;
        }

        public List<TreeNode> getChildren() {
            List<TreeNode> children = new ArrayList<TreeNode>();
            for (HostNode child : HostNode.this.getChildren()) {
                children.add(child._treeNode);
            }
            return children;
        }

        public ProgramNode getProgramNode() {
            return _programNode;
        }

        /** Visits this node (index: its place among its parent's children, depth 0), then its descendants depth first. */
        public void traverse(ProgramNodeVisitor visitor) {
            HostNode parent = _parent;
            HostNode.this.traverse(visitor, parent == null ? 0 : parent.getChildren().indexOf(HostNode.this), 0);
        }

        HostNode node() {
            return HostNode.this;
        }

        @Override
        public String toString() {
            return HostNode.this.toString();
        }
    }
}
