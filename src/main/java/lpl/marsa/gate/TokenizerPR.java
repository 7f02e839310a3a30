/*
 * Splits document text with the MarsaTag tokenizer into token annotations, and fills gaps and
 * separator tokens with SpaceToken annotations. init must run first: it builds the tokenizer from
 * the tokenizer type and picks the separator class IDs according to the oral flag. execute
 * tokenizes either the whole content or each packet annotation in offset order. createTokens
 * converts offsets relative to the tokenized text into document offsets. A running lastEnd offset
 * is threaded through execute, createTokens and insertSpaceToken so that each uncovered stretch
 * can become a SpaceToken, as four boolean fields allow.
 */
package lpl.marsa.gate;

import fr.ortolang.lpl.LPL;
import fr.ortolang.token.Token;
import fr.ortolang.token.Tokenizer;
import fr.ortolang.tools.Offset;
import fr.ortolang.ui.ProcessFiltersList;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Factory;
import gate.FeatureMap;
import gate.Resource;
import gate.creole.ExecutionException;
import gate.creole.ResourceInstantiationException;
import gate.creole.metadata.CreoleParameter;
import gate.creole.metadata.CreoleResource;
import gate.creole.metadata.HiddenCreoleParameter;
import gate.creole.metadata.RunTime;
import gate.util.GateRuntimeException;
import gate.util.InvalidOffsetException;
import gate.util.OffsetComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@CreoleResource(
		name = "MarsaTag Tokenizer",
		comment = "MarsaTag Tokenizer",
		icon = "/lpl/marsa/gate/icons/tokeniser-marsatag.png")
public class TokenizerPR extends AbstractMarsaPR {
	private static final long serialVersionUID = 7680938864165071808L;

	public static final String DEFAULT_TOKENIZER_TYPE = "lpl";

	/**
	 * Stored on processFilters and read in init, both for tokenizer creation and for the separator
	 * set.
	 */
	@RunTime
	@CreoleParameter(
			comment = "Use spoken language tokenizer (reinitialization needed)",
			defaultValue = "false")
	public void setOral(Boolean oral) { processFilters.oral = oral; }
	public Boolean getOral() { return processFilters.oral; }

	protected String tokenizerType = DEFAULT_TOKENIZER_TYPE;

	@RunTime
	@CreoleParameter(
			comment = "Set the MarsaTag tokenizer type (reinitialization needed)",
			defaultValue = DEFAULT_TOKENIZER_TYPE)
	public void setTokenizerType(String type) { tokenizerType = type; }
	public String getTokenizerType() { return tokenizerType; }

	@Override
	public Resource init() throws ResourceInstantiationException {
		// The base class is initialized before the filter list is configured and asked for a
		// tokenizer.
		super.init();

		processFilters.setFilter(ProcessFiltersList.PFilter.TOKENIZER.type, tokenizerType);
		tokenizer = processFilters.getTokenizer();

		// A null tokenizer makes instantiation fail, so execute never runs without one.
		if (tokenizer == null) {
			throw new ResourceInstantiationException("Can't create the MarsaTag Tokenizer");
		}
		separatorsIds = (processFilters.oral)
				? LPL.oralTokensDefaultSeparatorsClassIds()
				: LPL.tokensDefaultSeparatorsClassIds();
		
        return this;
    }

    /**
     * Returns false when no separator set is loaded or the token has no class ID.
     */
    protected boolean isSeparator(Token t) {
    	if ((separatorsIds == null) || separatorsIds.isEmpty())
    		return false;
    	if ((t instanceof Token.ClassIdentified) && ((Token.ClassIdentified) t).hasClassId()) {
    		return separatorsIds.contains(((Token.ClassIdentified) t).getClassId());
    	}
    	return false;
    };

    /**
   	 * This method actually does the job. It is called by the GATE framework.
   	 */
   	public void execute() throws ExecutionException
   	{
   		// Cleared on each run; checkInterruption is called once per packet.
   		interrupted = false;
   		if(document == null) throw new ExecutionException("No document to tokenise!");

   		AnnotationSet annotationSet;
   		if(outputASName == null || outputASName.equals(""))
   			annotationSet = document.getAnnotations();
   		else
   			annotationSet = document.getAnnotations(outputASName);

   		fireStatusChanged("Tokenising " + document.getName() + "...");
   		   		
   		String content = document.getContent().toString();

   		// An empty packets set name is stored back as null, which means the default annotation
   		// set.
   		if(packetsASName != null && packetsASName.equals("")) packetsASName = null;
        AnnotationSet packetsFullAS = packetsASName == null
           		? document.getAnnotations()
           		: document.getAnnotations(packetsASName);
        // A blank packet type, or no packet annotations of that type, falls back to tokenizing the
        // whole content from offset 0.
        boolean noPackets = packetsAnnotationType == null
        			|| packetsAnnotationType.trim().length() == 0;

        AnnotationSet packetsAS = (noPackets) ? null : packetsFullAS.get(packetsAnnotationType);
        
        if ((noPackets) || (packetsAS.isEmpty())) {
            // document not yet syntactically packet
            List<Token> contentTokens = tokenizer.tokenize(content, true);
            createTokens(contentTokens, annotationSet, content, 0);
        } else // document already syntactically packet
        {
            OffsetComparator comparator = new OffsetComparator();
            List<Annotation> packetsList = (noPackets) ? new ArrayList<Annotation>() : new ArrayList<Annotation>(packetsAS);
            // Sorting by offset keeps lastEnd moving forward, so gaps between consecutive packets
            // are measured correctly.
            Collections.sort(packetsList, comparator);
            Iterator<Annotation> packetsIter = packetsList.iterator();

            int packIndex = 0;
            int packCnt = packetsList.size();
            Annotation currentPacket;
            int packetStart, packetEnd;
            List<Token> packetTokens;
            int lastEnd = 0;
            while (packetsIter.hasNext()) {
            	currentPacket = packetsIter.next();
            	packetStart = currentPacket.getStartNode().getOffset().intValue();
            	// Text between the previous packet's end and this packet's start becomes one
            	// SpaceToken.
            	if (spaceTokenBetweenPackets && (lastEnd < packetStart)) {
            		insertSpaceToken(annotationSet, content.substring(lastEnd, packetStart), lastEnd, packetStart);
                	lastEnd = packetStart;
            	}
            	packetEnd = currentPacket.getEndNode().getOffset().intValue();
            	// Packet text is tokenized on its own, so token offsets are relative and
            	// packetStart is passed as the base.
            	packetTokens = tokenizer.tokenize(content.substring(packetStart, packetEnd), true);
            	lastEnd = createTokens(packetTokens, annotationSet, content, packetStart);
            	// Text between the last token and the packet end becomes a SpaceToken.
            	if (spaceTokenAtPacketsEnd && (lastEnd < packetEnd)) {
            		insertSpaceToken(annotationSet, content.substring(lastEnd, packetEnd), lastEnd, packetEnd);
                	lastEnd = packetEnd;
            	}
                // The index is used before it is incremented, so four packets report 0, 25, 50 and
                // 75.
                fireProgressChanged(packIndex++ * 100/packCnt);
                checkInterruption();
            }
            // Any content after the final packet is covered by one trailing SpaceToken.
            if (spaceTokenAtDocumentEnd && (lastEnd < document.getContent().size())) {
        		insertSpaceToken(annotationSet, content.substring(lastEnd), lastEnd, document.getContent().size().intValue());
            }
        }

        fireProcessFinished();
        fireStatusChanged("Tokenisation complete!");
    } // execute()
   	
