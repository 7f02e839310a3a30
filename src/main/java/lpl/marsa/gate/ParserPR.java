/*
 * Builds a constituent tree over each packet of GATE tokens with the MarsaTag parser and stores
 * every tree node as an annotation. runTokenFilter sends the packet through a filter chain that
 * initTokenFilter configures with the chosen parser type, and turns the chunked result into trees.
 * annotatePhraseStructureRecursively then walks each tree children-first. Each node gets an
 * annotation with its label, covered text, own ID and, for inner nodes, the IDs of its children,
 * and each root also gets an utterance annotation. The GetOffset adapters find node positions: a
 * node or token that carries an Offset gives them directly, otherwise its edge leaf token is found
 * in the packet list and read from the GATE annotation at the same index.
 */
package lpl.marsa.gate;

import fr.ortolang.parse.Chunked2ParseTree;
import fr.ortolang.parse.ParseNode;
import fr.ortolang.parse.TreeNodesUtils;
import fr.ortolang.token.Token;
import fr.ortolang.token.Tokens;
import fr.ortolang.token.TokensFilter;
import fr.ortolang.tools.Offset;
import fr.ortolang.ui.ProcessFiltersList;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Factory;
import gate.FeatureMap;
import gate.creole.ExecutionException;
import gate.creole.metadata.CreoleParameter;
import gate.creole.metadata.CreoleResource;
import gate.creole.metadata.HiddenCreoleParameter;
import gate.creole.metadata.Optional;
import gate.creole.metadata.RunTime;
import gate.util.InvalidOffsetException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Processing resource running the MarsaTag parser on GATE tokens */
@CreoleResource(name = "MarsaTag Parser",
    comment = "MarsaTag Parser",
    icon = "/lpl/marsa/gate/icons/parser-marsatag.png")
public class ParserPR extends AbstractTokenTFPR {
	private static final long serialVersionUID = 8945764611495427295L;

    /** annotation type for "utterance" annotations (sentence) */
    public static final String UTTERANCE_ANNOTATION_TYPE = "Sentence";

    /** annotation type for "phrase structure tree" annotations */
    public static final String PHRASE_ANNOTATION_TYPE = "SyntaxTreeNode";

    /** name of the 'cat' feature attached to 'parse tree' nodes */
    public static final String PHRASE_CAT_FEATURE = "cat";

    /** default parser type to use (CreoleParameter) */
    public static final String DEFAULT_PARSER_TYPE = "lpl";

    /**
     * Null or empty turns off the utterance annotation that is otherwise added for each tree root.
     */
    protected String utteranceAnnotationType = null;

    public ParserPR() {
        super();
        // Class ID, lemma, MSIs and POS are all flagged to be read from the tokens and none to be
        // updated.
        processingStatus = "Parsing";
        readClassId = true; updateClassId = false;
        readLemma = true; updateLemma = false;
        readMSIs = true; updateMSIs = false;
        readPOS = true; updatePOS = false;
    }

    @Override
	protected TokensFilter initTokenFilter() {
		// The runtime parserType selects the PARSER filter before the chain is built, so a later
		// setParserType has no effect until this runs again.
		processFilters.setFilter(ProcessFiltersList.PFilter.PARSER.type, parserType);
    	return processFilters.toTokensFilter();
    }

	@Override
	protected void runTokenFilter(List<Token> packetForTokensFilter, List<Annotation> tokensInCurrentPacket) throws ExecutionException {
        // run parser for this packet
        List<Token> taggerList = tokensFilter.filterTokens(packetForTokensFilter);

		// A null or empty parser result adds no annotations for this packet.
		if (taggerList != null && taggerList.size() > 0) {
			// Each ParseNode in the returned list is handled as its own root below.
			List<ParseNode> parseTrees = Chunked2ParseTree.chunked2ParseTrees(taggerList, "utterance", "S");
		        
			// We save parse trees as annotations on the GATE content: a hierarchical constituent representation,
			// that is an annotation 'SyntaxTreeNode' (read 'PhraseStructureTreeNode' on Wikipedia) with a 'cat' feature carrying the node label
			// 'ID' 'consists' features are added to those annotations
			MyParseNodeGetOffset parseNodeOffset = new MyParseNodeGetOffset(packetForTokensFilter, tokensInCurrentPacket);
		        
			// we choose to save results on the default or named outputASName annotation-set
			AnnotationSet outputAS = (outputASName == null || outputASName.trim().isEmpty())
					? document.getAnnotations()
							: document.getAnnotations(outputASName);
			for (ParseNode parseTree : parseTrees) {
				// The tree is passed as both node and root, so only this top-level call matches
				// tree == rootTree and adds an utterance annotation.
				annotatePhraseStructureRecursively(outputAS, parseTree, parseTree, parseNodeOffset);
			}
		}
    }

