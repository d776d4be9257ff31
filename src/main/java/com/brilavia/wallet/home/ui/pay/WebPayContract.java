/*
 * Defines the MVP contract for the web payment screen. The presenter holds the payment order, the
 * chosen wallet's sender address and the fee, and it performs submission. The view renders the
 * order and the wallet, exposes its pay button and reports submit errors.
 */
package com.brilavia.wallet.home.ui.pay;

import android.widget.Button;

import com.brilavia.library.base.mvp.ipersenter.IBasePresenter;
import com.brilavia.library.base.mvp.ipersenter.IBaseView;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.pay.WebPayResp;

public interface WebPayContract {

    interface IView extends IBaseView {

        void showWebPay(WebPayResp webPayResp,WalletConfig walletConfig);



        void resetAddres(WalletConfig walletConfig);


        Button getBtnOk();


        void finish();


        void showSubmitError(String message);


    }

    interface IPresenter extends IBasePresenter{

        void onSelectWalletModel(WalletConfig config);

        void btnOk(String pwd);

    WebPayResp getWebPayResp();

        void retrySubmit(String message);

        String getFromAddress();


        String getFee();
    }
}
