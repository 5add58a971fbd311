/*
 * Declares a single lookup that returns the active database profile.
 */
package com.sap.it.nm.db.shared;

import com.sap.it.nm.types.db.DatabaseProfile;

public interface DatabaseProfileLookup {
	DatabaseProfile getActiveDatabaseProfile();
}
