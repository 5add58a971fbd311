/*
 * Gives each MPL attribute key the strategy used to merge its values from nested logs. A static
 * initializer fills the lookup table once when the class loads, and lookups only read it
 * afterwards.
 */
package com.sap.it.op.mpl;

import java.util.HashMap;
import java.util.Map;

/**
 * MPL attributes are merged according to the strategies defined here.
 * <br/>Attributes not defined in the map simply use the "Last" strategy.
 * 
 * 
 */
public class MplAttributeMergeStrategyRegistry {
    /**
     * The private constructor leaves the static lookup as the class's only entry point.
     */
    private MplAttributeMergeStrategyRegistry() {
    }

    private static final Map<TypedMessageProcessingLogKey, MplAttributeMergeStrategy> mplAttributeToMergeStrategy;
    static {
        // HashMap matches keys through TypedMessageProcessingLogKey's equals and hashCode.
        Map<TypedMessageProcessingLogKey, MplAttributeMergeStrategy> strategyMap = new HashMap<TypedMessageProcessingLogKey, MplAttributeMergeStrategy>();
        // Keeping the smallest start and greatest stop makes the merged entry span all branches.
        strategyMap.put(TypedMessageProcessingLogKeys.TK_START, MplAttributeMergeStrategy.SMALLEST);
        strategyMap.put(TypedMessageProcessingLogKeys.TK_STOP, MplAttributeMergeStrategy.GREATEST);

        strategyMap.put(TypedMessageProcessingLogKeys.TK_PROCESSED_MODEL_STEPS, MplAttributeMergeStrategy.UNION);
        strategyMap.put(TypedMessageProcessingLogKeys.TK_ERRORS, MplAttributeMergeStrategy.UNION);
        
        strategyMap.put(TypedMessageProcessingLogKeys.TK_WARNINGS, MplAttributeMergeStrategy.UNION);

        strategyMap.put(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS, MplAttributeMergeStrategy.STATE);
        strategyMap.put(TypedMessageProcessingLogKeys.TK_LAST_ERROR, MplAttributeMergeStrategy.LAST_ERROR);
        strategyMap.put(TypedMessageProcessingLogKeys.TK_CHILDREN_COUNTER, MplAttributeMergeStrategy.CHILDREN_COUNTER);

        // The final field is assigned only after every put, so it never holds a partly filled map.
        mplAttributeToMergeStrategy = strategyMap;
    }

    public static MplAttributeMergeStrategy getMergeStrategyForMplAttribute(TypedMessageProcessingLogKey key) {
        MplAttributeMergeStrategy mergeStrategy = mplAttributeToMergeStrategy.get(key);
        // HashMap also returns null for a null key, so that case falls through to LAST as well.
        if (mergeStrategy == null) {
            mergeStrategy = MplAttributeMergeStrategy.LAST;
        }
        return mergeStrategy;
    }
}
