// Stand-in for the fr.ortolang tagging library, which cannot be had (see README).
package fr.ortolang.token;

import fr.ortolang.tools.Offset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Token helpers, and the token that holds its features in a map. */
public class Tokens {

	static final String CLASS_ID = "classId", LEMMA = "lemma", MSI = "msi", WEIGHTS = "weights",
			MSI_LEMMAS = "msiLemmas", POS = "pos";

	public static String getLemma(Token token) {
		return (token instanceof MapToken) ? (String) ((MapToken) token).get(LEMMA) : null;
	}

	/** The MSI -> lemma map, or null when the token has none. */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getMorphosyntaxLemmas(Token token) {
		return (token instanceof MapToken) ? (Map<String, String>) ((MapToken) token).get(MSI_LEMMAS) : null;
	}

	public static MapToken createOffsetMapToken(String form, int start, int end) {
		return new OffsetMapToken(form, start, end);
	}

	/** The candidate MSIs and their weights, best first (an empty map for other tokens). */
	static Map<String, Double> weights(Token token) {
		@SuppressWarnings("unchecked")
		Map<String, Double> weights = (token instanceof MapToken) ? (Map<String, Double>) ((MapToken) token).get(WEIGHTS) : null;
		if (weights == null)
			return Collections.emptyMap();
		List<Map.Entry<String, Double>> entries = new ArrayList<Map.Entry<String, Double>>(weights.entrySet());
		Collections.sort(entries, (a, b) -> Double.compare(b.getValue(), a.getValue()));
		Map<String, Double> sorted = new LinkedHashMap<String, Double>();
		for (Map.Entry<String, Double> e : entries)
			sorted.put(e.getKey(), e.getValue());
		return sorted;
	}

	/** A token whose features are the entries of a map; it may embed the token it was made from. */
	public static class MapToken extends HashMap<String, Object>
			implements Token.ClassIdentified, Token.Morphosyntaxed, Token.POSTagged {
		private static final long serialVersionUID = 1L;

		private final String form;
		private final Token embeded;

		MapToken(String form, Token embeded) {
			this.form = form;
			this.embeded = embeded;
		}

		public Token getEmbededToken() {
			return embeded;
		}

		@Override
		public String string() {
			return form;
		}

		@Override
		public boolean hasClassId() {
			return get(CLASS_ID) != null;
		}

		@Override
		public String getClassId() {
			return (String) get(CLASS_ID);
		}

		@Override
		public boolean hasMorphosyntax() {
			return getMorphosyntax() != null;
		}

		/** The MSI set on the token, else the best weighted one. */
		@Override
		public String getMorphosyntax() {
			if (containsKey(MSI))
				return (String) get(MSI);
			Map<String, Double> weights = weights(this);
			return weights.isEmpty() ? null : weights.keySet().iterator().next();
		}

		@Override
		public Iterable<String> getMorphosyntaxWeights() {
			List<String> list = new ArrayList<String>();
			for (Map.Entry<String, Double> e : weights(this).entrySet())
				list.add(e.getKey() + ":" + e.getValue());
			return list;
		}

		@Override
		public boolean hasPOSTag() {
			return get(POS) != null;
		}

		@Override
		public String getPOSTag() {
			return (String) get(POS);
		}

		// identity, as for any token, rather than the map's content
		@Override
		public boolean equals(Object o) {
			return this == o;
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(this);
		}
	}

	private static class OffsetMapToken extends MapToken implements Offset {
		private static final long serialVersionUID = 1L;

		private final int start, end;

		OffsetMapToken(String form, int start, int end) {
			super(form, null);
			this.start = start;
			this.end = end;
		}

		@Override
		public int getStartOffset() {
			return start;
		}

		@Override
		public int getEndOffset() {
			return end;
		}
	}
}
