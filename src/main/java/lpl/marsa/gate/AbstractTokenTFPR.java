package lpl.marsa.gate;

import fr.ortolang.token.Token;
import fr.ortolang.token.TokenFormatters;
import fr.ortolang.token.Tokens;
import fr.ortolang.token.TokensFilter;
import fr.ortolang.ui.ProcessFiltersList;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Resource;
import gate.Utils;
import gate.creole.ExecutionException;
import gate.creole.ResourceInstantiationException;
import gate.creole.metadata.CreoleParameter;
import gate.creole.metadata.Optional;
import gate.creole.metadata.RunTime;
import gate.util.GateRuntimeException;
import gate.util.InvalidOffsetException;
import gate.util.OffsetComparator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Superclass of common Token annotator parameters and static helpers<br/>
 * PR usually taking a default "Token" annotation type as input and creating/updating annotations of the same type
 */
public abstract class AbstractTokenTFPR extends AbstractMarsaPR {

	private static final long serialVersionUID = -5350564451343586725L;

 //* *************************************************************************
  // PR default parameters
  // **************************************************************************
   protected final String BASEPACKET_CMT = "name of the base packet's annotation type";

   protected final String FAILONMISSINGINPUTANNOTS_CMT = "Throw an exception when there are none of the required input annotations";

   /** Whether to process all Tokens or just those within packets */
   protected final String PROCESSALLTOKENS_CMT = "Should process all tokens or just those within packets ?";   
   
   /** Use spoken (oral) tagger ? */
   protected final String ORAL_CMT = "Use spoken language tagger";

   /** Processing filters list */
   protected ProcessFiltersList processFilters = new ProcessFiltersList();

   /** 
    * Filter to process tokens.
    */
   protected TokensFilter tokensFilter;

   /** 
    * Status displayed during processing.
    */
   protected String processingStatus = "Processing";

   /** 
    * Name of the annotation type used as base for taggers input.
    */
   protected String baseTokenAnnotationType;

   /** Does this implementation use packets ? */
   protected boolean packetsNeeded = false;

   /** Whether exceptions shall be thrown when there are none of the specified input annotations */
   protected Boolean failOnMissingInputAnnotations = true;

   /** Whether to process all Tokens or just those within packets */
   protected Boolean processAllTokens = true;
   
   
   // Features names and read/update switches
   protected String classidFeatureName;
   /**
    * A read switch turned off keeps the feature out of the tokens given to the filter; an update
    * switch turned off keeps it from being written back. The MSI switches cover msi, weighted MSIs
    * and MSI->lemma.
    */
   protected boolean readClassId = true;
   protected boolean updateClassId = true;
   protected String lemmaFeatureName;
   protected boolean readLemma = true;
   protected boolean updateLemma = true;
   protected String msiFeatureName;
   protected String weightedmsisFeatureName;
   /**
    * When true, weighted MSIs and MSI->lemma mappings are stored as "|"-separated strings;
    * otherwise the token's objects are stored.
    */
   protected boolean weightedmsisAsString = true;
   protected String msislemmaFeatureName;
   protected boolean msislemmaAsString = true;
   protected boolean readMSIs = true;
   protected boolean updateMSIs = true;
   protected String posFeatureName;
   protected boolean readPOS = true;
   protected boolean updatePOS = true;   

  // **************************************************************************
  // LanguageAnalyser Implementation
  // **************************************************************************

   @Override
   public Resource init() throws ResourceInstantiationException {
      super.init();
      // The filter is built here, and again by setOral; a null filter makes instantiation fail.
      tokensFilter = initTokenFilter();
      if (tokensFilter == null) {
         throw new ResourceInstantiationException("Can't create the TokenFilter for " + Tools4GATE.creoleName(this));
      }
      return this;
   }

   /**
    * Initializes the tokens tagger.
    * @return the tokens tagger
    */
   protected TokensFilter initTokenFilter() {
      // Subclasses may override this to build a different filter; returning null fails init.
      return processFilters.toTokensFilter();
   }

