/*
 * Supplies the shared base for the MarsaTag GATE processing resources: it holds the parameters
 * that name input and output annotation sets, output annotation type and packet annotations, plus
 * constants for parameter names, default feature names and parameter help texts. At init time the
 * MarsaTag home URL is turned into a File and handed to the static MarsaTagHome setter, and a null
 * or unusable URL makes instantiation fail. The runtime fields are only stored here, and
 * subclasses read them during execute. checkInterruption lets long runs stop between steps.
 */
package lpl.marsa.gate;

import fr.ortolang.tools.MarsaTagHome;

import gate.Resource;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionInterruptedException;
import gate.creole.ResourceInstantiationException;
import gate.creole.metadata.CreoleParameter;
import gate.creole.metadata.Optional;
import gate.creole.metadata.RunTime;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Superclass common to MarsaTag's components
 */
public abstract class AbstractMarsaPR extends AbstractLanguageAnalyser {

   // Parameters names
   public static final String TAG_DOCUMENT_PARAMETER_NAME = "document";
   /**
    * These strings match the bean property names that GATE derives from the setters below, so
    * setInputASName gives "inputASName".
    */
   public static final String TAG_INPUT_AS_PARAMETER_NAME = "inputASName";
   public static final String TAG_OUTPUT_AS_PARAMETER_NAME = "outputASName";
   public static final String OUTPUT_ANNOTATION_TYPE_PARAMETER_NAME = "outputAnnotationType";


   public static final String PACKETS_ASNAME_CMT = "The annotation set to be used for packets' annotations";
   public static final String PACKETS_ANNOTTYPE_CMT = "The packets' annotations type";	 
   /**
    * Each FEATURE_NAME constant serves as the defaultValue of a feature-name parameter in
    * AbstractTokenTFPR, and each CMT constant is its help text.
    */
   public static final String CLASSID_FEATURE_NAME = "kind";
   public static final String CLASSID_CMT = "name of the token's class id feature";
   public static final String LEMMA_FEATURE_NAME = "lemma";
   public static final String LEMMA_CMT = "name of the (best) lemma feature";
   public static final String POS_FEATURE_NAME = "category";
   public static final String POS_CMT = "name of the POS tag feature";
   public static final String MSI_FEATURE_NAME = "msi";
   public static final String MSI_CMT = "name of the (best) morphosyntax information feature";
   public static final String WEIGHTEDMSIS_FEATURE_NAME = "weighted-msis";
   public static final String WEIGHTEDMSIS_CMT = "name of the (weigthed) morphosyntax informations feature";
   public static final String MSISLEMMA_FEATURE_NAME = "msis-lemma";
   public static final String MSISLEMMA_CMT = "name of the MSI->lemma mapping feature";

   public static final String BASETOKEN_CMT = "name of the base token's annotation type";
   /**
    * Prefixes that mark a help text as describing an input, an output or both, as in the "[in] "
    * text of setBaseTokenAnnotationType.
    */
   public static final String IN_CMT = "[in] ";
   public static final String OUT_CMT = "[out] ";
   public static final String IO_CMT = "[in/out] ";   

   // Log4j logger
   protected Logger logger = Logger.getLogger(this.getClass().getName());

   // ======================================
   // PR Configuration Parameters
   // ======================================

   /** MarsaTag home directory. */
   URL marsaTagHome;

   /** Annotation type of the annotations returned by the analyser */
   protected String outputAnnotationType;

   /** 
    * Name of the annotation set to use for outputs.
    */
   protected String outputASName;

   /** 
    * Name of the annotation set to use for input.
    */
   protected String inputASName;

   /** 
    * Name of the annotation set to use for intput of packets.
    */
   protected String packetsASName;

   /** 
    * Annotation type to use input of packets.
    */
   protected String packetsAnnotationType;


   @Override
   public Resource init() throws ResourceInstantiationException {
      super.init();
      // Checked before conversion, since a null URL leaves MarsaTagHome with no directory to
      // receive.
      if (marsaTagHome == null)
         throw new ResourceInstantiationException("MarsaTag Home directory is null");
      File marsaTagHomeFile;
      try {
         try {
            // toURI decodes escapes such as %20, so a path containing spaces comes out right. The
            // new File(URI) call throws IllegalArgumentException for a non-file or opaque URI, and
            // the outer catch turns that into a ResourceInstantiationException.
            marsaTagHomeFile = new File(marsaTagHome.toURI());
         } catch (URISyntaxException ex) {
            // A URL that is not a valid URI falls back to its raw path, where escapes stay
            // undecoded.
            marsaTagHomeFile = new File(marsaTagHome.getPath());
         }
      } catch (Exception ex) {
         throw new ResourceInstantiationException("MarsaTag Home directory (" + marsaTagHome + ") isn't well defined :" + ex.getLocalizedMessage());
      }
      // The directory goes to a static setter and is not kept per instance here; the field holds
      // only the URL.
      MarsaTagHome.setMarsaTagHome(marsaTagHomeFile);
      return this;
   }

   // ======================================
   // PR parameters accessors
   // ======================================

   @RunTime
   @Optional
   @CreoleParameter(comment = "The annotation set to be used as input that must contain 'Token' annotations")
   public void setInputASName(String newInputASName) {
      inputASName = newInputASName;
   }

   public String getInputASName() {
      return inputASName;
   }

   public String getOutputAnnotationType() {
      return outputAnnotationType;
   }
   @RunTime
   @CreoleParameter(comment = "The name of the annotation type where the new features should be added", defaultValue = "Token")
   public void setOutputAnnotationType(String outputAnnotationType) {
      this.outputAnnotationType = outputAnnotationType;
   }

   public String getOutputASName() {
      return outputASName;
   }

   @RunTime
   @Optional
   @CreoleParameter(comment = "The annotation set to be used as output for annotations")
   public void setOutputASName(String outputASName) {
      this.outputASName = outputASName;
   }

   public String getPacketsASName() {
      return packetsASName;
   }

   @RunTime
   @Optional
   @CreoleParameter(comment = PACKETS_ASNAME_CMT)
   public void setPacketsASName(String newPacketsASName) {
      packetsASName = newPacketsASName;
   }

   public String getPacketsAnnotationType() {
      return packetsAnnotationType;
   }

   @RunTime
   @Optional
   @CreoleParameter(comment = PACKETS_ANNOTTYPE_CMT)
   public void setPacketsAnnotationType(String packetsAnnotationType) {
      this.packetsAnnotationType = packetsAnnotationType;
   }

   public URL getMarsaTagHome() {
      return marsaTagHome;
   }

   @CreoleParameter(comment="Set the MarsaTag Home directory",defaultValue = "../../")
   public void setMarsaTagHome(URL marsaTagHome) {
	  this.marsaTagHome=marsaTagHome;
   }

   /**
    * Throws {@linkplain ExecutionInterruptedException} if processing is interrupted.
    * @throws ExecutionInterruptedException 
    */
   protected void checkInterruption() throws ExecutionInterruptedException {
      // AbstractTokenTFPR.execute calls this after each packet batch, so an interruption stops
      // processing between batches, and batches already processed keep their updates.
      if (isInterrupted()) {
         throw new ExecutionInterruptedException("Execution of " + this.getName() + " has been abruptly interrupted!");
      }
   }

}
