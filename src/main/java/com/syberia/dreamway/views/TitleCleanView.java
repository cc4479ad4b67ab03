/*
 * Titled text field with a clear button. The constructor styles a title and an EditText from XML
 * attributes, and a text watcher keeps the clear icon visible while the field holds text and gone
 * while it is empty. Tapping the icon empties the field, which in turn makes the watcher hide the
 * icon.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syberia.dreamway.R;

public class TitleCleanView extends LinearLayout {

    private View cleanView;
    private EditText editText;

    public TitleCleanView(Context context) {
        this(context, null);
    }

    public TitleCleanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as root, the layout is attached here and the returned view is this layout
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_edit_clean, this);
        cleanView = view.findViewById(R.id.view_edit_clean_iv_clean);
        editText = (EditText) view.findViewById(R.id.view_edit_clean_et_content);
        TextView mTitle = (TextView) view.findViewById(R.id.view_title_clean_tv_title);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleCleanView);
        // Sizes are read as whole pixels, with -1 meaning not set, and are applied in PX units
        // below.
        int titleSize = array.getDimensionPixelOffset(9, -1);
        String title = array.getString(7);
        int titleColor = array.getColor(8, 0xFF646464);

        int inputType = array.getInt(0, InputType.TYPE_CLASS_TEXT);
        int contentSize = array.getDimensionPixelOffset(3, -1);
        String content = array.getString(4);
        String hint = array.getString(2);
        int hintColor = array.getColor(5, 0xFF969696);
        int textColor = array.getColor(6, 0xFF323232);

        // All values are copied out first, so the array can be recycled before they are applied.
        array.recycle();

        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        mTitle.setTextColor(titleColor);
        if (titleSize != -1) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }

        editText.setInputType(inputType);
        if (contentSize != -1) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }

        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (!TextUtils.isEmpty(content)) {
            // The watcher is bound only after this point, so the clear icon must be shown by hand
            // for text that comes from XML.
            cleanView.setVisibility(VISIBLE);
            editText.setText(content);
        }
        bindListeners();
    }

    public void setText(String s) {
        editText.setText(s);
        // For non-empty text the cursor is placed after the last character, so setText("abc") puts
        // it at position 3. For empty text, hiding the icon is left to the watcher.
        if (!TextUtils.isEmpty(s)) {
            if (cleanView.getVisibility() != VISIBLE) {
                cleanView.setVisibility(VISIBLE);
            }
            editText.setSelection(s.length());
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public String getHint() {
        return editText.getHint().toString();
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    private void bindListeners() {
        cleanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText so the text watcher sees the change and hides this
                // icon.
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the current visibility first, so the icon is only changed when its state
                // must flip.
                if (s.length() > 0) {
                    if (cleanView.getVisibility() != VISIBLE) {
                        cleanView.setVisibility(VISIBLE);
                    }
                } else {
                    if (cleanView.getVisibility() != GONE) {
                        cleanView.setVisibility(GONE);
                    }
                }
            }
        });
    }


    public void addTextWatcher(TextWatcher watcher) {
        // Extra watchers run alongside the internal one that drives the clear icon. Removing one
        // leaves the internal watcher in place.
        editText.addTextChangedListener(watcher);
    }

    public void removeTextWatcher(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }
}
