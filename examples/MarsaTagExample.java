import gate.Annotation;
import gate.Corpus;
import gate.CorpusController;
import gate.Document;
import gate.Factory;
import gate.Gate;
import gate.Utils;
import gate.creole.PackagedController;
import gate.creole.Plugin;
import gate.util.persistence.PersistenceManager;

import java.io.File;

/**
 * Does what GATE Developer's "Ready Made Applications > MarsaTag" menu does: loads the plug-in
 * folder (the current folder), loads the MarsaTag pipeline, runs it over the text file given as
 * argument and prints the annotations of the default set in document order.
 */
public class MarsaTagExample {

	public static void main(String[] args) throws Exception {
		Gate.init();
		Gate.getCreoleRegister().registerPlugin(new Plugin.Directory(new File("").getAbsoluteFile().toURI().toURL()));
		PackagedController app = (PackagedController) Gate.getCreoleRegister().get("lpl.marsa.gate.Apps$MarsaTag").getInstantiations().get(0);
		CorpusController pipeline = (CorpusController) PersistenceManager.loadObjectFromUrl(app.getPipelineURL().toURL());
		Corpus corpus = Factory.newCorpus("corpus");
		Document doc = Factory.newDocument(new File(args[0]).toURI().toURL(), "UTF-8");
		corpus.add(doc);
		pipeline.setCorpus(corpus);
		pipeline.execute();
		for (Annotation a : Utils.inDocumentOrder(doc.getAnnotations()))
			System.out.println(a.getType() + " [" + Utils.start(a) + "," + Utils.end(a) + "] \"" + Utils.stringFor(doc, a) + "\" " + a.getFeatures());
	}
}
