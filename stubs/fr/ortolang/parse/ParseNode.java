// Stand-in for the fr.ortolang tagging library, which cannot be had (see README).
package fr.ortolang.parse;

import fr.ortolang.token.Token;

import java.util.ArrayList;
import java.util.List;

/** A node of a parse tree: a category, children, and for a leaf the token it stands for. */
public class ParseNode {

	private final String category;
	private final Object object;
	private final List<ParseNode> children = new ArrayList<ParseNode>();

	ParseNode(String category, Object object) {
		this.category = category;
		this.object = object;
	}

	public String getCategory() {
		return category;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public List<ParseNode> getChildrens() {
		return children;
	}

	public Object getObject() {
		return object;
	}

	/** The tokens of the children that stand for one. */
	public List<Token> getChildrenObjects() {
		List<Token> objects = new ArrayList<Token>();
		for (ParseNode child : children)
			if (child.getObject() instanceof Token)
				objects.add((Token) child.getObject());
		return objects;
	}
}
