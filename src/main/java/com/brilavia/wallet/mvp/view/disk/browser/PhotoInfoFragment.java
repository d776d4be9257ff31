/*
 * Shows one browser file's properties as a vertical list of label and value rows: name, size,
 * type, path, times and, for a usable local image, EXIF data such as pixel size, camera and
 * exposure. The model comes in serialized through newInstance; initView reads it, sets up the
 * RecyclerView and caches the label strings, and initData then chooses a row builder based on
 * whether the local file exists and the model's download state. Each row is one string, label plus
 * divider plus value, which the adapter splits back into two text views. The path row's value is
 * filled in later by a background request when that row is bound.
 */
package com.brilavia.wallet.mvp.view.disk.browser;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseFragment;
import com.brilavia.config.FileConstants;
import com.brilavia.library.base.mvp.ipersenter.IBasePresenter;
import com.brilavia.library.base.mvp.ipersenter.IBaseView;
import com.brilavia.library.base.mvp.persenter.BasePresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.cloud.RenvoVexSubscribe;
import com.brilavia.wallet.manager.cloud.VaRequestManager;
import com.brilavia.wallet.mvp.model.cloud.IBaseFileBrowserModel;
import com.brilavia.wallet.mvp.model.cloud.IComleteFileModel;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.cloud.ListFileItemUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import rx.Subscriber;

/**
 * 图片详情界面
 **/
public class PhotoInfoFragment extends BaseFragment<IBasePresenter> implements IBaseView {
    /**
     * Bound by ButterKnife from fragment_photo_info; it must be bound before initView sets its
     * layout manager and adapter.
     */
    @BindView(R.id.recyclerview_info)
    public RecyclerView recyclerview_info;
    private PhotoInfoListAdapter photoInfoListAdapter;
    /**
     * Copied from mModel.getLocalPath() in initView, so it stays null whenever mModel is null.
     */
    private String mImgPath;
    /**
     * Read from the arguments in initView; every builder and the adapter dereference it.
     */
    private IBaseFileBrowserModel mModel;


