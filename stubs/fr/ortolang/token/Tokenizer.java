// Stand-in for the fr.ortolang tagging library, which cannot be had (see README).
package fr.ortolang.token;

import java.util.List;

public interface Tokenizer {

	/** Cuts the text into tokens; without keepSeparators the whitespace tokens are left out. */
	List<Token> tokenize(String text, boolean keepSeparators);
}
