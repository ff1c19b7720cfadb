/*
 * Identity of one component by name, version, locale and platforms, with platform matching, an
 * instruction-set flag and age comparison.
 */
package com.mathworks.install;

import java.util.ArrayList;

public interface ComponentData {

	boolean hasPlatform(String platformKey);

    String getVersion();

    String getName();

	String getComponentNameAndVersion();

	boolean isOlderThan(ComponentData data);

	boolean matches(String name, String[] platforms);
	
	ArrayList<String> getPlatforms();
	
	public String getLocale();
	
	public boolean isInstructionSet();
}
