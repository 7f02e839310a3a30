// Stand-in for the fr.ortolang tagging library, which cannot be had (see README): the "lpl" POS
// tagger, a small rule-based one.
package fr.ortolang.ui;

import fr.ortolang.token.Token;
import fr.ortolang.token.TokenFormatters;
import fr.ortolang.token.Tokens;
import fr.ortolang.token.TokensFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks one MSI per token from its weights and the previous token's choice, and sets that MSI,
 * its lemma and the POS tag named after the MSI's category.
 */
class LplPOSTagger implements TokensFilter {

	private static final String CATEGORIES = " NNOM VVER AADJ RADV DDET PPRO SPRP CCON MNUM FPUN IINT";

	@Override
	public List<Token> filterTokens(List<Token> tokens) {
		List<Token> result = new ArrayList<Token>();
		String previous = null;
		for (Token token : tokens) {
			Token tagged = token;
			if (token instanceof Token.Morphosyntaxed && ((Token.Morphosyntaxed) token).getMorphosyntaxWeights().iterator().hasNext()) {
				List<String> candidates = new ArrayList<String>();
				for (String weighted : ((Token.Morphosyntaxed) token).getMorphosyntaxWeights())
					candidates.add(weighted.substring(0, weighted.lastIndexOf(':')));
				previous = choose(candidates, previous);
				Map<String, String> lemmas = Tokens.getMorphosyntaxLemmas(token);
				tagged = TokenFormatters.addMorphosyntax(token, previous);
				if (lemmas != null && lemmas.containsKey(previous))
					tagged = TokenFormatters.addLemma(tagged, lemmas.get(previous));
				int category = CATEGORIES.indexOf(" " + previous.charAt(0)) + 2;
				tagged = TokenFormatters.setPOSTag(tagged, category < 2 ? previous : CATEGORIES.substring(category, category + 3));
			}
			result.add(tagged);
		}
		return result;
	}

	/**
	 * The best weighted candidate, unless the previous choice prefers another category: after a
	 * determiner a noun or an adjective beats a verb, after an adjective a noun beats a verb, after
	 * a noun, a pronoun or a negation a verb beats a noun and a pronoun beats a determiner.
	 */
	private static String choose(List<String> candidates, String previous) {
		String preferences = previous == null ? ""
				: previous.startsWith("D") ? "NV AV"
				: previous.startsWith("A") ? "NV"
				: previous.startsWith("N") || previous.startsWith("P") || previous.startsWith("Rp") ? "VN PD" : "";
		String best = candidates.get(0);
		for (String preference : preferences.split(" ")) {
			if (preference.isEmpty() || best.charAt(0) != preference.charAt(1))
				continue;
			for (String candidate : candidates)
				if (candidate.charAt(0) == preference.charAt(0))
					return candidate;
		}
		return best;
	}
}
