/*
 * Process-wide singleton holding one replaceable share-result callback; getConfig returns null
 * until setConfig is first called.
 */
package com.mobcent.discuz.application.config;

public class LowestManager {
  private static final LowestManager INSTANCE = new LowestManager();
  private Config config;

  public static LowestManager getInstance() {
    return INSTANCE;
  }

  public Config getConfig() {
    return config;
  }

  public void setConfig(Config config) {
    this.config = config;
  }

  public interface Config {
    void onJsShareResult(String platType, boolean isSucc);
  }
}
