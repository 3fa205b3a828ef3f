/*
 * An empty interface that declares no constants and no methods.
 */
package com.mobcent.discuz.activity.constant;

public interface FinalConstant {
}