   /**
    * Process the specified document.
    * @throws ExecutionException if one of the parameters is missing or if a filter fail
    */
   public void execute() throws ExecutionException {
      // Checking that input document is not null 
      if (document == null) {
         throw new ExecutionException("No document to process!");
      }

      // Checking input annotations
      if (inputASName != null && inputASName.equals("")) {
         // An empty set name means the default annotation set. The field is normalised to null so
         // later null tests, including those in updateAnnotation, treat both alike.
         inputASName = null;
      }
      // the annotation set containing the base annotations to process (tokens)
      AnnotationSet annotationSet = inputASName == null ? document.getAnnotations() : document.getAnnotations(inputASName);

      // The base type is required; a blank value counts as missing.
      if ((baseTokenAnnotationType == null) || (baseTokenAnnotationType.trim().length() == 0)) {
         throw new ExecutionException("No base Token Annotation Type provided!");
      }

      // the annotation set that should contain the output annotations
      if (outputASName != null && outputASName.equals("")) {
         outputASName = null;
      }
      // Input packets annotations
      if (packetsASName != null && packetsASName.equals("")) {
    	  packetsASName = null;
      }
      AnnotationSet packetsSet = packetsASName == null ? document.getAnnotations() : document.getAnnotations(packetsASName);
      // A blank packet type means no packets, so one batch covers the whole document, unless the
      // subclass sets packetsNeeded.
      boolean nopackets = (packetsAnnotationType == null) || (packetsAnnotationType.trim().length() == 0);
      if (packetsNeeded && nopackets) {
    	  throw new ExecutionException("No base Packet Annotation Type provided!");
      }
      AnnotationSet packets = nopackets ? null : packetsSet.get(packetsAnnotationType);

      // Output Annotations
      if ((outputAnnotationType == null) || (outputAnnotationType.trim().length() == 0)) {
         // Like the base type, this is checked before any token is read, so a missing value leaves
         // every annotation unchanged.
         throw new ExecutionException("No AnnotationType provided to store the new feature!");
      }

      AnnotationSet basetokens = annotationSet.get(baseTokenAnnotationType);
      // With no base tokens nothing is processed and no progress or finish events fire. The flag
      // picks between an exception and a one-time log.
      if (basetokens == null || basetokens.size() <= 0) { 
    	  // no tokens to process 
    	  if (failOnMissingInputAnnotations) {
    		  throw new ExecutionException("No tokens to process in document " + document.getName() + "\nPlease run a tokeniser first!");
    	  } else {
    		  Utils.logOnce(logger, Level.INFO, Tools4GATE.creoleName(this) + ": no token annotations in input document - see debug log for details.");
    		  logger.debug("No input annotations in document " + document.getName());
    	  }
    	  return;
      }

      long startTime = System.currentTimeMillis();
      fireStatusChanged(processingStatus + " " + document.getName());
      fireProgressChanged(0);

      List<Token> inputTokens = new ArrayList<Token>();
      List<Annotation> inputAnnotations;

      /*
       * The processing is done sequentially by batches corresponding to the given packets.
       * When no packets are provided, a single batch is performed on the whole document.
       * Packets and tokens are sorted (same order) 
       * We iterate over both to assign tokens into packets using their ending offsets
       */

      Comparator<Annotation> offsetcmp = new OffsetComparator();  
      // Without packets this list is empty, so the packet loop is skipped and every token goes to
      // the single final batch.
      List<Annotation> packetAnnotations = nopackets ? new ArrayList<Annotation>() : new ArrayList<Annotation>(packets);
      Collections.sort(packetAnnotations, offsetcmp);

      List<Annotation> tokenAnnotations = new ArrayList<Annotation>(basetokens);
      Collections.sort(tokenAnnotations, offsetcmp);

      Iterator<Annotation> packetsIterator = packetAnnotations.iterator();
      ListIterator<Annotation> tokensIterator = tokenAnnotations.listIterator();
      inputAnnotations = new ArrayList<Annotation>();
      // The early return above guarantees at least one base token here.
      Annotation nextToken = tokensIterator.next(); 
      int count = 0;
      // Used only as a divisor inside the packet loop, which never runs when it is zero.
      int total = packetAnnotations.size();
      while (packetsIterator.hasNext()) {		
    	  // process tokens "before" next packet
    	  Annotation packet = packetsIterator.next();
    	  inputAnnotations.clear();
    	  inputTokens.clear();
    	  // A token joins the current batch when it ends at or before the packet's end. Example:
    	  // packet [10,20], tokens [0,5], [12,15], [18,22]: the first two join this batch, but
    	  // [0,5] only when processAllTokens is set, since it lies outside the packet. [18,22]
    	  // waits for a later packet or the final batch.
    	  while (nextToken != null && nextToken.getEndNode().getOffset().compareTo(packet.getEndNode().getOffset()) <= 0) {
    		  // A token skipped here is still consumed, so with processAllTokens false it is
    		  // neither filtered nor updated.
    		  if (processAllTokens || nextToken.withinSpanOf(packet)) {
    			  // all tokens, or only those within the packet
    			  inputAnnotations.add(nextToken); 
        		  inputTokens.add(readToken(nextToken, document));
    		  }
    		  if (tokensIterator.hasNext()) {
    			  nextToken = tokensIterator.next();
    		  } else {
    			  nextToken = null;
    		  }
    	  }
    	  // May run with empty lists when no token ended inside this packet.
    	  runTokenFilter(inputTokens, inputAnnotations);
          // Integer percentage of packets finished before this one: with 4 packets it reports 0,
          // 25, 50, 75. Completion is signalled by fireProcessFinished.
          fireProgressChanged(count++*100/total); 
    	  // Checked between batches; batches already run keep their updated annotations.
    	  checkInterruption();
      }
      
      // Tokens ending after the last packet are processed only without packets or with
      // processAllTokens; otherwise they stay untouched. This batch takes them without any span
      // test.
      if (nextToken != null &&  (nopackets || processAllTokens )) {
    	  // process remaing tokens if iany 
    	  inputAnnotations.clear();
    	  inputTokens.clear();
    	  while (nextToken != null) {
    		  inputAnnotations.add(nextToken); 
    		  inputTokens.add(readToken(nextToken, document));
    		  if (tokensIterator.hasNext()) {
    			  nextToken = tokensIterator.next();
    		  } else {
    			  nextToken = null;
    		  }
    	  }
    	  runTokenFilter(inputTokens, inputAnnotations);
      }


      fireProcessFinished();
      // Elapsed seconds formatted in the default locale, e.g. 1234 ms gives 1.234 (1,234 in some
      // locales).
      fireStatusChanged(document.getName() + " tagged in " + NumberFormat.getInstance().format((System.currentTimeMillis() - startTime) / 1000.0) + " seconds!");
   }

   
   