    /** add recursivly phrase structure annotations to GATE annotation-set,
     * using the output annotation type and the PHRASE_CAT_FEATURE feature */
    protected Annotation annotatePhraseStructureRecursively(AnnotationSet annotationSet, ParseNode tree, ParseNode rootTree, GetOffset<ParseNode> getOffset) {
    	
    	Annotation annotation = null;
    	
    	// A null child is logged and yields null, which the parent leaves out of its consists
    	// list.
    	if (tree == null) {
    		logger.error("Call annotatePhraseStructureRecursively with a null tree");
    		return null;
    	}
    	
    	String label = tree.getCategory();
    	// Either offset is -1 when no token can be located; that range then fails the content
    	// lookup in annotatePhraseStructureConstituent, whose InvalidOffsetException is caught
    	// there and gives null.
    	int startPos = getOffset.getStartOffset(tree);
    	int endPos = getOffset.getEndOffset(tree);
    	Long startOffset = (long) startPos;
    	Long endOffset = (long) endPos;
		List<Integer> consists = new ArrayList<Integer>();
	    // Children are annotated before their parent, so their annotation IDs already exist when
	    // the parent's consists list is built.
	    if (!tree.isLeaf()) {
	    	List<ParseNode> children = tree.getChildrens();
	    	for (Iterator<ParseNode> childIter = children.iterator(); childIter.hasNext(); ) {
	    		Annotation child = annotatePhraseStructureRecursively(annotationSet, childIter.next(), rootTree, getOffset);
	    		// Child annotations whose type equals baseTokenAnnotationType are left out of
	    		// consists, as are null results.
	    		if ((child != null) && !child.getType().equals(baseTokenAnnotationType)) {
	    			consists.add(child.getId());
	    		}
	    	}
	    }
	    // Each node gets its own annotation, so a root is annotated once as a tree node and may
	    // also get an utterance annotation below.
	    annotation = annotatePhraseStructureConstituent(annotationSet, startOffset, endOffset, label, consists, 0);
	    // the root of the tree also gets an utterance annotation, unless one already spans it exactly
	    if ((tree == rootTree) && (utteranceAnnotationType != null) && !utteranceAnnotationType.isEmpty()) {
			Annotation rootAnnot = null;
	    	// The range query can return annotations that merely overlap the span, so the loop
	    	// keeps only one with exactly the same start and end.
	    	AnnotationSet rootAnnots = annotationSet.get(utteranceAnnotationType, startOffset, endOffset);
			for(Annotation ann : rootAnnots) {
		    	if (ann.getStartNode().getOffset().equals(startOffset) &&
		    			ann.getEndNode().getOffset().equals(endOffset)) {
		    		rootAnnot = ann;
		    		break;
		    	}
			}
			// An existing utterance with the same span is reused as is, so running again over the
			// same text adds no duplicate.
			if (rootAnnot == null) {
				FeatureMap fm = Factory.newFeatureMap();
				try {
					fm.put("text", document.getContent().getContent(startOffset, endOffset).toString());
					annotationSet.add(startOffset, endOffset, utteranceAnnotationType, fm);
				} catch (InvalidOffsetException e) {
					// The tree-node annotation is still returned even when the utterance cannot be
					// added.
					e.printStackTrace();
				}
				
			}
		}
    	return annotation;
    }
    
