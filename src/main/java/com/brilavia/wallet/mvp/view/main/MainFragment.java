package com.brilavia.wallet.mvp.view.main;

import com.brilavia.base.fragment.BaseSupportFragment;

/**
 * The root fragment of a flow. Pages opened above it (such as merchant pay) return to it with
 * popTo(MainFragment.class, false).
 */
public class MainFragment extends BaseSupportFragment {
}
