/*
 * A back-navigable container for the wallet picker: it sets the title and loads
 * SelectWalletContentFragment as its root, passing its own arguments on unchanged, so the same
 * keys apply as when the activity is launched.
 */
package com.brilavia.wallet.home.ui.wallet;

import android.os.Bundle;

import com.brilavia.base.fragment.BackFragment;
import com.aldalio.global.R;

public class SelectWalletFragment extends BackFragment {
    public static SelectWalletFragment newInStance(Bundle bundle) {
        SelectWalletFragment fragment = new SelectWalletFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        setTitle(R.string.select_exchange_wallet);
    }

    @Override
    protected void initFragments(Bundle savedInstanceState) {
        super.initFragments(savedInstanceState);
        loadRootFragment(SelectWalletContentFragment.newInstance(getArguments()));
    }
}
