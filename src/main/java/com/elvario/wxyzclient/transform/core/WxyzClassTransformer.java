/*
 * Contract for per-class transformers: targets filters by class name, and transform returns new or
 * unchanged bytes.
 */
package com.elvario.wxyzclient.transform.core;

public interface WxyzClassTransformer {
    boolean targets(String owner);
    byte[] transform(String owner, byte[] bytes);
}
