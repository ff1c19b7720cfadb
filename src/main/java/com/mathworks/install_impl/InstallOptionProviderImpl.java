/*
 * Builds the install and uninstall option lists for a set of products by comparing each product's
 * number against fixed constants. For installation, exactly one license-file option is chosen,
 * depending on whether LICENSE_MANAGER is present and whether it is alone. Shortcut and
 * symbolic-link options are then added unless a Polyspace-numbered or server-numbered product is
 * present. Uninstall options follow a similar scheme, with every option preselected. The helpers
 * scan the array linearly and keep no state, so the public methods may be called in any order.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionProvider;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.Product;

import java.util.ArrayList;
import java.util.Collection;

/**
 * @see com.mathworks.install.InstallOptionProvider
 */
public class InstallOptionProviderImpl implements InstallOptionProvider
{
    /**
     * These values are compared against Product.getProductNumber(). Any of MDCS, MPS,
     * POLYSPACE_SERVER or WEB_APP_SERVER makes isServerProduct true, which suppresses the desktop,
     * start-menu and symbolic-link options.
     */
    private static final int MDCS = 94;
    private static final int MATLAB = 1;
    private static final int MATLAB_COMPILER = 28;
    private static final int LICENSE_MANAGER = 0;
    private static final int MPS = 126;

    private static final int POLYSPACE_BUG_FINDER = 164;
    private static final int POLYSPACE_CODE_PROVER = 165;

    private static final int POLYSPACE_SERVER = 166;
    private static final int WEB_APP_SERVER = 173;

    /**
     * Symbolic-link options have no display name and carry the fixed link directory as their
     * context.
     */
    private static InstallOption createSymbolicLinkOption(InstallOptionType type, boolean selected)
    {
        final InstallOption option = new InstallOptionImpl(null, selected, type);
        option.setContext("/usr/local/bin");
        return option;
    }

    /**
     * True when the license manager is absent or the array has more than one entry. For example,
     * {0} gives false, while {0, 1}, {0, 0} and an empty array all give true.
     */
    private static boolean containsAnythingOtherThanLicenseManager(Product[] products)
    {
        return !containsLicenseManager(products) || (products.length > 1);
    }

    private static boolean containsLicenseManager(Product[] products)
    {
        return containsProduct(products, LICENSE_MANAGER);
    }

