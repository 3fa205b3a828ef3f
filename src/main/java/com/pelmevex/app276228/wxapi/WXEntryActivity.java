/*
 * Activity that receives WeChat SDK callbacks and finishes once each is handled, since it has no
 * layout of its own. Both onCreate and onNewIntent hand the intent to the IWXAPI, which dispatches
 * to onReq or onResp. onResp reports every response to the Lowest config as a share result,
 * requests share points on success, and then calls handleResp. handleResp turns a successful auth
 * response tagged "wechat_login" into a background task that trades the code for user info. After
 * a one-second delay, that task flags and publishes the PlatformLoginHelper singleton's
 * loginInfoModel.
 */
package com.pelmevex.app276228.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import com.mobcent.discuz.activity.constant.FinalConstant;
import com.mobcent.discuz.application.config.LowestManager;
import com.mobcent.discuz.module.person.delegate.PlatformAuthorizationCodeResultListener;
import com.mobcent.share.action.GetSharePointTask;
import com.mobcent.share.db.ShareSharedPreferencesDB;
import com.mobcent.share.helper.PlatformLoginHelper;
import com.mobcent.share.helper.ShareWeChatHelper;
import com.mobcent.share.model.PlatformLoginInfoModel;
import com.mobcent.utils.DZProgressDialogUtils;
import com.mobcent.utils.DZResource;
import com.mobcent.utils.DZToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, FinalConstant {
    
    private Activity activity;
    private IWXAPI   mWxApi;
    
    /**
     * Set before handleIntent runs, because onResp reads the platform type from it during
     * dispatch.
     */
    private ShareSharedPreferencesDB db;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        db = ShareSharedPreferencesDB.getInstance(this);
        
        String appId = DZResource.getInstance(activity).getString("mc_wechat_appid");
        // The final argument turns on the SDK's signature check for the app id.
        mWxApi = WXAPIFactory.createWXAPI(this, appId, true);
        mWxApi.registerApp(appId);
        // handleIntent returns false when the intent is not a WeChat callback, so nothing else
        // would close this screen.
        if (!mWxApi.handleIntent(getIntent(), this)) {
            this.finish();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns this callback and not the
        // one that started the activity.
        setIntent(intent);
        if (!mWxApi.handleIntent(intent, this)) {
            this.finish();
        }
    }
    
    @SuppressLint("ShowToast")
    private void handleResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            
            // Only auth responses whose state is "wechat_login" are processed here; other auth
            // states and share responses fall through to finish.
            if ("wechat_login".equals(resp.state)) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    new RequstWeChatInfoTask(activity, resp.code).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                    // Returning here keeps the activity open while the task runs; the task calls
                    // finish itself on both of its outcomes.
                    return;
                } else {
                    DZToastUtils.toastByResName(getApplicationContext(),
                            "mc_forum_user_wechat_authorization_error");
                }
            }
        }
        this.finish();
    }
    
    @Override
    public void onReq(BaseReq baseReq) {
        this.finish();
    }
    
    @Override
    public void onResp(BaseResp baseResp) {
        boolean isSucc = false;
        // A null response counts as a failure, and handleResp then finishes because the instanceof
        // check fails on null.
        if (baseResp != null && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            isSucc = true;
        }
        
        // Runs for every response type, including login auth, and reports it with whatever
        // platform type the preferences hold.
        if (LowestManager.getInstance().getConfig() != null) {
            LowestManager.getInstance().getConfig().onJsShareResult(db.getPlatType(), isSucc);
        }
        
        if (isSucc) {
            // Points are requested only when the share succeeded and the static sharePointsModel
            // has been set.
            if (ShareWeChatHelper.sharePointsModel != null) {
                new GetSharePointTask(ShareWeChatHelper.sharePointsModel).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        
        handleResp(baseResp);
    }
    
    // 获取微信信息
    private class RequstWeChatInfoTask extends AsyncTask<Void, Void, PlatformLoginInfoModel> {
        
        private Context     context;
        private String      code;
        private DZResource  resource;
        
        public RequstWeChatInfoTask(Context context, String code) {
            this.code = code;
            this.resource = DZResource.getInstance(context);
            this.context = context;
        }
        
        protected void onPreExecute() {
            super.onPreExecute();
            
            DZProgressDialogUtils.showProgressDialog(context, "mc_forum_user_wechat_authorization", this);
        }
        
        protected PlatformLoginInfoModel doInBackground(Void... params) {
            return PlatformLoginHelper.getInstance().requestWeChatInfo(context, code,
                    resource.getString("mc_wechat_appid"), resource.getString("mc_wechat_appsecret"));
        }
        
        protected void onPostExecute(PlatformLoginInfoModel result) {
            super.onPostExecute(result);
            DZProgressDialogUtils.hideProgressDialog();
            // A result with an empty openid is treated the same as no result.
            if (result == null || TextUtils.isEmpty(result.getOpenid())) {
                DZToastUtils.toast(context, resource.getString("mc_forum_other_platform_wechat_login_fail"));
                finish();
            } else {
                // onPostExecute runs on the main thread, so this Handler posts the runnable to the
                // main looper 1000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable updates and passes on the singleton's loginInfoModel, not
                        // the result this task returned.
                        PlatformLoginHelper.getInstance().loginInfoModel.setValidation(true);
                        PlatformLoginHelper.getInstance().loginInfoModel.setAction("login");
                        
                        PlatformAuthorizationCodeResultListener.OnPlarformAuthorizationCodeResultListener listener = PlatformAuthorizationCodeResultListener.getInstance()
                                .getOnPlarformAuthorizationCodeResultListener();
                        // With no listener registered, the model is still updated and the activity
                        // still finishes, but nothing is notified.
                        if (listener != null) {
                            listener.onPlatformAuthorizationCodeResult(PlatformLoginHelper.getInstance().loginInfoModel);
                        }
                        finish();
                    }
                }, 1000);
                
            }
        }
    }
}
