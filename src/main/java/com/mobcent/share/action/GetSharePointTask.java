/*
 * Reads the whole body at the model's URL on a background thread and returns it as UTF-8 text.
 */
package com.mobcent.share.action;

import android.os.AsyncTask;

import com.mobcent.share.model.SharePointsModel;

import java.net.URL;

public class GetSharePointTask extends AsyncTask<Void, Void, String> {
  private SharePointsModel model;

  public GetSharePointTask(SharePointsModel model) {
    this.model = model;
  }

  protected String doInBackground(Void... params) {
    try {
      return new String(new URL(model.url).openStream().readAllBytes(), "UTF-8");
    } catch (Exception e) {
      return null;
    }
  }
}
