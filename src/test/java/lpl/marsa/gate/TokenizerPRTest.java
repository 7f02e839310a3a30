/*
 * Checks that the plug-in registers its six processing resources and the packaged application, and
 * gives marsaTagHome its default. The tokenizer must cut French text into Token annotations with
 * string, kind and length, and the gaps between them into SpaceToken annotations. Packets limit
 * which text becomes words, oral mode turns punctuation into SpaceTokens, and an unknown tokenizer
 * type or a null home folder fails at creation.
 */
package lpl.marsa.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gate.Annotation;
import gate.Document;
import gate.Factory;
import gate.Gate;
import gate.Utils;
import gate.creole.ResourceInstantiationException;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class TokenizerPRTest extends PluginTestSupport {

	@Test
	public void pluginRegistersItsResources() throws Exception {
		Set<String> types = Gate.getCreoleRegister().getPrTypes();
		for (String pr : Arrays.asList("TokenizerPR", "MorphosyntaxerPR", "POSDesambiguationPR", "POSTaggerPR", "ParserPR", "Feature2AnnotationPR"))
			assertTrue(pr, types.contains("lpl.marsa.gate." + pr));
		assertNotNull(Gate.getCreoleRegister().get(Apps.MarsaTag.class.getName()));
		URL folder = new File("").getAbsoluteFile().toURI().toURL();
		// By default marsaTagHome is the folder two levels above the plug-in folder.
		assertEquals(new URL(folder, "../../"), pr("TokenizerPR").getParameterValue("marsaTagHome"));
	}

	@Test
	public void tokenizesFrenchSentences() throws Exception {
		Document doc = run(Factory.newDocument("L'homme porte 2 lettres. Il est peut-être là."), pr("TokenizerPR"));
		List<Annotation> tokens = tokens(doc);
		// The elided "L'" stays a token of its own, the hyphenated "peut-être" is a single token,
		// and each final period is separate.
		assertEquals(Arrays.asList("L'", "homme", "porte", "2", "lettres", ".", "Il", "est", "peut-être", "là", "."), features(tokens, "string"));
		assertEquals(Arrays.asList("word", "word", "word", "number", "word", "punctuation"), features(tokens, "kind").subList(0, 6));
		for (Annotation token : tokens) {
			assertEquals(Utils.stringFor(doc, token), token.getFeatures().get("string"));
			assertEquals(String.valueOf(Utils.length(token)), token.getFeatures().get("length"));
		}
		List<Annotation> spaces = Utils.inDocumentOrder(doc.getAnnotations().get("SpaceToken"));
		// Seven single spaces separate the eleven tokens, since there is none before a period and
		// none after "L'".
		assertEquals(7, spaces.size());
		for (Annotation space : spaces)
			assertEquals(" ", Utils.stringFor(doc, space));
	}

	/** Words only inside packets; the text between, at the end of and after packets as SpaceTokens. */
	@Test
	public void tokenizesOnlyPackets() throws Exception {
		String text = "Titre : La porte ferme. -- Il porte. Fin";
		Document doc = Factory.newDocument(text);
		// Packets 8..24 ("La porte ferme. ") and 27..37 ("Il porte. ") each end on a space; the
		// text outside them ("Titre : ", "-- ", "Fin") becomes one SpaceToken per stretch, words
		// included.
		doc.getAnnotations("p").add(8L, 24L, "Packet", Factory.newFeatureMap());
		doc.getAnnotations("p").add(27L, 37L, "Packet", Factory.newFeatureMap());
		run(doc, pr("TokenizerPR", "packetsASName", "p", "packetsAnnotationType", "Packet"));
		assertEquals(Arrays.asList("La", "porte", "ferme", ".", "Il", "porte", "."), features(tokens(doc), "string"));
		List<Annotation> all = Utils.inDocumentOrder(doc.getAnnotations());
		// Walking every annotation in order, each one must start where the previous one ended, and
		// the last must end at the text length, so Tokens and SpaceTokens cover the text with no
		// gap or overlap.
		long end = 0;
		for (Annotation a : all) {
			assertEquals("tokens tile the document", end, Utils.start(a).longValue());
			assertEquals(Utils.stringFor(doc, a), a.getFeatures().get("string"));
			end = Utils.end(a);
		}
		assertEquals(text.length(), end);
		assertEquals(Arrays.asList("Titre : ", " ", " ", " ", "-- ", " ", " ", "Fin"), features(Utils.inDocumentOrder(doc.getAnnotations().get("SpaceToken")), "string"));
	}

	@Test
	public void oralMakesPunctuationSpaceTokens() throws Exception {
		Document doc = run(Factory.newDocument("Euh, il porte."), pr("TokenizerPR", "oral", true));
		assertEquals(Arrays.asList("Euh", "il", "porte"), features(tokens(doc), "string"));
		// With oral set to true, the comma and the final period become SpaceTokens beside the two
		// spaces, and only the three words remain Tokens.
		assertEquals(Arrays.asList(",", " ", " ", "."), features(Utils.inDocumentOrder(doc.getAnnotations().get("SpaceToken")), "string"));
	}

	@Test
	public void creationFailsWithoutTokenizerOrHome() throws Exception {
		assertCreationFails("Can't create the MarsaTag Tokenizer", "tokenizerType", "other");
		// A null marsaTagHome fails at creation with its own message, separate from the one for an
		// unknown tokenizer type.
		assertCreationFails("MarsaTag Home directory is null", "marsaTagHome", null);
	}

	private static void assertCreationFails(String message, Object... parameters) throws Exception {
		try {
			pr("TokenizerPR", parameters);
			fail("created");
		} catch (ResourceInstantiationException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
