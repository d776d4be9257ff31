/*
 * Renders captcha tiles as a grid and lets the user drag one tile onto another, reporting the two
 * tile indices to a callback. initImage decodes the Base64 images, sizes the grid from this view's
 * width and the column count, and adds one tagged tile view per image plus a hidden floating copy
 * on top. onTouchEvent works on that state: ACTION_DOWN picks the source tile, later moves track
 * the target cell and preview the swap, and ACTION_UP either reports the pair or restores the
 * grid. showLoading and showRetry clear the grid and zero totalSize, which disables touch. The
 * close and reload controls report back through sticky EventBus events.
 */
package com.brilavia.wallet.mvp.view.authcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavia.wallet.mvp.model.CloseReasonImageCode;
import com.brilavia.wallet.mvp.model.req.authercenter.AuthCenterVerifyImgCaptcha;
import com.brilavia.wallet.utils.DisplayUtil;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 * 图片拼接
 */
public class AuthReasonImageLayout extends RelativeLayout {
    Context context;
    TextView txt_content;
    TextView txt_image_code_state;
    /**
     * Grid width in pixels. It starts as the screen width minus 10 dp on each side and is replaced
     * by this view's width in initImage.
     */
    int width = 0;
    int totalSize = 0;
    /**
     * Side length of each square tile in pixels; it is used for both width and height.
     */
    int itemHeight = 0;
    int viewHeight = 0;
    /**
     * lineCount is the number of columns and line the number of rows; divide is the gap in pixels
     * between tiles.
     */
    int lineCount = 0;
    int line = 0;
    int divide = 5;
    private UICallBack callBack;
    private View moveView;
    /**
     * Set to -1 when no drag is in progress.
     */
    private int currentSelect = -1;// 当前一选择的
    /**
     * Set to -1 when the finger is over a gap or no source is held.
     */
    private int currentSelectTwo = -1;// 当前第二选择的

    LayoutInflater inflater;

    private List<Bitmap> bitmaps = new ArrayList<>();

    RelativeLayout contentView;

    String imageData = "";

    /**
     * Only the constructor taking context and attributes calls initView; the others leave
     * contentView and the text views unset, and the display methods depend on them.
     */
    public AuthReasonImageLayout(Context context) {
        super(context);
    }

