/*
 * Specializes AbstractTokenTFPR for morphosyntax annotation, with the morphosyntaxer chosen by
 * morphosyntaxerType. The constructor sets which token features the base class reads and updates.
 * initTokenFilter builds the filter from the chosen type. The overridden setters only redeclare or
 * hide the inherited feature-name parameters and delegate the value to the base class.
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
		name = "MarsaTag Morphosyntaxer", 
		comment = "MarsaTag morphosyntax annotator",
		icon = "/lpl/marsa/gate/icons/morpho-marsatag.png")
public class MorphosyntaxerPR extends AbstractTokenTFPR {

	private static final long serialVersionUID = 7680938864165071808L;

	public static final String DEFAULT_MORPHOSYNTAXER_TYPE = "lpl";

	/**
	 * Read only in initTokenFilter, so a new value affects only filters built after it is set.
	 */
	protected String morphosyntaxerType = DEFAULT_MORPHOSYNTAXER_TYPE;

	public MorphosyntaxerPR() {
		super();
		// tweak some customisable settings
		processingStatus = "Morphosyntax annotating";
		// Reads and rewrites the class id, and writes lemma and MSIs without reading them; POS is
		// neither read nor written.
		readClassId = true;
		updateClassId = true;
		readLemma = false;
		updateLemma = true;
		readMSIs = false;
		updateMSIs = true;
		readPOS = false;
		updatePOS = false;
	}
	

	@Override
	protected TokensFilter initTokenFilter() {
        // Selects the morphosyntaxer filter of the configured type in processFilters before the
        // configured list is converted into the TokensFilter.
        processFilters.setFilter(ProcessFiltersList.PFilter.MORPHOSYNTAXER.type,
				morphosyntaxerType);
        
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

	
	
	
	/** redeclare some runtime parameters with their own descriptions */
    @Override
    @Optional
    @RunTime
    @CreoleParameter(
            comment = "[in/out] name of the token's class id feature",
            defaultValue = "kind")
	public void setClassIdFeatureName(String classIdFeatureName) {
		// Redeclared only to give this resource its own description, default and optional flag;
		// the value is still stored by the base class.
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
	
    
    
    

	/** hide some runtime parameters */
	@Override
    @HiddenCreoleParameter
	public void setPosFeatureName(String posFeatureName) {
		// Hidden from the parameter list because readPOS and updatePOS are both false here; the
		// value still reaches the base class.
		super.setPosFeatureName(posFeatureName);
	}


}
