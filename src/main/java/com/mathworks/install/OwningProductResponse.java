/*
 * Pairs the products found to own files with the files no product owns.
 */
package com.mathworks.install;

public interface OwningProductResponse {
    Product[] getOwningProducts();

    String[] getUnownedFiles();
}
