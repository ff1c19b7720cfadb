/*
 * Contract for a localized message key, exposing the raw key and its text formatted with
 * parameters.
 */
package com.mathworks.install_task.resources;

public interface InstallTaskResourceKey {
    public String getString(Object... parameters);
    public String getKey();
}