    /**
     * The model must be Serializable because it is stored with putSerializable; initView reads it
     * back under the same "data" key.
     */
    public static PhotoInfoFragment newInstance(IBaseFileBrowserModel paramModel) {
        Bundle args = new Bundle();
        args.putSerializable("data", paramModel);
        PhotoInfoFragment fragment = new PhotoInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initPresenter() {
        // No dedicated presenter; a generic BasePresenter satisfies the base class.
        mPresenter = new BasePresenter<>(mActivity, this);
    }

    @Override
    protected void initView() {
        // getArguments() is only non-null when the fragment was built through newInstance.
        mModel = (IBaseFileBrowserModel) getArguments().getSerializable("data");
        // Without a model nothing can be shown, so the user gets a toast and the activity is
        // finished; returning early leaves mImgPath null as well.
        if (mModel == null) {
            MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.do_not_look_detail));
            activityFinish();
            return;
        }
        mToolbar.setBackgroundColor(getResources().getColor(R.color.color_cc000000));
        mImgPath = mModel.getLocalPath();
        StatusBarUtil.setColor(mActivity, MethodUtils.getColor(R.color.black));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerview_info.setLayoutManager(layoutManager);
        // Backing list shared with the adapter; initData appends rows to it and then calls
        // notifyDataSetChanged, so it must exist before initData runs.
        photoInfoList = new ArrayList<>();
        photoInfoListAdapter = new PhotoInfoListAdapter(photoInfoList);
        recyclerview_info.setAdapter(photoInfoListAdapter);
        // Labels must be loaded before initData, because the builders concatenate these fields and
        // an unset label would print as "null".
        initString();
    }

    /**
     * Caches localized labels once so the builders and adapter can concatenate them cheaply.
     */
    protected void initString() {
        strExposureTime = MethodUtils.getString(R.string.exposure_time);
        strAperture = MethodUtils.getString(R.string.aperture);
        strFocalLength = MethodUtils.getString(R.string.focal_length);
        strWhiteBalance = MethodUtils.getString(R.string.white_balance);
        strWhiteBalanceAuto = MethodUtils.getString(R.string.automaticity);
        strWhiteBalanceSelf = MethodUtils.getString(R.string.manual_operation);
        strFileName = MethodUtils.getString(R.string.file_name);
        strImgSize = MethodUtils.getString(R.string.pixel_size);
        strFileSize = MethodUtils.getString(R.string.file_size_cloud);
        strDateTime = MethodUtils.getString(R.string.photo_time);
        strAddress = MethodUtils.getString(R.string.photo_address);
        strUploadTime = MethodUtils.getString(R.string.upload_time);
        strDownloadTime = MethodUtils.getString(R.string.download_time);
        strCreateTime = MethodUtils.getString(R.string.create_time);
        strCamera = MethodUtils.getString(R.string.camera);
        fileType = MethodUtils.getString(R.string.file_type);
        filePath = MethodUtils.getString(R.string.file_path);
        editTime = MethodUtils.getString(R.string.edit_time);
        localPath = MethodUtils.getString(R.string.local_path);
    }


    @Override
    protected void initData() {
        super.initData();

        //未传入文件本地路径并且model实体类为null时直接返回
        if (StringUtils.isEmptyOrNull(mImgPath) && (mModel == null)) {
            return;
        }

        // Three cases: a local file exists but the model is neither an IComleteFileModel nor
        // marked downloaded, so only the entity data is shown; a local file exists and the model
        // is complete or downloaded, so the file and its EXIF data are read; otherwise there is no
        // usable local file and the entity data is shown. For example, a cloud list item whose
        // local path exists but whose isDownload() is false takes the first branch.
        if (!StringUtils.isEmptyOrNull(mImgPath) && new File(mImgPath).exists() && !(mModel instanceof IComleteFileModel) && !mModel.isDownload()) {
            LogUtils.d("未添加到下载列表,只显示盘上信息.");
            photoInfoList.addAll(getPhotoAttributeByEntity());
        } else if (!StringUtils.isEmptyOrNull(mImgPath) && new File(mImgPath).exists()) {//本地文件存在时,读取本地文件
            //读取本地文件中图片的属性信息
            LogUtils.d("本地文件存在,读取本地文件信息.");
            photoInfoList.addAll(getPhotoAttributeByPath(mImgPath));
        } else {//否则就读取实体类信息
            LogUtils.d("盘上文件详情.");
            //读取mModel中图片的属性信息
            photoInfoList.addAll(getPhotoAttributeByEntity());
        }
        // One refresh after all rows are appended, rather than one per row.
        photoInfoListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds rows from the model's metadata only. An exception is logged and the rows added up to
     * that point are still returned, so the list can be partial.
     */
    private ArrayList<String> getPhotoAttributeByEntity() {
        ArrayList<String> list = new ArrayList<>();
        try {
            if (null == mModel) {
                return list;
            }
            String fileName = mModel.getName();
            // String.replace removes every occurrence of the returned extension text, not only a
            // trailing one.
            String fileNameStr = fileName.replace(MethodUtils.getDotExtension(fileName), "");
            list.add(strFileName + divider + fileNameStr);
            // Folders skip the size and type rows.
            if (mModel.isFile()) {//文件大小    文件格式

                String size = CMConvertUtils.byte2FitMemorySize(mModel.getSize());
                list.add(strFileSize + divider + size);
                list.add(fileType + divider + ListFileItemUtils.getFileTypeText(mModel.getType()));
            }

            // Adds the path row with an empty value; the adapter resolves the real path text when
            // the row is bound.
            addPath(list);

            // 24-hour pattern in the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            list.add(editTime + divider + formatter.format(mModel.getUpdateTime()));
            ListFileItem fileInfo = mModel.getFileInfo();
            if (fileInfo != null) {
                list.add(strCreateTime + divider + formatter.format(fileInfo.getCreateDate()));
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return list;
    }

    private List<String> photoInfoList;

    private String strExposureTime;
    private String strAperture;
    private String strFocalLength;
    private String strWhiteBalance;
    private String strWhiteBalanceAuto;
    private String strWhiteBalanceSelf;
    private String strFileName;
    private String strImgSize;
    private String strFileSize;
    private String strDateTime;
    private String strAddress;
    private String strUploadTime;
    private String strDownloadTime;
    private String strCreateTime;
    private String strCamera;
    private String fileType;
    private String filePath;
    private String editTime;
    private String localPath;
    /**
     * Separates label from value inside one row string. It is also passed to String.split as a
     * regex; it contains no regex metacharacters, so it matches literally. A row equal to the
     * divider alone is a separator row.
     */
    private static final String divider = "::::divider::::";

    /**
     * Builds rows from the local file at filepath plus the model. Any exception, such as
     * ExifInterface failing to read the file, ends the build and returns the rows gathered so far,
     * possibly just the name.
     */
    private ArrayList<String> getPhotoAttributeByPath(String filepath) {
        ArrayList<String> list = new ArrayList<>();
        try {
            String fileName = mModel.getName();
            String fileNameStr = fileName.replace(MethodUtils.getDotExtension(fileName), "");
            list.add(strFileName + divider + fileNameStr);
            ExifInterface exifInterface;
            exifInterface = new ExifInterface(filepath);
            File file = new File(filepath);
            // TAG_IMAGE_LENGTH is the image height; both dimensions default to 0 when the tag is
            // absent.
            String imgLength = String.valueOf(exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
            String imgWidth = String.valueOf(exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
            boolean hasImgSize = false;
            String fileSize = CMConvertUtils.byte2FitMemorySize(file.length());
            if (file.exists()) {
                if (null == mModel) {
                    hasImgSize = (!imgLength.equals("0") && !imgWidth.equals("0"));
                    list.add(strFileSize + divider + fileSize);
                } else {
                    String downloadSize = CMConvertUtils.byte2FitMemorySize(mModel.getSize());
                    list.add(strFileSize + divider + downloadSize);
                    hasImgSize = (!imgLength.equals("0") && !imgWidth.equals("0") && fileSize.equals(downloadSize));
                }
            }
            list.add(fileType + divider + ListFileItemUtils.getFileTypeText(mModel.getType()));

            addPath(list);

            // Shown relative to the storage root: when the path contains
            // FileConstants.ABSOLUTE_SDPATH, that many leading characters are dropped.
            String cutLocalPath = mModel.getLocalPath();

            if (cutLocalPath.indexOf(FileConstants.ABSOLUTE_SDPATH) > -1) {
                cutLocalPath = cutLocalPath.substring(FileConstants.ABSOLUTE_SDPATH.length());
            }
            LogUtils.d("localpath:" + cutLocalPath);
            list.add(localPath + divider + cutLocalPath);


            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // For a downloaded CompleteFileModel, the edit time comes from the first ListFileItem
            // row stored in LitePal for the current user and this file id. If no row is found, the
            // model's own update time is used.
            if (mModel.isDownload() && (mModel instanceof CompleteFileModel)) {
                List<ListFileItem> newFiles = LitePal.where("vistorId = ? and fileID = ?", WorkApp.getUserMe().getUserId(), mModel.getFileId()).find(ListFileItem.class);
                if (newFiles == null || newFiles.size() == 0) {
                    list.add(editTime + divider + formatter.format(mModel.getUpdateTime()));
                } else {
                    ListFileItem modifyItem = newFiles.get(0);
                    list.add(editTime + divider + formatter.format(modifyItem.getUpdateTime()));
                }
            } else {
                list.add(editTime + divider + formatter.format(mModel.getUpdateTime()));
            }

            ListFileItem fileInfo = mModel.getFileInfo();
            if (fileInfo != null) {
                list.add(strCreateTime + divider + formatter.format(fileInfo.getCreateDate()));
            }

            // A ListFileItem takes its download time from its file info, while a CompleteFileModel
            // reuses its update time as the download time.
            if (mModel.isDownload() && (mModel instanceof ListFileItem)) {
                list.add(strDownloadTime + divider + formatter.format(fileInfo.getDownloadSuccessTime()));
            } else if (mModel.isDownload() && (mModel instanceof CompleteFileModel)) {
                list.add(strDownloadTime + divider + formatter.format(mModel.getUpdateTime()));
            }

            // The bare divider string adds a separator row before the image-specific rows. The
            // pixel size is shown as height × width.
            if (hasImgSize) {
                list.add(divider);
                list.add(strImgSize + divider + imgLength + " × " + imgWidth);
            }

            String camera = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);

            if (camera != null) {
                list.add(strCamera + divider + camera + " " + model);
            }

            String exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if (exposureTime != null) {
                list.add(strExposureTime + divider + exposureTime);
            }

            String fnumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
            if (fnumber != null) {
                list.add(strAperture + divider + fnumber);
            }

            String iso = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (iso != null) {
                list.add("ISO" + divider + iso);
            }

            String focalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            if (focalLength != null) {
                // getAttributeDouble converts the stored rational into a number, so a 4.2 focal
                // length is shown as "4.2mm".
                double length = exifInterface.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0);
                list.add(strFocalLength + divider + "" + length + "mm");
            }

            // The white balance row is only added when a focal length was also found. In EXIF a
            // value of "0" means auto, and any other value is treated as manual here.
            String WhiteBalance = exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            if (WhiteBalance != null) {
                if (focalLength != null) {
                    String strWhite;
                    if (WhiteBalance.equals("0")) {
                        strWhite = strWhiteBalanceAuto;
                    } else {
                        strWhite = strWhiteBalanceSelf;
                    }
                    list.add(strWhiteBalance + divider + strWhite);
                }
            }

            String latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            if (latitude != null && longitude != null) {

                float[] floats = new float[2];
                exifInterface.getLatLong(floats);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * If the file info has no cached path, a path id is resolved (the stored one, or else one
     * derived from the file id), and both the id and the path name are written back onto the file
     * info. Adds a path row with an empty value, or nothing when there is no file info.
     */
    private void addPath(ArrayList<String> list) {
        ListFileItem fileInfo = mModel.getFileInfo();
        if (fileInfo != null) {
            if (StringUtils.isEmptyOrNull(fileInfo.getPath())) {
                String pathId;
                pathId = fileInfo.getPathId();

                if (StringUtils.isEmptyOrNull(pathId)) {
                    pathId = ListFileItemUtils.getPathId(mModel.getFileId(), "");
                }

                fileInfo.setPathId(pathId);
                String pathName = ListFileItemUtils.getPathName(pathId);
                fileInfo.setPath(pathName);
                LogUtils.d("pathId:" + pathId + " pathName:" + pathName);
            }
            list.add(filePath + divider);
        }


    }

    /**
     * The back button pops this fragment off the fragment stack.
     */
    @OnClick(R.id.imgBackBtn)
    public void onViewClick(View view) {
        pop();
    }

    public class PhotoInfoListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private List<String> datas;

        private Context context;

        public PhotoInfoListAdapter(List<String> datas) {
            // Rows use item_photo_info. The adapter is given photoInfoList itself, so rows
            // appended to that list appear after notifyDataSetChanged.
            super(R.layout.item_photo_info, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // The divider view is hidden on the bare separator row. For that row, split returns an
            // empty array because both resulting parts are empty and trailing empties are dropped,
            // so no text is set.
            helper.setVisible(R.id.divider, (!divider.equals(item)));
            String[] split = item.split(divider);
            if (split.length > 0) {
                helper.setText(R.id.txt_name, "" + split[0])
                        .setText(R.id.txt_value, (split.length > 1) ? "" + split[1] : "");

                // The path row is recognized by its label text, and its value is requested again
                // every time the row is bound.
                if ((MethodUtils.getString(R.string.file_path).equals(split[0]))) {
                    ListFileItem listFileItem = mModel.getFileInfo();
                    if (listFileItem != null) {
                        // Runs off the UI thread. It recomputes the path id from the file id,
                        // ignoring any cached one, stores the id and path name on the file info,
                        // and reports "pathName/fileName" as its result.
                        VaRequestManager.getInstance().newRequest(new RenvoVexSubscribe() {
                            @Override
                            public void call(Subscriber<? super List<Object>> subscriber) {
                                String pathId = ListFileItemUtils.getPathId(mModel.getFileId(), "");
                                listFileItem.setPathId(pathId);
                                String pathName = ListFileItemUtils.getPathName(pathId);
                                listFileItem.setPath(pathName);
                                LogUtils.d("pathId:" + pathId + " pathName:" + pathName);
                                setResult(true, pathName + "/" + mModel.getName(), 1);
                                super.call(subscriber);
                            }
                        }, new RenvoVexAction() {
                            @Override
                            protected void success(String message) {
                                // On success the value text of the bound holder is replaced with
                                // the returned message. fail does nothing, so the value stays
                                // empty on error.
                                helper.setText(R.id.txt_value, message);
                            }

                            @Override
                            protected void fail(String message, int errorCode) {

                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void setBack() {
        // The toolbar arrow delegates to the activity's back handling rather than popping
        // directly.
        setNavigationIcon(R.drawable.arrow_left);
        setNavigationOnClickListener(v -> _mActivity.onBackPressed());
    }

    @Override
    protected void initToolbar(View view) {
        // The base toolbar setup runs first, then the back arrow is applied on top of it.
        super.initToolbar(view);
        setBack();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_photo_info;
    }
}
