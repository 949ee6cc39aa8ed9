// Stand-in for androidx.core 1.7's MenuProvider (core 1.7+ does not link with Debian's aapt; appcompat 1.4.2's Toolbar names it).
package androidx.core.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface MenuProvider {
    void onCreateMenu(Menu menu, MenuInflater menuInflater);

    boolean onMenuItemSelected(MenuItem menuItem);
}