   	/**
   	 * Returns the end offset of the last token added, or startOffset when the iterable is empty.
   	 */
   	protected int createTokens(Iterable<Token> contentTokens, AnnotationSet annotationSet, String content, int startOffset) {
   		int lastEnd = startOffset;
   		int tokenStart = lastEnd;
        for (Token token : contentTokens) {
    		int tokenEnd;
        	// Offset tokens give positions relative to the tokenized text; other tokens are
        	// assumed to follow the previous one directly, so after a token ending at 10 a token
        	// "le" spans 10 to 12.
        	if (token instanceof Offset) {
        		tokenStart = ((Offset) token).getStartOffset() + startOffset;
        		tokenEnd = ((Offset) token).getEndOffset() + startOffset;
        	} else {
                tokenStart = lastEnd;
                tokenEnd = tokenStart + token.string().length();
        	}

            // A gap before the first token of a text is filled only when spaceTokenAtPacketsStart
            // is set, while later gaps are always filled; for example, with base 100 and a first
            // token starting at relative 2, the span from 100 to 102 becomes a SpaceToken.
            if (lastEnd < tokenStart &&
            		(spaceTokenAtPacketsStart || (lastEnd > startOffset))) {
        		insertSpaceToken(annotationSet, content.substring(lastEnd, tokenStart), lastEnd, tokenStart);
            }

        	String tokenString = token.string();
            FeatureMap newTokenFm = Factory.newFeatureMap();
            newTokenFm.put("string", tokenString);
            newTokenFm.put("length", Integer.toString(tokenString.length()));
            if ((token instanceof Token.ClassIdentified) &&
            		((Token.ClassIdentified) token).hasClassId()) {
                newTokenFm.put("kind", ((Token.ClassIdentified) token).getClassId());
            }

            // A separator token is stored as a SpaceToken but still keeps its string, length and
            // kind features.
            String tokenAnnot = isSeparator(token) ? "SpaceToken" : outputAnnotationType;
            try {
                annotationSet.add(new Long(tokenStart),
                        new Long(tokenEnd),
                        tokenAnnot, newTokenFm);
                lastEnd = tokenEnd;
            } catch(InvalidOffsetException ioe) {
            	// Offset errors are rethrown unchecked, ending the whole execute run.
            	throw new GateRuntimeException(ioe.toString());
            }
        }
        return lastEnd;
   	}
   	
   	protected void insertSpaceToken(AnnotationSet annotationSet, String tokenString, int start, int end) {
        FeatureMap newTokenFm = Factory.newFeatureMap();
        newTokenFm.put("string", tokenString);
        newTokenFm.put("length", Integer.toString(tokenString.length()));
        try {
        	annotationSet.add(new Long(start), new Long(end), "SpaceToken", newTokenFm);
        } catch(InvalidOffsetException ioe) {
        	throw new GateRuntimeException(ioe.toString());
        }
   	}

    /**
     * Stays null until init, so isSeparator reports false before then.
     */
    Set<String> separatorsIds = null;
    protected ProcessFiltersList processFilters = new ProcessFiltersList();
	protected Tokenizer tokenizer;
	/**
	 * Each flag turns on SpaceToken filling for one kind of gap: between packets, before a
	 * packet's first token, after a packet's last token, and after the final packet.
	 */
	protected boolean spaceTokenBetweenPackets = true;
	protected boolean spaceTokenAtPacketsStart = true;
	protected boolean spaceTokenAtPacketsEnd = true;
	protected boolean spaceTokenAtDocumentEnd = true;

	@Override
	@RunTime
	@CreoleParameter(comment = "The name of the 'Token' annotation type", defaultValue = "Token")
	public void setOutputAnnotationType(String outputAnnotationType) { this.outputAnnotationType = outputAnnotationType; }

	@Override
    @HiddenCreoleParameter
    public void setInputASName(String newInputASName) { super.setInputASName(newInputASName); }

}