   /**
    * Run the TokenFilter on the given tokens list and update input annotations
    * @param tokens the tokens to process
    * @param annotations the input annotations to update
    * @throws ExecutionException
    */
   protected void runTokenFilter(List<Token> tokens, List<Annotation> annotations) throws ExecutionException {
      // The filter must return exactly one token per input, in input order, because results are
      // matched to annotations by position.
      List<Token> processedTokens = tokensFilter.filterTokens(tokens);
      // A null or empty result updates nothing and raises no error.
      if (processedTokens != null && processedTokens.size() > 0) {
         if (processedTokens.size() == annotations.size()) {
            Iterator<Token> ti = processedTokens.iterator();
            Iterator<Annotation> ai = annotations.iterator();
            while (ti.hasNext()) {
               updateAnnotation(ai.next(), ti.next());
            }
         } else {
            // Batches already processed keep their updates when this is thrown.
            throw new ExecutionException(Tools4GATE.creoleName(this) + " malfunction: the output size (" + processedTokens.size() + ") is different from the input size (" + annotations.size() + ")!");
         }
      }
   }


   protected void updateAnnotation(Annotation annotation, Token processedToken) throws GateRuntimeException {
      String inputSN = inputASName == null ? "" : inputASName;
      String outputSN = outputASName == null ? "" : outputASName;
      // In-place update happens only when the output type equals the base type and both set names
      // resolve to the same set; null and empty both mean the default set. Otherwise results go to
      // a separate annotation with the same span.
      if (outputAnnotationType.equals(baseTokenAnnotationType) && inputSN.equals(outputSN)) {
         // update the input annotation
         updateFeatures(annotation.getFeatures(), processedToken);        
      } else {
         // add a new token annotation at the same position to the output
         int start = annotation.getStartNode().getOffset().intValue();
         int end = annotation.getEndNode().getOffset().intValue();
         AnnotationSet as = outputASName == null ? document.getAnnotations() : document.getAnnotations(outputASName);
         AnnotationSet tas = as.get(outputAnnotationType);
         if (tas != null && tas.size() != 0) {
            List<Annotation> list = new ArrayList<Annotation>(tas.get());
            boolean done = false;
            for (int i = 0; i < list.size(); i++) {
               Annotation a = list.get(i);
               // The first existing annotation with exactly the same offsets gets the features,
               // and no new annotation is made.
               if (a.getStartNode().getOffset().intValue() == start && a.getEndNode().getOffset().intValue() == end) {
                  // need to update an existing annotation
                  updateFeatures(a.getFeatures(), processedToken);
                  done = true;
                  break;
               }
            }
            if (!done) {
               // create a new token
               FeatureMap fm = updateFeatures(null, processedToken);
               try {
                  // The checked offset error from add is rethrown unchecked, as this method
                  // declares only GateRuntimeException.
                  as.add(new Long(start), new Long(end), outputAnnotationType, fm);
               } catch (Exception ex) {
                  throw new GateRuntimeException("Invalid Offsets");
               }
            }
         } else {
            // create a new token
            FeatureMap fm = updateFeatures(null, processedToken);
            try {
               as.add(new Long(start), new Long(end), outputAnnotationType, fm);
            } catch (Exception ex) {
               throw new GateRuntimeException("Invalid Offsets");
            }
         }
      }
   }

