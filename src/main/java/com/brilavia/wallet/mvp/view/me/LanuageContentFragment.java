/*
 * Shows a tappable list of languages taken from LocalDataProvider, with a marker on the selected
 * row. A tap on the active language only closes the screen. A tap on any other row moves the
 * selection flags to it, applies and saves that row's id as the language code through WorkApp,
 * shows a toast and resets the app three seconds later. The click handler treats
 * LocalDataProvider.currentLanguage as the list index of the active language.
 */
package com.brilavia.wallet.mvp.view.me;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.model.LanuageBean;
import com.brilavia.wallet.utils.CMDimenUtils;
import com.brilavia.wallet.utils.ListSpacingDecoration;
import com.brilavia.wallet.utils.LocalDataProvider;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LanuageContentFragment extends BaseSupportFragment {

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    LanuageAdapter adapter;
    /**
     * The handler is created with the fragment and is used only to delay the app reset, so the
     * toast has time to show.
     */
    Handler handler = new Handler();

    public static LanuageContentFragment newInstance() {
        Bundle args = new Bundle();
        LanuageContentFragment fragment = new LanuageContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        setTitle(getStr(R.string.language_setting));
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }


    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The list is built in the lazy init rather than in initView, and the click listener below
        // rewrites the select flags in this adapter's data.
        adapter = new LanuageAdapter(LocalDataProvider.getInstance().getLanuageList());
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Rows are separated by 1 dp of spacing.
        recyclerView.addItemDecoration(new ListSpacingDecoration(CMDimenUtils.dp2px(mActivity, 1)));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Choosing the language that is already active skips the reset and just pops the
            // fragment.
            if (position == LocalDataProvider.currentLanguage) {
                pop();
                return;
            }
            // The row index becomes the active language index, so a later tap on the same row
            // takes the pop branch above.
            LocalDataProvider.currentLanguage = position;
            List<LanuageBean> list = adapter.getData();
            // "zh" is overwritten by the tapped row's id. For example, a tap on row 1 of three
            // rows sets row 1 selected, clears rows 0 and 2, and makes code row 1's id.
            String code = "zh";
            for (int i = 0; i < list.size(); i++) {
                LanuageBean bean = list.get(i);
                if (position == i) {
                    bean.setSelect(true);
                    code = bean.getId();
                } else {
                    bean.setSelect(false);
                }
            }
            // All rows are redrawn so the old row's marker hides and the new row's marker shows.
            adapter.notifyDataSetChanged();
            MethodUtils.showToast(mActivity, getStr(R.string.change_language_reset_app));
            // The code is applied and stored before the delayed reset, so the restarted app can
            // read it.
            setLanguage(code);
            // restart the app after the toast has been shown
            handler.postDelayed(() -> WorkApp.reset(),3000);
        });
    }



    /**
     * Applies the code to the running app and saves it under the "language" key in WorkApp's
     * shared store.
     */
    private void setLanguage(String languagleCode) {
        WorkApp.setLanguage(languagleCode);
        WorkApp.getShare().put("language",languagleCode);
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_lanuage;
    }

    /**
     * Binds each bean's text and id into item_lanuage and shows txt_des only when the bean is
     * selected.
     */
    private class LanuageAdapter extends BaseQuickAdapter<LanuageBean, BaseViewHolder> {
        LanuageAdapter(List<LanuageBean> data) {
            super(R.layout.item_lanuage, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LanuageBean item) {
            helper.setText(R.id.txt_name, item.getText())
                    .setText(R.id.txt_select_id,item.getId())
                    .setVisible(R.id.txt_des,item.isSelect());
        }
    }
}
