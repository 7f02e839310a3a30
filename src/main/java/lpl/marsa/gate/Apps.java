package lpl.marsa.gate;

import gate.creole.PackagedController;
import gate.creole.metadata.AutoInstance;
import gate.creole.metadata.AutoInstanceParam;
import gate.creole.metadata.CreoleResource;

/**
 * Class used as metadata storage for preconfigured
 * derivatives of the PackagedController resource
 *
 */
public class Apps {

   /**
    * Stores metadata for MarsaTag configuration
    */
   @CreoleResource(name = "MarsaTag",
           icon = "/lpl/marsa/gate/icons/marsatag.png",
           autoinstances = @AutoInstance(parameters = {
      @AutoInstanceParam( name = "pipelineURL" , value = "resources/marsatag.xgapp")
      , @AutoInstanceParam( name = "menu" , value = "MarsaTag")
   }))
   public static class MarsaTag extends PackagedController {
      // The body holds no behaviour: the annotation above loads resources/marsatag.xgapp as an
      // auto-instance listed under the MarsaTag menu.
      private static final long serialVersionUID = 612310923190148781L;
   }
}
