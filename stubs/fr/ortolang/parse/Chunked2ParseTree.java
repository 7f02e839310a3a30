// Stand-in for the fr.ortolang tagging library, which cannot be had (see README).
package fr.ortolang.parse;

import fr.ortolang.token.Token;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Makes parse trees of the tokens that a chunker has marked with their utterance and chunk. */
public class Chunked2ParseTree {

	/**
	 * One tree per utterance (tokens with the same utteranceLabel mark): its root has the category
	 * rootCategory, its children are the chunk nodes (labelled by the "chunk" mark, label#number)
	 * and the tokens outside chunks; each leaf has the token itself as object and its POS tag as
	 * category.
	 */
	public static List<ParseNode> chunked2ParseTrees(List<Token> tokens, String utteranceLabel, String rootCategory) {
		List<ParseNode> trees = new ArrayList<ParseNode>();
		ParseNode root = null, chunkNode = null;
		Object utterance = null, chunk = null;
		for (Token token : tokens) {
			Map<?, ?> marks = token instanceof Map ? (Map<?, ?>) token : Collections.emptyMap();
			if (root == null || !Objects.equals(marks.get(utteranceLabel), utterance)) {
				root = new ParseNode(rootCategory, null);
				trees.add(root);
				utterance = marks.get(utteranceLabel);
				chunk = null;
			}
			ParseNode leaf = new ParseNode(token instanceof Token.POSTagged ? ((Token.POSTagged) token).getPOSTag() : null, token);
			Object mark = marks.get("chunk");
			if (mark == null) {
				root.getChildrens().add(leaf);
			} else {
				if (!mark.equals(chunk)) {
					chunkNode = new ParseNode(mark.toString().substring(0, mark.toString().indexOf('#')), null);
					root.getChildrens().add(chunkNode);
				}
				chunkNode.getChildrens().add(leaf);
			}
			chunk = mark;
		}
		return trees;
	}
}
