/*
 * Callback that receives a loaded Configuration with its raw resource ID.
 */
package markit.android.Utilities;

import markit.android.DataObjects.Configuration;

public interface OnConfigurationLoaded {
        public void onConfigurationLoaded(Configuration configuration, int rawResourceID);
}
