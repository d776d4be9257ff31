/*
 * Shows the user's own invite code and, depending on the cached user, either the inviter card or a
 * form to bind an invite code. Binding first checks the code, then sends it in a user update.
 * After both succeed it reloads the user, caches it in WorkApp and redraws the page through
 * refreshData. Copying places the shown code on the clipboard.
 */
package com.brilavia.wallet.mvp.view.me;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.http.DealProgressAndToastHttpCallback;
import com.brilavia.wallet.model.resp.user.ModifyReq;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.user.CheckInviteReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

/**
 * 邀请: the user's own invite code (copied on tap) and the inviter. Without an inviter, a code can
 * be entered: checked with register/checkInvite, then bound through user/modify.
 */
public class InviteFragment extends BaseSupportFragment {

    /**
     * These fields are filled by InviteFragment_ViewBinding and nulled on unbind.
     */
    @BindView(R.id.txt_invite_code)
    TextView txt_invite_code;
    @BindView(R.id.layout_parent)
    View layout_parent;
    @BindView(R.id.txt_parent)
    TextView txt_parent;
    @BindView(R.id.layout_bind)
    View layout_bind;
    @BindView(R.id.edit_invite)
    EditText edit_invite;

    /**
     * One service instance is shared by the check, the update and the reload.
     */
    private UserServiceImpl mUserService = new UserServiceImpl();

    /**
     * This fragment is created without arguments.
     */
    public static InviteFragment newInstance() {
        return new InviteFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_invite;
    }

    @Override
    protected void initView() {
        setTitle(getStr(R.string.invite_title));
        // The first draw uses the user already cached in WorkApp, without a request.
        refreshData();
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    private void refreshData() {
        UserModel userMe = WorkApp.getUserMe();
        txt_invite_code.setText(userMe.getReferralCode());
        // A null or empty parent user id means no inviter yet, so the bind form shows instead of
        // the inviter card.
        boolean hasParent = !StringUtils.isEmptyOrNull(userMe.getParentUserId());
        layout_parent.setVisibility(hasParent ? View.VISIBLE : View.GONE);
        layout_bind.setVisibility(hasParent ? View.GONE : View.VISIBLE);
        // The nickname is set even while its card is hidden.
        txt_parent.setText(userMe.getParentNickname());
    }

    @OnClick(R.id.txt_copy)
    public void copyCode() {
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text copied is what the view shows, which refreshData set from the referral code.
        cm.setText(txt_invite_code.getText());
        showToast(R.string.invite_code_copied);
    }

    @OnClick(R.id.btn_bind_invite)
    public void bindInvite() {
        // The code is trimmed, so input of only spaces counts as empty.
        String code = edit_invite.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(code)) {
            showToast(R.string.input_empty);
            return;
        }
        // The progress dialog starts before the first of the chained requests.
        PDialogUtil.startProgress(mActivity);
        CheckInviteReq req = new CheckInviteReq();
        req.setInviteCode(code);
        // The update only runs after the check succeeds, and the reload only after the update
        // succeeds.
        mUserService.checkInvite(getNameTag(), req, new DealProgressAndToastHttpCallback<NullResp>(mActivity) {
            @Override
            public void onSuccess(NullResp nullResp) {
                ModifyReq modifyReq = new ModifyReq();
                // The same trimmed code that passed the check is sent in the update.
                modifyReq.setInviteCode(code);
                mUserService.updateUserName(getNameTag(), modifyReq, new DealProgressAndToastHttpCallback<NullResp>(mActivity) {
                    @Override
                    public void onSuccess(NullResp nullResp) {
                        // The page only changes once the fresh user arrives.
                        getUserInfo();
                    }
                });
            }
        });
    }

    /**
     * Reloads the user so the inviter's card shows; stops the progress dialog when done.
     */
    private void getUserInfo() {
        // A plain callback is used here, so progress and errors are handled in the overrides
        // below.
        mUserService.getUserInfo(getNameTag(), new BaseHttpCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel model) {
                // A null model keeps the cached user and leaves the page as it is.
                if (model != null) {
                    WorkApp.setUserMe(model);
                    refreshData();
                }
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                // On failure, the server's info text is shown after the parent's handling.
                showToast(info);
            }

            @Override
            public void onFinish() {
                PDialogUtil.stopProgress();
            }
        });
    }
}
