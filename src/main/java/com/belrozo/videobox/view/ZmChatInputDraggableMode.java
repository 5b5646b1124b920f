/*
 * Names five modes, COMPACT, COMPACT_DRAGGING, HALF, FULL and NONE.
 */
package com.belrozo.videobox.view;

public enum ZmChatInputDraggableMode {
    COMPACT,
    COMPACT_DRAGGING,
    HALF,
    FULL,
    NONE
}
