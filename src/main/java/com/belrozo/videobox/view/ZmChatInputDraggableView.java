/*
 * Lets the user resize a chat input box by dragging it vertically, and keeps the box at a compact,
 * half or full height. A touch listener on the inflated layout passes events to a gesture
 * detector. Its DragHandler changes the input box's layout height, while global-layout listeners
 * read the keyboard and navigation-bar insets and the measured heights to recompute the limits and
 * call settleHeight. currentMode and pendingMode are shared by the drag callbacks, settleHeight
 * and scheduleSettle, and each change of mode restyles the rounded container and notifies the
 * listener. bindViews must run before any resizing, and reset undoes it and hides the view.
 */
package com.belrozo.videobox.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

import us.zoom.libtools.helper.ZmGestureDetector;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.proguard.ChatInputDraggableListener;
import us.zoom.proguard.KeyboardUtils;
import us.zoom.proguard.Logger;
import us.zoom.videomeetings.R;

public class ZmChatInputDraggableView extends ConstraintLayout {
    /**
     * While false, setVisibility turns every request into GONE, so setResizingEnabled(true) must
     * come before the view can be shown.
     */
    boolean resizingEnabled = false;
    // Container view used for height calculations.
    private View containerView;
    // The input box whose height is resized.
    private View inputBoxView;
    // The rounded rectangle container holding the input box.
    private View roundRectView;
    // Gesture detector for handling drag operations.
    private ZmGestureDetector gestureDetector;
    // Views whose heights are taken into account when sizing the input box.
    private View threadCommentView;
    /**
     * The layout listener sums the measured heights of the VISIBLE entries into additionalHeight,
     * and updateDefaultMaxHeight adds the same sum to the default max; reset clears this list in
     * place.
     */
    private List<View> additionalViewList;
    // Listener for global layout changes to update sizing.
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    // The Activity where this view is attached.
    private Activity activity;
    // Listener notified of style changes, collapsing and drag events.
    private ChatInputDraggableListener chatInputDraggableListener;
    // Current and pending mode of the input box.
    private ZmChatInputDraggableMode currentMode = ZmChatInputDraggableMode.COMPACT;
    /**
     * Holds the mode for the next settleHeight to re-apply: scheduleSettle copies currentMode
     * here, and settleHeight sets it back to NONE after use.
     */
    private ZmChatInputDraggableMode pendingMode = ZmChatInputDraggableMode.NONE;
    // Default (compact) height (in pixels).
    private int defaultHeight = 0;
    // Default max height (in pixels).
    private int defaultMaxHeight = 0;
    /**
     * Holds the IME inset minus the navigation-bar inset. settleHeight subtracts it from the room
     * left for the input box, and on tablets also from the container offset.
     */
    private int keyboardHeight = 0;
    // Max allowed input box height (in pixels).
    private int maxHeight = 0;
    // Additional height from other views to consider in calculations.
    private int additionalHeight = 0;
    // Handler for drag gesture events.
    private final DragHandler dragHandler = new DragHandler();
    /**
     * Returning true once the detector exists claims the whole touch stream, so the detector also
     * receives the later move and up events of a drag.
     */
    private final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
            return false;
        }
    };

    public ZmChatInputDraggableView(Context context) {
        super(context);
        initView(context, null);
    }

    public void setAdditionalHeight(int height) {
        this.additionalHeight = height;
    }

    public void setAdditionalViewList(List<View> additionalViewList) {
        this.additionalViewList = additionalViewList;
    }

    public void setChatInputDraggableListener(ChatInputDraggableListener listener) {
        this.chatInputDraggableListener = listener;
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
        Logger.log("composebox", "setDefaultHeight=" + defaultHeight);
    }

    public void setDefaultMaxHeight(int height) {
        this.defaultMaxHeight = height;
    }

    /**
     * A negative value arises when the navigation-bar inset is larger than the IME inset, because
     * the layout listener passes their difference; for example, 0 - 48 is stored as 0.
     */
    public void setKeyboardHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        this.keyboardHeight = height;
    }

    /**
     * Ignored until bindViews has supplied both the container and the input box, so layout passes
     * before binding leave maxHeight at 0.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        if (containerView == null || inputBoxView == null) {
            return;
        }
        this.maxHeight = maxHeight;
    }

    public void setResizingEnabled(boolean resizingEnabled) {
        this.resizingEnabled = resizingEnabled;
    }

    public void setThreadCommentView(View threadCommentView) {
        this.threadCommentView = threadCommentView;
    }

    /**
     * Any requested visibility becomes GONE while resizing is disabled; reset relies on this path
     * too.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(
                resizingEnabled ? visibility : GONE
        );
    }

    /**
     * Gives the container the rounded background and side and bottom margins used for compact and
     * compact-dragging heights, then reports COMPACT. It returns without notifying when no rounded
     * container is bound.
     */
    private void applyCompactStyle() {
        if (roundRectView == null) {
            return;
        }
        // compact mode background
        roundRectView.setBackgroundResource(R.drawable.zm_chat_input_round_rect_bg);

        // width 0 lets the constraints determine the width.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) roundRectView.getLayoutParams();
        params.width = 0;

        // restore margins
        params.setMargins(
                0,
                (int) getResources().getDimension(R.dimen.zm_margin_small_6dp),
                (int) getResources().getDimension(R.dimen.zm_margin_small_6dp),
                (int) getResources().getDimension(R.dimen.zm_margin_small_6dp)
        );
        roundRectView.setLayoutParams(params);


        if (chatInputDraggableListener != null) {
            chatInputDraggableListener.onStyleApplied(ZmChatInputDraggableMode.COMPACT);
        }
    }

    /**
     * Used for both HALF and FULL: it removes the background and the right margin so the container
     * spans the parent, and it always reports FULL to the listener.
     */
    private void applyFullStyle() {
        if (roundRectView == null) {
            return;
        }
        // full mode make background transparent
        roundRectView.setBackgroundResource(0);

        // adjust width to match parent.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) roundRectView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // no horizontal margins for full-width
        params.setMargins(
                0,
                (int) getResources().getDimension(R.dimen.zm_margin_small_6dp),
                0,
                (int) getResources().getDimension(R.dimen.zm_chat_input_bottom_margin)
        );
        roundRectView.setLayoutParams(params);

        if (chatInputDraggableListener != null) {
            chatInputDraggableListener.onStyleApplied(ZmChatInputDraggableMode.FULL);
        }
    }

    /**
     * Forces the input box to collapse back to its default height.
     */
    public void collapse() {
        if (inputBoxView == null) {
            return;
        }
        applyCompactStyle();
        ViewGroup.LayoutParams inputBoxParams = inputBoxView.getLayoutParams();
        inputBoxParams.height = defaultHeight;
        inputBoxView.setLayoutParams(inputBoxParams);
        currentMode = ZmChatInputDraggableMode.COMPACT;
        if (chatInputDraggableListener != null) {
            chatInputDraggableListener.onCollapsed();
        }
    }

    /**
     * Adjusts the input box height and background based on current measurements.
     */
    public void settleHeight() {
        if (inputBoxView == null || containerView == null) {
            return;
        }
        if (currentMode == ZmChatInputDraggableMode.COMPACT_DRAGGING
                || currentMode == ZmChatInputDraggableMode.COMPACT) {
            return;
        }
        int inputBoxHeight = inputBoxView.getMeasuredHeight();
        // offset is the container height not used by the input box; on tablets the keyboard height
        // is also taken out of it.
        int offset = inputBoxView.getMeasuredHeight();
        if (ZmDeviceUtils.isTabletNew()) {
            offset = containerView.getMeasuredHeight() - offset - keyboardHeight;
        } else {
            offset = containerView.getMeasuredHeight() - offset;
        }
        // Example on a phone: defaultMaxHeight 1200, keyboard 500, additional 100, container 900
        // and input box 400 give offset 500 and vacant 1200 - 500 - 100 - 500 = 100.
        int vacant = defaultMaxHeight - keyboardHeight - this.additionalHeight - offset;
        // In that example 400 > 100, so maxHeight shrinks to 100 and the box is set to it.
        // inputBoxHeight takes the previous maxHeight, which then decides the mode below.
        if (inputBoxHeight > vacant) {
            inputBoxHeight = this.maxHeight;
            this.maxHeight = vacant;
            ViewGroup.LayoutParams p = inputBoxView.getLayoutParams();
            p.height = maxHeight;
            inputBoxView.setLayoutParams(p);
        }

        // Re-applies the mode saved by scheduleSettle. HALF uses half of maxHeight with
        // defaultHeight as a floor; for example, maxHeight 500 and defaultHeight 120 give 250.
        if (pendingMode == ZmChatInputDraggableMode.FULL) {
            ViewGroup.LayoutParams p = inputBoxView.getLayoutParams();
            p.height = maxHeight;
            inputBoxView.setLayoutParams(p);
            currentMode = ZmChatInputDraggableMode.FULL;
        } else if (pendingMode == ZmChatInputDraggableMode.HALF) {
            ViewGroup.LayoutParams p = inputBoxView.getLayoutParams();
            p.height = Math.max(defaultHeight, maxHeight / 2);
            inputBoxView.setLayoutParams(p);
            currentMode = ZmChatInputDraggableMode.HALF;
        }
        pendingMode = ZmChatInputDraggableMode.NONE;

        // These thresholds match onDragging: with defaultHeight 100, any height up to 120 is
        // compact, and with maxHeight 500, any height from 400 is full. The style is re-applied
        // only when the mode changes, so the listener hears once per transition.
        if (inputBoxHeight <= defaultHeight * 1.2f) {
            if (currentMode != ZmChatInputDraggableMode.COMPACT) {
                currentMode = ZmChatInputDraggableMode.COMPACT;
                applyCompactStyle();
            }
        } else if (inputBoxHeight >= maxHeight * 0.8f) {
            if (currentMode != ZmChatInputDraggableMode.FULL) {
                currentMode = ZmChatInputDraggableMode.FULL;
                applyFullStyle();
            }
        } else {
            if (currentMode != ZmChatInputDraggableMode.HALF) {
                currentMode = ZmChatInputDraggableMode.HALF;
                applyFullStyle();
            }
        }
    }

    /**
     * Recomputes the default max height from the current measured heights.
     */
    public void updateDefaultMaxHeight() {
        // The result adds this view's measured height, the thread comment view, the input box, the
        // IME inset and every visible additional view; for example, 60 + 200 + 120 + 700 + 40 =
        // 1120.
        if (activity == null || containerView == null || inputBoxView == null || threadCommentView == null) {
            return;
        }

        int additionalViewsHeight = 0;

        if (additionalViewList != null) {
            for (View child : additionalViewList) {
                if (child.getVisibility() == View.VISIBLE) {
                    additionalViewsHeight += child.getMeasuredHeight();
                }
            }
        }

        // Calculate keyboard height
        int keyboardHeight = 0;
        WindowInsetsCompat windowInsetsCompat = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        if (windowInsetsCompat != null) {
            keyboardHeight = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        }
        int input = inputBoxView.getMeasuredHeight();
        int threadCommentHeight = threadCommentView != null ? threadCommentView.getMeasuredHeight() : 0;
        int allowedHeight = getMeasuredHeight() + threadCommentHeight + input + keyboardHeight + additionalViewsHeight;
        setDefaultMaxHeight(allowedHeight);
    }

    /**
     * With attachToRoot true, the inflater returns this view, so the touch listener covers the
     * whole draggable view. Every constructor calls this, so the detector exists before any touch
     * arrives.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.zm_chat_input_draggable_view, this, true);
        rootView.setOnTouchListener(touchListener);


        gestureDetector = new ZmGestureDetector(context);
        gestureDetector.setOnGestureListener(dragHandler);

    }

    /**
     * Saves the current mode as pending, so one second later settleHeight restores that mode's
     * height; for example, FULL resets the box to maxHeight. The handler must not be null.
     */
    public void scheduleSettle(Handler renderingHandler) {
        this.pendingMode = this.currentMode;
        renderingHandler.postDelayed(this::settleHeight, 1000);
    }

    /**
     * The fields are stored even when they are null, which makes every sizing method return early.
     * Listeners are added only when the activity, container and input box are all present, and
     * each call overwrites layoutListener, so reset removes only the latest one.
     */
    public void bindViews(Activity activity, View containerView, View inputBoxView, View roundRectView) {
        this.activity = activity;
        this.containerView = containerView;
        this.inputBoxView = inputBoxView;
        this.roundRectView = roundRectView;
        if (activity == null || containerView == null || inputBoxView == null) {
            return;
        }

        // One-time listener that captures the default heights once the keyboard is hidden.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ZmChatInputDraggableView.this.activity == null || ZmChatInputDraggableView.this.containerView == null
                        || ZmChatInputDraggableView.this.inputBoxView == null || threadCommentView == null) {
                    return;
                }
                WindowInsetsCompat windowInsetsCompat = ViewCompat.getRootWindowInsets(
                        ZmChatInputDraggableView.this.activity.getWindow().getDecorView());
                int keyboardHeight = 0;
                if (windowInsetsCompat != null) {
                    keyboardHeight = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                }
                if (keyboardHeight > 0) {
                    KeyboardUtils.hideSoftKeyboard(ZmChatInputDraggableView.this.activity);
                    return;
                }
                int inputBoxHeight = ZmChatInputDraggableView.this.inputBoxView.getMeasuredHeight();
                int threadCommentHeight = threadCommentView != null ? threadCommentView.getMeasuredHeight() : 0;
                setDefaultMaxHeight(inputBoxHeight + threadCommentHeight);

                setDefaultHeight(inputBoxHeight);

                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Layout listener to handle keyboard and size changes.
        this.layoutListener = () -> {
            if (this.activity == null || this.inputBoxView == null || threadCommentView == null) {
                return;
            }
            int keyboardHeight = 0;
            int navigationBarHeight = 0;
            WindowInsetsCompat windowInsetsCompat = ViewCompat.getRootWindowInsets(this.activity.getWindow().getDecorView());
            if (windowInsetsCompat != null) {
                keyboardHeight = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                navigationBarHeight = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            }
            int inputBoxHeight = this.inputBoxView.getMeasuredHeight();
            int threadCommentHeight = threadCommentView.getMeasuredHeight();
            int additionalViewsHeight = 0;
            if (additionalViewList != null) {
                for (View child : additionalViewList) {
                    if (child.getVisibility() == View.VISIBLE) {
                        additionalViewsHeight += child.getMeasuredHeight();
                    }
                }
            }
            if (currentMode == ZmChatInputDraggableMode.COMPACT) {
                setDefaultHeight(this.inputBoxView.getMeasuredHeight());
            }
            setAdditionalHeight(additionalViewsHeight);
            setKeyboardHeight(keyboardHeight - navigationBarHeight);
            // maxHeight becomes the input box height as last laid out plus the thread comment
            // height.
            setMaxHeight(inputBoxHeight + threadCommentHeight);
            settleHeight();
        };
        this.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    public ZmChatInputDraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Hides the view and drops the bound references, after which sizing methods return early until
     * bindViews runs again. The list the caller passed in is emptied, and roundRectView and the
     * gesture detector are kept.
     */
    public void reset() {
        this.setVisibility(View.GONE);
        // Clean up listener.
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }

        // Clear references.
        if (additionalViewList != null) {
            additionalViewList.clear();
            additionalViewList = null;
        }
        containerView = null;
        inputBoxView = null;
        threadCommentView = null;
        activity = null;
        chatInputDraggableListener = null;
    }

    public ZmChatInputDraggableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ZmChatInputDraggableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Handler for drag gesture events, managing input box resizing and mode transitions.
     */
    private class DragHandler extends ZmGestureDetector.SimpleOnGestureListener {
        /**
         * The layout-params height captured at the start of a drag, and -1 before the first drag;
         * onDragging subtracts dy from it rather than from the current height.
         */
        private int startHeight = -1;

        @Override
        public void onDragBegan(float x, float y) {
            if (inputBoxView == null) {
                return;
            }
            if (chatInputDraggableListener != null) {
                chatInputDraggableListener.onDragStarted(currentMode);
            }
            if (currentMode == ZmChatInputDraggableMode.COMPACT) {
                currentMode = ZmChatInputDraggableMode.COMPACT_DRAGGING;
            }
            ViewGroup.LayoutParams params = inputBoxView.getLayoutParams();
            startHeight = params.height;
        }

        @Override
        public void onDragFinished(float x, float y) {
            if (inputBoxView == null) {
                return;
            }
            if (currentMode == ZmChatInputDraggableMode.COMPACT_DRAGGING) {
                currentMode = ZmChatInputDraggableMode.COMPACT;
            }

            if (currentMode == ZmChatInputDraggableMode.FULL) {
                ViewGroup.LayoutParams params = inputBoxView.getLayoutParams();
                params.height = maxHeight;
                inputBoxView.setLayoutParams(params);
            } else if (currentMode == ZmChatInputDraggableMode.HALF) {
                ViewGroup.LayoutParams params = inputBoxView.getLayoutParams();
                params.height = Math.max(defaultHeight, maxHeight / 2);
                inputBoxView.setLayoutParams(params);
            } else {
                // any other mode falls back to the default height
                ViewGroup.LayoutParams params = inputBoxView.getLayoutParams();
                params.height = defaultHeight;
                inputBoxView.setLayoutParams(params);
            }
            if (chatInputDraggableListener != null) {
                chatInputDraggableListener.onDragEnded(currentMode);
            }
        }

        @Override
        public void onDragging(float dx, float dy, float x, float y) {
            if (inputBoxView == null) {
                return;
            }
            // A negative dy enlarges the box: startHeight 120 with dy -200 gives 320, which is
            // then clamped between defaultHeight and maxHeight.
            int newHeight = (int) (startHeight - dy);
            if (newHeight < defaultHeight) {
                newHeight = defaultHeight;
            }
            // Limit height to max allowed
            if (newHeight > maxHeight) {
                newHeight = maxHeight;
            }
            // Apply the new height to inputBoxView
            ViewGroup.LayoutParams params = inputBoxView.getLayoutParams();
            params.height = newHeight;
            inputBoxView.setLayoutParams(params);
            // Uses the same 1.2 and 0.8 thresholds as settleHeight, but a small box becomes
            // COMPACT_DRAGGING, so settleHeight leaves it alone until onDragFinished turns it into
            // COMPACT.
            if (newHeight <= defaultHeight * 1.2f) {
                if (currentMode != ZmChatInputDraggableMode.COMPACT_DRAGGING) {
                    currentMode = ZmChatInputDraggableMode.COMPACT_DRAGGING;
                    applyCompactStyle();
                }
            } else if (newHeight >= maxHeight * 0.8f) {
                if (currentMode != ZmChatInputDraggableMode.FULL) {
                    currentMode = ZmChatInputDraggableMode.FULL;
                    applyFullStyle();
                }
            } else {
                if (currentMode != ZmChatInputDraggableMode.HALF) {
                    currentMode = ZmChatInputDraggableMode.HALF;
                    applyFullStyle();
                }
            }
        }
    }
}
