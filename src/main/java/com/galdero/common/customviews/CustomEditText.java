/*
 * Text field that refuses pasting, keeps the caret at the end of its text and turns suggestions
 * off. Paste is blocked two ways: getSelectionStart reports -1 while a canPaste check is on the
 * call stack, and onTextContextMenuItem drops the paste menu ids. The nested touch listener and
 * action-mode callback add double-tap handling with a delayed refocus, and cancel the selection
 * toolbar.
 */
package com.galdero.common.customviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    private Context context;

    public CustomEditText(Context context) {
        super(context);
        this.context = context;
        EnableDisableCopyAndPaste(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        EnableDisableCopyAndPaste(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        EnableDisableCopyAndPaste(context);
    }

    private void EnableDisableCopyAndPaste(Context context) {
    }

    private void init() {
    }

    /**
     * Reports no selection while the framework is checking whether pasting is possible,
     * so the paste option is not offered.
     */
    @Override
    public int getSelectionStart() {
        // Walks every frame of the current thread's stack on each call, so a canPaste anywhere up
        // the chain triggers -1, at a cost that grows with stack depth.
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stack) {
            if (element.getMethodName().equals("canPaste")) {
                return -1;
            }
        }
        return super.getSelectionStart();
    }

    boolean canPaste() {
        return false;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning false leaves the text unchanged for both paste ids, while copy and other items
        // keep the default handling.
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            return false;
        } else {
            return super.onTextContextMenuItem(id);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Collapses any selection or tap to a caret after the last character: in "abc", tapping
        // between a and b still leaves the caret at 3, so input only appends.
        setSelection(length());
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    /**
     * Consumes every ACTION_DOWN, so the default cursor and long-press handling never runs;
     * performHandlerAction restores focus and the keyboard instead.
     */
    private class BlockContextMenuTouchListener implements OnTouchListener {

        private static final int TIME_INTERVAL_BETWEEN_DOUBLE_TAP = 30;
        private long lastTapTime = 0;
        private InputMethodManager inputMethodManager;

        BlockContextMenuTouchListener(InputMethodManager inputMethodManager) {
            this.inputMethodManager = inputMethodManager;
        }

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long now = System.currentTimeMillis();
                // Downs less than 30 ms after the recorded one count as a double tap. For example,
                // a down at 1000 records 1000, a down at 1020 is a double tap and keeps 1000, and
                // a down at 1100 is too late and clears the record to 0.
                if (lastTapTime != 0 && (now - lastTapTime) < TIME_INTERVAL_BETWEEN_DOUBLE_TAP) {
                    setSelected(false);
                    performHandlerAction(inputMethodManager);
                    return true;
                } else {
                    if (lastTapTime == 0) {
                        lastTapTime = now;
                    } else {
                        lastTapTime = 0;
                    }
                }
                performHandlerAction(inputMethodManager);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                setSelected(false);
                performHandlerAction(inputMethodManager);
            }

            return false;
        }
    }

    private void performHandlerAction(final InputMethodManager inputMethodManager) {
        // new Handler() binds to the calling thread's looper, so this needs a thread that has one;
        // the work runs 25 ms later, after the current onTouch has returned.
        new Handler().postDelayed(() -> {
            CustomEditText.this.setSelected(true);
            CustomEditText.this.requestFocusFromTouch();
            inputMethodManager.showSoftInput(CustomEditText.this, InputMethodManager.SHOW_FORCED);
        }, 25);
    }

    private class ActionModeCallbackInterceptor implements ActionMode.Callback {
        /**
         * Returning false cancels the action mode, so no cut, copy or paste toolbar opens where
         * this callback is used.
         */
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public void onDestroyActionMode(ActionMode mode) {
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }
    }
}
