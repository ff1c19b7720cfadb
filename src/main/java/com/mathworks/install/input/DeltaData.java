/*
 * Holds a three-level map of string keys that leads to FileProperties. Each entry pairs the size,
 * checksum and time of a file's "new" state with a list of its "old" states. The old and new
 * getters on FileProperties read the first old entry and the new entry, which gives flat size,
 * checksum and time pairs.
 */
package com.mathworks.install.input;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeltaData {

    private MetaData metadata;
    private int prior_update;
    private int update;
    /**
     * The outer map starts empty rather than null, so getComponents can be iterated without a null
     * check.
     */
    private Map<String, Map<String,Map<String,FileProperties>>> components = new HashMap<>();
    private String arch;
    private String matlab_version;
    private String release;

    public Map<String, Map<String, Map<String, FileProperties>>> getComponents() {
        return components;
    }

    public class FileProperties {

        /**
         * The Gson annotation binds this field to the JSON key "new", which cannot be a Java field
         * name. The field starts as an empty entry, so the new getters return 0 or null instead of
         * throwing when no value was set.
         */
        @SerializedName("new")
        private InnerFileProperties newFileProperties = new InnerFileProperties();
        /**
         * Null until set. The getOld_ getters read only element 0, so they throw if the list is
         * null or empty.
         */
        private List<InnerFileProperties> old;

        InnerFileProperties getNewFileProperties() {
            return newFileProperties;
        }

        public void setNewFileProperties(InnerFileProperties newFileProperties) {
            this.newFileProperties = newFileProperties;
        }

        public void setOld(List<InnerFileProperties> old) {
            this.old = old;
        }

        public class InnerFileProperties {
            private long size;
            private String csum;
            /**
             * Held as an int, so getOld_time and getNew_time return int values.
             */
            private int time;

            public long getSize() {
                return size;
            }

            public void setSize(long size) {
                this.size = size;
            }

            public String getCsum() {
                return csum;
            }

            public void setCsum(String csum) {
                this.csum = csum;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }
        }

        public List<InnerFileProperties> getOld() {
            return old;
        }

        public long getOld_size() {
            return old.get(0).getSize();
        }

        public long getNew_size() {
            return this.getNewFileProperties().getSize();
        }

        public String getOld_csum() {
            return old.get(0).getCsum();
        }

        public String getNew_csum() {
            return this.getNewFileProperties().getCsum();
        }

        public int getOld_time() {
            return old.get(0).getTime();
        }

        public int getNew_time() {
            return this.getNewFileProperties().getTime();
        }
    }

}
