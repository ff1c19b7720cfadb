package com.mathworks.instutil;

/**
 * The Windows registry. Hives are named as in "HKEY_LOCAL_MACHINE".
 */
public interface Registry {

    /**
     * @return the value, or null when there is none
     */
    String getRegKeyValue(String hive, String subKey, String name);

    void setRegKeyValue(String hive, String subKey, String name, String value);

    void deleteRegKeyIfValueMatches(String hive, String subKey, String name, String value);
}
