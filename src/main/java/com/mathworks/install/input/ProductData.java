/*
 * Holds a map from string keys to Product entries, plus update number, release and metadata
 * accessors. Each Product lists components to delete (loss), components to add (gain) and all
 * components. Their lists start empty, so they are non-null unless a setter passes null.
 */
package com.mathworks.install.input;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductData {

    private MetaData metadata;
    private int prior_update;
    private int update;
    private Map<String, Product> products = new HashMap<>();
    /**
     * These string fields default to empty strings, whereas metadata stays null until assigned.
     */
    private String arch = "";
    private String matlab_version = "";
    private String release = "";

    public Map<String, Product> getProducts() {
        return products;
    }

    public void setProducts(Map<String, Product> products) {
        this.products = products;
    }

    public int getUpdate() {
        return update;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public MetaData getMetadata() {
        return metadata;
    }

    public class Product {

        private List<String> loss;
        private List<String> gain;
        private List<String> components;

        /**
         * Starting with empty lists means callers can iterate any of the three lists of a fresh
         * Product without a null check.
         */
        public Product() {
            this.loss = new ArrayList<>();
            this.gain = new ArrayList<>();
            this.components = new ArrayList<>();
        }

        public List<String> getComponentsToDelete() {
            return loss;
        }

        public List<String> getComponentsToAdd() {
            return gain;
        }

        public List<String> getAllComponents() {
            return components;
        }

        /**
         * Replaces the list returned by getAllComponents, despite the "update" in its name.
         */
        public void setComponentsToUpdate(List<String> components) {
            this.components = components;
        }

        public void setComponentsToDelete(List<String> loss) {
            this.loss = loss;
        }

        public void setComponentsToAdd(List<String> gain) {
            this.gain = gain;
        }
    }
}