   /**
    * Updates given features map with the given token parts of speech
    * @param map the map to update (can be null)
    * @param token the string to add
    * @return the updated features map
    */
   protected FeatureMap updateFeatures(FeatureMap map, Token token) {
      // A switch turned off passes a null name, which the static method treats as "don't write".
      // updateMSIs controls msi, weighted MSIs and MSI->lemma together.
      return updateFeatures(map, token, "string", updateClassId ? classidFeatureName : null, updateLemma ? lemmaFeatureName : null, updateMSIs ? weightedmsisFeatureName : null, weightedmsisAsString, updateMSIs ? msiFeatureName : null,updateMSIs ? msislemmaFeatureName : null, msislemmaAsString, updatePOS ? posFeatureName : null);
   }

   /**
    * Updates given features map with the given token parts of speech
    * @param map the map to update (can be null)
    * @param token the string to add
    * @return the updated features map
    */
   public static FeatureMap updateFeatures(FeatureMap map, Token token, String stringFeatureName, String classidFeatureName, String lemmaFeatureName, String weightedmsisFeatureName, boolean weightedmsisAsString, String msiFeatureName,String msislemmaFeatureName, boolean msislemmaAsString, String posFeatureName) {
      // The result is never null: a missing map is replaced by a new one.
      if (map == null) {
         map = Factory.newFeatureMap();
      }
      // Features are only added or overwritten; a value the token lacks leaves any existing entry
      // in the map unchanged.
      if (classidFeatureName != null && !classidFeatureName.isEmpty() && token instanceof Token.ClassIdentified && ((Token.ClassIdentified) token).hasClassId()) {
         map.put(classidFeatureName, ((Token.ClassIdentified) token).getClassId());
      }
      if (lemmaFeatureName != null && !lemmaFeatureName.isEmpty()) {
         String lemma = Tokens.getLemma(token);
         if (lemma != null) {
            map.put(lemmaFeatureName, lemma);
         }
      }
      // MSI and weighted MSIs are written only for tokens carrying morphosyntax.
      if (token instanceof Token.Morphosyntaxed && ((Token.Morphosyntaxed) token).hasMorphosyntax()) {
         if (msiFeatureName != null && !msiFeatureName.isEmpty()) {
            map.put(msiFeatureName, ((Token.Morphosyntaxed) token).getMorphosyntax());
         }
         if (weightedmsisFeatureName != null && !weightedmsisFeatureName.isEmpty()) {
            // The string form uses the same "|" and ":" separators that readToken parses, so a
            // later run can read it back.
            map.put(weightedmsisFeatureName, weightedmsisAsString ? TokenFormatters.appendMorphosyntaxWeights(null, (Token.Morphosyntaxed) token, "|", true, ":").toString() : ((Token.Morphosyntaxed) token).getMorphosyntaxWeights());
         }
      }
      if (msislemmaFeatureName != null && !msislemmaFeatureName.isEmpty()) {
         Map<String, String> msi2lemma = Tokens.getMorphosyntaxLemmas(token);
         if (msi2lemma != null) {
            // Written whenever a mapping exists, independent of the morphosyntax test above, with
            // the same "|" and ":" separators as readToken.
            map.put(msislemmaFeatureName, msislemmaAsString ? TokenFormatters.appendMorphosyntaxLemmas(null, token, "|", ":").toString() : msi2lemma);
         }
      }
      if (posFeatureName != null && !posFeatureName.isEmpty() && token instanceof Token.POSTagged && ((Token.POSTagged) token).hasPOSTag()) {
         map.put(posFeatureName, ((Token.POSTagged) token).getPOSTag());
      }
      return map;
   }   