    public AuthReasonImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuthReasonImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AuthReasonImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_auther_reason_image_layout, null);
        txt_content = view.findViewById(R.id.txt_content);
        txt_image_code_state = view.findViewById(R.id.txt_image_code_state);
        view.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted sticky so the dialog still receives it if it registers later; retry is
                // not set here, unlike the reload handler below.
                EventBus.getDefault().postSticky(new CloseReasonImageCode());
                setVisibility(GONE);
            }
        });
        txt_image_code_state.setOnClickListener(view1 -> {
            CloseReasonImageCode closeReasonImageCode = new CloseReasonImageCode();
            closeReasonImageCode.setRetry(true);
            EventBus.getDefault().postSticky(closeReasonImageCode);
        });
        contentView = view.findViewById(R.id.content_layout);
        // 初始化长度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Initial estimate, used only until initImage reads the laid-out width.
        width = dm.widthPixels - DisplayUtil.dip2px(context, 10) * 2;

        addView(view);
    }

    /***
     * 显示loading
     */
    public void showLoading() {
        // Removing all tiles and setting totalSize to 0 makes onTouchEvent ignore touches until
        // initImage fills the grid again.
        contentView.removeAllViews();
        bitmaps.clear();
        currentSelect = -1;
        totalSize = 0;
        currentSelectTwo = -1;
        setTextHidden(false);
        txt_image_code_state.setText(MethodUtils.getString(R.string.string_loading));
    }

    /***
     * 重新加载
     */
    public void showRetry() {
        // Same reset as showLoading, but the text invites a tap, which posts a retry event.
        contentView.removeAllViews();
        bitmaps.clear();
        currentSelect = -1;
        currentSelectTwo = -1;
        totalSize = 0;
        setTextHidden(false);
        txt_image_code_state.setText(MethodUtils.getString(R.string.click_reload));
    }

    /***
     * loading
     */
    public void setTextHidden(boolean isHidden) {
        if (isHidden) {
            txt_image_code_state.setVisibility(GONE);
        } else {
            txt_image_code_state.setVisibility(VISIBLE);
        }
    }

    /***
     * 设置图像显示
     */
    public void initImage(List<String> imageList, int lineCount, UICallBack uiCallBack) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Uses the laid-out width of this view, so the grid fits the actual container.
        width = this.getWidth();

        currentSelect = -1;
        currentSelectTwo = -1;
        callBack = uiCallBack;

        contentView.removeAllViews();
        // 基于图片先转换位bitMap
        bitmaps.clear();
        for (String image : imageList) {
            Bitmap bitmap = null;
            try {
                // A failed decode still adds null, so each bitmap keeps the index of its tile, and
                // that index is what gets sent to the server.
                bitmap = MethodUtils.base64toBitmap(image);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmaps.add(bitmap);
        }
        totalSize = bitmaps.size();
        // 计算宽高
        this.lineCount = lineCount;
        // Integer division: 8 images in 4 columns give 2 rows. A lineCount of 0 throws
        // ArithmeticException here, outside the try.
        this.line = totalSize / lineCount;

        // The width left after the gaps is shared by the tiles. For example, width 1000 with 4
        // columns gives (1000 - 3*5) / 4 = 246, then 245 after the pixel taken off; with 2 rows
        // the grid height is 245*2 + 5 = 495.
        itemHeight = (width - ((lineCount - 1) * divide)) / lineCount;

        itemHeight = itemHeight - 1;
        viewHeight = itemHeight * line + (line - 1) * divide;

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = viewHeight;
        contentView.setLayoutParams(layoutParams);


        ViewGroup.LayoutParams loadResultLayoutParams = txt_image_code_state.getLayoutParams();
        loadResultLayoutParams.width = width;
        // The state text covers the grid plus the caption height, so the loading and reload
        // messages take the same area as the tiles.
        loadResultLayoutParams.height = viewHeight + txt_content.getLayoutParams().height;
        txt_image_code_state.setLayoutParams(loadResultLayoutParams);

        System.out.println("width==" + width + ",,itemwidth=" + itemHeight);
        try {
            for (int i = 0; i < bitmaps.size(); i++) {
                int line = i / lineCount;
                int row = i % lineCount;
                Bitmap bitmap = bitmaps.get(i);
                View view = inflater.inflate(R.layout.auther_reason_image_item, null);
                // onTouchEvent later finds tiles by this string index with findViewWithTag.
                view.setTag(i + "");
                LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Tile i sits at column i % lineCount and row i / lineCount. With a 245 px tile
                // and 5 px gap in 4 columns, tile 5 gets left 250 and top 250.
                layoutParams1.leftMargin = row * itemHeight + row * divide;
                layoutParams1.topMargin = itemHeight * line + line * divide;
                layoutParams1.width = itemHeight;
                layoutParams1.height = itemHeight;
                view.setLayoutParams(layoutParams1);
                ImageView imageView = view.findViewById(R.id.image);
                imageView.setImageBitmap(bitmap);
                contentView.addView(view);
            }
            // 最后将讲移动布局放在最上面
            moveView = inflater.inflate(R.layout.auther_reason_image_item, null);
            LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.leftMargin = 0;
            layoutParams1.topMargin = 0;
            layoutParams1.width = itemHeight;
            layoutParams1.height = itemHeight;
            moveView.setLayoutParams(layoutParams1);
            contentView.addView(moveView);
            moveView.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no images loaded (during loading, after a failure, or before initImage), the touch
        // is consumed and ignored.
        if (totalSize == 0) return true;
        // Raw coordinates are screen-based, matching getLocationOnScreen in isInViewArea. x and y
        // are relative to this view and drive the drag position.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            moveView.setVisibility(GONE);
            System.out.println("弹起==" + currentSelect + "--=" + currentSelectTwo);

            // A release with no source, no target or the same cell cancels: both indices reset,
            // and every tile gets back its own bitmap and loses its border.
            if (currentSelect == currentSelectTwo || currentSelect == -1 || currentSelectTwo == -1) {
                System.out.println("弹起==恢复");
                currentSelect = -1;
                currentSelectTwo = -1;
                // 全部初始化
                for (int i = 0; i < totalSize; i++) {
                    View view = contentView.findViewWithTag(i + "");
                    ImageView imageView = view.findViewById(R.id.image);
                    imageView.setImageBitmap(bitmaps.get(i));
                    view.findViewById(R.id.line).setVisibility(GONE);
                }
            } else {
                System.out.println("弹起==发起请求");
                // 发起请求获取校验结果
                AuthCenterVerifyImgCaptcha authCenterVerifyImgCaptcha = new AuthCenterVerifyImgCaptcha();
                authCenterVerifyImgCaptcha.setNum1(currentSelect);
                authCenterVerifyImgCaptcha.setNum2(currentSelectTwo);
                authCenterVerifyImgCaptcha.setPhoneUUID(WorkApp.getUuid());
                callBack.handleCallBack(authCenterVerifyImgCaptcha);
                currentSelect = -1;
                currentSelectTwo = -1;
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each tile is hit-tested. The one under the finger becomes the source and gets its
            // border, and the floating copy takes its bitmap and exact layout; every other border
            // is hidden.
            for (int i = 0; i < totalSize; i++) {
                View view = contentView.findViewWithTag(i + "");
                if (isInViewArea(view, rawX, rawY)) {
                    currentSelect = i;
                    view.findViewById(R.id.line).setVisibility(VISIBLE);
                    moveView.setVisibility(VISIBLE);
                    ImageView imageView1 = moveView.findViewById(R.id.image);
                    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView1.setImageBitmap(bitmaps.get(currentSelect));
                    moveView.setLayoutParams(view.getLayoutParams());
                    moveView.findViewById(R.id.line).setVisibility(VISIBLE);
                } else {
                    view.findViewById(R.id.line).setVisibility(GONE);
                }
            }
            return true;
        }
        // 计算落入的位置
        if (currentSelect == -1) return true;

        // 处理落在中间
        if (y < (itemHeight / 2)) {
            y = itemHeight / 2;
        }
        if (y > (viewHeight - itemHeight / 2)) {
            y = (viewHeight - itemHeight / 2);
        }

        if (x < (itemHeight / 2)) {
            x = itemHeight / 2;
        }
        if (x > (width - itemHeight / 2)) {
            x = (width - itemHeight / 2);
        }

        // Finds the cell containing the point, with columns and rows starting at index *
        // (itemHeight + divide). For example, x = 300, y = 100 with a 245 px tile and 5 px gap is
        // column 1 (250 to 495) and row 0, so select = 0 * lineCount + 1 = 1. A point inside a gap
        // matches no cell and stays -1.
        int select = -1;// 当前选择第二个
        for (int i = 0; i < lineCount; i++) {
            int left = i * itemHeight + divide * i;
            if (x >= left && x <= left + itemHeight) {
                for (int m = 0; m < line; m++) {
                    int top = m * itemHeight + divide * m;
                    if (y >= (top) && y <= (top + itemHeight)) {
                        select = m * lineCount + i;
                        break;
                    }
                }
            }
            if (select != -1) break;
        }
        currentSelectTwo = select;

        // 处理图片的状态显示
        for (int i = 0; i < totalSize; i++) {
            View view = contentView.findViewWithTag(i + "");
            ImageView imageView = view.findViewById(R.id.image);
            if (i != currentSelect) {
                view.findViewById(R.id.line).setVisibility(GONE);
                Bitmap bitmap = bitmaps.get(i);
                imageView.setImageBitmap(bitmap);
            }
            if (i == select) {
                view.findViewById(R.id.line).setVisibility(VISIBLE);
                View view2 = contentView.findViewWithTag(currentSelect + "");
                ImageView imageView2 = view2.findViewById(R.id.image);
                imageView.setImageBitmap(bitmaps.get(currentSelect));
                imageView2.setImageBitmap(bitmaps.get(i));
            }
        }

        // 处理移动图片
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centres the floating tile on the clamped point.
        layoutParams.leftMargin = (int) x - itemHeight / 2;
        layoutParams.topMargin = (int) y - itemHeight / 2;
        layoutParams.width = itemHeight;
        layoutParams.height = itemHeight;
        moveView.setLayoutParams(layoutParams);
        return true;
    }

    /**
     * Compares screen coordinates with the view's on-screen rectangle from its measured size,
     * edges included; a null view counts as a miss.
     */
    private boolean isInViewArea(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        int vRight = viewX + view.getMeasuredWidth();
        int vBottom = viewY + view.getMeasuredHeight();
        return (y >= viewY && y <= vBottom && x >= viewX && x <= vRight);
    }

}
