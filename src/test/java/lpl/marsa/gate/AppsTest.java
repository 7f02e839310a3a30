/*
 * Checks that the packaged MarsaTag application can be reached through the CREOLE register the way
 * GATE Developer's menu reaches it. It loads that application's saved pipeline and runs it over
 * the two-sentence text. Every Token must end up with category, lemma and msi, there must be some
 * SyntaxTreeNode annotations, and there must be exactly two Sentence annotations.
 */
package lpl.marsa.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gate.Annotation;
import gate.Corpus;
import gate.CorpusController;
import gate.Document;
import gate.Factory;
import gate.Gate;
import gate.creole.PackagedController;
import gate.util.persistence.PersistenceManager;

import java.util.Arrays;

import org.junit.Test;

public class AppsTest extends PluginTestSupport {

	/** The packaged application, reached as GATE Developer's menu reaches it, tags and parses. */
	@Test
	public void packagedPipelineTagsAndParses() throws Exception {
		// get(0) expects the plug-in registration done in PluginTestSupport to have already made
		// an instance of the packaged controller; if no instance exists, the list is empty and
		// get(0) throws.
		PackagedController app = (PackagedController) Gate.getCreoleRegister().get(Apps.MarsaTag.class.getName()).getInstantiations().get(0);
		// The packaged controller only gives the pipeline's URL, so the runnable pipeline is
		// deserialised from that file with PersistenceManager.
		CorpusController pipeline = (CorpusController) PersistenceManager.loadObjectFromUrl(app.getPipelineURL().toURL());
		Corpus corpus = Factory.newCorpus("corpus");
		Document doc = Factory.newDocument(SENTENCES);
		corpus.add(doc);
		// A CorpusController works over its corpus, so the document has to be added to a corpus
		// that is set on the pipeline before execute.
		pipeline.setCorpus(corpus);
		pipeline.execute();
		for (Annotation token : tokens(doc))
			assertTrue(token.getFeatures().keySet().containsAll(Arrays.asList("category", "lemma", "msi")));
		assertFalse(doc.getAnnotations().get("SyntaxTreeNode").isEmpty());
		// SENTENCES holds two sentences, so there must be exactly one Sentence annotation for
		// each.
		assertEquals(2, doc.getAnnotations().get("Sentence").size());
	}
}
