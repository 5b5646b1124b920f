/*
 * Binds the standard bottom sheet layout by inflating it straight into the given parent, which
 * then serves as the binding's root; the toolbar and drag handle are looked up inside that parent
 * by id.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import us.zoom.prism.bottomsheet.ZMPrismBottomSheetDragHandleView;
import us.zoom.prism.dialog.ZMPrismFullScreenDialogToolbar;
import us.zoom.videomeetings.R;

public final class ZMPrismStandardBottomSheetBinding implements ViewBinding {
    private final ViewGroup rootView;
    public final ZMPrismFullScreenDialogToolbar toolBar;
    public final ZMPrismBottomSheetDragHandleView dragHandleView;

    private ZMPrismStandardBottomSheetBinding(ViewGroup rootView, ZMPrismFullScreenDialogToolbar toolBar,
                                              ZMPrismBottomSheetDragHandleView dragHandleView) {
        this.rootView = rootView;
        this.toolBar = toolBar;
        this.dragHandleView = dragHandleView;
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    /** Inflates the sheet's handle and toolbar into parent. */
    public static ZMPrismStandardBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The return value is not needed: inflating with a parent attaches the views and returns
        // the parent, so parent is the root passed below.
        inflater.inflate(R.layout.zm_prism_standard_bottom_sheet, parent);
        return new ZMPrismStandardBottomSheetBinding(parent, parent.findViewById(R.id.toolBar),
            parent.findViewById(R.id.dragHandleView));
    }
}
