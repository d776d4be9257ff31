package com.brilavia.wallet.mvp.view.local;

import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row per file category: the round icon, the name and the number of files found.
 */
public class FileManagerAdapter extends BaseQuickAdapter<FileManagerItem, BaseViewHolder> {

	public FileManagerAdapter(List<FileManagerItem> data) {
		super(R.layout.item_file_manager, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, FileManagerItem item) {
		helper.setImageResource(R.id.img_thumb, item.leftDrawableId)
				.setText(R.id.txt_name, item.name)
				.setText(R.id.txt_des, item.des);
		helper.getView(R.id.img_thumb).setBackgroundResource(item.bgDrawId);
	}
}
