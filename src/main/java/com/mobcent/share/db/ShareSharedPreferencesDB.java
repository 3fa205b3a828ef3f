/*
 * Persists the last share platform type in the private mc_share preferences file.
 */
package com.mobcent.share.db;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareSharedPreferencesDB {
  private SharedPreferences prefs;

  private ShareSharedPreferencesDB(Context context) {
    prefs = context.getSharedPreferences("mc_share", Context.MODE_PRIVATE);
  }

  public static ShareSharedPreferencesDB getInstance(Context context) {
    // Builds a new wrapper per call; all wrappers use the same preferences file.
    return new ShareSharedPreferencesDB(context);
  }

  public String getPlatType() {
    // Null until setPlatType has stored a value.
    return prefs.getString("platType", null);
  }

  public void setPlatType(String platType) {
    prefs.edit().putString("platType", platType).apply();
  }
}