   // <editor-fold defaultstate="collapsed" desc="Features Handling">
   protected Token readToken(Annotation annotation, Document doc) {
      // The form comes from the "string" feature when present, else from the document text.
      return readToken(annotation, doc, "string", readClassId ? classidFeatureName : null, readLemma ? lemmaFeatureName : null, readMSIs ? weightedmsisFeatureName : null,readMSIs ? msiFeatureName : null,readMSIs ? msislemmaFeatureName : null, readPOS ? posFeatureName : null, logger);
   }   
   
   /**
    * Parse the input document to return the current token 
    * @param annotation the token annotation to read
    * @param doc the document containing the token
    * @param stringFeatureName the feature name holding the token's string value (optional can be null or empty)
    * @param classidFeatureName the feature name holding the token's morphosyntactic class Id (optional can be null or empty)
    * @param lemmaFeatureName the feature name holding the token's lemma (optional can be null or empty)
    * @param weightedmsisFeatureName the feature name holding the token's weighted morphosyntactic informations (optional can be null or empty) - can be either a string (using the | separator) or an Iterable
    * @param msiFeatureName the feature name holding the token's (unique) morphosyntactic informations string (optional can be null or empty)
    * @param msislemmaFeatureName the feature name holding the token's MSI-to-Lemma mapping (optional can be null or empty)
    * @param posFeatureName the feature name holding the token's Part Of Speech tag (optional can be null or empty)
    * @param logger the logger to use in case of warnings (optional can be null)
    * @return the constructed token 
    */   
   public static Token readToken(Annotation annotation, Document doc, String stringFeatureName, String classidFeatureName, String lemmaFeatureName, String weightedmsisFeatureName, String msiFeatureName,String msislemmaFeatureName, String posFeatureName, Logger logger) {
      FeatureMap fm = annotation.getFeatures();
      Object o = null;
      String form = null;
      if (stringFeatureName != null && !stringFeatureName.isEmpty()) { 
          o = fm.get(stringFeatureName);
      }
      // A feature value wins over the document text, even if the two differ.
      if (o != null) {
          // token's value available in features map
          form = o.toString();
      } else {
          // read token's value from document
          try {
              form = doc.getContent().getContent(annotation.getStartNode().getOffset(), annotation.getEndNode().getOffset()).toString();
         } catch (InvalidOffsetException ex) {
    		 if (logger != null) {
    			 Utils.logOnce(logger, Level.ERROR, "Invalid offset for the token Annotation " + annotation.getType() + "[" + annotation.getStartNode().getOffset() + "," + annotation.getEndNode().getOffset() + "]");
    		 }
         } 
      }
      // Each formatter call below returns the token to continue with, so result is reassigned
      // after every step.
      Token result = Tokens.createOffsetMapToken(form, annotation.getStartNode().getOffset().intValue(), annotation.getEndNode().getOffset().intValue());
      if (classidFeatureName != null && !classidFeatureName.isEmpty()) {
         o = fm.get(classidFeatureName);
         if (o != null) {
            result = TokenFormatters.setClassId(result, o.toString());
         }
      }
      if (lemmaFeatureName != null && !lemmaFeatureName.isEmpty()) {
         o = fm.get(lemmaFeatureName);
         if (o != null) {
            result = TokenFormatters.addLemma(result, o.toString());
         }
      }
      if (weightedmsisFeatureName != null && !weightedmsisFeatureName.isEmpty()) { 
          Object msiObj = fm.get(weightedmsisFeatureName);
          // Accepts an Iterable or a "|"-separated string; any other type is logged and ignored.
          if (msiObj instanceof Iterable) {
             result = TokenFormatters.addMorphosyntaxWeights(result, (Iterable) msiObj, true, ":");
          } else if (msiObj instanceof String) {
             result = TokenFormatters.addMorphosyntaxWeights(result, (String) msiObj, "|", true, ":");
          } else if (msiObj != null) {
        	  if (logger != null) {
        		  Utils.logOnce(logger, Level.WARN, "Unexpected object " + msiObj.getClass().getName() + " for (weighted) morphosyntactic information on annotation " + annotation.getType() + "[" + annotation.getStartNode().getOffset() + "," + annotation.getEndNode().getOffset() + "]");
        	  }
          }  
      }
      if (msiFeatureName != null && !msiFeatureName.isEmpty()) { 
         o = fm.get(msiFeatureName);
         if (o != null) {
            result = TokenFormatters.addMorphosyntax(result, o.toString());
         }
      }
      if (msislemmaFeatureName != null && !msislemmaFeatureName.isEmpty()) {
          Object msiObj = fm.get(msislemmaFeatureName);
          // Accepts a Map or a "|"/":" string; any other type is logged and ignored.
          if (msiObj instanceof Map) {
        	  result = TokenFormatters.addMorphosyntaxLemmas(result, (Map) msiObj);
          } else if (msiObj instanceof String) {
        	  result = TokenFormatters.addMorphosyntaxLemmas(result, (String) msiObj, "|", ":");
       	  } else if (msiObj != null) {
        	  if (logger != null) {
        		  Utils.logOnce(logger, Level.WARN, "Unexpected object " + msiObj.getClass().getName() + " for MSI->lemma mapping on annotation " + annotation.getType() + "[" + annotation.getStartNode().getOffset() + "," + annotation.getEndNode().getOffset() + "]");
        	  }
          }  
      }
 
      if (posFeatureName != null && !posFeatureName.isEmpty()) {
         o = fm.get(posFeatureName);
         if (o != null) {
            result = TokenFormatters.setPOSTag(result, o.toString());
         }
      }
      return result;
   }
   // </editor-fold>  
   // <editor-fold defaultstate="collapsed" desc="Accessors">
   public String getBaseTokenAnnotationType() {
      return baseTokenAnnotationType;
   }

