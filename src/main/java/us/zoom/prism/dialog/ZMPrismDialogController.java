/*
 * AlertParams collects what a builder sets, and applyTo copies it into a controller.
 * installContent then inflates the dialog layout and binds each part. applyTo must run first,
 * because it writes most fields directly without refreshing any view. After installation, setting
 * the title, custom title, message or custom view rebuilds the matching view at once. The text,
 * listener, message and view of each button sit in three-slot arrays indexed through buttonIndex.
 */
package us.zoom.prism.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import us.zoom.prism.R;

/**
 * Lays a PrismDialog out: title or custom title, message, custom view or layout, list and buttons.
 * Only the parts that are set are shown.
 */
public class ZMPrismDialogController {
    private final Context context;
    private final PrismDialog dialog;
    private final Window window;

    private CharSequence title;
    private View customTitleView;
    private CharSequence message;
    private View view;
    private int viewLayoutResId;
    /**
     * Slot 0 is positive, 1 negative and 2 neutral, as buttonIndex maps them; the four button
     * arrays share these slots.
     */
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogCallbacks.OnButtonClickListener[] buttonListeners = new DialogCallbacks.OnButtonClickListener[3];
    /**
     * A template message per button; each click sends a fresh copy obtained from it, so the
     * template is never consumed and the button can fire again.
     */
    private final Message[] buttonMessages = new Message[3];
    private final Button[] buttons = new Button[3];
    private ListAdapter adapter;
    private CharSequence[] items;
    /**
     * -1 means no row is preselected in single-choice mode; setupList checks a row only when this
     * is above -1.
     */
    private int checkedItem = -1;
    /**
     * Per-row checked states in multi-choice mode. applyTo copies the reference, so clicks write
     * into the same array the builder was given.
     */
    private boolean[] checkedItems;
    /**
     * If both singleChoice and multiChoice are set, multi-choice wins in setupList.
     */
    private boolean singleChoice;
    private boolean multiChoice;
    private DialogCallbacks.OnButtonClickListener onClickListener;
    private DialogCallbacks.OnCheckboxClickListener onCheckboxClickListener;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    /**
     * Found in installContent and null until then; updateTitle, updateMessage and updateCustomView
     * return early while their view is null.
     */
    private TextView titleView;
    private FrameLayout customTitlePanel;
    private TextView messageView;
    private FrameLayout customPanel;
    private ListView listView;

    public ZMPrismDialogController(Context context, PrismDialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
    }

