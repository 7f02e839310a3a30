/*
 * Specializes AbstractTokenTFPR for POS disambiguation of tokens that already carry lemma and MSI
 * features. The constructor makes the base class read class id, lemma and MSIs, and write lemma,
 * MSIs and POS. initTokenFilter selects the postagger filter of postaggerType. The overridden
 * setters redeclare or hide the inherited feature-name parameters and delegate the value to the
 * base class.
 */
package lpl.marsa.gate;

import fr.ortolang.token.TokensFilter;
import fr.ortolang.ui.ProcessFiltersList;

import gate.creole.metadata.CreoleParameter;
import gate.creole.metadata.CreoleResource;
import gate.creole.metadata.HiddenCreoleParameter;
import gate.creole.metadata.Optional;
import gate.creole.metadata.RunTime;

@CreoleResource(
		name = "MarsaTag POS Desambiguation", 
		comment = "MarsaTag POS desambiguation (after a Morphosyntaxer)",
		icon = "/lpl/marsa/gate/icons/pos-tagger-marsatag.png")
public class POSDesambiguationPR extends AbstractTokenTFPR {

	private static final long serialVersionUID = 7680938864165071808L;

	public static final String DEFAULT_POSTAGGER_TYPE = "lpl";

	/**
	 * Read only in initTokenFilter, so a new value affects only filters built after it is set.
	 */
	protected String postaggerType = DEFAULT_POSTAGGER_TYPE;

	public POSDesambiguationPR() {
		super();
		// tweak some customisable settings
		processingStatus = "POS desambiguating";
		// The class id is read but not updated, and its feature-name parameter is hidden below.
		// Lemma and MSIs are both read and updated, while POS is only written.
		readClassId = true;
		updateClassId = false;
		readLemma = true;
		updateLemma = true;
		readMSIs = true;
		updateMSIs = true;
		readPOS = false;
		updatePOS = true;
	}

	@Override
	protected TokensFilter initTokenFilter() {
        // Only the postagger filter is selected here, unlike POSTaggerPR, which also selects a
        // morphosyntaxer.
        processFilters.setFilter(ProcessFiltersList.PFilter.POSTAGGER.type, postaggerType);
		return processFilters.toTokensFilter();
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
	
	
	
	
	/** hide some runtime parameters... */
    @Override
    @HiddenCreoleParameter
	public void setClassIdFeatureName(String classIdFeatureName) {
		// Hidden because this resource only reads the class id; the value is still passed to the
		// base class.
		super.setClassIdFeatureName(classIdFeatureName);
	}

    @Override
    @Optional
	@RunTime
    @CreoleParameter(
            comment = "[in/out] name of the (best) lemma feature",
            defaultValue = "lemma")
	public void setLemmaFeatureName(String lemmaFeatureName) {
		super.setLemmaFeatureName(lemmaFeatureName);
	}

    @Override
	@Optional
	@RunTime
    @CreoleParameter(
            comment = "[in/out] name of the (best) morphosyntax information feature",
            defaultValue = "msi")
	public void setMsiFeatureName(String msiFeatureName) {
		super.setMsiFeatureName(msiFeatureName);
	}

    @Override
    @RunTime
    @CreoleParameter(comment = "[in] name of the (weigthed) morphosyntax informations feature",
            defaultValue = "weighted-msis")
	public void setWeightedMSIsFeatureName(
			String weightedMSIsFeatureName) {
		// Marked [in] only, since readMSIs is true and updateMSIs is not tied to this weighted
		// feature in the descriptions used here.
		super.setWeightedMSIsFeatureName(weightedMSIsFeatureName);
	}
	

    @Override
    @Optional
	@RunTime
    @CreoleParameter(
            comment = "[in] name of the MSI->lemma mapping feature",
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
		// POS is the one feature written without being read, since updatePOS is true and readPOS
		// false.
		super.setPosFeatureName(posFeatureName);
	}
	
}
