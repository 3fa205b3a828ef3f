// The start, with stand-ins for the WeChat app and, on 127.0.0.1, the
// WeChat OAuth API (openid from code; errcode for an empty or reused one) and the forum's points.
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mobcent.discuz.application.config.LowestManager;
import com.mobcent.discuz.module.person.delegate.PlatformAuthorizationCodeResultListener;
import com.mobcent.share.db.ShareSharedPreferencesDB;
import com.mobcent.share.helper.ShareWeChatHelper;
import com.mobcent.share.model.SharePointsModel;
import com.pelmevex.app276228.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.*;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.Function;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WeChatStart {
  static String forum;
  static List<String> out;

  @Test
  public void start() throws Exception {
    System.out.println(run(System.getProperty("wx.resp", "none"), Integer.getInteger("wx.errCode", 0),
        System.getProperty("wx.state", "wechat_login"), System.getProperty("wx.code", "")));
  }

  // kind: login, share, req (a request from WeChat) or none (a plain intent).
  static String run(String kind, int errCode, String state, String code) throws Exception {
    if (forum == null) {
      var used = new HashSet<>(Set.of(""));
      // The public WeChat OAuth endpoint answers a valid code with an access_token, refresh_token,
      // scope and expiry alongside the openid; this stub returns only an openid built from the
      // code, ignores appid, secret and grant_type, and accepts each non-empty code once,
      // answering errcode 40029 for an empty or repeated one.
      System.setProperty("wechat.api", serve("/sns/oauth2/access_token", uri -> used.add(uri.getQueryParameter("code"))
          ? "{\"openid\":\"openid-" + uri.getQueryParameter("code") + "\"}" : "{\"errcode\":40029}"));
      var totals = new HashMap<String, Integer>();
      forum = serve("/points", uri -> {
        int total = totals.merge(uri.getQueryParameter("userId"), Integer.valueOf(uri.getQueryParameter("points")), Integer::sum);
        out.add("share points: " + total);
        return "" + total;
      });
    }
    out = new ArrayList<>();
    var app = RuntimeEnvironment.getApplication();
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    ShadowToast.reset();
    PlatformAuthorizationCodeResultListener.getInstance().setOnPlarformAuthorizationCodeResultListener(m -> out.add(
        "login: openid=" + m.getOpenid() + " validation=" + m.isValidation() + " action=" + m.getAction()));
    ShareWeChatHelper.sharePointsModel = null;
    var auth = new SendAuth.Resp();
    auth.state = state;
    auth.code = code;
    var resp = kind.equals("login") ? auth : new SendMessageToWX.Resp();
    resp.errCode = errCode;
    LowestManager.getInstance().setConfig(kind.equals("share")
        ? (p, s) -> out.add("share result: platType=" + p + " success=" + s) : null);
    if (kind.equals("share")) {
      ShareSharedPreferencesDB.getInstance(app).setPlatType(System.getProperty("wx.platType", "wechat"));
      ShareWeChatHelper.sharePointsModel = new SharePointsModel();
      ShareWeChatHelper.sharePointsModel.url = forum + "/points?userId=user1&points=5";
    }
    Intent intent = null;
    if (!kind.equals("none")) {
      var args = new MMessageActV2.Args();
      args.targetPkgName = app.getPackageName();
      args.targetClassName = WXEntryActivity.class.getName();
      args.bundle = new Bundle();
      if (kind.equals("req")) {
        new LaunchFromWX.Req().toBundle(args.bundle);
      } else {
        resp.toBundle(args.bundle);
      }
      args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
      MMessageActV2.send(app, args);
      intent = shadowOf(app).getNextStartedActivity();
    }
    var activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    shadowOf(getMainLooper()).runToEndOfTasks();
    if (ShadowToast.getTextOfLatestToast() != null) {
      out.add("toast: " + ShadowToast.getTextOfLatestToast());
    }
    out.add("finished: " + activity.isFinishing());
    return String.join("\n", out);
  }

  static String serve(String path, Function<Uri, String> answer) throws Exception {
    var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext(path, exchange -> {
      byte[] body = answer.apply(Uri.parse(exchange.getRequestURI().toString())).getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }
}
