// Stand-in for the fr.ortolang tagging library, which cannot be had (see README): only the "lpl"
// filters are known.
package fr.ortolang.ui;

import fr.ortolang.token.Token;
import fr.ortolang.token.Tokenizer;
import fr.ortolang.token.TokensFilter;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The processing filters chosen by name, one per stage. */
public class ProcessFiltersList {

	private static final String LPL = "lpl";

	/** Spoken language: read when the filters are made. */
	public Boolean oral = false;

	public enum PFilter {
		TOKENIZER("tokenizer"), MORPHOSYNTAXER("morphosyntaxer"), POSTAGGER("postagger"), PARSER("parser");

		public final String type;

		PFilter(String type) {
			this.type = type;
		}
	}

	private final Map<PFilter, String> names = new EnumMap<PFilter, String>(PFilter.class);

	public void setFilter(String type, String name) {
		for (PFilter filter : PFilter.values())
			if (filter.type.equals(type))
				names.put(filter, name);
	}

	/** The tokenizer that was set, or null when its name is unknown. */
	public Tokenizer getTokenizer() {
		return LPL.equals(names.get(PFilter.TOKENIZER)) ? new LplTokenizer() : null;
	}

	/** The token filters set so far, chained in PFilter order; null when none is set or a name is unknown. */
	public TokensFilter toTokensFilter() {
		final List<TokensFilter> chain = new ArrayList<TokensFilter>();
		for (Map.Entry<PFilter, String> e : names.entrySet()) {
			if (e.getKey() == PFilter.TOKENIZER)
				continue;
			if (!LPL.equals(e.getValue()))
				return null;
			chain.add(e.getKey() == PFilter.MORPHOSYNTAXER ? new LplMorphosyntaxer(Boolean.TRUE.equals(oral))
					: e.getKey() == PFilter.POSTAGGER ? new LplPOSTagger() : new LplParser());
		}
		if (chain.isEmpty())
			return null;
		return tokens -> {
			List<Token> result = tokens;
			for (TokensFilter filter : chain)
				result = filter.filterTokens(result);
			return result;
		};
	}
}
