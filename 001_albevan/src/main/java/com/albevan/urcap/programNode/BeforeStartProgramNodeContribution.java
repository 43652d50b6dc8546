/*
 * Backs a container program node: when created it adds a translated comment as a child of its own
 * subtree, sets a footer image each time its view opens, always reports itself defined, and writes
 * only its children's script.
 */
package com.albevan.urcap.programNode;

import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;
import com.albevan.i18n.UrcapExtI18nManager;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.component.LabelComponent;

public class BeforeStartProgramNodeContribution implements ProgramNodeContribution {

	private final URCapAPI _urcapApi;

	@Label(id = "footer")
	private LabelComponent _footer;

	public BeforeStartProgramNodeContribution(URCapAPI urcapApi) {
		_urcapApi = urcapApi;

		// Runs in the constructor, so each contribution the service creates tries to add its own
		// comment child.
		createNodeSubTree();
	}

	@Override
	public void openView() {
		// _footer is never assigned here, only marked with the footer label id, so it must already
		// be bound to that element when openView runs.
		_footer.setImage(UrcapExtImageResourceLoader.getInstance().getProgramNodeFooterIcon().getImage());
	}


	@Override
	public void closeView() {}

	@Override
	public String getTitle() {
		return UrcapExtI18nManager.translate("BeforeStart.ProgramNode.Contribution.Title");
	}

	@Override
	public boolean isDefined() {
		return true;
	}

	@Override
	public void generateScript(ScriptWriter writer) {
		writer.writeChildren();
	}

	private void createNodeSubTree() {
		ProgramModel programModel = _urcapApi.getProgramModel();
		ProgramNodeFactory programNodeFactory = programModel.getProgramNodeFactory();
		TreeNode treeNode = programModel.getRootTreeNode(this);
		try {
			// The text is translated at creation time, so it uses whatever language is active
			// then.
			treeNode.addChild(programNodeFactory.createCommentNode().setComment(
					UrcapExtI18nManager.translate("BeforeStart.ProgramNode.Comment")));
		} catch (TreeStructureException e) {
			// The comment node is optional; failing to add it is ignored
		}
	}
}
