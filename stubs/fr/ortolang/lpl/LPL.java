// Stand-in for the fr.ortolang tagging library, which cannot be had (see README).
package fr.ortolang.lpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The class ids of the "lpl" tokens that are separators rather than words. */
public class LPL {

	public static Set<String> tokensDefaultSeparatorsClassIds() {
		return new HashSet<String>(Arrays.asList("space"));
	}

	/** In spoken transcripts punctuation marks are not words. */
	public static Set<String> oralTokensDefaultSeparatorsClassIds() {
		return new HashSet<String>(Arrays.asList("space", "punctuation"));
	}
}
