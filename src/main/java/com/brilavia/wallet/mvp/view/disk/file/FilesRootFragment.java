/*
 * Hosts a FilesFragment as the root child fragment and adds a bottom action bar for downloading,
 * deleting and moving the files selected in it. A back press from the toolbar or the hardware key
 * first leaves edit mode. If edit mode was not on, it pops a child when more than one is stacked,
 * and only then falls through to the activity or default handling. A move opens a directory
 * picker, and its result is handed to the FileInfoManager together with the current selection.
 * Operation outcomes are posted as EventBus events that end edit mode and ask file lists to
 * refresh.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.RefreshFileEvent;
import com.brilavia.wallet.event.cloud.RefreshRecentFileEvent;
import com.brilavia.wallet.event.select.EditToolbarVisibleEvent;
import com.brilavia.wallet.event.select.MenuExitEditStatusEvent;
import com.brilavia.wallet.event.select.SelectedNumChangeEvent;
import com.brilavia.wallet.manager.cloud.FileInfoManager;
import com.brilavia.wallet.mvp.model.cloud.IBaseFileBrowserModel;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.KeyboardUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FilesRootFragment extends BaseSupportFragment {

  @BindView(R.id.layout_download)
  public ConstraintLayout layoutDownload;
  @BindView(R.id.layout_delete)
  public ConstraintLayout layoutDelete;
  @BindView(R.id.layout_move_to)
  public ConstraintLayout layoutMoveTo;
  @BindView(R.id.image_download)
  public ImageView imageDownload;
  @BindView(R.id.image_delete)
  public ImageView imageDelete;
  @BindView(R.id.image_move_to)
  public ImageView imageMoveTo;
  @BindView(R.id.txt_select_item)
  public TextView txtSelectItem;
  @BindView(R.id.image_type)
  public ImageView imageType;
  @BindView(R.id.layout_bottom)
  public LinearLayout mLayoutBottom;
  /**
   * Created lazily on the first bottom-bar click in onBottomClick, with the listener from
   * getOperatListener.
   */
  FileInfoManager mFileInfoManager;

  /**
   * The root child whose selection and edit state drive the bottom bar, the back handling and the
   * move flow; assigned in initView.
   */
  FilesFragment filesFragment;
  /**
   * Child fragment manager whose back-stack count decides whether back pops a child or leaves.
   */
  FragmentManager fragmentManager;

  /**
   * The bundle becomes the arguments; initView later reads the "fileInfo" ListFileItem and the
   * "isHome" flag from mBundle.
   */
  public static FilesRootFragment newInstance(Bundle bundle) {
    FilesRootFragment fragment = new FilesRootFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getContentView() {
    return R.layout.fragment_root;
  }

  @Override
  protected void initView() {
    fragmentManager = getChildFragmentManager();
    // A missing "isHome" key reads as false, and a missing "fileInfo" passes null to the child.
    filesFragment = FilesFragment.newInstance((ListFileItem) mBundle.getSerializable("fileInfo"),mBundle.getBoolean("isHome"));
    loadRootFragment(filesFragment);
  }

  @Override
  protected void initToolbar(View view) {
    super.initToolbar(view);
    setBack();
  }

  @Override
  protected void setBack() {
    setNavigationIcon(getBackImg());
    // Order matters: the keyboard is hidden, then edit mode is left, and only if nothing was being
    // edited does navigation happen.
    setNavigationOnClickListener(view -> {
      if (KeyboardUtils.isOpen(mActivity)){
        KeyboardUtils.hideKeyboard(mActivity,view);
      }

      if (dealEdit()){
        return;
      }

      // With two or more entries the top child is popped; with one or none the activity handles
      // back, so the last entry is never popped here.
      if (fragmentManager.getBackStackEntryCount() > 1) {
        popChild();
      } else {
        mActivity.onBackPressed();
      }
    });
    // Only logs, and only when a toolbar exists.
    if (mToolbar != null) {
      LogUtils.i(TAG + "初始化左上角按钮,具备返回键功能");
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Non-back keys skip all of the handling below.
    if (keyCode != KeyEvent.KEYCODE_BACK) {
      return super.onKeyDown(keyCode, event);
    }
    // Returning true consumes the back press when it only closed edit mode or popped a child.
    if (dealEdit()){
      return true;
    }

    if (fragmentManager.getBackStackEntryCount() > 1) {
      popChild();
      return true;
    }
    return super.onKeyDown(keyCode,event);
  }

  /**
   * Returns true only when it actually closed edit mode, which tells callers to stop; with no
   * child fragment or no edit mode it returns false.
   */
  boolean dealEdit(){
    if (filesFragment != null && filesFragment.isEdit()) {
      filesFragment.enterEdit(false);
      return true;
    }
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any exception in result handling is caught and only printed.
    try {
      // 1016: result of the directory picker started by selectDir()
      if (requestCode == 1016 && resultCode == Activity.RESULT_OK) {
        // The selection is read again when the picker returns; if it is empty, a toast is shown
        // and edit mode is ended instead of moving.
        List<ListFileItem> filesIDItems = filesFragment.getSelectItem();
        if (filesIDItems == null || filesIDItems.size() == 0) {
          MethodUtils.showToast(mActivity, getString(R.string.please_select));
          MenuExitEditStatusEvent refreshEvent = new MenuExitEditStatusEvent();
          EventBus.getDefault().post(refreshEvent);
          return;
        }

        // The chosen target folder comes from the "fileInfo" extra; with no extras nothing is
        // moved, but the result is still not forwarded.
        Bundle bundle = data.getExtras();
        if (bundle != null) {
          ListFileItem fileItem = (ListFileItem) bundle.getSerializable("fileInfo");
          mFileInfoManager.moveTo(mActivity, filesIDItems, fileItem);
        }
        return;
      }
      // Results for other request codes are passed to the top child fragment so children that
      // started activities receive them.
      BaseSupportFragment baseSupportFragment = (BaseSupportFragment) getTopChildFragment();
      if (baseSupportFragment != null) {
        baseSupportFragment.onActivityResult(requestCode, resultCode, data);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void initEditToolbar() {
    super.initEditToolbar();
    // Recolors the selected count, select-all and left edit labels only when the edit toolbar
    // layout exists.
    if (mLayoutToolbarEdit != null) {
      mTxtSelectedNum.setTextColor(MethodUtils.getColor(R.color.black20));
      mTxtSelectAll.setTextColor(MethodUtils.getColor(R.color.black20));
      txtEditLeft.setTextColor(MethodUtils.getColor(R.color.black20));
    }
  }

  @Override
  public void setTxtSelectedNum(SelectedNumChangeEvent event) {
    super.setTxtSelectedNum(event);
    if (txtSelectItem != null) {
      // For example, a count of 0 shows the please-select text, while 3 formats is_select_tip with
      // 3.
      if (event.selectedNum == 0) {
        txtSelectItem.setText(getString(R.string.please_select));
      } else {
        txtSelectItem.setText(String.format(getString(R.string.is_select_tip), event.selectedNum));
      }
    }
  }

  @Override
  public void setEditToolbarVisible(EditToolbarVisibleEvent event) {
    super.setEditToolbarVisible(event);
    // The bottom action bar is shown and hidden together with the edit toolbar.
    MethodUtils.setVisible(mLayoutBottom, event.isVisible);
  }

  @Override
  protected void changeBottom(int selectedNum) {
    // The selectedNum argument is not used; the icon follows the first selected item, and an empty
    // selection leaves the icon unchanged.
    List<ListFileItem> fileItems = filesFragment.getSelectItem();
    if (fileItems != null && fileItems.size() > 0) {
      // A file gets an icon looked up by its file type, and a folder gets type_folder.
      int drawableId = ((IBaseFileBrowserModel) fileItems.get(0)).isFile() ?
        CMExtensionUtils.getInstance().getDrawableIdV2ByExt(
          ((ListFileItem) (fileItems.get(0))).getFileType()) : R.drawable.type_folder;
      imageType.setImageResource(drawableId);
    }
  }

  @OnClick({R.id.layout_download, R.id.layout_delete, R.id.layout_move_to})
  public void onBottomClick(View view) {

    // All three actions need a non-empty selection; otherwise only a toast is shown.
    List<ListFileItem> files = filesFragment.getSelectItem();
    if (files == null || files.size() == 0) {
      MethodUtils.showToast(mActivity, getString(R.string.please_select));
      return;
    }
    if (mFileInfoManager == null) {
      mFileInfoManager = new FileInfoManager(getOperatListener());
    }
    switch (view.getId()) {
      case R.id.layout_delete:
        mFileInfoManager.delete(mActivity, files);
        break;
      case R.id.layout_download:
        mFileInfoManager.download(mActivity, files);
        break;
      case R.id.layout_move_to:
        // Move does not call the manager here; it goes through the picker, and the move happens in
        // onActivityResult.
        selectDir();
        break;
      default:
        break;
    }
  }

  private FileInfoManager.OperatListener getOperatListener() {
    // preOperat and cancel do nothing; only success and failure post events.
    return new FileInfoManager.OperatListener() {
      @Override
      public void preOperat(int operatType) {
      }

      @Override
      public void operatSuccess(int operatType, String results) {
        // Every success ends edit mode, whatever the operation type.
        MenuExitEditStatusEvent menuExitEditStatusEvent = new MenuExitEditStatusEvent();
        EventBus.getDefault().post(menuExitEditStatusEvent);
        // DELETE, RENAME and MOVE_TO trigger the refreshes, so a DOWNLOAD success only ends edit
        // mode.
        boolean isNeedRefreshRecent = operatType == FileInfoManager.DELETE;
        if (operatType == FileInfoManager.RENAME || operatType == FileInfoManager.MOVE_TO) {
          isNeedRefreshRecent = true;
        }
        if (isNeedRefreshRecent) {
          RefreshRecentFileEvent recentFileEvent = new RefreshRecentFileEvent();
          // Posted sticky so subscribers that register later still receive the latest refresh
          // request.
          EventBus.getDefault().postSticky(recentFileEvent);
          RefreshFileEvent refreshEvent = new RefreshFileEvent();
          EventBus.getDefault().postSticky(refreshEvent);
        }
      }

      @Override
      public void operatFail(int operatType) {
        // A failed delete or move still refreshes the file list, but edit mode is not ended here.
        if (operatType == FileInfoManager.DELETE || operatType == FileInfoManager.MOVE_TO) {
          RefreshFileEvent refreshEvent = new RefreshFileEvent();
          EventBus.getDefault().postSticky(refreshEvent);
        }
      }

      @Override
      public void cancel(int operatType) {
      }
    };
  }

  /**
   * Sends the current folder's ID and the IDs of the selected files to the directory picker, whose
   * result returns to onActivityResult under request code 1016.
   */
  void selectDir() {
    ArrayList<String> selectFiles = new ArrayList<>();
    List<ListFileItem> files = filesFragment.getSelectItem();
    if (files == null || files.size() == 0) {
      MethodUtils.showToast(mActivity, getString(R.string.please_select));
      MenuExitEditStatusEvent exitEvent = new MenuExitEditStatusEvent();
      EventBus.getDefault().post(exitEvent);
      return;
    }
    for (ListFileItem listFileItem : files) {
      selectFiles.add(listFileItem.getFileId());
    }
    SelectDirActivity.startActivityForRequestCode(mActivity, filesFragment.getmFileInfo().getFileID(),selectFiles);
  }
}
