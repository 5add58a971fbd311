package com.sap.it.cm.x509.request;

/**
 * Specifies behaviour during updates to the Customer Keystore.
 * This is taken into consideration during import and retrieve operations.
 */
public enum MergeOption {
	      /**
	       * Clear the existing entries, then copy all keystore entries into the new keystore.
	       */
	      replace,
	      /**
	       * Merge data from the import into the existing keystore, not overwriting existing keystore entries.
	       */
	      merge,
	      /**
	       * Merge data from the import into the existing keystore, overwriting existing keystore entries.
	       */
	      overwrite
}
