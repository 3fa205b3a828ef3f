/*
 * Exposes one custom permission name as a string constant.
 */
package com.pelmevex.app276228;

public final class Manifest {
  public static final class permission {
    public static final String app276228 = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.pelmevex.app276228";
  }
}
