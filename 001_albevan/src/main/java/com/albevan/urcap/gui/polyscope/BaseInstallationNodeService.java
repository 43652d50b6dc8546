package com.albevan.urcap.gui.polyscope;

import com.ur.urcap.api.contribution.InstallationNodeService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Installation node service whose view is drawn in a frame over PolyScope, so its HTML page is
 * empty. Subclasses create the contributions.
 */
public abstract class BaseInstallationNodeService implements InstallationNodeService {

	private static final String EMPTY_HTML = "<html><body></body></html>"; //NOI18N

	private final String _title;

	public BaseInstallationNodeService(String title) {
		_title = title;
	}

	@Override
	public String getTitle() {
		return _title;
	}

	@Override
	public InputStream getHTML() {
		// A new stream on each call, since reading consumes it.
		return new ByteArrayInputStream(EMPTY_HTML.getBytes(StandardCharsets.UTF_8));
	}
}
