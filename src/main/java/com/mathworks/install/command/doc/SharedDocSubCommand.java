/*
 * Callback pair for work on the shared documentation output: one method runs when a doc set item
 * list is available, the other when no products are found.
 */
package com.mathworks.install.command.doc;

import com.mathworks.install.command.doc.io.DocFileSystem;

import java.io.IOException;

interface SharedDocSubCommand {
  void handleProductsFound(DocFileSystem docFileSystem, DocSetItemList docSetItemList) throws IOException, InterruptedException;

  void handleNoProducts(DocFileSystem docFileSystem) throws IOException, InterruptedException;
}
