/*
 * Callbacks for a draggable chat input: style applied, collapsed, and the start and end of a drag.
 */
package us.zoom.proguard;

import com.belrozo.videobox.view.ZmChatInputDraggableMode;

public interface ChatInputDraggableListener {
    void onStyleApplied(ZmChatInputDraggableMode mode);

    void onCollapsed();

    void onDragStarted(ZmChatInputDraggableMode mode);

    void onDragEnded(ZmChatInputDraggableMode mode);
}
