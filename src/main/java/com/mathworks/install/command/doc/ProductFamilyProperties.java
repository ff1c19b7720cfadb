package com.mathworks.install.command.doc;

import com.mathworks.install.command.doc.io.ContentPath;
import com.mathworks.install.command.doc.io.DocFileSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * Manage product_family.properties mapping, used for determining product family
 * information for a product. For instance, "Parallel Computing Toolbox" is in
 * the "MATLAB Parallel Server" product family. It is also in the
 * "Computational Biology Tools" group.
 * </p>
 * 
 * 
 *
 */
public class ProductFamilyProperties {
    /**
     * Interface for loading the product families properties
     * from a given resource.
     */
    public interface ProductFamilyLoader {
        /**
         * Loads the product_family.properties file resource and returns
         * the properties
         * @return the properties loaded from the product_family.properties file
         * @throws IOException---if there is an issue reading the product_family.properties
         */
        Properties loadProductFamilyProperties() throws IOException;
    }

    private final Map<String, List<ProductFamily>> fProductFamilyMap = new LinkedHashMap<>();

    /**
     * Builds a ProductFamilyProperties object using the default
     * ProductFamilyLoader implementation, which will load the
     * product_family.properties file of the given DocFileSystem.
     */
    ProductFamilyProperties(DocFileSystem docFileSystem) {
        this(new DefaultProductFamilyFileReader(docFileSystem));
    }

    public ProductFamilyProperties(ProductFamilyLoader productFamilyLoader) {
        fProductFamilyMap.putAll(populateProductFamilyMap(productFamilyLoader));
    }

    /**
     * @return Map<String, List<ProductFamily>>, an unmodifiable map containing
     *         product family information with short names (specified in the
     *         key) as keys and ProductFamily as values. The short name is the
     *         key in the properties file.
     */
    public Map<String, List<ProductFamily>> getProductFamilyMap() {
        return Collections.unmodifiableMap(fProductFamilyMap);
    }

    public List<ProductFamily> getProductFamilies(String shortName) {
        List<ProductFamily> families = getProductFamilyMap().get(shortName);
        if (families == null || families.isEmpty()) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(families);
    }

    private static Map<String, List<ProductFamily>> populateProductFamilyMap(
            ProductFamilyLoader productFamilyLoader) {
        try {
            final Properties productFamilyProperties = productFamilyLoader
                    .loadProductFamilyProperties();

            final LinkedHashMap<String, List<ProductFamily>> pfMap =
                new LinkedHashMap<>();
            for (final Map.Entry<Object, Object> entry : productFamilyProperties.entrySet()) {
                final Object key = entry.getKey();
                final List<ProductFamily> families = getProductFamilyList(entry.getValue());
                pfMap.put(key.toString(), families);
            }
            return pfMap;
        } catch (final IOException ioEx) {
            // unable to read the properties file, construct and return
            // empty map
            return Collections.emptyMap();
        }
    }

    // The value is a list of segments delimited by "|".
    // Each segment is a family name, optionally followed by "/" and a
    // ","-delimited list of groups of that family.
    //
    // Example: MATLAB Parallel Server/Computational Biology Tools,Programming|Big Data
    // In this example, "MATLAB Parallel Server" is part of the
    // "Computational Biology Tools" and "Programming" groups, and "Big Data"
    // is a family without a group.
    private static List<ProductFamily> getProductFamilyList(final Object value) {
        if (value == null || value.toString().trim().isEmpty()) {
            return Collections.emptyList();
        }
        final String valueString = value.toString();
        final List<String> segments = new LinkedList<String>(Arrays.asList(valueString.trim()
                .split("\\|")));

        final List<ProductFamily> result = new LinkedList<ProductFamily>();

        for (final String segment : segments) {
            final List<ProductFamily> familyList = getFamilyList(segment);
            result.addAll(familyList);
        }
        return result;
    }

    /**
     * A ProductFamily segment comes from a section of the
     * product_family.properties value, delimited by "|". An example of a
     * segment is "Big Data/Computational Biology Tools,Code Generation".
     *
     * @param segment
     *            the segment string
     * @return List<ProductFamily>, a list of the ProductFamily objects
     */
    private static List<ProductFamily> getFamilyList(String segment) {
        if (segment == null || segment.trim().isEmpty()) {
            return Collections.emptyList();
        }

        segment = segment.trim();

        final String[] groupSplit = segment.split("/");
        final String family = groupSplit[0];

        final List<ProductFamily> familyList = new LinkedList<ProductFamily>();

        if (groupSplit.length == 1) {
            familyList.add(new ProductFamily(family));
        } else {
            final String groupString = groupSplit[1].trim();
            final List<String> groups = new LinkedList<String>(
                    Arrays.asList(groupString.split(",")));
            for (final String group : groups) {
                final ProductFamily productFamily = new ProductFamily(family,
                        group);
                familyList.add(productFamily);
            }
        }

        return familyList;
    }

    /**
     * Default implementation of ProductFamilyLoader, which reads the
     * {@link com.mathworks.install.command.doc.io.ContentPath#PRODUCT_FAMILY_PROPERTIES} file
     * of the DocFileSystem given on construction.
     */
    private static class DefaultProductFamilyFileReader implements ProductFamilyLoader {
        private final DocFileSystem docFileSystem;

        private DefaultProductFamilyFileReader(DocFileSystem docFileSystem) {
            this.docFileSystem = docFileSystem;
        }

        @Override
        public Properties loadProductFamilyProperties() throws IOException {
            return getPropertiesFromFile(ContentPath.PRODUCT_FAMILY_PROPERTIES);
        }
        
        private Properties getPropertiesFromFile(ContentPath contentPath) throws IOException {
            try (InputStream is = docFileSystem.getInputStream(contentPath)) {
                return getPropertiesFromInputStream(is);
            }
        }
        
        private static Properties getPropertiesFromInputStream(InputStream input) throws IOException {
            Properties properties = new Properties();
            try (Reader reader = new InputStreamReader(input, "UTF-8")) {
                properties.load(reader);
            } 
            return properties;
        }

    }
}
