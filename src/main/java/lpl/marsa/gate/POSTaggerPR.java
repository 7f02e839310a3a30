/*
 * Specializes AbstractTokenTFPR to run morphosyntax annotation and POS disambiguation in one
 * resource, with a separate type for each step. The constructor makes the base class read only the
 * class id, and update the class id, lemma, MSIs and POS. initTokenFilter selects both filters in
 * processFilters before building the TokensFilter. The overridden setters only redeclare the
 * inherited feature-name parameters with their own descriptions and defaults, and leave storage to
 * the base class.
 */
package lpl.marsa.gate;

import fr.ortolang.token.TokensFilter;
import fr.ortolang.ui.ProcessFiltersList;

import gate.creole.metadata.CreoleParameter;
import gate.creole.metadata.CreoleResource;
import gate.creole.metadata.Optional;
import gate.creole.metadata.RunTime;

@CreoleResource(
		name = "MarsaTag POS Tagger", 
		comment = "MarsaTag POS tagger (Morphosyntaxer + POS desambiguation)",
		icon = "/lpl/marsa/gate/icons/pos-tagger-marsatag.png")
public class POSTaggerPR extends AbstractTokenTFPR {

	private static final long serialVersionUID = 7680938864165071808L;

	public static final String DEFAULT_MORPHOSYNTAXER_TYPE = "lpl";
	public static final String DEFAULT_POSTAGGER_TYPE = "lpl";

	/**
	 * Both types are read only in initTokenFilter, so changes apply only to filters built
	 * afterwards.
	 */
	protected String morphosyntaxerType = DEFAULT_MORPHOSYNTAXER_TYPE;
	protected String postaggerType = DEFAULT_POSTAGGER_TYPE;

	public POSTaggerPR() {
		super();
		// tweak some customisable settings
		processingStatus = "POS tagging";
		// Combines the flags of the two single-step resources: like MorphosyntaxerPR it reads only
		// the class id, and like POSDesambiguationPR it also writes POS.
		readClassId = true;
		updateClassId = true;
		readLemma = false;
		updateLemma = true;
		readMSIs = false;
		updateMSIs = true;
		readPOS = false;
		updatePOS = true;
	}
	

	@Override
	protected TokensFilter initTokenFilter() {
        // Both filter selections are made on the same processFilters before it is converted, one
        // for each configured type.
        processFilters.setFilter(ProcessFiltersList.PFilter.MORPHOSYNTAXER.type, morphosyntaxerType);
        processFilters.setFilter(ProcessFiltersList.PFilter.POSTAGGER.type, postaggerType);
        
		return processFilters.toTokensFilter();
	}





	@RunTime
	@CreoleParameter(
			comment = "Set the MarsaTag morphosyntaxer type (reinitialization needed)",
			defaultValue = DEFAULT_MORPHOSYNTAXER_TYPE)
	public void setMorphosyntaxerType(String morphosyntaxerType) {
		this.morphosyntaxerType = morphosyntaxerType;
	}
	public String getMorphosyntaxerType() {
		return morphosyntaxerType;
	}

    @RunTime
    @CreoleParameter(
			comment = "Set the MarsaTag postagger type (reinitialization needed)",
			defaultValue = DEFAULT_POSTAGGER_TYPE)
	public void setPosTaggerType(String postaggerType) {
		this.postaggerType = postaggerType;
	}
	public String getPosTaggerType() {
		return postaggerType;
	}
	
	
	
	
	/** redeclare some runtime parameters with their own descriptions */
    @Override
    @Optional
    @RunTime
    @CreoleParameter(comment = "[in/out] name of the token's class id feature",
            defaultValue = "kind")
	public void setClassIdFeatureName(String classIdFeatureName) {
		// Described as [in/out] because the class id is both read and updated here.
		super.setClassIdFeatureName(classIdFeatureName);
	}

    @Override
    @Optional
    @RunTime
    @CreoleParameter(
    		comment = "[out] name of the (best) lemma feature",
    		defaultValue = "lemma")
	public void setLemmaFeatureName(String lemmaFeatureName) {
		super.setLemmaFeatureName(lemmaFeatureName);
	}

    @Override
    @Optional
	@RunTime
    @CreoleParameter(
    		comment = "[out] name of the (best) morphosyntax information feature",
    		defaultValue = "msi")
	public void setMsiFeatureName(String msiFeatureName) {
		super.setMsiFeatureName(msiFeatureName);
	}

    @Override
    @Optional
    @RunTime
    @CreoleParameter(
            comment = "[out] name of the (weigthed) morphosyntax informations feature",
    		defaultValue = "weighted-msis")
	public void setWeightedMSIsFeatureName(
			String weightedMSIsFeatureName) {
		super.setWeightedMSIsFeatureName(weightedMSIsFeatureName);
	}
	

    @Override
    @Optional
	@RunTime
    @CreoleParameter(
    		comment = "[out] name of the MSI->lemma mapping feature",
    		defaultValue = "msis-lemma")
	public void setMsisLemmaFeatureName(String msisLemmaFeatureName) {
		super.setMsisLemmaFeatureName(msisLemmaFeatureName);
	}
	

    @Override
	@RunTime
    @CreoleParameter(
    		comment = "[out] name of the POS tag feature",
    		defaultValue = "category")
	public void setPosFeatureName(String posFeatureName) {
		// Declared [out] and not optional, as this resource sets updatePOS to true.
		super.setPosFeatureName(posFeatureName);
	}
	
}