    /** add a phrase structure annotation to the GATE annotation-set, using the output annotation type and the PHRASE_CAT_FEATURE feature */
    private Annotation annotatePhraseStructureConstituent(AnnotationSet annotationSet, Long startOffset, Long endOffset, String label, List<Integer> consists, int depth) {
		
		Annotation phrAnnotation = null;
		
    	try {

			// Node offsets outside the document content end up in the catch below, so null is
			// returned and no annotation is added.
			String text = document.getContent().getContent(startOffset, endOffset).toString();
			
			FeatureMap fm = Factory.newFeatureMap();
			fm.put(PHRASE_CAT_FEATURE, label);
			fm.put("text", text);
			// Leaves and nodes whose children were all skipped carry no consists feature.
			if (consists.size() > 0) {
				fm.put("consists", consists);
			}
	        // The id returned by add is used to fetch the new annotation and is also copied into
	        // its ID feature, so consists values can be matched to annotations by feature.
	        Integer phrID = annotationSet.add(startOffset, endOffset, outputAnnotationType, fm);
		    phrAnnotation = annotationSet.get(phrID);
	        recordID(annotationSet, phrID);
		    
		} catch (InvalidOffsetException e) {
			e.printStackTrace();
		}
    	
    	return phrAnnotation;
    }
    
    private void recordID(AnnotationSet annSet, Integer annotationID) {
    	annSet.get(annotationID).getFeatures().put("ID", annotationID);
    }
    
    
    
    // this is adaptation of MarsaTag Offset.java to the parse tree wrapping of chunk tokens (ParseNode <-> Tokens <==> List<Token> <-> List<Annotation>)
    protected interface GetOffset<T> {
		int getStartOffset(T t);
		int getEndOffset(T t);
    }
    
    protected static GetOffset<Offset> OFFSET_GETOFFSET = new GetOffset<Offset>() {

		@Override
		public int getStartOffset(Offset t) {
			return t.getStartOffset();
		}

		@Override
		public int getEndOffset(Offset t) {
			return t.getEndOffset();
		}
    };

    /**
     * GATE node offsets are Long values and are narrowed to int here.
     */
    protected static GetOffset<Annotation> ANNOT_GETOFFSET = new GetOffset<Annotation>() {

		@Override
		public int getStartOffset(Annotation annotation) {
			return annotation.getStartNode().getOffset().intValue();
		}

		@Override
		public int getEndOffset(Annotation annotation) {
			return annotation.getEndNode().getOffset().intValue();
		}
    };

    /**
     * The tokens list and the annotations list are read in parallel: index i in one matches index
     * i in the other.
     */
    protected static class MyTokenGetOffset<T extends Token> implements GetOffset<T> {

    	protected final List<T> tokens;
    	protected final List<Annotation> annotations;
    	
    	protected MyTokenGetOffset(List<T> tokens, List<Annotation> annotations) {
    		this.tokens = tokens;
    		this.annotations = annotations;
    	}

		@Override
		public int getStartOffset(T t) {
			// Tokens that carry an Offset report their own position, and the list lookup is
			// skipped.
			if (t instanceof Offset) {
				return ((Offset) t).getStartOffset();
			} else {
				int i = searchEmbededToken(tokens, t);
				if (i >= 0) {
					return ANNOT_GETOFFSET.getStartOffset(annotations.get(i));
				}
			}
			// -1 covers a token that is found neither directly nor inside any MapToken wrapper.
			return -1;
		}

		@Override
		public int getEndOffset(T t) {
			if (t instanceof Offset) {
				return ((Offset) t).getEndOffset();
			} else {
				int i = searchEmbededToken(tokens, t);
				if (i >= 0) {
					return ANNOT_GETOFFSET.getEndOffset(annotations.get(i));
				}
			}
			return -1;
		}
    }
    
    /** search for the index of an embeded Token object, recursively with MapToken implementation */
    public static int searchEmbededToken(List<? extends Token> tokens, Token token) {
        for (int i=0; i<tokens.size(); i++) {
            Token lToken = tokens.get(i);
            if (lToken == token) return i;
            while (lToken instanceof Tokens.MapToken) {
            	lToken = ((Tokens.MapToken) lToken).getEmbededToken();
                if (lToken == token) return i;
            }
        }
        return -1;
    }

    /**
     * A node's span runs from the start of its leftmost leaf token to the end of its rightmost
     * leaf token.
     */
    protected static class MyParseNodeGetOffset implements GetOffset<ParseNode> {

    	protected final MyTokenGetOffset<Token> myTokenOffset;
    	
    	protected MyParseNodeGetOffset(List<Token> tokens, List<Annotation> annotations) {
    		myTokenOffset = new MyTokenGetOffset<Token>(tokens, annotations);
    	}

