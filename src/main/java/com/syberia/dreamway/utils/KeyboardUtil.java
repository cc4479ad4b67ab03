/*
 * Detects the soft keyboard appearing or disappearing from layout changes of a given view, and
 * wraps InputMethodManager to show, hide or toggle it. The constructor registers a listener that
 * compares the view's new and old bottom edges against a third of the screen height, records the
 * result in keyboardShown and forwards it to the listener. The keyboard methods fetch
 * InputMethodManager from the stored context on first use.
 */
package com.syberia.dreamway.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torsanor.afccutil.display.ScreenUtils;
import com.torsanor.afccutil.util.LogUtil;

public class KeyboardUtil {
    private final String TAG = KeyboardUtil.class.getSimpleName();

    private InputMethodManager inputMethodManager;
    private int threshold;
    private Context context;
    private boolean keyboardShown = false;

    public KeyboardUtil(final Context context, final View v, final KeyboardListener listener) {
        this.context = context;

        // For example, a 1920 px tall screen gives 640, so smaller shifts of the bottom edge are
        // ignored.
        threshold = ScreenUtils.getScreenHeight(context) / 3; // 设置一个比例，用来确定键盘的高度

        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bottoms are skipped so the first layout, whose old bottom is 0, does not
                // count as a change. A bottom that grows past the threshold means the view got
                // taller, read as the keyboard closing; with threshold 640, going from 1100 to
                // 1800 (700) reports hidden.
                if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > threshold) {
                    LogUtil.verbose(TAG, "onKeyBoardChange : 隐藏");
                    keyboardShown = false;

                    if (listener != null) {
                        listener.onKeyboardChanged(false);
                    }
                } else if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > threshold) {
                    LogUtil.verbose(TAG, "onKeyBoardChange : 显示");
                    keyboardShown = true;

                    if (listener != null) {
                        listener.onKeyboardChanged(true);
                    }
                }
            }
        });
    }

    /**
     * Reflects only the last change the layout listener detected; it is false until one is seen.
     */
    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * 切换键盘
     */
    public void toggleKeyboard() {
        // Fetched once and cached, so later keyboard calls reuse the same manager.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(final EditText editText) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // Hides by the EditText's window token rather than by the view itself.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    public void showKeyboard(final EditText editText) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public interface KeyboardListener {
        void onKeyboardChanged(boolean isShown);
    }
}
