/*
 * Registers the before-start node: its id and title come from translation keys, it allows
 * children, cannot be inserted by users, and each createNode call builds a fresh contribution that
 * ignores the data model.
 */
package com.albevan.urcap.programNode;

import com.albevan.i18n.UrcapExtI18nManager;
import com.ur.urcap.api.contribution.NonUserInsertable;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public class BeforeStartProgramNodeService implements ProgramNodeService, NonUserInsertable {

	@Override
	public String getId() {
		return UrcapExtI18nManager.translate("BeforeStart.ProgramNode.Service.Id");
	}

	@Override
	public String getTitle() {
		return UrcapExtI18nManager.translate("BeforeStart.ProgramNode.Service.Title");
	}

	@Override
	public boolean isDeprecated() {
		return false;
	}

	@Override
	public boolean isChildrenAllowed() {
		return true;
	}

	@Override
	public InputStream getHTML() {
		// The leading slash resolves the path from the classpath root, not this package; a missing
		// file yields null.
		final String beforeStartNodeHTML = "/com/albevan/urcap/programNode/beforeStartProgramNode.html";
		return getClass().getResourceAsStream(beforeStartNodeHTML);
	}

	@Override
	public ProgramNodeContribution createNode(URCapAPI urcapApi, DataModel model) {
		return new BeforeStartProgramNodeContribution(urcapApi);
	}
}