   /**
    * Not trimmed here; execute rejects only blank values.
    */
   @RunTime
   @CreoleParameter(comment = "[in] " + BASETOKEN_CMT, defaultValue = "Token")
   public void setBaseTokenAnnotationType(String baseTokenAnnotationType) {
      this.baseTokenAnnotationType = baseTokenAnnotationType;
   }

   @RunTime
   @CreoleParameter(comment = CLASSID_CMT, defaultValue = CLASSID_FEATURE_NAME)
   public void setClassIdFeatureName(String s) {
      // Names are trimmed, e.g. " kind " becomes "kind"; a blank name becomes empty, which
      // disables reading and writing that feature. The other feature-name setters behave the same.
      classidFeatureName = s == null ? null : s.trim();
   }

   public String getClassIdFeatureName() {
      return classidFeatureName;
   }

   @RunTime
   @CreoleParameter(comment = LEMMA_CMT, defaultValue = LEMMA_FEATURE_NAME)
   public void setLemmaFeatureName(String s) {
      lemmaFeatureName = s == null ? null : s.trim();
   }     
   
   public String getLemmaFeatureName() {
      return lemmaFeatureName;
   } 

   @RunTime
   @CreoleParameter(comment = MSI_CMT, defaultValue = MSI_FEATURE_NAME)
   public void setMsiFeatureName(String s) {
      msiFeatureName = s == null ? null : s.trim();
   }  
   
