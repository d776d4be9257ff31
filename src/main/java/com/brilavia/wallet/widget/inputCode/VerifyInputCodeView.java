/*
 * Builds a centered row of six bordered boxes and lays a full-size, transparent number field over
 * them, so taps and typing go to the field. A text watcher copies each character into its box and
 * clears the rest. It then hands the whole text to the listener whenever the length is six. The
 * listener can be set at any time; typing before that fills the boxes without reporting anything.
 */
package com.brilavia.wallet.widget.inputCode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavia.wallet.utils.MethodUtils;

/**
 * Six boxes for a numeric verification code. Digits go into a hidden field laid over the boxes;
 * each box shows one digit, and the listener gets the code as soon as the sixth is typed.
 */
public class VerifyInputCodeView extends FrameLayout {

    /**
     * Sets the box count, the field's length filter and the watcher's loops together.
     */
    private static final int LENGTH = 6;

    public interface Listener {
        void onComplete(String content);
    }

    private final TextView[] mBoxes = new TextView[LENGTH];
    private final EditText mEditText;
    private Listener mListener;

    public VerifyInputCodeView(Context context) {
        this(context, null);
    }

    public VerifyInputCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) density, Color.GRAY);
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // Each box is 40 by 48 dp with 4 dp on both sides, so the row is 288 dp wide.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (40 * density), (int) (48 * density));
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps the text at six characters, so the watcher never sees a longer code and
        // extra pasted digits are dropped.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        mEditText.setCursorVisible(false);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and a hidden cursor hide the field's own rendering, so only the boxes
        // show the digits.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // Boxes past the text's length are emptied, so deleting a digit clears its
                    // box.
                    mBoxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Fires on every change that leaves six characters, for example after deleting and
                // retyping the last digit.
                if (s.length() == LENGTH && mListener != null) {
                    mListener.onComplete(s.toString());
                }
            }
        });
        // Added after the row, so it is drawn on top and receives the touches over the boxes.
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCompleteListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Focuses the code field and opens the number keyboard.
     */
    public void showSoft() {
        MethodUtils.delayShowSoft(mEditText);
    }
}
