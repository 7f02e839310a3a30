/*
 * Runs the three tagging resources over tokenized French text and checks the features each one
 * leaves on Token annotations. The morphosyntaxer leaves candidates without a category.
 * Disambiguation leaves one chosen category and matches the tagger run alone. The tagger leaves
 * the category together with the candidates. The rules shared by the base class are tested through
 * the tagger: packets, output to another set and type, errors for missing tokens or blank types,
 * and failure at creation for unknown filter types. The last test reads a token and writes it back
 * to features, both as strings and as objects.
 */
package lpl.marsa.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ortolang.token.Token;

import gate.Annotation;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.LanguageAnalyser;
import gate.Utils;
import gate.creole.ExecutionException;
import gate.creole.ResourceInstantiationException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The morphosyntaxer, POS disambiguation and POS tagger jobs, and the rules of AbstractTokenTFPR. */
public class TaggingTest extends PluginTestSupport {

	/**
	 * These features must be on every token after the morphosyntaxer; category is not among them
	 * and is asserted to be null.
	 */
	private static final List<String> MSI_FEATURES = Arrays.asList("kind", "lemma", "msi", "weighted-msis", "msis-lemma");

	@Test
	public void morphosyntaxerGivesCandidates() throws Exception {
		List<Annotation> tokens = tokens(tag(SENTENCES, pr("MorphosyntaxerPR")));
		for (Annotation token : tokens) {
			assertTrue(token.getFeatures().keySet().containsAll(MSI_FEATURES));
			assertNull(token.getFeatures().get("category"));
		}
		// Tokens 0 and 2, "La" and "porte", must each have more than one candidate in
		// weighted-msis, separated by |.
		for (int i : new int[] { 0, 2 })
			assertTrue(tokens.get(i).getFeatures().get("weighted-msis").toString().split("\\|").length > 1);
	}

	@Test
	public void desambiguationChoosesAsThePOSTaggerDoes() throws Exception {
		Document doc = tag(SENTENCES, pr("MorphosyntaxerPR"));
		List<Annotation> tokens = tokens(run(doc, pr("POSDesambiguationPR")));
		// Token 2 is the first "porte" ("La petite porte") and token 7 the second ("Il porte");
		// they get different categories, so the choice depends on context and not on the form
		// alone.
		assertEquals(Arrays.asList("NOM", "VER"), Arrays.asList(tokens.get(2).getFeatures().get("category"), tokens.get(7).getFeatures().get("category")));
		for (Annotation token : tokens) {
			FeatureMap fm = token.getFeatures();
			// The chosen msi must appear as one of the msi:weight candidates, and the pair
			// msi:lemma must appear among the entries of msis-lemma.
			assertTrue(fm.get("weighted-msis").toString().matches("(.*\\|)?" + fm.get("msi") + ":.*"));
			assertTrue(fm.get("msis-lemma").toString().matches("(.*\\|)?" + fm.get("msi") + ":" + fm.get("lemma") + "(\\|.*)?"));
		}
		List<Annotation> tagged = tokens(tag(SENTENCES, pr("POSTaggerPR")));
		// Comparing the feature maps token by token shows that disambiguation after the
		// morphosyntaxer gives exactly what a single POSTaggerPR run gives.
		for (int i = 0; i < tokens.size(); i++)
			assertEquals(tagged.get(i).getFeatures(), tokens.get(i).getFeatures());
	}

	@Test
	public void posTaggerTagsEveryTokenAndOralDiscourseWords() throws Exception {
		for (Annotation token : tokens(tag(SENTENCES, pr("POSTaggerPR"))))
			assertTrue(token.getFeatures().keySet().containsAll(Arrays.asList("category", "kind", "lemma", "msi", "weighted-msis", "msis-lemma")));
		// With oral set to true, "euh" is tagged INT; without it the same word comes out NOM.
		// Changing the parameter on an existing resource affects that resource's next run.
		List<Annotation> oral = tokens(tag("euh il porte", pr("POSTaggerPR", "oral", true)));
		assertEquals(Arrays.asList("INT", "PRO", "VER"), features(oral, "category"));
		LanguageAnalyser tagger = pr("POSTaggerPR");
		assertEquals("NOM", tokens(tag("euh", tagger)).get(0).getFeatures().get("category"));
		tagger.setParameterValue("oral", true);
		assertEquals("INT", tokens(tag("euh", tagger)).get(0).getFeatures().get("category"));
	}

	@Test
	public void packetsLimitTaggingUnlessAllTokensAreProcessed() throws Exception {
		for (boolean all : new boolean[] { false, true }) {
			// Tokens are "Avant", ".", "Il", "porte", "une", "lettre", ".", "Après"; the packet
			// 7..27 is exactly "Il porte une lettre.", so it holds tokens 2 to 6.
			Document doc = run(Factory.newDocument("Avant. Il porte une lettre. Après"), pr("TokenizerPR"));
			doc.getAnnotations().add(7L, 27L, "Packet", Factory.newFeatureMap());
			run(doc, pr("POSTaggerPR", "packetsAnnotationType", "Packet", "processAllTokens", all));
			List<Object> categories = features(tokens(doc), "category");
			// The first and last tokens lie outside the packet and get a category only when
			// processAllTokens is true.
			assertEquals(all, categories.get(0) != null);
			assertEquals(all, categories.get(categories.size() - 1) != null);
			assertFalse(categories.subList(2, 7).contains(null));
		}
	}

