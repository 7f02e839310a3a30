/*
 * Tests the resource that turns each Token's category into an annotation of its own. It makes one
 * annotation per tagged token, typed as the prefix followed by the category, at the token's
 * offsets, and carrying only those copied features the token actually has. A packet type restricts
 * which tokens are annotated, and a blank input type is an error at execute.
 */
package lpl.marsa.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gate.Annotation;
import gate.Document;
import gate.Factory;
import gate.Utils;
import gate.creole.ExecutionException;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class Feature2AnnotationPRTest extends PluginTestSupport {

	@Test
	public void annotatesEachTaggedToken() throws Exception {
		Document doc = tag("Il porte une lettre.", pr("POSTaggerPR"));
		run(doc, pr("Feature2AnnotationPR", "outputASName", "pos", "outputAnnotationPrefix", "pos_", "copiedFeatures", Arrays.asList("lemma", "absent")));
		List<Annotation> tokens = tokens(doc), created = Utils.inDocumentOrder(doc.getAnnotations("pos"));
		assertEquals(tokens.size(), created.size());
		for (int i = 0; i < tokens.size(); i++) {
			Annotation token = tokens.get(i), annotation = created.get(i);
			assertEquals("pos_" + token.getFeatures().get("category"), annotation.getType());
			assertEquals(Utils.start(token), Utils.start(annotation));
			assertEquals(Utils.end(token), Utils.end(annotation));
			// No token has the requested feature "absent", so the expected map holds only lemma;
			// copied features that are missing are left out rather than stored with a null value.
			assertEquals(Utils.featureMap("lemma", token.getFeatures().get("lemma")), annotation.getFeatures());
		}
	}

	@Test
	public void annotatesOnlyWithinPacketsAndNeedsAnInputType() throws Exception {
		Document doc = tag("Il porte une lettre.", pr("POSTaggerPR"));
		// Token 1 is "porte", at 3..8 in "Il porte une lettre."; removing its category makes it a
		// token without the input feature.
		tokens(doc).get(1).getFeatures().remove("category");
		doc.getAnnotations().add(3L, 12L, "Packet", Factory.newFeatureMap());
		run(doc, pr("Feature2AnnotationPR", "outputASName", "pos", "packetsAnnotationType", "Packet"));
		// The packet 3..12 covers "porte" (3..8) and "une" (9..12), and "porte" has no category,
		// so only "une" is annotated; the token without the feature is skipped without an error.
		assertEquals(Arrays.asList("une"), covered(doc, Utils.inDocumentOrder(doc.getAnnotations("pos"))));
		try {
			// Creating the resource with a type of a single space succeeds, and the
			// whitespace-only type is refused only when execute runs.
			run(doc, pr("Feature2AnnotationPR", "inputAnnotationType", " "));
			fail("ran");
		} catch (ExecutionException e) {
			assertEquals("No input Annotation Type provided!", e.getMessage());
		}
	}
}
