/*
 * Wraps the ListView inflated, unattached and without a parent, from zm_prism_menu_list; inflate
 * is the only builder, and its cast throws unless the layout's root is a ListView.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import us.zoom.videomeetings.R;

public final class PrismMenuListBinding implements ViewBinding {
    private final ListView rootView;

    private PrismMenuListBinding(ListView rootView) {
        this.rootView = rootView;
    }

    @Override
    public ListView getRoot() {
        return rootView;
    }

    public static PrismMenuListBinding inflate(LayoutInflater inflater) {
        return new PrismMenuListBinding((ListView) inflater.inflate(R.layout.zm_prism_menu_list, null, false));
    }
}
