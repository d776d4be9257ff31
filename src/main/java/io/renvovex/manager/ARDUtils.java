/*
 * Picks a usable ARD server for a resource. A cached model is reused if its live probe passes;
 * otherwise a server list is requested through the token service and walked from a start index,
 * probing each entry. The probe sends an HTTP GET with token and user-id headers to the server's
 * queryServiceState endpoint. It rejects a failed or empty reply, or a BusyState of 5 or more. If
 * the list call fails, a bare model holding an error code is returned; if the call itself returns
 * null, so does this method.
 */
package io.renvovex.manager;

import com.brilavia.library.base.http.model.BaseResultEntity;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.cloud.ArdModel;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.WorkApp;

import io.renvovex.model.ArdReq;
import io.renvovex.model.ArdResp;
import io.renvovex.service.TokenSericeImp;

import java.util.List;

import org.dorvavex.common.Result;
import org.dorvavex.network.http.ByteZeroHttpGetRequest;

public class ARDUtils {
    public static ArdModel getArdModel(TokenSericeImp tokenService, String resHash, String action, int index, ArdModel oldArdModel, String dataCenterId) {
        //如果ard可用
        if (oldArdModel != null && canUseArd(oldArdModel)){
            LogUtils.d("缓存的ARD可用,直接使用");
            return  oldArdModel;
        }
        ArdModel ardModel = null;
        LogUtils.d("用户是VIP或者到期时间小于3天，可访问ard列表");
        ArdReq ardReq = new ArdReq(resHash, action);
        if (!StringUtils.isEmptyOrNull(dataCenterId)){
            ardReq.setDataCenterId(dataCenterId);
        }
        BaseResultEntity<ArdResp> getArdListResult = tokenService.getArdList(ardReq);
        // Success needs code 1 and a non-empty list; anything else falls through to the error
        // branch.
        if (getArdListResult != null && getArdListResult.getCode() == 1 && getArdListResult.getData() != null
                && getArdListResult.getData().getList() != null && getArdListResult.getData().getList().size()>0){
            LogUtils.d("存在Ard 列表,开始获取可用的ARD列表");
            // This can be null when no entry from index onward passes the probe; then no change
            // flag is set and null is returned.
            ardModel = getCanUseArdModel(getArdListResult.getData().getList(),index);

            // The new model is flagged as changed when it replaces a cached one.
            if (oldArdModel != null && ardModel != null){//切换Ard服务器
                ardModel.setChange(true);
                LogUtils.d("切换Ard服务器 oldModel:"+oldArdModel+" newModel:"+ardModel);
            }
        }else if (getArdListResult != null){
            LogUtils.d("获取Ard列表code为失败或列表为null");
            ardModel = new ArdModel();
            // Codes 7001 and 5022 are passed through as they are. For any other failure the code
            // is kept only when a non-empty list came back, otherwise -1 is used; for example,
            // code 0 with an empty list gives -1.
            if (getArdListResult.getCode() == 7001 || getArdListResult.getCode() == 5022){
                ardModel.setCode(getArdListResult.getCode());
            }else {
                ardModel.setCode(getArdListResult.getData() != null
                        && getArdListResult.getData().getList() != null &&
                        getArdListResult.getData().getList().size() != 0 ? getArdListResult.getCode() :-1);
            }
        }
        return ardModel;
    }

    /**
     * Recursive scan that returns the first entry at or after index whose probe succeeds, or null
     * once index reaches the size. With 3 entries and index 1, it probes entries 1 and then 2.
     * Each step makes a network request.
     */
    public static ArdModel getCanUseArdModel(List<ArdModel> ardModelList,int index){
        if (index >= ardModelList.size()){
            return null;
        }
        ArdModel ardModel = ardModelList.get(index);
        LogUtils.d("存在Ard 列表");

        if (canUseArd(ardModel)){
            return ardModel;
        }
        return getCanUseArdModel(ardModelList,index + 1);
    }

    /**
     * 服务繁忙的状态码为 5
     */
    public static boolean canUseArd(ArdModel ardModel){
        // The URL is built from the model's IP and port over plain HTTP.
        ByteZeroHttpGetRequest getRequest = new ByteZeroHttpGetRequest("http://" + ardModel.getIp() + ":" + ardModel.getPort() + "/va/queryServiceState");
        getRequest.addHeader("token",ardModel.getToken());
        getRequest.addHeader("vaId", WorkApp.getUserMe().getUserId());
        Result result = getRequest.send(null);
        LogUtils.d("获取Ard状态返回："+result);
        // BusyState 4 is accepted; 5 or higher is rejected.
        if (result == null || !result.IsSuccess() || result.getData() == null || result.getData().getInt("BusyState")>=5){
            LogUtils.d("Ard服务器繁忙或数据异常 使用p2p或webSocket传输");
            return false;
        }
        return true;
    }
}
