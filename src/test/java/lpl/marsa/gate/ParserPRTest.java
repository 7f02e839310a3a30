/*
 * Tests the parser resource on text that has been tokenized and POS-tagged. Each sentence becomes
 * a tree of SyntaxTreeNode annotations: the root has cat S, inner nodes list their children's
 * annotation ids in consists, and leaves coincide with Token annotations and carry their category.
 * The tests also cover parsing packet by packet, the optional Sentence output and whether it
 * repeats, creation failure for an unknown parser type, and how searchEmbededToken finds a token
 * that is wrapped in another.
 */
package lpl.marsa.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ortolang.token.Token;
import fr.ortolang.token.TokenFormatters;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Document;
import gate.Factory;
import gate.LanguageAnalyser;
import gate.Utils;
import gate.creole.ResourceInstantiationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ParserPRTest extends PluginTestSupport {

	/**
	 * Tokenizing and tagging always come first, because the leaves of the tree take their cat from
	 * the category of Token annotations.
	 */
	private static Document parse(Document doc, LanguageAnalyser parser) throws Exception {
		return run(doc, pr("TokenizerPR"), pr("POSTaggerPR"), parser);
	}

	/**
	 * A root is a node with cat S, and there is one per parsed utterance, in document order.
	 */
	private static List<Annotation> roots(Document doc) {
		return Utils.inDocumentOrder(doc.getAnnotations().get("SyntaxTreeNode", Utils.featureMap("cat", "S")));
	}

	@Test
	public void parsesSentencesIntoTrees() throws Exception {
		Document doc = parse(Factory.newDocument(SENTENCES), pr("ParserPR"));
		AnnotationSet nodes = doc.getAnnotations().get("SyntaxTreeNode");
		List<Annotation> sentences = Utils.inDocumentOrder(doc.getAnnotations().get("Sentence"));
		assertEquals(Arrays.asList("La petite porte ferme mal.", "Il porte une lettre à Paris."), covered(doc, sentences));
		assertEquals(covered(doc, sentences), features(sentences, "text"));
		assertEquals(covered(doc, sentences), covered(doc, roots(doc)));
		for (Annotation node : nodes) {
			// Each node stores its own annotation id in ID, and consists refers to children by
			// these ids, which is why nodes.get(Integer) can resolve them.
			assertEquals(node.getId(), node.getFeatures().get("ID"));
			assertEquals(Utils.stringFor(doc, node), node.getFeatures().get("text"));
			List<?> children = (List<?>) node.getFeatures().get("consists");
			// A node without consists is a leaf: it must coincide with exactly one Token and take
			// that token's category as its cat.
			if (children == null) {
				Annotation token = Utils.getOnlyAnn(Utils.getCoextensiveAnnotations(doc.getAnnotations().get("Token"), node));
				assertEquals(token.getFeatures().get("category"), node.getFeatures().get("cat"));
				continue;
			}
			// An inner node runs from its first child's start to its last child's end, and its
			// children follow one another in order without overlapping.
			assertEquals(Utils.start(node), Utils.start(nodes.get((Integer) children.get(0))));
			assertEquals(Utils.end(node), Utils.end(nodes.get((Integer) children.get(children.size() - 1))));
			for (int i = 1; i < children.size(); i++)
				assertTrue(Utils.end(nodes.get((Integer) children.get(i - 1))) <= Utils.start(nodes.get((Integer) children.get(i))));
		}
		// The two roots have nine children between them: four for the first sentence and five for
		// the second, each sentence ending on a PUN.
		assertEquals(Arrays.asList("NP", "VN", "ADV", "PUN", "NP", "VN", "NP", "PP", "PUN"), childCategories(doc, nodes));
	}

	@Test
	public void parsesEachPacketOnItsOwn() throws Exception {
		Document doc = run(Factory.newDocument(SENTENCES), pr("TokenizerPR"), pr("POSTaggerPR"));
		// Packet 0..15 is "La petite porte", and packet 16..55 runs from "ferme" to the end of the
		// text.
		doc.getAnnotations().add(0L, 15L, "Packet", Factory.newFeatureMap());
		doc.getAnnotations().add(16L, 55L, "Packet", Factory.newFeatureMap());
		run(doc, pr("ParserPR", "packetsAnnotationType", "Packet"));
		// Trees never cross a packet edge, so the first sentence is split into two roots, while
		// the second packet still splits at the sentence end into "ferme mal." and the second
		// sentence.
		assertEquals(Arrays.asList("La petite porte", "ferme mal.", "Il porte une lettre à Paris."), covered(doc, roots(doc)));
	}

	@Test
	public void addsEachSentenceOnceAndOnlyWithAType() throws Exception {
		Document doc = parse(Factory.newDocument(SENTENCES), pr("ParserPR", "utteranceAnnotationType", ""));
		// An empty utterance type turns off Sentence output, although this run still makes its two
		// trees.
		assertTrue(doc.getAnnotations().get("Sentence").isEmpty());
		run(doc, pr("ParserPR"), pr("ParserPR"));
		// Two more runs still leave only two Sentence annotations, so existing ones are not added
		// again; roots, however, reach 6, because each of the three runs adds its own two trees.
		assertEquals(2, doc.getAnnotations().get("Sentence").size());
		assertEquals(6, roots(doc).size());
		try {
			// An unknown parserType fails when the resource is created, not when it executes.
			pr("ParserPR", "parserType", "other");
			fail("created");
		} catch (ResourceInstantiationException e) {
			assertEquals("Can't create the TokenFilter for lpl.marsa.gate.ParserPR", e.getMessage());
		}
	}

	@Test
	public void searchesEmbeddedTokensByIdentity() {
		// Both lambdas have the same form "porte", so any match between them can only come from
		// identity.
		Token word = () -> "porte", other = () -> "porte";
		Token wrapped = TokenFormatters.setClassId(word, "word");
		// word is found at index 1 through the token that wraps it, and other is found at 0 by
		// itself. A token absent from the list gives -1 even when a token with the same form is
		// present.
		assertEquals(1, ParserPR.searchEmbededToken(Arrays.asList(other, wrapped), word));
		assertEquals(0, ParserPR.searchEmbededToken(Arrays.asList(other, wrapped), other));
		assertEquals(1, ParserPR.searchEmbededToken(Arrays.asList(other, wrapped), wrapped));
		assertEquals(-1, ParserPR.searchEmbededToken(Arrays.asList(wrapped), other));
	}

	private static List<Object> childCategories(Document doc, AnnotationSet nodes) {
		List<Object> categories = new ArrayList<Object>();
		for (Annotation root : roots(doc))
			for (Object child : (List<?>) root.getFeatures().get("consists"))
				categories.add(nodes.get((Integer) child).getFeatures().get("cat"));
		return categories;
	}
}
