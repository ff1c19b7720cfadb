/*
 * Accepts a list of product names but keeps none of them, so the list has no effect.
 */
package com.mathworks.instutil;

import java.util.List;

public class MinimalProductsImpl implements MinimalProducts {

    public MinimalProductsImpl(List<String> productNames) {
    }
}
