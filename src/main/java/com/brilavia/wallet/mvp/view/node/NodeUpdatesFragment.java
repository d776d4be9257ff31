/*
 * Screen that shows network-wide node statistics and lets the user reach the store or add a node.
 * On initView it sets the title and requests the main node data; the success callback fills the
 * bound text views, and onFinish hides the progress indicator that the request opened. Adding a
 * node opens a choice dialog whose result picks one of three follow-up screens. The total file
 * count is shortened with a unit whose size depends on the current language.
 */
package com.brilavia.wallet.mvp.view.node;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.http.DealProgressAndToastHttpCallback;
import com.brilavia.wallet.mvp.model.resp.node.NodeMain;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.utils.LocalDataProvider;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.math.BigDecimal;

public class NodeUpdatesFragment extends BaseSupportFragment {

    /**
     * These text views are bound by the library from the layout and are only written in the
     * success callback of getNodeData.
     */
    @BindView(R.id.node_none_country)
    TextView node_none_country;

    @BindView(R.id.node_none_file)
    TextView node_none_file;
    @BindView(R.id.node_none_time)
    TextView node_none_time;
    @BindView(R.id.node_none_add)
    TextView node_none_add;
    @BindView(R.id.node_none_storage)
    TextView node_none_storage;

    @BindView(R.id.node_none_add_price)
    TextView node_none_add_price;
    @BindView(R.id.node_none_adduser)
    TextView node_none_adduser;

    @BindView(R.id.node_none_storage_use)
    TextView node_none_storage_use;
    @BindView(R.id.node_none_add_file)
    TextView node_none_add_file;

    @BindView(R.id.node_none_fileunit)
    TextView node_none_fileunit;

    /**
     * Created per fragment instance and used only for the single nodemain request.
     */
    private UserServiceImpl userService = new UserServiceImpl();

    public static NodeUpdatesFragment newInstance() {
        return new NodeUpdatesFragment();
    }
    @Override
    protected int getContentView() {
        return R.layout.fragment_nodeupdate;
    }

    @Override
    protected void initView() {

        setTitle(getString(R.string.node_has_chain));
        // Runs once per initView, so each time the view is built the figures are fetched again.
        getNodeData();
    }

    @Override
    protected void initToolbar(View c) {
        super.initToolbar(c);
        setBack();
    }

    @OnClick(R.id.node_none_shop)
    public void node_shop(){


        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/store");

        startActivity(intent);
    }



    @OnClick(R.id.node_none_addnode)
    public void to_add(){
        showSelectAdd();
    }
    /**
     * The dialog reports its choice as a result whose string form is "0", "1" or "2"; any other
     * value falls through every branch and nothing opens.
     */
    private void showSelectAdd() {
        new NodeAddDialog(mActivity, new UICallBack() {
            @Override
            public void handleCallBack(Object result) {
                if(result.toString().equals("0")){
                    // "0" opens the node flow screen with data "udp".
                    Intent intent = new Intent(mActivity, NodeFlowActivity.class);
                    intent.putExtra("data", "udp");
                    startActivity(intent);
                }
                else if(result.toString().equals("1")){
                    // "1" opens the QR scanner with fromType 4.
                    Intent intent = new Intent(mActivity, CaptureActivity.class);
                    intent.putExtra("fromType", 4);
                    startActivity(intent);
                }
                else if(result.toString().equals("2")){
                    // "2" opens the dialog for pasting a transfer code.
                    new NodeImportAddDialog(mActivity).show();
                }

            }
        }).show();


    }

    private void getNodeData(){
        // Started here and stopped only in onFinish of the callback below.
        PDialogUtil.startProgress(mActivity);
        userService.nodemain(getNameTag(), new DealProgressAndToastHttpCallback<NodeMain>(mActivity) {
            @Override
            public void onSuccess(NodeMain response) {
                super.onSuccess(response);
                node_none_country.setText("" + response.getSountry());
                // Shows the current device time at the moment of the response, not a value from
                // the server.
                node_none_time.setText(StringUtils.getDate(System.currentTimeMillis()));
                node_none_add.setText("" + response.getAddNode());
                node_none_storage.setText("" + response.getAddCapacity() + "GB");
                node_none_add_price.setText("" + response.getBtd());
                node_none_adduser.setText("" + response.getAddUser());
                node_none_storage_use.setText("" + response.getAddUsedCapacity()+"GB");
                node_none_add_file.setText("" + response.getAddFile());

                String lang = LocalDataProvider.getInstance().getLanguageCode();
                String totalFile = response.getTotalFile();
                // A total containing "-" is shown as received and the unit view keeps whatever it
                // held before.
                if(totalFile.contains("-")){
                    node_none_file.setText("" +  response.getTotalFile() );
                }
                else{


                    // Otherwise the text is parsed as a long only to choose the unit; the scaled
                    // figure itself is computed with BigDecimal from the same string.
                    long totalLong = new Long(totalFile).longValue();
                    // English uses thousands with "K": "12345" is at least 1000, so 12345 / 1000 =
                    // 12.345 is formatted and "K" is shown, while "999" is shown as is with no
                    // unit.
                    if (lang != null && lang.equals("en")) {
                        if(totalLong<1000){
                            node_none_file.setText("" +  response.getTotalFile() );
                            node_none_fileunit.setText("");
                        }
                        else{
                            // Dividing by a power of ten always terminates, so this divide without
                            // a rounding mode cannot fail on a non-terminating result.
                            BigDecimal tt = new BigDecimal(totalFile).divide(new BigDecimal("1000"));
                            String totalFileString =  StringUtils.decimalToString2(tt);
                            node_none_file.setText("" + totalFileString );
                            node_none_fileunit.setText("K");
                        }
                    }
                    else{
                        // Other languages use ten-thousands: "12345" is at least 10000, so 1.2345
                        // is formatted and the localized unit string follows, while "9999" is
                        // shown unchanged.
                        if(totalLong<10000){
                            node_none_file.setText("" +  response.getTotalFile() );
                            node_none_fileunit.setText("");
                        }
                        else{
                            BigDecimal tt = new BigDecimal(totalFile).divide(new BigDecimal("10000"));
                            String totalFileString =  StringUtils.decimalToString2(tt);
                            node_none_file.setText("" + totalFileString );
                            node_none_fileunit.setText( getStr(R.string.node_none_file_unit));
                        }

                    }
                }



            }

            // Stops the progress indicator opened in getNodeData whether or not the request
            // succeeded.
            @Override
            public void onFinish() {
                super.onFinish();
                PDialogUtil.stopProgress();
            }
        });
    }

}
