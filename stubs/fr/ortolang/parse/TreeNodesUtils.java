// Stand-in for the fr.ortolang tagging library, which cannot be had (see README).
package fr.ortolang.parse;

import java.util.List;

public class TreeNodesUtils {

	public static ParseNode getLeftLeaf(ParseNode node) {
		return node.isLeaf() ? node : getLeftLeaf(node.getChildrens().get(0));
	}

	public static ParseNode getRightLeaf(ParseNode node) {
		List<ParseNode> children = node.getChildrens();
		return node.isLeaf() ? node : getRightLeaf(children.get(children.size() - 1));
	}
}
