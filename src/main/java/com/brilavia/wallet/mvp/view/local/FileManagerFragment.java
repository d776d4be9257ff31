/*
 * Shows a fixed list of file categories and opens a browser fragment for the one tapped. The
 * presenter fills the adapter, which starts with no data. onItemClick maps each row position to a
 * fragment and a numeric type, and passes along an optional folder read from the arguments under
 * "fileInfo". Refresh is switched off, and the toolbar gets a back action after the base setup.
 */
package com.brilavia.wallet.mvp.view.local;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.recycler.RefreshFragment;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.view.disk.local.LocalFileOtherFragment;
import com.brilavia.wallet.mvp.view.disk.local.LocalXPhotoFragment;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.aldalio.global.R;

public class FileManagerFragment extends RefreshFragment<FileManagerAdapter, ListContract.IListRefreshPersenter, FileManagerItem> implements ListContract.IListRefreshView<FileManagerItem> {

	public static FileManagerFragment newInstance(Bundle bundle)
	{
		FileManagerFragment frag = new FileManagerFragment();
		frag.setArguments(bundle);
		return frag;
	}


	/**
	 * Attaches an empty Bundle rather than none, so a fragment made this way never has null
	 * arguments.
	 */
	public static FileManagerFragment newInstance()
	{
		FileManagerFragment frag = new FileManagerFragment();
		Bundle bundle = new Bundle();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle(getStr(R.string.file_manager));
	}

	@Override
	protected void initPresenter() {
		mPresenter = new FileManagerPresenter(mActivity, this);
	}

	@Override
	protected FileManagerAdapter initAdapter() {
		return new FileManagerAdapter(null);
	}

	@Override
	public void onItemClick(FileManagerAdapter adapter, View view, int position, FileManagerItem data) {
		super.onItemClick(adapter, view, position, data);
		ListFileItem lastFolder = null;
		// When the arguments hold no "fileInfo" entry, lastFolder stays null and the started
		// fragment receives null.
		if (mBundle != null && mBundle.containsKey("fileInfo")) {
			lastFolder =  (ListFileItem) mBundle.getSerializable("fileInfo");
		}
		// positions follow the order of FileManagerHelper.getFileType()
		switch (position) {
			// The numbers passed for rows 0 to 3 (1, 2, 4, 3) equal the codes getTypeByName gives
			// image, video, music and document files; a position past 7 starts nothing.
			case 0:
				start(LocalXPhotoFragment.newInstance(1, lastFolder));
				break;
			case 1:
				start(LocalXPhotoFragment.newInstance(2, lastFolder));
				break;
			case 2:
				start(LocalFileOtherFragment.newInstance(4, lastFolder));
				break;
			case 3:
				start(LocalFileOtherFragment.newInstance(3, lastFolder));
				break;
			case 4:
				start(LocalFileOtherFragment.newInstance(9, lastFolder));
				break;
			case 5:
				start(LocalFileOtherFragment.newInstance(10, lastFolder));
				break;
			case 6:
				start(LocalFileOtherFragment.newInstance(11, lastFolder));
				break;
			case 7:
				start(LocalFileOtherFragment.newInstance(8, "", lastFolder));
				break;
		}
	}

	@Override
	protected RecyclerView.ItemDecoration initItemDecoration() {
		// Dividers are 1dp thick in the divider colour, inset by dp_75 on the left and by nothing
		// on the right.
		return new HorizontalDividerItemDecoration.Builder(mActivity)
				.marginResId(R.dimen.dp_75, R.dimen.dp_0)
				.sizeProvider((position, parent) -> (int) MethodUtils.getDimension(R.dimen.dp_1))
				.colorProvider((position, parent) -> MethodUtils.getColor(R.color.divider))
				.build();
	}


	@Override
	protected boolean canOnRefresh() {
		return false;
	}

	@Override
	protected void initToolbar(View view) {
		super.initToolbar(view);
		setBack();
	}
}
