// Stand-in for the fr.ortolang tagging library, which cannot be had (see README).
package fr.ortolang.token;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Adds features to tokens, and writes weighted MSIs and MSI->lemma maps as strings that the
 * String forms read back. Each method returns the token to go on with: a MapToken is updated in
 * place, any other token is wrapped in a new MapToken that embeds it.
 */
public class TokenFormatters {

	private static Tokens.MapToken set(Token token, String key, Object value) {
		Tokens.MapToken map = (token instanceof Tokens.MapToken) ? (Tokens.MapToken) token : new Tokens.MapToken(token.string(), token);
		if (value != null)
			map.put(key, value);
		return map;
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> entries(Tokens.MapToken map, String key) {
		if (!map.containsKey(key))
			map.put(key, new LinkedHashMap<String, V>());
		return (Map<String, V>) map.get(key);
	}

	public static Token setClassId(Token token, String classId) {
		return set(token, Tokens.CLASS_ID, classId);
	}

	public static Token addLemma(Token token, String lemma) {
		return set(token, Tokens.LEMMA, lemma);
	}

	public static Token addMorphosyntax(Token token, String msi) {
		return set(token, Tokens.MSI, msi);
	}

	public static Token setPOSTag(Token token, String pos) {
		return set(token, Tokens.POS, pos);
	}

	/** Each item is an MSI, followed when weighted by the separator and its weight (1 otherwise). */
	public static Token addMorphosyntaxWeights(Token token, Iterable<?> weights, boolean weighted, String weightSeparator) {
		Tokens.MapToken result = set(token, Tokens.WEIGHTS, null);
		Map<String, Double> map = entries(result, Tokens.WEIGHTS);
		for (Object item : weights) {
			String s = String.valueOf(item);
			int i = weighted ? s.lastIndexOf(weightSeparator) : -1;
			map.put(i < 0 ? s : s.substring(0, i), i < 0 ? 1.0 : Double.parseDouble(s.substring(i + weightSeparator.length())));
		}
		return result;
	}

	public static Token addMorphosyntaxWeights(Token token, String weights, String separator, boolean weighted, String weightSeparator) {
		return addMorphosyntaxWeights(token, items(weights, separator), weighted, weightSeparator);
	}

	public static Token addMorphosyntaxLemmas(Token token, Map<?, ?> msiLemmas) {
		Tokens.MapToken result = set(token, Tokens.MSI_LEMMAS, null);
		Map<String, String> map = entries(result, Tokens.MSI_LEMMAS);
		for (Map.Entry<?, ?> e : msiLemmas.entrySet())
			map.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		return result;
	}

	public static Token addMorphosyntaxLemmas(Token token, String msiLemmas, String separator, String lemmaSeparator) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String item : items(msiLemmas, separator)) {
			int i = item.indexOf(lemmaSeparator);
			map.put(item.substring(0, i), item.substring(i + lemmaSeparator.length()));
		}
		return addMorphosyntaxLemmas(token, map);
	}

	public static StringBuilder appendMorphosyntaxWeights(StringBuilder sb, Token.Morphosyntaxed token, String separator, boolean weighted, String weightSeparator) {
		Map<String, String> items = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Double> e : Tokens.weights(token).entrySet())
			items.put(e.getKey(), weighted ? e.getValue().toString() : null);
		return append(sb, items, separator, weightSeparator);
	}

	public static StringBuilder appendMorphosyntaxLemmas(StringBuilder sb, Token token, String separator, String lemmaSeparator) {
		Map<String, String> msiLemmas = Tokens.getMorphosyntaxLemmas(token);
		return append(sb, msiLemmas == null ? new LinkedHashMap<String, String>() : msiLemmas, separator, lemmaSeparator);
	}

	private static StringBuilder append(StringBuilder sb, Map<String, String> items, String separator, String valueSeparator) {
		StringBuilder result = (sb == null) ? new StringBuilder() : sb;
		String sep = "";
		for (Map.Entry<String, String> e : items.entrySet()) {
			result.append(sep).append(e.getKey());
			if (e.getValue() != null)
				result.append(valueSeparator).append(e.getValue());
			sep = separator;
		}
		return result;
	}

	private static Iterable<String> items(String s, String separator) {
		List<String> items = new ArrayList<String>();
		for (String item : s.split(Pattern.quote(separator)))
			if (!item.isEmpty())
				items.add(item);
		return items;
	}
}
