/*
 * Rebuilds the shared Lucene search index for each locale by merging the per-item search indexes
 * of installed doc set items into one directory. handleProductsFound runs buildSearchIndex once
 * per locale suffix. buildSearchIndex deletes the localized shared index, collects open item
 * indexes through getSearchIndexesToMerge and findProductIndex, then writes a merged
 * single-segment index. handleNoProducts deletes the shared index instead.
 */
package com.mathworks.install.command.doc;

import com.mathworks.install.command.doc.io.DestinationPath;
import com.mathworks.install.command.doc.io.DocFileSystem;
import com.mathworks.install.command.doc.io.DocSetItemSearchIndexPath;

import java.io.IOException;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.util.Version;

public class SearchIndexCommand implements SharedDocSubCommand {

  @Override
  public void handleProductsFound(DocFileSystem docInstaller, DocSetItemList docSetItemList) throws IOException, InterruptedException {
    for(LocaleSuffix localeSuffix : docSetItemList.getLocaleSuffixes()) {
      buildSearchIndex(docInstaller, docSetItemList, localeSuffix);
    }
  }
  
  private void buildSearchIndex(DocFileSystem docInstaller, DocSetItemList docSetItemList, 
    LocaleSuffix localeSuffix) throws IOException {
    DestinationPath indexPath = DestinationPath.SHARED_SEARCH_INDEX.localize(localeSuffix);
    // The delete runs before any item index is looked up, so it happens even when nothing is
    // merged afterwards.
    docInstaller.delete(indexPath, false);
    // All DocSetItemType values are requested, so items of every type are considered for merging.
    Directory[] indexes = this.getSearchIndexesToMerge(docInstaller, docSetItemList.getInstalledDocSetItems(EnumSet.allOf(DocSetItemType.class)), localeSuffix);
    // An empty array means no item has an index for this locale, so no output directory is opened
    // and no writer is created.
    if(indexes != null && indexes.length != 0) {
      Directory output = docInstaller.openSearchIndex(indexPath);
      IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_46, new SimpleAnalyzer(Version.LUCENE_46));
      // CREATE makes the writer start a new index in the output directory instead of appending to
      // one already there.
      config.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
      
      IndexWriter writer = new IndexWriter(output, config);
      Throwable primaryException = null;

      try {
          writer.addIndexes(indexes);
          // Merging down to one segment leaves the shared index as a single segment after the
          // added indexes are copied in.
          writer.forceMerge(1);
      } catch (Throwable mergeException) {
          // The merge failure is kept so that a later failure in close is attached to it as
          // suppressed, not thrown in its place.
          primaryException = mergeException;
          throw mergeException;
      } finally {
          try {
              if(writer != null) {
                  if(primaryException != null) {
                      try {
                          writer.close();
                      } catch (Throwable closeException) {
                          primaryException.addSuppressed(closeException);
                      }
                  } else {
                      writer.close();
                  }
              }
          } finally {
              // This inner finally closes the output and every source directory even if
              // writer.close throws; the source directories were opened by getSearchIndexesToMerge
              // and are owned here.
              output.close();
              for(Directory index : indexes) {
                  index.close();
              }
          }

      }
    }
  }
  
  @Override
  public void handleNoProducts(DocFileSystem docInstaller) throws IOException, InterruptedException {
    docInstaller.delete(DestinationPath.SHARED_SEARCH_INDEX, true);
  }
  
  /**
   * Returns open Directory objects that the caller must close; a directory whose path exists but
   * holds no Lucene index is closed here at once and left out. With no items or no matching paths
   * the result is an empty array.
   */
  private Directory[] getSearchIndexesToMerge(DocFileSystem docInstaller, Iterable<InstalledDocSetItem> docSetItems, LocaleSuffix localeSuffix) throws IOException {
    List indexes = new LinkedList();
    for(InstalledDocSetItem docSetItem : docSetItems) {
      DocSetItemSearchIndexPath indexPath = findProductIndex(docInstaller, docSetItem, localeSuffix);
      if(indexPath != null) {
        Directory index = docInstaller.openSearchIndex(indexPath);
        if(DirectoryReader.indexExists(index)) {
          indexes.add(index);
        } else {
          index.close();
        }
      }
    }
    
    return (Directory[])indexes.toArray(new Directory[indexes.size()]);
  }
  
  /**
   * Prefers the locale-specific index directory and falls back to the plain one, returning null if
   * neither is a directory. When localizing yields the same path, the fallback check is skipped
   * because it would test the same directory again.
   */
  private DocSetItemSearchIndexPath findProductIndex(DocFileSystem docInstaller, InstalledDocSetItem docSetItem, LocaleSuffix localeSuffix) {
    DocSetItemSearchIndexPath nonLocalizedIndexPath = new DocSetItemSearchIndexPath(docSetItem);
    DocSetItemSearchIndexPath localizedIndexPath = nonLocalizedIndexPath.localize(localeSuffix);
    if(docInstaller.isDirectory(localizedIndexPath)) {
        return localizedIndexPath;
    } else {
        return !localizedIndexPath.equals(nonLocalizedIndexPath) && docInstaller.isDirectory(nonLocalizedIndexPath)?nonLocalizedIndexPath:null;
    }
  }
}
