/*
 * Runs BuildSharedDocController.main on temporary MATLAB roots and inspects help/docset.xml and
 * the merged Lucene index in help/helpsearch-v2. The first test gives two products, each a help
 * subfolder with a doccenter.properties display name and a one-document index, and expects both in
 * the docset and their documents merged into a single segment. The second expects a root with no
 * help folder to be left untouched, and an empty help folder to get a docset with an empty product
 * list and no merged index.
 */
package com.mathworks.install.command.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildSharedDocControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mergesTwoProductsIntoSharedDocSetAndIndex() throws Exception {
        // Creates root/help; main gets the root folder, not help.
        File help = tmp.newFolder("root", "help");
        addProduct(help, "matlab", "MATLAB");
        addProduct(help, "simulink", "Simulink");

        BuildSharedDocController.main(new String[] {new File(tmp.getRoot(), "root").getPath()});

        String docSet = new String(Files.readAllBytes(new File(help, "docset.xml").toPath()), StandardCharsets.UTF_8);
        // The short name comes from the product folder's name, the display name from its
        // properties file.
        assertTrue(docSet.contains("<short-name>matlab</short-name>"));
        assertTrue(docSet.contains("<display-name>Simulink</display-name>"));
        try (DirectoryReader merged = DirectoryReader.open(FSDirectory.open(new File(help, "helpsearch-v2")))) {
            assertEquals(2, merged.numDocs());
            // One leaf reader means a single segment, not one per product.
            assertEquals(1, merged.leaves().size());
        }
    }

    @Test
    public void rootWithoutDocContent() throws Exception {
        File root = tmp.newFolder("empty");
        BuildSharedDocController.main(new String[] {root.getPath()});
        // Not even help or docset.xml is created.
        assertEquals(0, root.list().length);

        File help = new File(root, "help");
        help.mkdir();
        BuildSharedDocController.main(new String[] {root.getPath()});
        String docSet = new String(Files.readAllBytes(new File(help, "docset.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(docSet.contains("<product-list />"));
        assertFalse(new File(help, "helpsearch-v2").exists());
    }

    private static void addProduct(File help, String shortName, String displayName) throws Exception {
        File dir = new File(help, shortName);
        dir.mkdir();
        Files.write(new File(dir, "doccenter.properties").toPath(),
            ("displayname=" + displayName + "\n").getBytes(StandardCharsets.UTF_8));
        IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_46, new SimpleAnalyzer(Version.LUCENE_46));
        // Closing the writer commits the page, so each product index is complete before main reads
        // it.
        try (IndexWriter writer = new IndexWriter(FSDirectory.open(new File(dir, "helpsearch")), config)) {
            Document page = new Document();
            page.add(new TextField("title", displayName + " getting started", Field.Store.YES));
            writer.addDocument(page);
        }
    }
}
