/*
 * Trades a WeChat OAuth code for an access-token response, keeping its openid in a shared model.
 */
package com.mobcent.share.helper;

import android.content.Context;

import com.mobcent.share.model.PlatformLoginInfoModel;

import org.json.JSONObject;

import java.net.URL;

public class PlatformLoginHelper {
  private static final PlatformLoginHelper INSTANCE = new PlatformLoginHelper();
  public PlatformLoginInfoModel loginInfoModel;

  public static PlatformLoginHelper getInstance() {
    return INSTANCE;
  }

  public PlatformLoginInfoModel requestWeChatInfo(Context context, String code, String appId, String appSecret) {
    // The base URL comes from the wechat.api system property and defaults to the public WeChat API
    // host.
    String url = System.getProperty("wechat.api", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid="
        + appId + "&secret=" + appSecret + "&code=" + code + "&grant_type=authorization_code";
    try {
      JSONObject json = new JSONObject(new String(new URL(url).openStream().readAllBytes(), "UTF-8"));
      loginInfoModel = new PlatformLoginInfoModel();
      // An error body lacking openid still yields a model with an empty openid; only exceptions
      // give null.
      loginInfoModel.setOpenid(json.optString("openid"));
      return loginInfoModel;
    } catch (Exception e) {
      return null;
    }
  }
}
