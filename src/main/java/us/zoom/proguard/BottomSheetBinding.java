/*
 * Holds the views of the bottom sheet layout: a linear root plus its drag handle, toolbar and
 * content container. inflate builds the layout with no parent and looks up each child by id, so
 * the caller must attach getRoot itself. The fields stay fixed for the binding's life.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import us.zoom.prism.bottomsheet.ZMPrismBottomSheetDragHandleView;
import us.zoom.prism.dialog.ZMPrismFullScreenDialogToolbar;
import us.zoom.videomeetings.R;

public final class BottomSheetBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ZMPrismBottomSheetDragHandleView dragHandleView;
    public final ZMPrismFullScreenDialogToolbar toolBar;
    public final FrameLayout container;

    private BottomSheetBinding(LinearLayout rootView, ZMPrismBottomSheetDragHandleView dragHandleView,
                               ZMPrismFullScreenDialogToolbar toolBar, FrameLayout container) {
        this.rootView = rootView;
        this.dragHandleView = dragHandleView;
        this.toolBar = toolBar;
        this.container = container;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BottomSheetBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.zm_prism_bottom_sheet, null, false);
        // An id that is absent from the layout gives a null field, not an error.
        return new BottomSheetBinding((LinearLayout) root, root.findViewById(R.id.dragHandleView),
            root.findViewById(R.id.toolBar), root.findViewById(R.id.container));
    }
}
