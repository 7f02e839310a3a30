// Stand-in for the fr.ortolang tagging library, which cannot be had (see README).
package fr.ortolang.token;

/** A token: a form, and through the nested interfaces what the filters add to it. */
public interface Token {

	String string();

	interface ClassIdentified extends Token {
		boolean hasClassId();

		String getClassId();
	}

	interface Morphosyntaxed extends Token {
		boolean hasMorphosyntax();

		/** The best MSI. */
		String getMorphosyntax();

		/** The candidate MSIs as "msi:weight" strings, best first. */
		Iterable<String> getMorphosyntaxWeights();
	}

	interface POSTagged extends Token {
		boolean hasPOSTag();

		String getPOSTag();
	}
}
