/*
 * Holds the products that own files and the files no product owns, returning each as a fresh array
 * on every call so callers cannot alter the stored lists.
 */
package com.mathworks.install_impl;

import com.mathworks.install.OwningProductResponse;
import com.mathworks.install.Product;

import java.util.Arrays;
import java.util.List;

/**
 * Implements OwningProductResponse providing response data.
 */
final class OwningProductResponseImpl implements OwningProductResponse {

    private final List<Product> owningProducts;
    private final List<String> unownedFiles;

    public OwningProductResponseImpl(final Product[] products, final String[] files) {
		// Arrays.asList wraps the caller's arrays without copying, so later edits to them show
		// here.
		owningProducts = Arrays.asList(products);
		unownedFiles = Arrays.asList(files);
	}

	@Override
    public Product[] getOwningProducts() {
        return owningProducts.toArray(new Product[owningProducts.size()]);
	}

	@Override
    public String[] getUnownedFiles() {
        return unownedFiles.toArray(new String[unownedFiles.size()]);
	}

}