		@Override
		public int getStartOffset(ParseNode tree) {
			if (tree instanceof Offset) {
				return ((Offset) tree).getStartOffset();
			} else {
				ParseNode leftNode = (ParseNode) TreeNodesUtils.getLeftLeaf(tree);
				Token leftToken = (Token) leftNode.getObject();
				// When the left leaf holds no token object, the first object among the node's own
				// children is used instead.
				if (leftToken == null) {
			        List<Token> tokens = tree.getChildrenObjects();
			        if (tokens != null && !tokens.isEmpty()) {
			            leftToken = tokens.get(0);
			        }
				}
				// Null after both lookups gives -1, the same result as a token missing from the
				// packet list.
				return (leftToken == null) ? -1 : myTokenOffset.getStartOffset(leftToken);
			}
		}

		@Override
		public int getEndOffset(ParseNode tree) {
			if (tree instanceof Offset) {
				return ((Offset) tree).getEndOffset();
			} else {
				ParseNode rightNode = (ParseNode) TreeNodesUtils.getRightLeaf(tree);
				Token rightToken = (Token) rightNode.getObject();
				// Mirror of the start case: without a leaf token, the last child object of the
				// node is used.
				if (rightToken == null) {
			        List<Token> tokens = tree.getChildrenObjects();
			        if (tokens != null && !tokens.isEmpty()) {
			            rightToken = tokens.get(tokens.size() - 1);
			        }
				}
				return (rightToken == null) ? -1 : myTokenOffset.getEndOffset(rightToken);
			}
		}
    }
	
	// ================ runtime configuration ================
	

	// parser type
	
	protected String parserType = DEFAULT_PARSER_TYPE;

	/**
	 * Read only in initTokenFilter, so a new value applies only once the filter chain is built
	 * again.
	 */
	@RunTime
	@CreoleParameter(
			comment = "Set the MarsaTag parser type (reinitialization needed)",
			defaultValue = DEFAULT_PARSER_TYPE)
	public void setParserType(String type) { parserType = type; }
	public String getParserType() { return parserType; }

	// ================ field names ================

    @Override
    @HiddenCreoleParameter
    public void setClassIdFeatureName(String featureName) { super.setClassIdFeatureName(featureName); }

    @Override
    @Optional
    @RunTime
    @CreoleParameter( comment = "[in] name of the (best) lemma feature", defaultValue = "lemma")
    public void setLemmaFeatureName(String featureName) { super.setLemmaFeatureName(featureName); }

    @Override
    @Optional
    @RunTime
    @CreoleParameter( comment = "[in] name of the (best) morphosyntax information feature", defaultValue = "msi")
    public void setMsiFeatureName(String featureName) { super.setMsiFeatureName(featureName); }

    @Override
    @RunTime
    @CreoleParameter( comment = "[in] name of the (weigthed) morphosyntax informations feature", defaultValue = "weighted-msis")
    public void setWeightedMSIsFeatureName(String featureName) { super.setWeightedMSIsFeatureName(featureName); }

    @Override
    @Optional
    @RunTime
    @CreoleParameter( comment = "[in] name of the MSI->lemma mapping feature", defaultValue = "msis-lemma" )
    public void setMsisLemmaFeatureName(String featureName) { super.setMsisLemmaFeatureName(featureName); }

    @Override
    @RunTime
    @CreoleParameter( comment = "[in] name of the POS tag feature", defaultValue = "category")
    public void setPosFeatureName(String featureName) { super.setPosFeatureName(featureName); }


	// ================ spoken language option (hidden) ================


    @Override
    @HiddenCreoleParameter
    public void setOral(Boolean oral) { super.setOral(oral); }
    

	// ================ annotations options ================
	

	/** set the annotation type of the syntax tree nodes produced by this module */
	@Override
	@RunTime
	@CreoleParameter(
			comment = "The name of 'syntax tree' annotations (the SyntaxTreeViewer require 'SyntaxTreeNode')",
			defaultValue = PHRASE_ANNOTATION_TYPE)
	public void setOutputAnnotationType(String outputAnnotationType) { super.setOutputAnnotationType(outputAnnotationType); }

	/** set the annotation type of the utterances produced by this module */
	@RunTime
	@Optional
	@CreoleParameter( comment = "The name of 'utterance' annotations (the SyntaxTreeViewer require 'Sentence')", defaultValue = UTTERANCE_ANNOTATION_TYPE)
	public void setUtteranceAnnotationType(String utteranceAnnotationType) { this.utteranceAnnotationType = utteranceAnnotationType; }
	public String getUtteranceAnnotationType() { return utteranceAnnotationType; }

}
