/*
 * Feeds simulated WeChat callbacks through WeChatStart and compares its whole report, which ends
 * with whether the activity finished.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
  static final String DONE = "finished: true";

  @Test
  public void login() throws Exception {
    assertEquals("login: openid=openid-c1 validation=true action=login\n" + DONE,
        WeChatStart.run("login", 0, "wechat_login", "c1"));
    // The latest dialog must be dismissed but must still carry a window token.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertNotNull(ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
  }

  @Test
  public void failedLogin() throws Exception {
    // Both errCode -4 and the empty code, which the fake API rejects, must toast; a non-login
    // state only finishes.
    assertEquals("toast: WeChat authorization failed\n" + DONE, WeChatStart.run("login", -4, "wechat_login", "c2"));
    assertEquals(DONE, WeChatStart.run("login", 0, "other", "c3"));
    assertEquals("toast: WeChat login failed\n" + DONE, WeChatStart.run("login", 0, "wechat_login", ""));
  }

  @Test
  public void share() throws Exception {
    // Only a successful share posts five points; errCode -2 reports the failure alone.
    assertEquals("share result: platType=wechat success=true\nshare points: 5\n" + DONE,
        WeChatStart.run("share", 0, null, null));
    assertEquals("share result: platType=wechat success=false\n" + DONE, WeChatStart.run("share", -2, null, null));
  }

  @Test
  public void notACallback() throws Exception {
    // Neither a plain intent nor a WeChat request may report anything.
    assertEquals(DONE, WeChatStart.run("none", 0, null, null));
    assertEquals(DONE, WeChatStart.run("req", 0, null, null));
  }
}
