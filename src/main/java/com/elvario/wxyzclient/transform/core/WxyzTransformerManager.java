/*
 * Applies every registered transformer that targets the class, in registry order, feeding each
 * output to the next; it returns the last result, or the input when none match.
 */
package com.elvario.wxyzclient.transform.core;

public final class WxyzTransformerManager {
    public byte[] transform(String owner, byte[] input) {
        for (var transformer : TransformationRegistry.all()) {
            if (transformer.targets(owner)) input = transformer.transform(owner, input);
        }
        return input;
    }
}
