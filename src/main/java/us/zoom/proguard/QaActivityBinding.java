/*
 * View binding for the activity_qa layout. inflate builds the tree without attaching it, adds it
 * to the parent when asked and hands the root to bind. bind finds fragmentContent by id and pairs
 * it with the root as a FrameLayout.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.zoom.uicommon.widget.view.ZMIgnoreKeyboardLayout;
import us.zoom.videomeetings.R;

public final class QaActivityBinding implements ViewBinding {


    private final FrameLayout rootView;


    public final ZMIgnoreKeyboardLayout fragmentContent;


    public FrameLayout getRootLayout() {
        return this.rootView;
    }


    private QaActivityBinding(
        FrameLayout rootView, ZMIgnoreKeyboardLayout fragmentContent) {
        this.rootView = rootView;
        this.fragmentContent = fragmentContent;
    }

    @Override
    public View getRoot() {
        return getRootLayout();
    }


    public static QaActivityBinding inflate(
        LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    public static QaActivityBinding inflate(
        LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // which is what bind needs; attaching is done separately below.
        View root = inflater.inflate(R.layout.activity_qa, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }


    public static QaActivityBinding bind(
        View rootView) {

        int id;

        id = R.id.fragmentContent;
        ZMIgnoreKeyboardLayout fragmentContent = (ZMIgnoreKeyboardLayout) ViewBindings.findChildViewById(rootView, id);
        if (fragmentContent == null) {
            String missingId = rootView.getResources().getResourceName(id);
            // A layout lacking fragmentContent fails here at bind time, with the id's resource
            // name in the message.
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // rootView must be a FrameLayout, or the cast throws ClassCastException.
        return new QaActivityBinding((FrameLayout) rootView, fragmentContent);
    }

}
