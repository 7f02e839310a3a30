// Stand-in for the fr.ortolang tagging library, which cannot be had (see README): the "lpl"
// parser, a small chunker.
package fr.ortolang.ui;

import fr.ortolang.token.Token;
import fr.ortolang.token.Tokens;
import fr.ortolang.token.TokensFilter;

import java.util.List;

/**
 * Cuts the tokens into utterances after sentence-final punctuation and groups each utterance into
 * flat chunks by POS tag: NP (determiners and adjectives with a noun, or a subject pronoun), VN
 * (verbs with their clitics and negation) and PP (a preposition with the NP after it). Each token
 * is marked with its "utterance" number and its "chunk" (label#number, none outside chunks); the
 * same token objects are returned.
 */
class LplParser implements TokensFilter {

	@Override
	public List<Token> filterTokens(List<Token> tokens) {
		int utterance = 0, chunk = 0;
		boolean ended = false;
		for (int i = 0; i < tokens.size();) {
			int np = nounPhrase(tokens, i), vn = verbalNucleus(tokens, i);
			int pp = pos(tokens, i).equals("PRP") ? nounPhrase(tokens, i + 1) : -1;
			String label = pp > 0 ? "PP" : vn > 0 ? "VN" : np > 0 ? "NP" : null;
			int end = pp > 0 ? pp : vn > 0 ? vn : np > 0 ? np : i + 1;
			chunk++;
			for (; i < end; i++) {
				boolean last = tokens.get(i).string().matches("[.!?…]+");
				if (ended && !last)
					utterance++;
				ended = last;
				Tokens.MapToken token = (Tokens.MapToken) tokens.get(i);
				token.put("utterance", utterance);
				token.put("chunk", label == null ? null : label + "#" + chunk);
			}
		}
		return tokens;
	}

	/** The end of the NP that starts at i, or -1. */
	private static int nounPhrase(List<Token> tokens, int i) {
		if (pos(tokens, i).equals("PRO") && msi(tokens, i).endsWith("n"))
			return i + 1;
		int j = i;
		while (pos(tokens, j).matches("DET|ADJ|NUM"))
			j++;
		if (!pos(tokens, j).equals("NOM"))
			return j > i && pos(tokens, i).equals("DET") ? j : -1;
		while (pos(tokens, j).matches("NOM|ADJ"))
			j++;
		return j;
	}

	/** The end of the VN that starts at i (negation and clitics, verbs, negation), or -1. */
	private static int verbalNucleus(List<Token> tokens, int i) {
		int j = i;
		while (msi(tokens, j).startsWith("Rp") || pos(tokens, j).equals("PRO") && !msi(tokens, j).endsWith("n"))
			j++;
		if (!pos(tokens, j).equals("VER"))
			return -1;
		while (pos(tokens, j).equals("VER"))
			j++;
		while (msi(tokens, j).startsWith("Rp"))
			j++;
		return j;
	}

	private static String pos(List<Token> tokens, int i) {
		Token token = i < tokens.size() ? tokens.get(i) : null;
		return token instanceof Token.POSTagged && ((Token.POSTagged) token).hasPOSTag() ? ((Token.POSTagged) token).getPOSTag() : "";
	}

	private static String msi(List<Token> tokens, int i) {
		Token token = i < tokens.size() ? tokens.get(i) : null;
		return token instanceof Token.Morphosyntaxed && ((Token.Morphosyntaxed) token).hasMorphosyntax() ? ((Token.Morphosyntaxed) token).getMorphosyntax() : "";
	}
}
