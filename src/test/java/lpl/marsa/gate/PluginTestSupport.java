package lpl.marsa.gate;

import gate.Annotation;
import gate.Document;
import gate.Factory;
import gate.Gate;
import gate.LanguageAnalyser;
import gate.Utils;
import gate.creole.Plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;

/** GATE Embedded with the project folder registered as a directory plug-in, as GATE loads it. */
public abstract class PluginTestSupport {

	static final String SENTENCES = "La petite porte ferme mal. Il porte une lettre à Paris.";

	@BeforeClass
	public static void loadPlugin() throws Exception {
		if (!Gate.isInitialised()) {
			Gate.runInSandbox(true);
			Gate.init();
			Gate.getCreoleRegister().registerPlugin(new Plugin.Directory(new File("").getAbsoluteFile().toURI().toURL()));
		}
	}

	/** A processing resource of the plug-in, made with its parameters given as name, value pairs. */
	static LanguageAnalyser pr(String name, Object... parameters) throws Exception {
		return (LanguageAnalyser) Factory.createResource("lpl.marsa.gate." + name, Utils.featureMap(parameters));
	}

	static Document run(Document doc, LanguageAnalyser... prs) throws Exception {
		for (LanguageAnalyser pr : prs) {
			pr.setDocument(doc);
			pr.execute();
		}
		return doc;
	}

	/** The document tokenized and then run through the given resource. */
	static Document tag(String text, LanguageAnalyser pr) throws Exception {
		return run(Factory.newDocument(text), pr("TokenizerPR"), pr);
	}

	static List<Annotation> tokens(Document doc) {
		return Utils.inDocumentOrder(doc.getAnnotations().get("Token"));
	}

	static List<Object> features(List<Annotation> annotations, String name) {
		List<Object> values = new ArrayList<Object>();
		for (Annotation a : annotations)
			values.add(a.getFeatures().get(name));
		return values;
	}

	static List<String> covered(Document doc, List<Annotation> annotations) {
		List<String> texts = new ArrayList<String>();
		for (Annotation a : annotations)
			texts.add(Utils.stringFor(doc, a));
		return texts;
	}
}
