package com.brilavia.wallet.mvp.view.local;

import android.app.Activity;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.presenter.BaseRefreshPresenter;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;

import java.util.List;

/**
 * The categories of FileManagerHelper.getFileType(), each with the number of its files on the
 * phone: the MediaStore counts (images, videos, music, documents, archives, apks, in that order)
 * and the files of the WeChat folders. The folder entry has no count.
 */
public class FileManagerPresenter extends BaseRefreshPresenter<ListContract.IListRefreshView<FileManagerItem>, FileManagerItem> {

	public FileManagerPresenter(Activity activity, ListContract.IListRefreshView<FileManagerItem> view) {
		super(activity, view);
	}

	@Override
	protected List<FileManagerItem> loadDataByModel() {
		FileManagerHelper helper = FileManagerHelper.getInstance();
		List<FileManagerItem> items = helper.getFileType();
		List<Integer> counts = helper.getAllFileCount();
		// a short count list (a failed query) leaves the remaining entries without a number
		for (int i = 0; i < counts.size() && i < 6; i++) {
			items.get(i).des = MethodUtils.getString(R.string.file_manager_count, counts.get(i));
		}
		items.get(6).des = MethodUtils.getString(R.string.file_manager_count, helper.getWxFileCount());
		return items;
	}

	@Override
	protected boolean isAsync() {
		return true;
	}
}
