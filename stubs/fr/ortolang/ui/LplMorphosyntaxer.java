// Stand-in for the fr.ortolang tagging library, which cannot be had (see README): the "lpl"
// morphosyntaxer, a small rule-based one.
package fr.ortolang.ui;

import fr.ortolang.token.Token;
import fr.ortolang.token.TokenFormatters;
import fr.ortolang.token.TokensFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Gives each token its candidate MSIs with weights that sum to 1, the lemma of each, the best MSI
 * and the best lemma. An entry reads "form MSI/lemma*weight ...": the lemma defaults to the form,
 * "/-n" or "/-nxyz" cut n letters off the form (and add xyz), and the weight defaults to 1.
 */
class LplMorphosyntaxer implements TokensFilter {

	private static final String[] WORDS = {
			"le Da-ms/le*7 Pp3msa/le*3", "la Da-fs/le*7 Pp3fsa/le*3", "l' Da-cs/le*7 Pp3csa/le*3",
			"les Da-cp/le*7 Pp3cpa/le*3", "un Di-ms*8 Mc*2", "une Di-fs/un", "des Di-cp/un", "du Di-ms",
			"ce Dd-ms*6 Pd-ms*4", "cet Dd-ms/ce", "cette Dd-fs/ce", "ces Dd-cp/ce", "mon Ds1ms", "ma Ds1fs/mon",
			"mes Ds1cp/mon", "son Ds3ms", "sa Ds3fs/son", "ses Ds3cp/son", "notre Ds1cs", "votre Ds2cs",
			"leur Ds3cs*5 Pp3cpd*5", "je Pp1csn", "j' Pp1csn/je", "tu Pp2csn", "il Pp3msn", "elle Pp3fsn",
			"on Pp3csn", "nous Pp1cpn", "vous Pp2cpn", "ils Pp3mpn/il", "elles Pp3fpn/elle", "me Pp1csa",
			"m' Pp1csa/me", "te Pp2csa", "t' Pp2csa/te", "se Px3cs", "s' Px3cs/se", "lui Pp3csd", "y Pp3cs",
			"ça Pd-ms/cela", "cela Pd-ms", "qui Pr", "que Cs*5 Pr*5", "qu' Cs/que*5 Pr/que*5",
			"à Sp", "au Sp+Da-ms/à", "aux Sp+Da-cp/à", "de Sp", "d' Sp/de", "en Sp*6 Pp3cs*4", "dans Sp",
			"par Sp", "pour Sp", "sur Sp", "sous Sp", "avec Sp", "sans Sp", "chez Sp", "vers Sp", "entre Sp",
			"et Cc", "ou Cc", "mais Cc", "donc Cc", "ni Cc", "car Cc", "si Cs", "quand Cs", "comme Cs",
			"suis Vaip1s/être", "es Vaip2s/être", "est Vaip3s/être", "sommes Vaip1p/être", "êtes Vaip2p/être",
			"sont Vaip3p/être", "était Vaii3s/être", "être Van", "été Vapsms/être", "ai Vaip1s/avoir",
			"as Vaip2s/avoir", "a Vaip3s/avoir", "avons Vaip1p/avoir", "avez Vaip2p/avoir", "ont Vaip3p/avoir",
			"avait Vaii3s/avoir", "avoir Van", "eu Vapsms/avoir", "ne Rp", "n' Rp/ne", "pas Rp", "jamais Rp",
			"mal Rg", "bien Rg", "très Rg", "trop Rg", "aussi Rg", "ici Rg", "petit Afpms", "petite Afpfs/petit",
			"petits Afpmp/petit", "petites Afpfp/petit", "grand Afpms", "grande Afpfs/grand",
			"bon Afpms", "bonne Afpfs/bon", "belle Afpfs/beau", "jeune Afpcs", "autre Afpcs", "oh I", "ah I" };

