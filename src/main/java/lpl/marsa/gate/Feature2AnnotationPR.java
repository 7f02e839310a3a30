/*
 * Turns a feature value on input annotations into new annotations whose type is that value,
 * optionally prefixed, spanning the same offsets and carrying a chosen subset of the source
 * features. execute resolves the input, output and packet annotation sets from the runtime
 * parameters. It then walks the packets and the inputs side by side, gathers for each packet the
 * inputs lying inside it, and hands that batch to the static feature2Annotation. Without a packet
 * type, every input annotation goes into one batch. The parameters are plain fields set through
 * the annotated setters before execute runs.
 */
package lpl.marsa.gate;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Factory;
import gate.FeatureMap;
import gate.Utils;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;
import gate.creole.ExecutionInterruptedException;
import gate.creole.metadata.CreoleParameter;
import gate.creole.metadata.CreoleResource;
import gate.creole.metadata.Optional;
import gate.creole.metadata.RunTime;
import gate.util.GateRuntimeException;
import gate.util.OffsetComparator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

@CreoleResource(name = "Feature to Annotation",
		comment = "Create annotation from a feature")
public class Feature2AnnotationPR extends AbstractLanguageAnalyser {

	private static final long serialVersionUID = -8637214761961160143L;
	
    /**
     * Shared parameter descriptions and the [in], [out] and [in/out] prefixes, which are
     * concatenated into the comment strings of the CreoleParameter annotations below.
     */
    public static final String PACKETS_ASNAME_CMT = "The annotation set to be used for packets' annotations";
    public static final String PACKETS_ANNOTTYPE_CMT = "The packets' annotations type";
    public static final String IN_CMT = "[in] ";
    public static final String OUT_CMT = "[out] ";
    public static final String IO_CMT = "[in/out] ";
    

	protected Logger logger = Logger.getLogger(this.getClass().getName());

	/** parameters */
	protected String inputASName, inputAnnotationType, annotationFeature;
	/**
	 * Starts as an empty list, so by default nothing is copied; feature2Annotation also accepts
	 * null here and then copies no feature.
	 */
	protected List<String> copiedFeatures = new ArrayList<>();
	protected String outputAnnotationPrefix, outputASName, packetsASName,
			packetsAnnotationType;
	
	
	@RunTime
	@Optional
	@CreoleParameter(comment = IN_CMT + "The annotation set for input annotations")
	public void setInputASName(String s) {
		inputASName = s;
	}
	public String getInputASName() {
		return inputASName;
	}
	
	@RunTime
	@CreoleParameter(comment = IN_CMT + "The input annotations type", defaultValue = "Token")
	public void setInputAnnotationType(String s) {
		inputAnnotationType = s;
	}
	public String getInputAnnotationType() {
		return inputAnnotationType;
	}
	
	@RunTime
	@CreoleParameter(comment = IN_CMT + "The feature used to create annotations", defaultValue = "category")
	public void setAnnotationFeature(String s) {
		annotationFeature = s;
	}
	public String getAnnotationFeature() {
		return annotationFeature;
	}
	
	public List<String> getCopiedFeatures() {
		return copiedFeatures;
	}
	@RunTime
	@Optional
	@CreoleParameter(comment = IN_CMT + "List of feature copied to the new annotation")
	public void setCopiedFeatures(List<String> copiedFeatures) {
		this.copiedFeatures = copiedFeatures;
	}
	
	
	
	public String getOutputAnnotationPrefix() {
		return outputAnnotationPrefix;
	}
	@Optional 
	@RunTime
	@CreoleParameter(comment = OUT_CMT + "A prefix for annotations created by the feature value", defaultValue = "")
	public void setOutputAnnotationPrefix(String outputAnnotationPrefix) {
		this.outputAnnotationPrefix = outputAnnotationPrefix;
	}
	public String getOutputASName() {
		return outputASName;
	}
	
	@RunTime
	@Optional
	@CreoleParameter(comment = OUT_CMT + "The annotation set to be used as output for annotations")
	public void setOutputASName(String outputASName) {
		this.outputASName = outputASName;
	}

