// Stand-in for the fr.ortolang tagging library, which cannot be had (see README).
package fr.ortolang.tools;

/** A span of text: start and end character offsets. */
public interface Offset {

	int getStartOffset();

	int getEndOffset();
}
