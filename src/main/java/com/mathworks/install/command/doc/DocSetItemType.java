/*
 * Kinds of doc set item. Their order sets the order of item lists in DocSetDocumentBuilder.
 */
package com.mathworks.install.command.doc;

public enum DocSetItemType {
    PRODUCT,
    ADDON
}
