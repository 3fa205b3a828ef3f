/*
 * Carries only the URL that a share-points fetch reads; it is null until assigned.
 */
package com.mobcent.share.model;

public class SharePointsModel {
  public String url;
}
