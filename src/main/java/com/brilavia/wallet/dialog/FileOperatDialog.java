package com.brilavia.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.aldalio.global.R;

/**
 * Sheet of actions for the selected cloud files: open, download, move, rename, details and
 * delete, under the name, description and type icon of the selection. The setters choose which
 * actions show and are called before show. A tap closes the sheet and then passes the tapped view
 * to the listener, which tells the actions apart by id.
 */
public class FileOperatDialog extends Dialog {

    private final ItemListener listener;
    private boolean showOpen;
    private boolean showDownload;
    private boolean isDir;
    private boolean showInfo;
    private boolean showRename;
    private String fileType;
    private String fileName;
    private String des;

    public FileOperatDialog(Context context, ItemListener listener) {
        super(context, R.style.dialog_bottom_full);
        this.listener = listener;
    }

    public void setShowOpen(boolean showOpen) {
        this.showOpen = showOpen;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    /**
     * A folder shows the folder icon instead of the type icon.
     */
    public void setDir(boolean dir) {
        isDir = dir;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    public void setShowRename(boolean showRename) {
        this.showRename = showRename;
    }

    /**
     * Extension of the first selected item, for its icon.
     */
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDes(String des) {
        this.des = des;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_operat);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        setCanceledOnTouchOutside(true);

        ((ImageView) findViewById(R.id.image_type)).setImageResource(isDir ? R.drawable.type_folder
                : CMExtensionUtils.getInstance().getDrawableIdV2ByExt(fileType));
        ((TextView) findViewById(R.id.txt_file_name)).setText(fileName);
        ((TextView) findViewById(R.id.txt_des)).setText(des);
        findViewById(R.id.txt_open).setVisibility(showOpen ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_download).setVisibility(showDownload ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_rename).setVisibility(showRename ? View.VISIBLE : View.GONE);
        findViewById(R.id.txt_info).setVisibility(showInfo ? View.VISIBLE : View.GONE);

        int[] actions = {R.id.txt_open, R.id.layout_download, R.id.layout_move, R.id.layout_rename,
                R.id.txt_info, R.id.txt_delete};
        for (int id : actions) {
            findViewById(id).setOnClickListener(this::onViewClick);
        }
        findViewById(R.id.txt_cancel).setOnClickListener(v -> cancel());
        setOnCancelListener(d -> {
            if (listener != null) listener.onCancelView();
        });
    }

    private void onViewClick(View view) {
        // Fast repeated taps on the same view are ignored.
        if (ViewClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        dismiss();
        if (listener != null) listener.onClickView(view);
    }

    public interface ItemListener {
        void onCancelView();

        void onClickView(View view);
    }
}
