// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.domain.program.nodes;

import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;

public interface ProgramNodeFactory {
    CommentNode createCommentNode();

    URCapProgramNode createURCapProgramNode(Class<? extends ProgramNodeService> serviceType);
}
