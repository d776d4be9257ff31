/*
 * Shows a click-order image captcha and turns the user's clicks into a verification request.
 * setCodeRes loads a server response: the base64 image is decoded into SortClickView, sized to the
 * screen width, with the instruction text shown above it; if that fails, a failure message is
 * shown instead. When SortClickView reports finished clicks through myListener, validCode packs
 * the view size and click points into a GetImageCodeTokenReq, hides the view and posts the request
 * as a sticky EventBus event. The close button posts a sticky CloseImageCode, and tapping the
 * failure message calls the retry callback.
 */
package com.brilavia.wallet.mvp.view.authcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavia.wallet.mvp.model.imagecode.CloseImageCode;
import com.brilavia.wallet.mvp.model.imagecode.GetImageCodeTokenReq;
import com.brilavia.wallet.mvp.model.imagecode.IndentifyRes;
import com.brilavia.wallet.utils.DisplayUtil;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.SortClickView;
import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AuthImageCheckView extends RelativeLayout {

    TextView txt_content;
    SortClickView img_image_code;
    TextView txt_image_code_state;
    private ImageView closeView;
    /**
     * Copied into each click request that validCode builds; type becomes that request's captcha
     * type.
     */
    private String account;
    private String type;

    Context context;
    private UICallBack callBack;
    /**
     * Latest server response; validCode reads its code type, so setCodeRes must run before any
     * clicks are sent.
     */
    IndentifyRes codeModelRes;

    public AuthImageCheckView(Context context) {
        this(context, null);
    }

    public AuthImageCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Clears clicks left from a previous image before drawing the new one, so old points are not
     * sent with the new image.
     */
    public void setCodeRes(IndentifyRes res, String account, String type) {
        this.codeModelRes = res;
        this.account = account;
        this.type = type;
        img_image_code.removeAllData();
        initImageView();
        this.setVisibility(VISIBLE);
    }

    /**
     * Must be set before the failure message can be tapped, because its click handler calls this
     * callback without a null check.
     */
    public void setRetryCallBack(UICallBack callBack) {
        this.callBack = callBack;
    }

    public void hideCloseView() {
        closeView.setVisibility(View.GONE);

    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_auth_indentify_click_code, null);

        txt_content = view.findViewById(R.id.txt_content);
        img_image_code = view.findViewById(R.id.img_image_code);
        txt_image_code_state = view.findViewById(R.id.txt_image_code_state);
        closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted sticky so that a subscriber registered later still receives it;
                // AuthImageDialog removes the event and dismisses itself.
                EventBus.getDefault().postSticky(new CloseImageCode());
                AuthImageCheckView.this.setVisibility(GONE);
            }
        });
        // Retry entry point: the failure message is tappable, and the dialog's callback requests a
        // new image.
        txt_image_code_state.setOnClickListener(view1 -> {
            callBack.handleCallBack("");
        });

        addView(view);
    }

    /**
     * An empty click set only produces a hint toast. Otherwise the points are sent in the map's
     * iteration order, which for a LinkedHashMap is insertion order. Each coordinate is truncated
     * to int and sent with the view's current pixel width and height.
     */
    private void validCode(LinkedHashMap<Integer, SortClickView.MyPoint> data) {
        if (data == null || data.entrySet().size() == 0) {
            MethodUtils.showToast(context, MethodUtils.getString(R.string.please_click_code));
        } else {
            GetImageCodeTokenReq codereq = new GetImageCodeTokenReq();
            codereq.setPhoneUUID(WorkApp.getUuid());
            codereq.setCodeType(codeModelRes.getCodeType());
            codereq.setCaptchaType(type);
            codereq.setAccount(account);
            GetImageCodeTokenReq.CodeParamBean codeParamBean = new GetImageCodeTokenReq.CodeParamBean();
            codeParamBean.setPw(img_image_code.getWidth());
            codeParamBean.setPh(img_image_code.getHeight());

            List<GetImageCodeTokenReq.CodeParamBean.PPointBean> pPoint = new ArrayList<>();
            for (Map.Entry<Integer, SortClickView.MyPoint> entry : data.entrySet()) {
                pPoint.add(new GetImageCodeTokenReq.CodeParamBean.PPointBean((int) entry.getValue().x, (int) entry.getValue().y));
            }

            codeParamBean.setPPoint(pPoint);
            codereq.setCodeParam(codeParamBean);
            // The view hides before posting; AuthImageDialog's sticky subscriber receives the
            // request on the main thread.
            setVisibility(GONE);
            EventBus.getDefault().postSticky(codereq);
        }
    }

    private void initImageView() {
        // A null response, a null code model or an empty image string shows the failure text,
        // which doubles as the retry button.
        if (codeModelRes == null || null == codeModelRes.getCodeModel() || StringUtils.isEmptyOrNull(codeModelRes.getCodeModel().getBaseImg())) {
            txt_image_code_state.setVisibility(View.VISIBLE);
            txt_image_code_state.setText(R.string.get_code_fail);
            txt_content.setVisibility(View.GONE);
            img_image_code.setVisibility(View.GONE);
        } else {
            img_image_code.setAdjustViewBounds(true);
            // The listener is registered again on every image load, together with the code model's
            // getTextLenth value.
            img_image_code.setListener(myListener, codeModelRes.getCodeModel().getTextLenth());


            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // The image spans the screen width minus 10 dp on each side, at half that height. For
            // example, on a 1080-pixel-wide screen where 10 dp is 30 px, the width is 1080 - 60 =
            // 1020 and the height is 510.
            int width = dm.widthPixels - DisplayUtil.dip2px(context, 10) * 2;
            ViewGroup.LayoutParams params = img_image_code.getLayoutParams();
            params.width = width;
            params.height = (int) (width / 2.0);
            img_image_code.setLayoutParams(params);

            Bitmap bitmap = null;
            txt_content.setText(codeModelRes.getCodeModel().getDes());
            try {
                bitmap = MethodUtils.base64toBitmap(codeModelRes.getCodeModel().getBaseImg());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block picks the visible state by whether decoding produced a bitmap,
                // so a caught IOException ends in the failure state.
                if (bitmap != null) {
                    txt_image_code_state.setVisibility(View.GONE);
                    txt_content.setVisibility(View.VISIBLE);
                    img_image_code.setVisibility(View.VISIBLE);
                    img_image_code.setImageBitmap(bitmap);
                } else {
                    txt_image_code_state.setVisibility(View.VISIBLE);
                    txt_image_code_state.setText(R.string.get_code_fail);
                    img_image_code.setVisibility(View.GONE);
                    txt_content.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Receives the finished click set from SortClickView and forwards it to validCode.
     */
    SortClickView.ClickLengthListener myListener = new SortClickView.ClickLengthListener() {
        @Override
        public void clickDone(LinkedHashMap<Integer, SortClickView.MyPoint> data) {
            super.clickDone(data);
            validCode(data);
        }
    };
}
