/*
 * An entry screen that offers sign-up, email sign-in, Google login and Facebook login. initView
 * builds tappable text spans for the agreements and the sign-in link, then prepares the Google
 * client and the Facebook callback manager. Google sign-in uses request code 5601;
 * onActivityResult sends that code to handleSignInResult, and the server auth code goes to
 * login(4, …). Every other request code goes to callbackManager, which delivers Facebook results
 * to RegistFacebookCallback and then to login(6, token). login stores a successful user the same
 * way as LoginFragment.
 */
package com.brilavia.wallet.mvp.view.user;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.event.LogoutEvent;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.user.LoginReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.WebUtil;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册
 */

public class RegistFragment extends BaseSupportFragment  {



    public static RegistFragment newInstance() {
        return new RegistFragment();
    }
    @BindView(R.id.agreement)
    TextView agreement;
    private UserServiceImpl userService = new UserServiceImpl();
    /**
     * Created in initFaceBook; onActivityResult relies on it for any result that is not Google's.
     */
    CallbackManager callbackManager;

    @Override
    protected int getContentView() {
        return R.layout.fragment_regist;
    }
    @Override
    protected void initView() {

        initAgreement();
        String str1 = getStr(R.string.login_signin1);
        String str2 = getStr(R.string.login_signin2);
        // The link covers only str2. For example, with str1 of length 10 and str2 of length 7, the
        // span range is [10, 17).
        SpannableStringBuilder ssb = new SpannableStringBuilder(str1 + str2);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                start(LoginFragment.newInstance());
            }
        }, str1.length(), str1.length() + str2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(mActivity.getColor(R.color.black)),
                str1.length(), str1.length() + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        signIn.setText(ssb);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        signIn.setMovementMethod(LinkMovementMethod.getInstance());
        initGoogle();
        initFaceBook();
    }

    private void initAgreement(){
        String str1 = getStr(R.string.login_agreement1);
        String str2 = getStr(R.string.login_agreement2);
        String str3 = getStr(R.string.login_agreement3);
        String str4 = getStr(R.string.login_agreement4);
        // Four pieces are joined, and only the second and fourth become links. For example, with
        // lengths 5, 4, 3 and 6, the links cover [5, 9) and [12, 18).
        SpannableStringBuilder agreementSsb = new SpannableStringBuilder(str1 + str2+str3+str4);
        agreementSsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, WebFlowActivity.class);
                // The page address is passed to WebFlowActivity under the "data" extra.
                intent.putExtra("data", "https://docs.example/userAgt_new");
                mActivity.startActivity(intent);
            }
        }, str1.length(), str1.length() + str2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementSsb.setSpan(new ForegroundColorSpan(mActivity.getColor(R.color.black)),
                str1.length(), str1.length() + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementSsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, WebFlowActivity.class);
                intent.putExtra("data", "https://docs.example/service_agreement");
                mActivity.startActivity(intent);
            }
        }, str1.length()+str2.length()+str3.length(), str1.length() + str2.length()+str3.length()+str4.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementSsb.setSpan(new ForegroundColorSpan(mActivity.getColor(R.color.black)),
                str1.length()+str2.length()+str3.length(), str1.length() + str2.length()+str3.length()+str4.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setText(agreementSsb);
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private GoogleSignInClient mGoogleSignInClient;
    private void initGoogle(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestServerAuthCode("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .build();
        // Must run before googleSignIn is clicked, because that method uses this client.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }
    /**
     * The same code is passed to startActivityForResult and checked in onActivityResult.
     */
    public final static int googleRequestCode = 5601;

    @OnClick(R.id.sign_in_button)
    public void googleSignIn(){
        // Google sign-in launches only when Play services report SUCCESS; otherwise a toast asks
        // the user to install them.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity) == ConnectionResult.SUCCESS){
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, googleRequestCode);
        }else {
            MethodUtils.showToast(mActivity,getStr(R.string.login_installgoogle));
        }

    }

    @BindView(R.id.login_button)
    LoginButton faceBookBtn;
    @BindView(R.id.fackbook)
    Button fackbook;

    @OnClick(R.id.fackbook)
    public void clickFaceBook(){
        // 6: Facebook login
        if (AccessToken.getCurrentAccessToken() == null) {
            faceBookBtn.performClick();
            return;
        }
        login(6, AccessToken.getCurrentAccessToken().getToken());
    }

    @BindView(R.id.signIn)
    TextView signIn;

    @OnClick(R.id.signup)
    public void signup(){
        start(SignUpFragment.newInstance());
    }


    private void initFaceBook(){
        // Initialize Facebook Login button
        callbackManager = CallbackManager.Factory.create();
        faceBookBtn.setReadPermissions("email");
        // Sends the SDK's activity result to this fragment's onActivityResult, which forwards it
        // to callbackManager.
        faceBookBtn.setFragment(this);
        faceBookBtn.registerCallback(callbackManager, new RegistFacebookCallback(this));
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code other than 5601 goes to the Facebook callback manager.
        if (requestCode == googleRequestCode) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }else{
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // A failed sign-in surfaces here as an ApiException, which is caught so the user gets
            // a toast.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            reSoveGoogleAccount(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();
            showToast(MethodUtils.getString(R.string.timeout));
        }
    }

    private void reSoveGoogleAccount(GoogleSignInAccount account){
        account.getId();
        account.getIdToken();
        // Only the server auth code is sent to the backend.
        String code = account.getServerAuthCode();
        if(code == null || code.length() == 0){
            showToast(MethodUtils.getString(R.string.timeout));
            // A missing code signs the Google client out before returning.
            mGoogleSignInClient.signOut();
            return;
        }
        // 4: Google login
        login(4,code);

    }
    /**
     * vtpye selects which field carries value: 4 sets authCode and 6 sets identityToken, while any
     * other value sets neither. The method is package-private so RegistFacebookCallback can call
     * it.
     */
    final void login(int vtpye,String value){
        LoginReq req = new LoginReq();
        req.setvType(vtpye);
        req.setDeviceToken(WorkApp.deviceToken);
        req.setOsType(2);
        req.setMobileName(MethodUtils.getModel() + "-sdk:" + MethodUtils.getSDKVersion());
        req.setDeviceKey(WorkApp.getUuid());
        req.setAppVersion(MethodUtils.getAppVersionName());
        if(vtpye == 4){
            req.setAuthCode(value);
        }else if(vtpye == 6){
            req.setIdentityToken(value);
        }

        req.setResourceVersionCode(WebUtil.singleton(mActivity).versioncode);
        PDialogUtil.startProgress(mActivity);
        userService.login(nameTag, req, new BaseHttpCallback<UserModel>(){

            @Override
            public void onSuccess(UserModel userMeModel) {
                super.onSuccess(userMeModel);
                PDialogUtil.stopProgress();
                // The success handling matches LoginFragment: store the user, set "isLogin",
                // finish the activity, then post the sticky event.
                if(userMeModel != null){
                    PDialogUtil.stopProgress();
                    WorkApp.setUserMe(userMeModel);
                    WorkApp.getShare().put("isLogin", Boolean.valueOf(true));
                    activityFinish();
                    EventBus.getDefault().postSticky(new LogoutEvent(false));
                }else {
                    showToast(MethodUtils.getString(R.string.login_fail));
                }
            }

            @Override
            public void onHttpFail(int httpCode, String code, String msg) {
                super.onHttpFail(httpCode, code, msg);
                PDialogUtil.stopProgress();
                showToast(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                showToast(MethodUtils.getString(R.string.timeout));
            }
        });
    }


}
