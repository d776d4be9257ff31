/*
 * Lays out the wallet's words from the arguments as numbered cells in rows, and sends the OK tap
 * either on to the ordered check or out of the screen, depending on the type given to newInstance.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.aldalio.global.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the 12 words of a wallet, numbered, three to a row. Type 0 comes right after creating a
 * wallet: OK goes on to WordBackupConfirmFragment, where the words are asked back in order. Type 2
 * shows the words of a saved wallet (card menu): OK closes the screen.
 */
public class WordBackupSuccessFragment extends BaseSupportFragment {
    /**
     * Words per row here and in WordBackupConfirmFragment's fill, so both screens split the words
     * alike.
     */
    static final int WORDS_PER_ROW = 3;

    @BindView(R.id.layout_word)
    LinearLayout layout_word;

    private ArrayList<String> mWords;
    private int mType;

    public static WordBackupSuccessFragment newInstance(List<String> words, int type) {
        Bundle args = new Bundle();
        // Stores a copy of the words, or an empty list for null, so initView always finds a list
        // and draws no rows when it is empty.
        args.putStringArrayList("words", words == null ? new ArrayList<>() : new ArrayList<>(words));
        args.putInt("type", type);
        WordBackupSuccessFragment fragment = new WordBackupSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_word_backup;
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @Override
    protected void initView() {
        setTitle(R.string.word_backup_title);
        mWords = mBundle.getStringArrayList("words");
        // A missing type reads as 0, the after-create case.
        mType = mBundle.getInt("type", 0);
        layout_word.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < mWords.size(); i++) {
            // A new row starts at every third index: 12 words give rows at 0, 3, 6 and 9, so four
            // rows of three.
            if (i % WORDS_PER_ROW == 0) {
                row = new LinearLayout(mActivity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                layout_word.addView(row);
            }
            TextView word = new TextView(mActivity);
            word.setGravity(Gravity.CENTER);
            word.setText((i + 1) + ". " + mWords.get(i));
            // Zero width with weight 1 gives each word an equal share of its row.
            row.addView(word, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @OnClick(R.id.btn_ok)
    @Override
    public void onNewClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            // Any type other than 0, not only 2, closes the screen.
            if (mType == 0) {
                // The words go on in their original order, which the confirm screen compares the
                // user's choice against.
                start(WordBackupConfirmFragment.newInstance(mWords));
            } else {
                activityFinish();
            }
        }
    }
}