   public String getMsiFeatureName() {
      return msiFeatureName;
   }

   @RunTime
   @CreoleParameter(comment = WEIGHTEDMSIS_CMT, defaultValue = WEIGHTEDMSIS_FEATURE_NAME)
   public void setWeightedMSIsFeatureName(String s) {
      weightedmsisFeatureName = s == null ? null : s.trim();
   }
   
   public String getWeightedMSIsFeatureName() {
      return weightedmsisFeatureName;
   }

   @RunTime
   @CreoleParameter(comment = MSISLEMMA_CMT, defaultValue = MSISLEMMA_FEATURE_NAME)
   public void setMsisLemmaFeatureName(String s) {
      msislemmaFeatureName = s == null ? null : s.trim();
   }  
   
   public String getMsisLemmaFeatureName() {
      return msislemmaFeatureName;
   }

   @RunTime
   @CreoleParameter(comment = POS_CMT, defaultValue = POS_FEATURE_NAME)
   public void setPosFeatureName(String s) {
      posFeatureName = s == null ? null : s.trim();
   }  
   
   public String getPosFeatureName() {
      return posFeatureName;
   }   

   @RunTime
   @Optional
   @CreoleParameter(comment = FAILONMISSINGINPUTANNOTS_CMT, defaultValue = "true")
   public void setFailOnMissingInputAnnotations(Boolean b) {
      this.failOnMissingInputAnnotations = b;
   }

   public Boolean getFailOnMissingInputAnnotations() {
      return failOnMissingInputAnnotations;
   }

   @RunTime
   @Optional
   @CreoleParameter(comment = PROCESSALLTOKENS_CMT, defaultValue = "true")
   public void setProcessAllTokens(Boolean b) {
      this.processAllTokens = b;
   }

   public Boolean getProcessAllTokens() {
      return processAllTokens;
   }   
   
   @RunTime
   @CreoleParameter(comment = ORAL_CMT, defaultValue = "false")
   public void setOral(Boolean b) {
      // Stored on processFilters, from which initTokenFilter builds the filter. A filter already
      // built is built again when the value changes, so the change takes effect at the next run.
      boolean changed = !Objects.equals(processFilters.oral, b);
      processFilters.oral = b;
      if (changed && tokensFilter != null) {
         tokensFilter = initTokenFilter();
      }
   }

   public Boolean getOral() {
      return processFilters.oral;
   }
   // </editor-fold>
}