	public String getPacketsASName() {
		return packetsASName;
	}

	@RunTime
	@Optional
	@CreoleParameter(comment = IN_CMT + PACKETS_ASNAME_CMT)
	public void setPacketsASName(String s) {
		packetsASName = s;
	}
	
	public String getPacketsAnnotationType() {
		return packetsAnnotationType;
	}

	@RunTime
	@Optional
	@CreoleParameter(comment = IN_CMT + PACKETS_ANNOTTYPE_CMT)
	public void setPacketsAnnotationType(String s) {
		packetsAnnotationType = s;
	}

	/**
	 * Called once after each packet's batch in execute, so an interrupt takes effect between
	 * packets, never in the middle of a batch.
	 */
	protected void checkInterruption() throws ExecutionInterruptedException {
		if (isInterrupted())
			throw new ExecutionInterruptedException("Execution of "
					+ getName() + " has been abruptly interrupted!");
	}

	
	@Override
	public void execute() throws ExecutionException {
		if (this.document == null)
			throw new ExecutionException("No document to process!");

		// An empty set name becomes null so that the default annotation set is used; the output
		// and packet set names get the same treatment below. The field itself is overwritten, so
		// the parameter stays null afterwards.
		if (inputASName != null && inputASName.equals(""))
			inputASName = null;

		AnnotationSet inputSet = inputASName == null ? document
				.getAnnotations() : document.getAnnotations(inputASName);

		if (inputAnnotationType == null
				|| inputAnnotationType.trim().length() == 0) {
			throw new ExecutionException("No input Annotation Type provided!");
		}

		if (outputASName != null && outputASName.equals(""))
			outputASName = null;

		AnnotationSet outputSet = outputASName == null ? document
				.getAnnotations() : document.getAnnotations(outputASName);

		if (packetsASName != null && packetsASName.equals(""))
			packetsASName = null;

		AnnotationSet packetsSet = packetsASName == null ? document
				.getAnnotations() : document.getAnnotations(packetsASName);

		// A blank packet type means no packets: the packet loop then has nothing to walk, and all
		// inputs are handled together as left-overs.
		boolean noPackets = (packetsAnnotationType == null || packetsAnnotationType
				.trim().length() == 0);

		AnnotationSet packets = noPackets ? null :
			packetsSet.get(packetsAnnotationType);

		AnnotationSet inputAnnotations = inputSet.get(inputAnnotationType);

		// With no input annotation the document is skipped. The info message is logged only once,
		// and the per-document detail goes to the debug level.
		if (inputAnnotations == null || inputAnnotations.size() <= 0) {
			Utils.logOnce(logger, Level.INFO, Tools4GATE.creoleName(this)
					+ ": no input annotations in document - see debug log for details.");
			logger.debug("No input annotations in document " + document.getName());
		} else {
			// prep
			long startTime = System.currentTimeMillis();
			fireStatusChanged("processing " + document.getName());
			fireProgressChanged(0);

			OffsetComparator offsetComparator = new OffsetComparator();
			// Both lists are sorted because the loop below walks them side by side in a single pass:
			// packets by offset, inputs by end offset (then offset), so that one running past a
			// packet's end does not hold back shorter ones that end inside the packet.
			List packetList = noPackets ? new ArrayList() : new ArrayList(packets);
			Collections.sort(packetList, offsetComparator);
			List inputList = new ArrayList(inputAnnotations);
			Collections.sort(inputList, offsetComparator);
			// Collections.sort is stable, so after the offset sort this second sort orders by end
			// offset and keeps equal ends in start order. For example, spans 5-9, 2-9 and 0-4 come
			// out as 0-4, 2-9, 5-9.
			Collections.sort(inputList, (Comparator<Annotation>) (a, b) -> a.getEndNode().getOffset().compareTo(b.getEndNode().getOffset()));

			Iterator packetIterator = packetList.iterator();
			ListIterator inputIterator = inputList.listIterator();

			List batch = new ArrayList();

			// The input list is non-empty in this branch, so next() has an element; current always
			// marks the first input not yet consumed.
			Annotation current = (Annotation) inputIterator.next();

			// for all known packets
			int progress = 0, total = packetList.size();
			while (packetIterator.hasNext()) {
				Annotation packet = (Annotation) packetIterator.next();

				// process annotations from current until packet
				batch.clear();
				// Consumes every input that ends at or before the packet's end, and only those
				// that also start inside the packet join its batch. E.g. with packet 10-20, inputs
				// 3-8 and 8-12 are consumed but skipped, 12-15 is kept, and 15-25 stays current
				// for the next packet.
				while (current != null
						&& current.getEndNode().getOffset()
								.compareTo(packet.getEndNode().getOffset()) <= 0) {
					if (current.withinSpanOf(packet))
						batch.add(current);
					current = inputIterator.hasNext() ? (Annotation) inputIterator
							.next() : null;
				}

				// create new annotations
				feature2Annotation(batch, outputSet, annotationFeature,
						outputAnnotationPrefix, copiedFeatures);

				// total is at least one inside this loop, so the division is defined. The
				// post-increment starts the values at 0, e.g. 0 then 50 for two packets.
				fireProgressChanged(progress++ * 100 / total);
				checkInterruption();
			}

			// Left-overs are gathered only when there are no packets; with packets, inputs ending
			// after the last packet's end receive no new annotation.
			if (current != null && noPackets) {
				// left-overs
				batch.clear();
				// The packet loop did not run in this case, so current is still the first input
				// and this batch holds every input, with no span filtering.
				while (current != null) {
					batch.add(current);
					current = inputIterator.hasNext() ? (Annotation) inputIterator
							.next() : null;
				}
				// create new annotations
				feature2Annotation(batch, outputSet, annotationFeature,
						outputAnnotationPrefix, copiedFeatures);
			}

			// conclude properly
			fireProcessFinished();

			// and report
			fireStatusChanged(document.getName()
					+ " tagged in "
					+ NumberFormat.getInstance().format(
							(double) (System.currentTimeMillis() - startTime) / 1000)
					+ " seconds!");
		}

	}

	
	/**
	 * Transform each annotation on a given feature in an annotation 
	 * with a name based on the feature's value (in the output AS),
	 * prefixed by the given prefix if one is set.
	 * Each output annotation will have as feature the copied feature if 
	 * they are in the source annotations.
	 * 
	 */
	public static void feature2Annotation(Iterable<Annotation> annotations, AnnotationSet outputSet, 
			String featureName, String prefix, List<String> copiedFeatures) {
		
		for (Annotation annotation : annotations) {
			
			FeatureMap features = annotation.getFeatures();
			Object value = features.get(featureName);
			// Annotations that lack the feature, or whose value has an empty string form, produce
			// nothing.
			if (value == null || value.toString().isEmpty()) {
				continue;
			}
			// The new type is the prefix followed by the value's string form: prefix POS_ and
			// value NOUN give POS_NOUN, and a null prefix adds nothing.
			String annotationName = (prefix != null ? prefix : "") + value.toString();
			
			int startOffset, endOffset;
			startOffset = annotation.getStartNode().getOffset().intValue();
			endOffset = annotation.getEndNode().getOffset().intValue();

			// make feature for the new annotation
			FeatureMap newFeatures = Factory.newFeatureMap();

			// Only listed features present on the source are copied, so a listed name that is
			// missing there is absent from the new annotation rather than set to null.
			if (copiedFeatures != null) {
				for (String feature : copiedFeatures) {
					if (features.containsKey(feature)) {
						newFeatures.put(feature, features.get(feature));
					}
				}
			}
			// set the new annotation
			try {
				// Any exception from add is rethrown as an unchecked GateRuntimeException, which
				// stops the remaining annotations of the batch.
				outputSet.add(new Long(startOffset), 
						new Long(endOffset), annotationName, newFeatures);
				
			} catch (Exception e) {
				throw new GateRuntimeException("Invalid Offsets");
			}
		}
	}
}
