/*
 * Gathers what the local file manager shows: the fixed category rows, per-category counts from the
 * media content provider, and file lists walked from storage directories. One lazily created
 * instance holds the application's ContentResolver, which getAllFileCount queries. getChildFile is
 * the core walker. getWxFile, getAllFile and the count helpers build on it and sort with one of
 * the FileComparator instances. fileToXphoto turns the resulting File list into LocalFileInfo
 * records for display.
 */
package com.brilavia.wallet.mvp.view.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileManagerHelper {
	private static FileManagerHelper fileManagerHelper;

	/**
	 * These are the five folders under external storage that getWxFile merges; each path is fixed
	 * when the class or instance is created.
	 */
	private static final String WECHAT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg/Download";
	private static final String QQ_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/QQfile_recv";
	private final String WECHAT_DIR_MEDIA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg/weixin";
	private final String WECHAT_DIR2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.mm/MicroMsg/Download";
	private final String WECHAT_DIR2_MEDIA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/WeiXin";
	private final String WECHAT_DIR3 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/WeiXin";
	/**
	 * Stays false, so every comparator here puts directories ahead of files.
	 */
	private boolean mFileFirst = false;
	private final ContentResolver cr;
	Context context;

	private FileManagerHelper() {
		context = WorkApp.getContext();
		cr = context.getContentResolver();
	}

	/**
	 * Creates the instance on first call, bound to the application context rather than to any
	 * caller's context.
	 */
	public static FileManagerHelper getInstance() {
		if (fileManagerHelper == null) {
			synchronized(FileManagerHelper.class) {
				fileManagerHelper = new FileManagerHelper();
			}
		}
		return fileManagerHelper;
	}

	public List<FileManagerItem> getFileType() {
		// Order matters: FileManagerFragment picks the screen to open from a row's position, so
		// reordering rows here changes where each tap leads.
		List temp = new ArrayList<>();
		temp.add(new FileManagerItem(R.id.item_filemanager_photo, R.drawable.type_image_big, R.drawable.circle_pic, MethodUtils.getString(R.string.string_photo), ""));
		temp.add(new FileManagerItem(R.id.item_filemanager_video, R.drawable.type_video_big, R.drawable.circle_video, MethodUtils.getString(R.string.string_video), ""));
		temp.add(new FileManagerItem(R.id.item_filemanager_music, R.drawable.type_music_big, R.drawable.circle_music, MethodUtils.getString(R.string.string_music), ""));
		temp.add(new FileManagerItem(R.id.item_filemanager_doc, R.drawable.type_document_big, R.drawable.circle_txt, MethodUtils.getString(R.string.string_document), ""));
		temp.add(new FileManagerItem(R.id.item_filemanager_zip, R.drawable.type_compress_big, R.drawable.circle_compress, MethodUtils.getString(R.string.string_zip), ""));
		temp.add(new FileManagerItem(R.id.item_filemanager_apk, R.drawable.type_android_big, R.drawable.circle_apk, MethodUtils.getString(R.string.string_apk), ""));
		temp.add(new FileManagerItem(R.id.item_filemanager_weixin, R.drawable.type_wechat_big, R.drawable.circle_wechat, MethodUtils.getString(R.string.string_weixin), ""));
		temp.add(new FileManagerItem(R.id.item_filemanager_folder, R.drawable.type_folder_big, R.drawable.circle_dir, MethodUtils.getString(R.string.string_directory), ""));
		return temp;
	}


	/**
	 * Returns up to six counts in the order images, videos, audio, documents, archives, packages.
	 * A query that yields a null cursor adds nothing, so later counts shift to earlier indexes. An
	 * exception returns only the counts gathered before it.
	 */
	public List<Integer> getAllFileCount() {
		List temp = new ArrayList<>();
		Cursor imgCursor = null;
		Cursor videoCursor = null;
		Cursor audioCursor = null;
		Cursor fileCursor = null;
		Cursor zipCursor = null;
		Cursor apkCursor = null;

		try {
			String[] dataDoc = new String[] {
					MediaStore.Files.FileColumns.DATA
			};
			imgCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
					MediaStore.Images.Media._ID
			}, null, null, null);
			if (imgCursor != null) {
				temp.add(imgCursor.getCount());
				// Each cursor is closed and nulled as soon as it is counted, so the finally block
				// only closes one left open by an exception.
				imgCursor.close();
				imgCursor = null;
			}
			videoCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
					MediaStore.Video.Media._ID
			}, null, null, null);
			if (videoCursor != null) {
				temp.add(videoCursor.getCount());
				videoCursor.close();
				videoCursor = null;
			}
			audioCursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
					MediaStore.Audio.Media._ID
			}, null, null, null);
			if (audioCursor != null) {
				temp.add(audioCursor.getCount());
				audioCursor.close();
				audioCursor = null;
			}
			//筛选文档
			Uri fileUri = MediaStore.Files.getContentUri("external");
			String[] docType = new String[] {
					"text/plain",
					"text/html",
					"text/x-vcard",
					"text/rtf",
					"text/csv",
					"text/xml",
					"text/css",
					"application/pdf",
					"application/msword",
					"application/vnd.ms-powerpoint",
					"application/vnd.ms-excel",
					"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
					"application/vnd.openxmlformats-officedocument.presentationml.presentation",
					"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
			};
			// The 14 placeholders must match the 14 entries of docType one for one, so adding a
			// type means adding a ?.
			String docSelect = "mime_type in (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			fileCursor = cr.query(fileUri, dataDoc, docSelect, docType, null);
			if (fileCursor != null) {
				temp.add(fileCursor.getCount());
				fileCursor.close();
				fileCursor = null;
			}


			String[] zipType = new String[] {
					"application/zip","application/rar","application/x-gzip","application/x-tar"
			};
			// Four placeholders, one for each of the four archive types.
			zipCursor = cr.query(fileUri, dataDoc, "mime_type in (?,?,?,?)", zipType, null);
			if (zipCursor != null) {
				temp.add(zipCursor.getCount());
				zipCursor.close();
				zipCursor = null;
			}

			String[] apkType = new String[] {
					"application/vnd.android.package-archive"
			};
			apkCursor = cr.query(fileUri, dataDoc, "mime_type = ?", apkType, null);
			if (apkCursor != null) {
				temp.add(apkCursor.getCount());
				apkCursor.close();
				apkCursor = null;
			}

		} catch (Exception e) {
			LogUtils.e(e.toString());
		} finally {
			if (imgCursor != null) {
				imgCursor.close();
			}
			if (videoCursor != null) {
				videoCursor.close();
			}
			if (audioCursor != null) {
				audioCursor.close();
			}
			if (fileCursor != null) {
				fileCursor.close();
			}
			if (zipCursor != null) {
				zipCursor.close();
			}
			if (apkCursor != null) {
				apkCursor.close();
			}
		}

		return temp;
	}

	public int getWxFileCount() {
		return getWxFile().size();
	}

	public int getChildFileCount(String path, boolean isSearch) {
		return getChildFile(path, isSearch).size();
	}

	public List<LocalFileInfo> cumBoxGetWxFile() {
		return fileToXphoto(getWxFile(), 0);
	}


	/**
	 * Each folder is walked recursively, so the list holds only files, never folders, and a
	 * missing folder adds nothing. cmpDate then puts the newest modification time first.
	 */
	public List<File> getWxFile() {
		List<File> localFile = getChildFile(WECHAT_DIR, false);
		localFile.addAll(getChildFile(WECHAT_DIR_MEDIA, false));
		localFile.addAll(getChildFile(WECHAT_DIR2, false));
		localFile.addAll(getChildFile(WECHAT_DIR2_MEDIA, false));
		localFile.addAll(getChildFile(WECHAT_DIR3, false));
		Collections.sort(localFile, cmpDate);
		return localFile;
	}

	public List<LocalFileInfo> fileToXphoto(List<File> list, final int menuId) {
		List<LocalFileInfo> temp = new ArrayList<>();
		// A null or empty list gives an empty result, never null.
		if (list!= null && list.size() > 0) {
			for (File file : list) {
				LocalFileInfo fileInfo = new LocalFileInfo();
				fileInfo.setLocalPath(file.getAbsolutePath());
				fileInfo.setName(file.getName());

				// Directories become header entries marked as not files, with no type, size or
				// time set.
				if (file.isDirectory()) {
					fileInfo.setFile(false);
					fileInfo.setHeader(true);
				} else {
					String type = MethodUtils.getExtension(file.getName());
					fileInfo.setFileType(type);
					fileInfo.setCreateTime(file.lastModified());
					fileInfo.setType(getTypeByName(type));
					fileInfo.setFileLength(file.length());
					fileInfo.setIsBack();
					fileInfo.setLocalThumbPath();
				}
				temp.add(fileInfo);
			}
		}
		return temp;
	}

	/*
	 * type 1 图片 2 视频 3 文档 4 音乐 5 其它
	 */
	public int getTypeByName(String type) {
		// The code is chosen through the icon picked for the extension, so all five document icons
		// give 3 and any icon not listed gives 5.
		switch (CMExtensionUtils.getInstance().getDrawableIdV2ByExt(type)) {
			case R.drawable.type_image:
				return 1;
			case R.drawable.type_video:
				return 2;
			case R.drawable.type_txt:
			case R.drawable.type_excel:
			case R.drawable.type_powerpoint:
			case R.drawable.type_word:
			case R.drawable.type_pdf:
				return 3;
			case R.drawable.type_music:
				return 4;
			default:
				return 5;
		}
	}

	/**
	 * With isSearch true, lists one level: every visible child, folders included. With false,
	 * descends into every folder and returns only files. Example: a folder holding a.txt, .b and
	 * d/ with e.jpg inside gives [a.txt, d] when searching and [a.txt, e.jpg] otherwise. A path
	 * naming a visible file returns just that file, and a missing path gives an empty list.
	 */
	public List<File> getChildFile(String path, boolean isSearch) {
		List<File> result = new ArrayList<>();
		if (path != null && path.length() != 0) {
			File file = new File(path);
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (files != null && files.length > 0) {
						for (File f: files) {
							if (f.exists() && hasName(f.getName())) {
								if (isSearch) {
									result.add(f);
								} else {
									if (f.isDirectory()) {
										result.addAll(getChildFile(f.getAbsolutePath(), false));
									} else {
										result.add(f);
									}
								}
							}
						}
					}
				} else {
					if (hasName(file.getName())) {
						result.add(file);
					}
				}
			}
		} else {
			// A null or empty path lists the top level of external storage instead.
			File sd = new File(Environment.getExternalStorageDirectory().toString());
			if (sd.exists()) {
				result.addAll(getChildFile(sd.getAbsolutePath(), true));
			}
		}
		return result;
	}

	/**
	 * Rejects null, empty and dot-prefixed names, which hides hidden entries at every level of the
	 * walk.
	 */
	private boolean hasName(String name) {
		return name != null && name.length() > 0 && !name.startsWith(".");
	}

	public List<LocalFileInfo> cumboxGetAllFile(String path) {
		return fileToXphoto(getAllFile(path), 1);
	}

	/**
	 * Lists one level only, folders first, then each group by name ignoring case.
	 */
	public List<File> getAllFile(String path) {
		List<File> list = getChildFile(path, true);
		Collections.sort(list, cmpName);
		return list;
	}

	private abstract class FileComparator implements Comparator<File>
	{
		public int compare(File f1, File f2)
		{
			// The subclass ordering applies only when both entries are folders or both are files;
			// otherwise the folder/file split decides.
			if (f1.isDirectory() == f2.isDirectory())
			{
				return doCompare(f1, f2);
			}
			if (mFileFirst) {
				return f1.isDirectory() ? 1 : -1;
			} else {
				return f1.isDirectory() ? -1 : 1;
			}

		}

		protected abstract int doCompare(File f1, File f2);
	}
	/**
	 * Clamps a long difference to -1, 0 or 1 instead of casting, since a cast can flip the sign: a
	 * 3,000,000,000-byte difference would cast to -1,294,967,296.
	 */
	private int longToCompareInt(long result) {
		return result > 0 ? 1 : (result < 0 ? -1 : 0);
	}

	private Comparator cmpName = new FileComparator() {
		@Override
		protected int doCompare(File f1, File f2) {
			return f1.getName().compareToIgnoreCase(f2.getName());
		}
	};

	private Comparator cmpSize = new FileComparator() {
		@Override
		protected int doCompare(File f1, File f2) {
			// Puts smaller files first.
			return longToCompareInt(f1.length() - f2.length());
		}
	};

	private Comparator cmpDate = new FileComparator() {
		@Override
		protected int doCompare(File f1, File f2) {
			// Subtracts f1 from f2, so the later modification time sorts first.
			return longToCompareInt(f2.lastModified() - f1.lastModified());
		}
	};
}
