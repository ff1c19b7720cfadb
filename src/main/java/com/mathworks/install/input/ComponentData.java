/*
 * Holds a map from string keys to Component entries, each with three string lists: pkgs, gain and
 * loss. It also has metadata, update numbers, arch, MATLAB version and release fields, which have
 * no accessors in this class.
 */
package com.mathworks.install.input;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentData {

    private MetaData metadata;
    private int prior_update;
    private int update;
    private Map<String, Component> components = new HashMap<>();
    private String arch;
    private String matlab_version;
    private String release;

    public Map<String, Component> getComponents() {
        return components;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ComponentData; its lists
     * are null until they are set.
     */
    public class Component {
        private List<String> pkgs;
        private List<String> gain;
        private List<String> loss;

        public List<String> getPkgs() {
            return pkgs;
        }

        public void setPkgs(List<String> pkgs) {
            this.pkgs = pkgs;
        }

        public List<String> getGain() {
            return gain;
        }

        public void setGain(List<String> gain) {
            this.gain = gain;
        }

        public List<String> getLoss() {
            return loss;
        }

        public void setLoss(List<String> loss) {
            this.loss = loss;
        }
    }

    public void setComponents(Map<String, Component> components) {
        this.components = components;
    }

}
