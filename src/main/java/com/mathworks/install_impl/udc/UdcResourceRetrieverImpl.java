/*
 * Looks up UDC key text across an ordered list of resource bundles. The bundles are loaded once in
 * the constructor: the caller's named bundles first, then a default one. Each lookup returns the
 * first match it finds.
 */
package com.mathworks.install_impl.udc;

import com.mathworks.install.udc.UdcResourceKey;
import com.mathworks.install.udc.UdcResourceRetriever;

import java.util.ArrayList;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UdcResourceRetrieverImpl implements UdcResourceRetriever {
    private final static String DEFAULT_BUNDLE_NAME = "com.mathworks.install.resources.RES_Udc_Keys_notranslation";
    private final Collection<ResourceBundle> bundles = new ArrayList<>();

    public UdcResourceRetrieverImpl(String... addlBundles) {
        for (String addlBundleName : addlBundles) {
            // getBundle throws MissingResourceException for an unknown bundle name, so one bad
            // name makes construction fail.
            bundles.add(ResourceBundle.getBundle(addlBundleName));
        }

        // The default bundle is added last, so a key defined in an additional bundle overrides it.
        bundles.add(ResourceBundle.getBundle(DEFAULT_BUNDLE_NAME));
    }

    @Override
    public String getResourceText(UdcResourceKey udcKey) {
        for (ResourceBundle resourceBundle : bundles) {
            try {
                // A bundle without the key throws, and the loop moves on to the next bundle.
                return resourceBundle.getString(udcKey.getKeyText());
            } catch (final MissingResourceException e) {
                // Eat this exception
            }
        }

        // When no bundle has the key, callers get an empty result rather than an exception.
        return "";
    }
}
