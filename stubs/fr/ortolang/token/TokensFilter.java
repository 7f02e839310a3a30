// Stand-in for the fr.ortolang tagging library, which cannot be had (see README).
package fr.ortolang.token;

import java.util.List;

/** A processing stage: one output token per input token, in order. */
public interface TokensFilter {

	List<Token> filterTokens(List<Token> tokens);
}
