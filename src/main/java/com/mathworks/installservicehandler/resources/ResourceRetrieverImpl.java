package com.mathworks.installservicehandler.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Looks a key up in the given resource bundles, in order, and formats it with
 * {@link MessageFormat}. A key no bundle has comes back as itself.
 */
public class ResourceRetrieverImpl implements ResourceRetriever {

	private final String[] baseNames;

	public ResourceRetrieverImpl(String baseName, String... otherBaseNames) {
		baseNames = new String[otherBaseNames.length + 1];
		baseNames[0] = baseName;
		System.arraycopy(otherBaseNames, 0, baseNames, 1, otherBaseNames.length);
	}

	@Override
	public String getResource(ResourceKey key, Object... args) {
		return getResource(key.getKey(), args);
	}

	@Override
	public String getResource(String key, Object... args) {
		for (String baseName : baseNames) {
			ResourceBundle bundle = ResourceBundle.getBundle(baseName);
			if (bundle.containsKey(key)) {
				return MessageFormat.format(bundle.getString(key), args);
			}
		}
		return key;
	}
}
