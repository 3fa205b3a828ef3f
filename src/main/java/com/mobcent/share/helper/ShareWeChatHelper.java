/*
 * Holds one global share-points model that any code can read or replace.
 */
package com.mobcent.share.helper;

import com.mobcent.share.model.SharePointsModel;

public class ShareWeChatHelper {
  public static SharePointsModel sharePointsModel;
}