    /**
     * Pushes the title, message, custom view, list and buttons that were stored beforehand into
     * the freshly inflated layout.
     */
    public void installContent() {
        dialog.setContentView(R.layout.zm_prism_dialog);
        titleView = window.findViewById(R.id.prismTitle);
        customTitlePanel = window.findViewById(R.id.prismCustomTitle);
        messageView = window.findViewById(R.id.prismMessage);
        customPanel = window.findViewById(R.id.prismCustom);
        listView = window.findViewById(R.id.prismList);
        // Each button view goes to the slot its constant maps to, so buttons[0] is the positive
        // button.
        buttons[buttonIndex(DialogInterface.BUTTON_POSITIVE)] = window.findViewById(R.id.prismPositive);
        buttons[buttonIndex(DialogInterface.BUTTON_NEGATIVE)] = window.findViewById(R.id.prismNegative);
        buttons[buttonIndex(DialogInterface.BUTTON_NEUTRAL)] = window.findViewById(R.id.prismNeutral);
        // The refreshes run only after every view is found, because each update method skips its
        // work while its view is still null.
        updateTitle();
        updateMessage();
        updateCustomView();
        setupList();
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            final int index = buttonIndex(which);
            // On click, the listener runs first, then a copy of the stored message is sent, then
            // the dialog is dismissed. Every button closes the dialog, whether or not it has a
            // listener or a message.
            buttons[index].setOnClickListener(v -> {
                if (buttonListeners[index] != null) {
                    buttonListeners[index].onClick(dialog, which);
                }
                if (buttonMessages[index] != null) {
                    Message.obtain(buttonMessages[index]).sendToTarget();
                }
                dialog.dismiss();
            });
            // Applies the text stored earlier, for example by applyTo; a button with empty text
            // stays GONE.
            updateButton(index);
        }
    }

    /**
     * Every slot is null before installContent. which must be one of the three BUTTON_ constants;
     * 0, for example, maps to index -1, which is outside the array.
     */
    @Nullable
    public Button getButton(int which) {
        return buttons[buttonIndex(which)];
    }

    /**
     * Works before or after installContent. Before it, updateButton finds no view, and the install
     * loop applies the stored values later.
     */
    public void setButton(int which, CharSequence text, DialogCallbacks.OnButtonClickListener listener, Message msg) {
        int index = buttonIndex(which);
        buttonTexts[index] = text;
        buttonListeners[index] = listener;
        buttonMessages[index] = msg;
        updateButton(index);
    }

    @Nullable
    public ListView getListView() {
        return listView;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        updateTitle();
    }

    /**
     * A custom title hides the text title even when a title is set.
     */
    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
        updateTitle();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        updateMessage();
    }

    /**
     * Clears the layout id so that this view takes its place. Passing null with no layout id
     * empties the custom panel and hides it.
     */
    public void setView(View view) {
        this.view = view;
        this.viewLayoutResId = 0;
        updateCustomView();
    }

    private static int buttonIndex(int which) {
        // BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) and BUTTON_NEUTRAL (-3) map to 0, 1 and 2;
        // for example, -(-2) - 1 is 1.
        return -which - 1;
    }

    private void updateButton(int index) {
        Button button = buttons[index];
        if (button != null) {
            button.setText(buttonTexts[index]);
            button.setVisibility(TextUtils.isEmpty(buttonTexts[index]) ? View.GONE : View.VISIBLE);
        }
    }

    private void updateTitle() {
        if (titleView == null) {
            return;
        }
        // The custom title panel is refilled or hidden first. The text title then shows only when
        // there is no custom title and the title is not empty.
        replaceContent(customTitlePanel, customTitleView);
        titleView.setText(title);
        titleView.setVisibility(customTitleView == null && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
    }

    private void updateMessage() {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    private void updateCustomView() {
        if (customPanel == null) {
            return;
        }
        View content = view;
        // A set view wins over the layout id. Each call inflates a fresh copy of the layout; the
        // panel is passed only so the copy gets layout params, and replaceContent attaches it.
        if (content == null && viewLayoutResId != 0) {
            content = LayoutInflater.from(context).inflate(viewLayoutResId, customPanel, false);
        }
        replaceContent(customPanel, content);
    }

    /**
     * Empties the panel, then either adds the content and shows the panel, or hides the panel when
     * content is null.
     */
    private static void replaceContent(FrameLayout panel, View content) {
        panel.removeAllViews();
        if (content != null) {
            // addView throws if the view still has a parent. A view from another parent is
            // detached first; a view from this panel was already removed by removeAllViews.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            panel.addView(content);
        }
        panel.setVisibility(content == null ? View.GONE : View.VISIBLE);
    }

    private void setupList() {
        // A caller's adapter wins over items. For items, a platform ArrayAdapter is built whose
        // row layout follows the choice mode: multiple-choice, single-choice or plain.
        ListAdapter listAdapter = adapter;
        if (listAdapter == null && items != null) {
            int layout = multiChoice ? android.R.layout.simple_list_item_multiple_choice
                : singleChoice ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
            listAdapter = new ArrayAdapter<>(context, layout, android.R.id.text1, items);
        }
        // With neither an adapter nor items, the list is hidden and no click listeners are
        // attached.
        if (listAdapter == null) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setAdapter(listAdapter);
        if (multiChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // The loop stops at the array's length, and a null array checks no rows.
            for (int i = 0; checkedItems != null && i < checkedItems.length; i++) {
                listView.setItemChecked(i, checkedItems[i]);
            }
        } else if (singleChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (checkedItem > -1) {
                listView.setItemChecked(checkedItem, true);
            }
        }
        // One click handler covers all three modes. Multi-choice records the new state and reports
        // it without closing the dialog. Single-choice reports the row and stays open. A plain
        // list reports the row and then dismisses.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            if (multiChoice) {
                // In CHOICE_MODE_MULTIPLE the ListView toggles the row before it calls this
                // listener, so this reads the state after the click.
                boolean checked = listView.isItemChecked(position);
                // A row beyond the array's length is still reported but is not stored.
                if (checkedItems != null && position < checkedItems.length) {
                    checkedItems[position] = checked;
                }
                if (onCheckboxClickListener != null) {
                    onCheckboxClickListener.onClick(dialog, position, checked);
                }
                return;
            }
            if (onClickListener != null) {
                onClickListener.onClick(dialog, position);
            }
            if (!singleChoice) {
                dialog.dismiss();
            }
        });
        if (onItemSelectedListener != null) {
            listView.setOnItemSelectedListener(onItemSelectedListener);
        }
    }

    /**
     * What a PrismDialogBuilder sets, applied to the dialog's controller when it creates the dialog.
     */
    public static class AlertParams {
        private final Context context;
        private View view;
        private int viewLayoutResId;
        private CharSequence positiveButtonText;
        private DialogCallbacks.OnButtonClickListener positiveButtonListener;
        private CharSequence negativeButtonText;
        private DialogCallbacks.OnButtonClickListener negativeButtonListener;
        private CharSequence neutralButtonText;
        private DialogCallbacks.OnButtonClickListener neutralButtonListener;
        private View customTitleView;
        private DialogCallbacks.OnCancelListener onCancelListener;
        private DialogCallbacks.OnDismissListener onDismissListener;
        private DialogCallbacks.OnKeyListener onKeyListener;
        private AdapterView.OnItemSelectedListener onItemSelectedListener;
        /**
         * Dialogs are cancelable unless the builder turns this off.
         */
        private boolean cancelable = true;
        private CharSequence title;
        private CharSequence message;
        private ListAdapter adapter;
        private DialogCallbacks.OnButtonClickListener onClickListener;
        /**
         * -1 means no row is preselected.
         */
        private int checkedItem = -1;
        private boolean[] checkedItems;
        private boolean singleChoice;
        private boolean multiChoice;
        private CharSequence[] items;
        private DialogCallbacks.OnCheckboxClickListener onCheckboxClickListener;

        public AlertParams(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public void setView(View view) {
            this.view = view;
        }

        public void setViewLayoutResId(int viewLayoutResId) {
            this.viewLayoutResId = viewLayoutResId;
        }

        public void setPositiveButtonText(CharSequence text) {
            positiveButtonText = text;
        }

        public void setPositiveButtonListener(DialogCallbacks.OnButtonClickListener listener) {
            positiveButtonListener = listener;
        }

        public void setNegativeButtonText(CharSequence text) {
            negativeButtonText = text;
        }

        public void setNegativeButtonListener(DialogCallbacks.OnButtonClickListener listener) {
            negativeButtonListener = listener;
        }

        public void setNeutralButtonText(CharSequence text) {
            neutralButtonText = text;
        }

        public void setNeutralButtonListener(DialogCallbacks.OnButtonClickListener listener) {
            neutralButtonListener = listener;
        }

        public void setCustomTitleView(View customTitleView) {
            this.customTitleView = customTitleView;
        }

        public DialogCallbacks.OnCancelListener getOnCancelListener() {
            return onCancelListener;
        }

        public void setOnCancelListener(DialogCallbacks.OnCancelListener listener) {
            onCancelListener = listener;
        }

        public DialogCallbacks.OnDismissListener getOnDismissListener() {
            return onDismissListener;
        }

        public void setOnDismissListener(DialogCallbacks.OnDismissListener listener) {
            onDismissListener = listener;
        }

        public DialogCallbacks.OnKeyListener getOnKeyListener() {
            return onKeyListener;
        }

        public void setOnKeyListener(DialogCallbacks.OnKeyListener listener) {
            onKeyListener = listener;
        }

        public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            onItemSelectedListener = listener;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void setTitle(CharSequence title) {
            this.title = title;
        }

        public void setMessage(CharSequence message) {
            this.message = message;
        }

        public void setAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        public void setOnClickListener(DialogCallbacks.OnButtonClickListener listener) {
            onClickListener = listener;
        }

        public void setCheckedItem(int checkedItem) {
            this.checkedItem = checkedItem;
        }

        public void setCheckedItems(boolean[] checkedItems) {
            this.checkedItems = checkedItems;
        }

        public void setSingleChoice(boolean singleChoice) {
            this.singleChoice = singleChoice;
        }

        public void setMultiChoice(boolean multiChoice) {
            this.multiChoice = multiChoice;
        }

        public void setItems(CharSequence[] items) {
            this.items = items;
        }

        public void setOnCheckboxClickListener(DialogCallbacks.OnCheckboxClickListener listener) {
            onCheckboxClickListener = listener;
        }

        /**
         * Copies the builder's values into the controller. Most are plain field writes, so no view
         * is refreshed; before installContent, setButton also finds no views. The cancel, dismiss
         * and key listeners and the cancelable flag are not copied and stay readable through their
         * getters.
         */
        public void applyTo(ZMPrismDialogController controller) {
            controller.title = title;
            controller.customTitleView = customTitleView;
            controller.message = message;
            controller.view = view;
            controller.viewLayoutResId = viewLayoutResId;
            // Every button gets a null message, so a click reaches only the listener and the
            // dismiss.
            controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
            controller.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
            controller.adapter = adapter;
            controller.items = items;
            controller.checkedItem = checkedItem;
            controller.checkedItems = checkedItems;
            controller.singleChoice = singleChoice;
            controller.multiChoice = multiChoice;
            controller.onClickListener = onClickListener;
            controller.onCheckboxClickListener = onCheckboxClickListener;
            controller.onItemSelectedListener = onItemSelectedListener;
        }
    }
}
