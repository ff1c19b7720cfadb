/*
 * Chooses a UsageStrategy from the installer usages given.
 */
package com.mathworks.install_impl.usage;

import com.mathworks.install.usage.UsageStrategy;

public final class UsageStrategyFactory {
    private static final String INSTALL_USAGE = "install";

    private UsageStrategyFactory() {
    }

    public static UsageStrategy createUsageStrategy(String... installerUsages) {
        for (String installerUsage : installerUsages) {
            // One case-insensitive "install" anywhere in the list wins, so {"trial","INSTALL"}
            // also gets the non-customer strategy.
            if (INSTALL_USAGE.equalsIgnoreCase(installerUsage)) return new NonCustomerFacingUsageStrategy();
        }
        // Every usage is kept, so an empty list gives a strategy that supports nothing.
        return new CustomerFacingUsageStrategy(installerUsages);
    }
}