	/** Suffix rules for other words in lower case, the first that fits applies. */
	private static final String[] SUFFIXES = {
			"ment Rg*7 Ncms*3", "ent Vmip3p/-3er*5 Ncms*3 Afpms*2", "ons Vmip1p/-3er*6 Ncmp/-1*4",
			"ez Vmip2p/-2er", "er Vmn*8 Ncms*2", "ir Vmn*7 Ncms*3", "ées Vmpsfp/-3er*6 Afpfp/-1*4",
			"ée Vmpsfs/-2er*5 Afpfs/-1*3 Ncfs*2", "és Vmpsmp/-2er*5 Afpmp/-1*5", "é Vmpsms/-1er*6 Afpms*4",
			"ait Vmii3s/-3er*8 Ncms*2", "es Ncfp/-1*5 Vmip2s/-2er*3 Afpfp/-1*2", "e Ncfs*5 Vmip3s/-1er*4 Afpcs*1",
			"s Ncmp/-1*6 Afpmp/-1*4", "x Ncmp/-1*6 Afpmp/-1*4", " Ncms*6 Afpms*4" };

	/** Discourse words that read as interjections in spoken language. */
	private static final List<String> DISCOURSE = Arrays.asList("euh", "ben", "bon", "hein");

	private static final Map<String, String> TABLE = new HashMap<String, String>();
	static {
		for (String entry : WORDS)
			TABLE.put(entry.substring(0, entry.indexOf(' ')), entry.substring(entry.indexOf(' ') + 1));
	}

	private final boolean oral;

	LplMorphosyntaxer(boolean oral) {
		this.oral = oral;
	}

	@Override
	public List<Token> filterTokens(List<Token> tokens) {
		List<Token> result = new ArrayList<Token>();
		for (Token token : tokens)
			result.add(filter(token));
		return result;
	}

	private Token filter(Token token) {
		String form = token.string();
		String classId = (token instanceof Token.ClassIdentified) && ((Token.ClassIdentified) token).hasClassId()
				? ((Token.ClassIdentified) token).getClassId() : LplTokenizer.classId(form);
		Token result = TokenFormatters.setClassId(token, classId);
		String lower = form.toLowerCase(Locale.FRENCH).replace('’', '\'');
		// numbers, punctuation marks and proper nouns are their own lemma
		String candidates = classId.equals("number") ? "Mc" : classId.equals("punctuation") ? "F" : null;
		if (!classId.equals("word"))
			return candidates == null ? result : addCandidates(result, form, candidates);
		if (oral && DISCOURSE.contains(lower))
			return addCandidates(result, lower, "I");
		if (TABLE.containsKey(lower))
			return addCandidates(result, lower, TABLE.get(lower));
		if (Character.isUpperCase(form.charAt(0)))
			return addCandidates(result, form, "Np");
		return addCandidates(result, lower, suffixRule(lower));
	}

	private static String suffixRule(String form) {
		for (String rule : SUFFIXES) {
			String suffix = rule.substring(0, rule.indexOf(' '));
			if (form.endsWith(suffix) && form.length() > suffix.length())
				return rule.substring(rule.indexOf(' ') + 1);
		}
		throw new IllegalStateException("no suffix rule for " + form);
	}

	private static Token addCandidates(Token token, String form, String candidates) {
		Map<String, Double> weights = new LinkedHashMap<String, Double>();
		Map<String, String> lemmas = new LinkedHashMap<String, String>();
		double total = 0;
		for (String candidate : candidates.split(" ")) {
			String[] parts = candidate.split("\\*");
			String[] msiLemma = parts[0].split("/");
			String lemma = msiLemma.length == 1 ? form : msiLemma[1];
			if (lemma.matches("-\\d.*"))
				lemma = form.substring(0, form.length() - (lemma.charAt(1) - '0')) + lemma.substring(2);
			double weight = parts.length == 1 ? 1 : Double.parseDouble(parts[1]);
			weights.put(msiLemma[0], weight);
			lemmas.put(msiLemma[0], lemma);
			total += weight;
		}
		List<String> weighted = new ArrayList<String>();
		for (Map.Entry<String, Double> e : weights.entrySet())
			weighted.add(e.getKey() + ":" + e.getValue() / total);
		String best = weighted.get(0).substring(0, weighted.get(0).indexOf(':'));
		Token result = TokenFormatters.addMorphosyntaxWeights(token, weighted, true, ":");
		result = TokenFormatters.addMorphosyntaxLemmas(result, lemmas);
		result = TokenFormatters.addMorphosyntax(result, best);
		return TokenFormatters.addLemma(result, lemmas.get(best));
	}
}
