/*
 * Describes an update by two ReleaseMetaData records, target and base, plus an arch string.
 * ReleaseMetaData carries version, update, release, description, date, checksum, MATLAB version
 * and a prerelease flag. Accessors are provided here only for release, description and version.
 */
package com.mathworks.install.input;

public class MetaData {

    private ReleaseMetaData target;
    private ReleaseMetaData base;
    private String arch;

    public ReleaseMetaData getTarget() {
        return target;
    }

    public void setTarget(ReleaseMetaData target) {
        this.target = target;
    }

    public ReleaseMetaData getBase() {
        return base;
    }

    public void setBase(ReleaseMetaData base) {
        this.base = base;
    }

    /**
     * A non-static inner class, so instances need an enclosing MetaData; fields without setters
     * here keep their defaults unless set by other means.
     */
    public class ReleaseMetaData {
        private String version;
        private String update;
        private String release;
        private String description;
        private String date;
        private String checksum;
        private String matlab_version;
        private boolean prerelease;

        public String getRelease() {
            return release;
        }

        public String getDescription() {
            return description;
        }

        public void setRelease(String release) {
            this.release = release;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

    }
}