	@Test
	public void otherOutputTypeAddsOrUpdatesAnnotations() throws Exception {
		Document doc = run(Factory.newDocument("Il porte une lettre."), pr("TokenizerPR"));
		// An annotation already at 3..8 ("porte") in the output set has to be updated in place,
		// not duplicated.
		Integer existing = doc.getAnnotations("out").add(3L, 8L, "Tagged", Utils.featureMap("kept", "yes"));
		run(doc, pr("POSTaggerPR", "outputASName", "out", "outputAnnotationType", "Tagged"));
		List<Annotation> tokens = tokens(doc), tagged = Utils.inDocumentOrder(doc.getAnnotations("out"));
		// Equal counts show one output annotation per token, with the existing annotation reused
		// for "porte".
		assertEquals(tokens.size(), tagged.size());
		for (int i = 0; i < tokens.size(); i++) {
			assertEquals(Utils.start(tokens.get(i)), Utils.start(tagged.get(i)));
			assertNotNull(tagged.get(i).getFeatures().get("category"));
			// When output goes to another type, the Token annotations themselves are left without
			// a category.
			assertNull(tokens.get(i).getFeatures().get("category"));
		}
		// The existing id still resolves, now with category VER, and its own feature kept survives
		// the update.
		assertEquals("VER", doc.getAnnotations("out").get(existing).getFeatures().get("category"));
		assertEquals("yes", doc.getAnnotations("out").get(existing).getFeatures().get("kept"));
	}

	@Test
	public void missingTokensAndBlankTypesAreErrors() throws Exception {
		Document doc = Factory.newDocument("Il porte.");
		// With no Token annotations, execution fails with a message naming the document; with
		// failOnMissingInputAnnotations false, it completes and adds nothing.
		assertExecutionFails("No tokens to process in document " + doc.getName() + "\nPlease run a tokeniser first!", doc);
		run(doc, pr("POSTaggerPR", "failOnMissingInputAnnotations", false));
		assertTrue(doc.getAnnotations().isEmpty());
		run(doc, pr("TokenizerPR"));
		// A whitespace-only base type and an empty output type both fail at execute, and the null
		// category afterwards shows that neither failed run wrote to the tokens.
		assertExecutionFails("No base Token Annotation Type provided!", doc, "baseTokenAnnotationType", " ");
		assertExecutionFails("No AnnotationType provided to store the new feature!", doc, "outputAnnotationType", "");
		assertNull(tokens(doc).get(0).getFeatures().get("category"));
	}

	private static void assertExecutionFails(String message, Document doc, Object... parameters) throws Exception {
		try {
			run(doc, pr("POSTaggerPR", parameters));
			fail("ran");
		} catch (ExecutionException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void unknownFilterTypesFailCreation() throws Exception {
		// Each tagging resource fails at creation when its filter type is unknown, and the message
		// names that resource's class.
		for (String[] p : new String[][] { { "MorphosyntaxerPR", "morphosyntaxerType" }, { "POSTaggerPR", "posTaggerType" }, { "POSDesambiguationPR", "posTaggerType" } }) {
			try {
				pr(p[0], p[1], "other");
				fail(p[0]);
			} catch (ResourceInstantiationException e) {
				assertEquals("Can't create the TokenFilter for lpl.marsa.gate." + p[0], e.getMessage());
			}
		}
	}

	/** What updateFeatures writes, readToken reads back into the same features, as strings and as objects. */
	@Test
	public void featuresRoundTrip() throws Exception {
		Document doc = tag("porte", pr("POSTaggerPR"));
		Annotation token = tokens(doc).get(0);
		FeatureMap expected = Utils.featureMap();
		expected.putAll(token.getFeatures());
		// string and length are removed from the expected map because the features written back
		// from a read token hold neither.
		expected.remove("string");
		expected.remove("length");
		for (boolean asString : new boolean[] { true, false }) {
			// asString selects the form of weighted-msis and msis-lemma: joined Strings, or an
			// Iterable and a Map.
			FeatureMap written = write(read(token, doc), asString);
			assertTrue(asString ? written.get("weighted-msis") instanceof String && written.get("msis-lemma") instanceof String
					: written.get("weighted-msis") instanceof Iterable && written.get("msis-lemma") instanceof Map);
			Integer copy = doc.getAnnotations("copy").add(Utils.start(token), Utils.end(token), "Token", written);
			// Whichever form was stored on the copy, reading it back and writing it as strings
			// gives the tagger's original features again.
			assertEquals(expected, write(read(doc.getAnnotations("copy").get(copy), doc), true));
		}
	}

	private static Token read(Annotation annotation, Document doc) {
		return AbstractTokenTFPR.readToken(annotation, doc, "string", "kind", "lemma", "weighted-msis", "msi", "msis-lemma", "category", null);
	}

	private static FeatureMap write(Token token, boolean asString) {
		return AbstractTokenTFPR.updateFeatures(null, token, "string", "kind", "lemma", "weighted-msis", asString, "msi", "msis-lemma", asString, "category");
	}
}
