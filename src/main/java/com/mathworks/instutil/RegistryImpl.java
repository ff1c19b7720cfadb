package com.mathworks.instutil;

/**
 * The registry exists only on Windows, whose native access this build does not have:
 * there are no values to read, and writes change nothing.
 */
public class RegistryImpl implements Registry {

    public String getRegKeyValue(String hive, String subKey, String name) {
        return null;
    }

    public void setRegKeyValue(String hive, String subKey, String name, String value) {
    }

    public void deleteRegKeyIfValueMatches(String hive, String subKey, String name, String value) {
    }
}
