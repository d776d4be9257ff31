/*
 * Shows completed files one page at a time and lets the user open, re-download, move, rename,
 * delete or inspect the current one. The list and current item arrive through a sticky
 * ToCompleteFileBroswerEvent, which fills items and builds the pager around that item. The "more"
 * menu hands the current file to FileInfoManager. Its listener removes the page on delete, renames
 * the item in place, or starts SelectDirActivity before a move, whose result returns through
 * onActivityResult to finish the move. Downloads start in downloadOtherFile, and their listener
 * pushes progress and results back onto the page's view holder on the UI thread.
 */
package com.brilavia.wallet.mvp.view.disk.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.config.FileConstants;
import com.brilavia.library.base.mvp.ipersenter.IBaseView;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.RefreshFileEvent;
import com.brilavia.wallet.event.cloud.ToCompleteFileBroswerEvent;
import com.brilavia.wallet.manager.cloud.FileInfoManager;
import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.adapter.cloud.CompleteBrowserAdapter;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.disk.file.SelectDirActivity;
import com.brilavia.wallet.utils.CMPhoneUtils;
import com.brilavia.wallet.utils.DelayUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.cloud.DownloadUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import io.renvovex.manager.download.DownloadFileListener;
import io.renvovex.manager.download.DownloadFileProcessState;
import io.renvovex.va.enums.TaskState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompleteBrowserFragment extends BaseFileBrowserFragment<CompleteFileModel, CompleteBrowserAdapter> implements IBaseView
{

	/**
	 * A single manager for all file operations; its callbacks always act on the page that is
	 * current when they fire, not on the item the dialog was opened for.
	 */
	private FileInfoManager mFileInfoManager = new FileInfoManager(new FileInfoManager.OperatListener()
	{
		@Override
		public void operatSuccess(int operatType, String message)
		{
			// A delete drops the current page from the pager instead of reloading the whole list.
			if (operatType == FileInfoManager.DELETE)
			{
				remove();
			} else if (operatType == FileInfoManager.RENAME)
			{
				// For a rename, message carries the new name, so the local model is updated and
				// redrawn without a reload.
				getCurrentFileItem().setName(message);
				notifyCurrentItem();
				refreshUi();
			}
		}

		@Override
		public void preOperat(int operatType)
		{
			// A move cannot run until a target folder is known, so preOperat opens the folder
			// picker, and the move itself happens later in onActivityResult.
			if (operatType == FileInfoManager.MOVE_TO)
			{
				selectDir();
			}
		}

		@Override
		public void cancel(int operatType)
		{
		}

		@Override
		public void operatFail(int operatType)
		{
		}
	});

	/**
	 * Always gives the fragment an empty arguments bundle; the data is supplied later by the
	 * sticky event, not by arguments.
	 */
	public static CompleteBrowserFragment newInstance()
	{
		CompleteBrowserFragment fragment = new CompleteBrowserFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}


	@Override
	protected void initView()
	{
		initUI();
	}

	@Override
	protected CompleteBrowserAdapter initAdapter()
	{
		// The adapter starts without data; items are filled in by onToCompleteFileBroswerEvent
		// through initAdapterView.
		CompleteBrowserAdapter adapter = new CompleteBrowserAdapter(null);

		return adapter;
	}


	// 选择文件移动到哪个文件夹
	private void selectDir()
	{
		// A missing current item means the page is stale, so the browser closes; a missing file
		// record only shows a toast and keeps the page.
		CompleteFileModel currentFileItem = getCurrentFileItem();
		if (currentFileItem == null)
		{
			showToast(R.string.file_not_exist);
			back();
			return;
		}
		ListFileItem fileInfo = currentFileItem.getFileInfo();
		if (fileInfo == null)
		{
			MethodUtils.showToast(mActivity, getStr(R.string.file_is_delete_on_renvovex));
			return;
		}
		// The picker opens at the file's current parent folder, and its answer comes back to
		// onActivityResult.
		SelectDirActivity.startActivityForRequestCode(mActivity, fileInfo.getParentNodeID());
	}


	// 选择移动到的文件夹回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's request code with RESULT_OK leads to a move; a cancelled pick does
		// nothing.
		if (requestCode == 1016 && resultCode == Activity.RESULT_OK)
		{

			if (getCurrentFileItem() == null)
			{
				showToast(R.string.file_not_exist);
				back();
				return;
			}

			ListFileItem fileInfo = getCurrentFileItem().getFileInfo();
			if (fileInfo == null)
			{
				showToast(R.string.file_is_delete_on_renvovex);
				return;
			}

			List<ListFileItem> list = new ArrayList<>();
			list.add(fileInfo);

			// The chosen folder is read from the "fileInfo" extra; with no extras the move is
			// silently skipped.
			Bundle extras = data.getExtras();
			if (extras != null)
			{
				mFileInfoManager.moveTo(mActivity, list, (ListFileItem) extras.getSerializable("fileInfo"));
			}

		}
	}

	@Override
	protected void onOtherBtnClick(final CMViewHolder helper, final CompleteFileModel item)
	{

		// The mode is chosen by the button's current label: "retry download" starts a download,
		// and any other label opens the file.
		if (((Button) helper.getView(R.id.btn_bottom)).getText().equals(MethodUtils.getString(R.string.click_retry_download)))
		{
			// 1: mobile network, ask before transferring
			if (MethodUtils.getCurNetworkStatus(WorkApp.workApp) == 1 && !BaseSupportFragment.canWapTran)
			{
				showWapDialog(new DialogListener()
				{
					@Override
					public void confirm()
					{
						// Confirming sets a static flag, so later downloads in the same process no
						// longer ask about mobile data.
						BaseSupportFragment.canWapTran = true;
						downloadOtherFile(helper, item);
					}

					@Override
					public void cancel()
					{
						// Cancelling only clears the static dialog flag; no download starts.
						BaseSupportFragment.isShowDialog = false;
					}
				});
			} else
			{
				downloadOtherFile(helper, item);
			}

		} else
		{
			open(item);
		}
	}

	@Override
	protected void downloadOtherFile(final CMViewHolder helper, CompleteFileModel item)
	{
		if (item == null)
		{
			showToast(R.string.data_is_error);
			back();
			return;
		}

		final ListFileItem fileInfo = item.getFileInfo();
		if (fileInfo == null)
		{
			showToast(R.string.file_is_delete);
			remove();
			return;
		}
		// A file already in the download queue is not queued twice; the user gets an OK-only
		// dialog instead.
		if (DownloadManager.getInstance().isExistDownloadQueue(fileInfo.getFileID()) != null)
		{
			LogUtils.d("文件已在下载队列!!!");
			new ConfirmDialog(mActivity, null, getString(R.string.file_is_exist_equeue),
					getString(R.string.string_ok),
					null, null, false).show();
			return;
		}
		// Needs free space strictly greater than 1.5 times the file size: a 100 MB file needs more
		// than 150 MB free, and exactly 150 MB is refused.
		if (fileInfo.getSize() * 1.5 >= CMPhoneUtils.getFreeSpace(FileConstants.ABSOLUTE_SDPATH))
		{
			LogUtils.d("手机存储空间不足!");
			showToast(R.string.phone_strogae_is_lower_add_error);
			return;
		}

		// Switches the page from the button to the progress bar at 0 before the download reports
		// anything.
		helper.setVisible(R.id.btn_bottom, false)
				.setVisible(R.id.layout_progress, true)
				.setProgress(R.id.pb_progrss, 0)
				.setText(R.id.tv_cannot_preview, R.string.info_ready_download);

		String downloadPathByName = DownloadUtils.getDownloadPathByName(fileInfo.getName());
		// Marks the file as loading while the download runs; both the Over and Abnormal branches
		// reset the flag.
		fileInfo.setLoadOrigin(true);
		fileInfo.downloadFile(new DownloadFileListener()
		{

			// Holds the running total shown to the user; it lives in this listener, so each
			// download starts again from 0.
			float readyProgress;

			@Override
			public void onProcessStateChange(DownloadFileProcessState state, String s)
			{
				switch (state)
				{
					case Waiting:
						// Every UI update checks that the activity is still alive and posts to the
						// UI thread, because the callbacks can arrive on other threads.
						if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing())
						{
							mActivity.runOnUiThread(() -> {
								helper.setText(R.id.tv_cannot_preview, R.string.info_ready_download);
							});
						}
						break;
					case DataProcessing:
						if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing())
						{
							mActivity.runOnUiThread(() -> {
								helper.setText(R.id.tv_cannot_preview, R.string.data_is_hanlding);
							});
						}
						break;

				}
			}

			@Override
			public void onTaskStateChange(TaskState state, String s, int code)
			{
				switch (state)
				{
					case Over:
						// The finished file is recorded only while the activity is alive, which
						// means a download that completes after the screen closes is not saved to
						// the download list.
						fileInfo.setLoadOrigin(false);
						LogUtils.d("Complete");
						if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing())
						{
							mActivity.runOnUiThread(() -> {
								helper.setText(R.id.btn_bottom, getStr(R.string.string_otheropen));
							});
							fileInfo.setLocalPath(s);
							fileInfo.setIsDownload(true);
							DownloadManager.getInstance().insertDownload(fileInfo, 5);
							// The page is refreshed through DelayUtils instead of at once.
							new DelayUtils().start(500, 5000, (aLong) -> {
								notifyCurrentItem();
							});
							// A sticky refresh event means screens created later still learn that
							// the file list changed.
							EventBus.getDefault().postSticky(new RefreshFileEvent());
						}
						break;
					case Abnormal:
						LogUtils.d("Failure");
						// On failure the progress area is hidden and the button label is set back
						// to retry, which sends the next click in onOtherBtnClick into a new
						// download.
						fileInfo.setLoadOrigin(false);
						if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing())
						{
							mActivity.runOnUiThread(() -> {
								helper.setVisible(R.id.btn_bottom, true)
										.setText(R.id.tv_cannot_preview, R.string.open_image_fail_retry)
										.setText(R.id.btn_bottom, getStr(R.string.click_retry_download))
										.setVisible(R.id.layout_progress, false);
							});
						}
						break;
					case Waiting:
						if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing())
						{
							mActivity.runOnUiThread(() -> {
								helper.setText(R.id.tv_cannot_preview, R.string.info_ready_download);
							});
						}
						break;
				}
			}

			@Override
			public void onProgressChange(float v, int i)
			{
				LogUtils.d(String.format("下载 %s ，速度：%sb/s", v + "", i + ""));
				// Each reported value is added to the total and capped at 100: reports of 40, 40
				// and 30 display as 40, 80 and then 100 instead of 110.
				readyProgress += v;
				if (readyProgress > 100)
				{
					readyProgress = 100;
				}
				if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing())
				{
					String progressStr = MethodUtils.getString(R.string.open_other_downloading, (int) readyProgress + "%");
					mActivity.runOnUiThread(() -> {
						helper.setText(R.id.tv_cannot_preview,
								progressStr
						).setProgress(R.id.pb_progrss, (int) readyProgress);
					});
				}
			}

			@Override
			public void saveInfo(long l)
			{

			}
		}, downloadPathByName, UUID.randomUUID().toString(), null);

	}

	@Override
	public void onItemChildClick(CompleteBrowserAdapter adapter, View view, int position, CompleteFileModel item)
	{
		super.onItemChildClick(adapter, view, position, item);
		// The close icon stops both the original-image load and any other-file download UI on that
		// page.
		if (view.getId() == R.id.image_close)
		{
			// The holder is looked up by position and may be null if the page is not bound;
			// cancelLoadOtherFile then only logs and returns.
			CMViewHolder viewHolder = CMViewHolder.getViewHolder(mRecyclerViewPager, position);

			CompleteFileModel photoModel = item;
			cancelLoadOriginal(viewHolder, photoModel);
			cancelLoadOtherFile(viewHolder, photoModel);

		}
	}

	private void cancelLoadOtherFile(CMViewHolder helper, CompleteFileModel item)
	{
		if (helper == null)
		{
			LogUtils.d("cancelLoadOtherFile--> helper = null");
			return;
		}
		if (item == null)
		{
			LogUtils.d("cancelLoadOtherFile--> item = null");
			return;
		}
		// Resets the page to its idle look, with the button offering open or download depending on
		// whether the file is already downloaded.
		helper.setVisible(R.id.layout_progress, false)
				.setVisible(R.id.btn_bottom, true)
				.setText(R.id.tv_cannot_preview, R.string.file_browser_other_tip)
				.setText(R.id.btn_bottom, item.isDownload() ?
						R.string.string_otheropen : R.string.string_download);
	}

	protected void cancelLoadOriginal(CMViewHolder helper, CompleteFileModel photoModel)
	{
		if (photoModel != null)
		{
			ListFileItem fileInfo = photoModel.getFileInfo();
			if (fileInfo != null)
			{
				// Stops the transfer and clears the loading flag so that the page does not show it
				// as still loading.
				fileInfo.stopDownloadOrigin();
				fileInfo.setLoadOrigin(false);
			}
		}
	}

	@Override
	protected void cancelOldData(int oldPosition)
	{
		super.cancelOldData(oldPosition);

		// When the user pages away, the original-image load for the page being left is stopped.
		CMViewHolder helper = CMViewHolder.getViewHolder(mRecyclerViewPager, oldPosition);

		cancelLoadOriginal(helper, items.get(oldPosition));
	}

	@Override
	protected void menuClick(View view)
	{
		switch (view.getId())
		{
			case R.id.item_menu_more:
				// Uses the same two checks as selectDir: a missing item closes the browser, and a
				// missing file record only shows a toast.
				if (getCurrentFileItem() == null)
				{
					showToast(R.string.file_not_exist);
					back();
					return;
				}

				ListFileItem fileInfo = getCurrentFileItem().getFileInfo();
				if (fileInfo == null)
				{
					showToast(R.string.file_is_delete_on_renvovex);
					return;
				}

				List<ListFileItem> list = new ArrayList<>();
				list.add(fileInfo);
				// Passes a list that holds only the current file; all later operation results come
				// back through the listener on mFileInfoManager.
				mFileInfoManager.showDialog(mActivity, list);
				break;
			case R.id.item_menu_info:
				fileDetailInfo();
				break;
		}
	}

	@Override
	protected int getMenuLayoutResId()
	{
		return R.layout.fragment_info_no_oper_menu;
	}

	@Override
	protected void refreshUi()
	{
		super.refreshUi();
	}

	/**
	 * The event is sticky, so data posted before this fragment subscribes is still delivered when
	 * it registers.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onToCompleteFileBroswerEvent(ToCompleteFileBroswerEvent event)
	{
		LogUtils.d("ToCompleteFileBroswerEvent");
		if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed())
		{
			// The consumed event is removed so that it is not delivered again. While the activity
			// is finishing, it stays pending.
			EventBus.getDefault().removeStickyEvent(event);
			items = event.data;
			CompleteFileModel currItem = event.currItem;
			// Without a current item the pager has no start page, so the browser closes.
			if (currItem == null)
			{
				showToast(R.string.data_is_error);
				back();
				return;
			}
			initAdapterView(currItem);
		}
	}

}