    /**
     * Linear scan that returns false for an empty array. A null element throws
     * NullPointerException.
     */
    private static boolean containsProduct(Product[] products, int productNumber)
    {
        for (Product product : products) {
            if (product.getProductNumber() == productNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see com.mathworks.install.InstallOptionProvider#getDefaultInstallOptions(com.mathworks.install.Product[])
     */
    public InstallOption[] getDefaultInstallOptions(Product[] products)
    {
        final Collection<InstallOption> installOptions = new ArrayList<InstallOption>();

        // Exactly one license-file option is added. SERVER_AND_CLIENT_LICENSE_FILE is used when
        // the license manager comes with other products, SERVER_LICENSE_FILE when it is alone, and
        // CLIENT_LICENSE_FILE when it is absent.
        if (containsLicenseManager(products)) {
            // The license service option is preselected, and its display name is the login name
            // from the user.name system property.
            installOptions.add(new InstallOptionImpl(System.getProperty("user.name"),
                                                     true,
                                                     InstallOptionType.LICENSE_SERVICE));

            if (containsAnythingOtherThanLicenseManager(products)) {
                installOptions.add(new InstallOptionImpl(null, true, InstallOptionType.SERVER_AND_CLIENT_LICENSE_FILE));
            } else {
                installOptions.add(new InstallOptionImpl(null, true, InstallOptionType.SERVER_LICENSE_FILE));
            }
        } else {
            installOptions.add(new InstallOptionImpl(null, true, InstallOptionType.CLIENT_LICENSE_FILE));
        }

        // The Polyspace check runs before the server check, so a set containing both a Polyspace
        // number and a server number still gets the Polyspace shortcut options.
        if (isPolyspaceProduct(products)) {
            installOptions.add(new InstallOptionImpl("", false, InstallOptionType.POLYSPACE_SHORTCUT));
            installOptions.add(new InstallOptionImpl("",
                                                     startMenuShortcutDefaultStatus(products),
                                                     InstallOptionType.POLYSPACE_START_MENU_SHORTCUT));

        } else if (!isServerProduct(products)) {
            // A lone license manager gets no shortcuts. The desktop shortcut starts unselected.
            if (containsAnythingOtherThanLicenseManager(products)) {
                installOptions.add(new InstallOptionImpl("", false, InstallOptionType.DESKTOP_SHORTCUT));
                installOptions.add(new InstallOptionImpl("",
                                                         startMenuShortcutDefaultStatus(products),
                                                         InstallOptionType.START_MENU_SHORTCUT));
            }

            // Whether the symbolic link starts selected comes from getSymLinkDefault.
            if (containsProduct(products, MATLAB) || containsProduct(products, MATLAB_COMPILER)) {
                installOptions.add(createSymbolicLinkOption(InstallOptionType.SYMBOLIC_LINK, getSymLinkDefault()));
            }
        }

        return installOptions.toArray(new InstallOption[installOptions.size()]);
    }

    private boolean isPolyspaceProduct(Product[] products)
    {
        return containsProduct(products, POLYSPACE_BUG_FINDER) || containsProduct(products, POLYSPACE_CODE_PROVER);
    }

    /**
     * The start-menu shortcut is preselected only for MATLAB or POLYSPACE_BUG_FINDER. For example,
     * {165} alone gives false and {164} gives true.
     */
    private boolean startMenuShortcutDefaultStatus(Product[] products)
    {
        return (containsProduct(products, MATLAB) || containsProduct(products, POLYSPACE_BUG_FINDER));
    }

    /**
     * @see com.mathworks.install.InstallOptionProvider#getDefaultPreferencesOption()
     */
    public InstallOption getDefaultPreferencesOption()
    {
        // Deleting preferences is offered but starts unselected.
        return new InstallOptionImpl(null, false, InstallOptionType.DELETE_PREFERENCES);
    }

    /**
     * @see com.mathworks.install.InstallOptionProvider#getUninstallOptions(com.mathworks.install.Product[])
     */
    public InstallOption[] getUninstallOptions(Product[] products)
    {
        final Collection<InstallOption> installOptions = new ArrayList<InstallOption>();

        if (containsLicenseManager(products)) {
            installOptions.add(new InstallOptionImpl(System.getProperty("user.name"), true, InstallOptionType.LICENSE_SERVICE));
        }

        // Unlike installation, no shortcut, marker or link options are added here when a server
        // product is present. This applies even to Polyspace products, and only
        // POLYSPACE_BUG_FINDER adds the Polyspace shortcuts.
        if (!isServerProduct(products) && containsAnythingOtherThanLicenseManager(products)) {
            if (containsProduct(products, MATLAB)) {
                installOptions.add(new InstallOptionImpl("", true, InstallOptionType.DESKTOP_SHORTCUT));
                installOptions.add(new InstallOptionImpl("", true, InstallOptionType.START_MENU_SHORTCUT));
                installOptions.add(new InstallOptionImpl("", true, InstallOptionType.DELETE_MARKER_FILE));
            }

            if (containsProduct(products, MATLAB) || containsProduct(products, MATLAB_COMPILER)) {
                installOptions.add(createSymbolicLinkOption(InstallOptionType.SYMBOLIC_LINK, true));
            }

            if (containsProduct(products, POLYSPACE_BUG_FINDER)) {
                installOptions.add(new InstallOptionImpl("", true, InstallOptionType.POLYSPACE_SHORTCUT));
                installOptions.add(new InstallOptionImpl("", true, InstallOptionType.POLYSPACE_START_MENU_SHORTCUT));
            }
        }

        return installOptions.toArray(new InstallOption[installOptions.size()]);
    }

    private boolean isServerProduct(Product[] products)
    {
        return containsProduct(products, MDCS) ||
               containsProduct(products, MPS) ||
               containsProduct(products, POLYSPACE_SERVER) ||
               containsProduct(products, WEB_APP_SERVER);
    }

    public boolean getSymLinkDefault()
    {
        // Returning false makes the install-time SYMBOLIC_LINK option start unselected.
        return false;
    }

    public InstallOption getJITLicenseOption(String context)
    {
        // The option is selected only when the context is non-empty. A null context throws
        // NullPointerException.
        return new InstallOptionImpl(context, !context.isEmpty(), InstallOptionType.JIT_INSTALL);
    }
}
