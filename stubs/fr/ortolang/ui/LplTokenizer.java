// Stand-in for the fr.ortolang tagging library, which cannot be had (see README): the "lpl" tokenizer.
package fr.ortolang.ui;

import fr.ortolang.token.Token;
import fr.ortolang.token.TokenFormatters;
import fr.ortolang.token.Tokenizer;
import fr.ortolang.token.Tokens;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Words (inner hyphens kept), elided forms with their apostrophe, numbers, punctuation marks and
 * whitespace runs, each an offset token with its class id.
 */
class LplTokenizer implements Tokenizer {

	private static final Pattern TOKEN = Pattern.compile(
			"(?:jusqu|lorsqu|puisqu|qu|[cdjlmnst])['’](?=\\p{L})|\\p{L}+(?:-\\p{L}+)*|\\d+(?:[.,]\\d+)*|\\s+|.",
			Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);

	@Override
	public List<Token> tokenize(String text, boolean keepSeparators) {
		List<Token> tokens = new ArrayList<Token>();
		Matcher m = TOKEN.matcher(text);
		while (m.find()) {
			String classId = classId(m.group());
			if (keepSeparators || !classId.equals("space"))
				tokens.add(TokenFormatters.setClassId(Tokens.createOffsetMapToken(m.group(), m.start(), m.end()), classId));
		}
		return tokens;
	}

	static String classId(String form) {
		char c = form.charAt(0);
		return Character.isLetter(c) ? "word" : Character.isDigit(c) ? "number" : Character.isWhitespace(c) ? "space" : "punctuation";
	}
}
