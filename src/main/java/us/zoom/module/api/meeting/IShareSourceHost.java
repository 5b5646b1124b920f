/*
 * Service contract letting share code query annotation mode and an activity's picture-in-picture
 * state, and show a share tip for a topic.
 */
package us.zoom.module.api.meeting;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import us.zoom.bridge.template.IZmService;

public interface IShareSourceHost extends IZmService {
    boolean isInAnnotationMode();

    void showNewNoramalShareTip(@NonNull FragmentActivity context, @NonNull String topic);

    boolean isPip(@NonNull FragmentActivity context);
}
