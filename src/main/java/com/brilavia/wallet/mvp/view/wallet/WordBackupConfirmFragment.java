package com.brilavia.wallet.mvp.view.wallet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.event.TransferAfterEvent;
import com.aldalio.global.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the 12 words back in their order. word_select holds the words shuffled; tapping one moves it
 * to the end of layout_word, tapping a word there puts it back. OK checks the order: right closes
 * the create flow, wrong leaves the choice as it is to be corrected.
 */
public class WordBackupConfirmFragment extends BaseSupportFragment {

    @BindView(R.id.layout_word)
    LinearLayout layout_word;
    @BindView(R.id.word_select)
    LinearLayout word_select;

    private ArrayList<String> mWords;
    /**
     * The words in shuffled order, and the positions in it chosen so far.
     */
    private final List<String> mShuffled = new ArrayList<>();
    private final List<Integer> mChosen = new ArrayList<>();

    public static WordBackupConfirmFragment newInstance(ArrayList<String> words) {
        Bundle args = new Bundle();
        args.putStringArrayList("words", words);
        WordBackupConfirmFragment fragment = new WordBackupConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_word_confirm;
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @Override
    protected void initView() {
        setTitle(R.string.word_confirm_title);
        mWords = mBundle.getStringArrayList("words");
        mShuffled.addAll(mWords);
        Collections.shuffle(mShuffled);
        refresh();
    }

    /**
     * Draws the chosen words in layout_word and the others in word_select, three to a row.
     */
    private void refresh() {
        List<Integer> left = new ArrayList<>();
        for (int i = 0; i < mShuffled.size(); i++) {
            if (!mChosen.contains(i)) {
                left.add(i);
            }
        }
        fill(layout_word, mChosen, true);
        fill(word_select, left, false);
    }

    private void fill(LinearLayout layout, List<Integer> positions, boolean chosen) {
        layout.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < positions.size(); i++) {
            if (i % WordBackupSuccessFragment.WORDS_PER_ROW == 0) {
                row = new LinearLayout(mActivity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(row);
            }
            final Integer position = positions.get(i);
            TextView word = new TextView(mActivity);
            word.setGravity(Gravity.CENTER);
            word.setText(mShuffled.get(position));
            word.setOnClickListener(v -> {
                if (chosen) {
                    mChosen.remove(position);
                } else {
                    mChosen.add(position);
                }
                refresh();
            });
            row.addView(word, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @OnClick(R.id.btn_ok)
    @Override
    public void onNewClick(View view) {
        if (view.getId() != R.id.btn_ok) {
            return;
        }
        List<String> chosen = new ArrayList<>();
        for (Integer position : mChosen) {
            chosen.add(mShuffled.get(position));
        }
        if (chosen.equals(mWords)) {
            showToast(R.string.word_confirm_success);
            EventBus.getDefault().postSticky(new TransferAfterEvent());
            activityFinish();
        } else {
            showToast(R.string.word_confirm_error);
        }
    }
}
