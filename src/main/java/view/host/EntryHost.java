/*
 * Base for hosts whose subclasses fill a view container for an entry inside an activity.
 */
package view.host;

import android.app.Activity;
import android.view.ViewGroup;

import com.androidx.basis.fore.ent.BasisEntry;
import view.host.contract.HostContract;

public abstract class EntryHost {
    public Activity activity;
    public ViewGroup container;
    public BasisEntry entry;
    public HostContract listener;
    public int position;
    public boolean attached;

    public abstract void populate();

    /**
     * Clears the activity reference and the container's child views, but leaves the entry,
     * listener and container fields set.
     */
    public void release() {
        if (activity != null)
            activity = null;
        if (container != null)
            container.removeAllViews();
    }
}
