/*
 * Maps an artifact deployment state to a semantic lifecycle state for callers that still use this
 * deprecated conversion.
 */
package com.sap.it.nm.types.util;

import com.sap.it.nm.types.SemanticState;
import com.sap.it.nm.types.deploy.ArtifactState;

/**
 * @deprecated
 */
@Deprecated
public class ContentUtil
{
   /**
    * @deprecated
    */
   @Deprecated
   public static SemanticState toSemanticState(final ArtifactState state) {

      // A null state throws a NullPointerException at the switch.
      switch(state) {
         case DEPLOYED:
            return SemanticState.STARTED;
         case INACTIVE:
            return SemanticState.INACTIVE;
         case ERROR:
            return SemanticState.ERROR;
         case STORED:
            // A stored artifact reports ERROR, the same as a failed one.
            return SemanticState.ERROR;
         case DEPLOYING:
            return SemanticState.STARTING;
         case UNDEPLOYING:
            return SemanticState.STOPPING;
         case DELETED:
            // A deleted artifact is reported as STOPPING, the same as undeploying.
            return SemanticState.STOPPING;
         default:
            // Any state without a case here ends in an IllegalArgumentException.
            throw new IllegalArgumentException("ArtifactState " + state + " is not mapped to a SemanticState");
      }
   }
}
