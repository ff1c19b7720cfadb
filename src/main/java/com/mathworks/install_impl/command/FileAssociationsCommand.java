/*
 * Runs the fileassoc executable from the installation's bin/<arch> folder with --install or
 * --uninstall for a product bitmask. The mask comes from getProductMask over the product codes
 * copied at construction. A zero mask skips the run. execute and undo share the same flow: compute
 * the mask, check that the executable exists and can run, build the arguments, then run with a
 * timeout. Every failure, whether a missing executable, a non-zero status or an exception, is only
 * logged and never reaches the caller or the flow-control handler.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.ProcessExecutor;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Executes file association updates for the current set of installed products.
 */
final class FileAssociationsCommand implements Command
{
    final AppLogger appLogger;
    final Platform platform;
    final ProcessExecutor processExecutor;

    /**
     * Product codes of the install, captured when the command is created and used for both execute
     * and undo.
     */
    int[] prodCodes;


    FileAssociationsCommand(int[] productsToInstall, final AppLogger appLogger, final Platform platform, final ProcessExecutor processExecutor)
    {
        // Copies the whole array, so later changes to the caller's array are not seen.
        prodCodes = Arrays.copyOfRange(productsToInstall, 0, productsToInstall.length);
        this.appLogger = appLogger;
        this.platform = platform;
        this.processExecutor = processExecutor;
    }

    @Override
    public void execute(final String bundleRelativePath, final File installationRootDir, InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException
    {
        doFileAssociation(installationRootDir.getAbsolutePath(), prodCodes);
    }

    @Override
    public void undo(final String bundleRelativePath, final File installationRootDir, InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException
    {
        undoFileAssociation(installationRootDir.getAbsolutePath(), prodCodes);
    }

    private void doFileAssociation(final String installationRootPath, int[] prodCodes) {
        long productMask = getProductMask(prodCodes);
        // A zero mask means no listed product needs associations, or code 94 was present; nothing
        // is run or logged.
        if (productMask == ProductMask.NoProduct.value) {
            return;
        }
        // Resolves to <root>/bin/<arch>/fileassoc, with .exe appended on Windows.
        File file = new File(installationRootPath, getExecutableRelativePath("fileassoc"));
        if (!file.exists()) {
            appLogger.logMsg("Failed to udpate file associations: the executable does not exist");
            return;
        }
        if (!file.canExecute()) {
            appLogger.logMsg("Failed to udpate file associations: the executable cannot be run");
            return;
        }
        try {
            List<String> arguments = new ArrayList<String>();
            arguments.add(file.toString());
            arguments.add("--mlroot");
            arguments.add(installationRootPath);
            arguments.add("--products");
            arguments.add(String.valueOf(productMask));
            arguments.add("--install");
            final long timeoutMillis10minutes = 600000;
            final long timeoutMillis1minute = 60000;
            // Install is given ten minutes on Mac and one minute on every other platform.
            long timeout = (platform.isMac() ? timeoutMillis10minutes : timeoutMillis1minute);
            appLogger.logMsg("Updating file associations at " + installationRootPath);
            int status = processExecutor.executeWithTimeout(arguments.toArray(new String[0]), timeout);
            if (status==0) {
                appLogger.logMsg("Successfully updated file associations at " + installationRootPath);
            } else {
                appLogger.logMsg("Failed to update file associations at " + installationRootPath + " with error code " + status);
            }
        } catch (Exception e) {
            appLogger.logMsg("Exception caught with message: " + e.getMessage());
        }
    }

    /**
     * Mirrors doFileAssociation, except that it passes --uninstall and allows only five seconds.
     */
    private void undoFileAssociation(final String installationRootPath, int[] prodCodes) {
        long productMask = getProductMask(prodCodes);
        if (productMask == ProductMask.NoProduct.value) {
            return;
        }
        File file = new File(installationRootPath, getExecutableRelativePath("fileassoc"));
        if (!file.exists()) {
            appLogger.logMsg("Failed to remove file associations: the executable does not exist");
            return;
        }
        if (!file.canExecute()) {
            appLogger.logMsg("Failed to remove file associations: the executable cannot be run");
            return;
        }
        try {
            List<String> arguments = new ArrayList<String>();
            arguments.add(file.toString());
            arguments.add("--mlroot");
            arguments.add(installationRootPath);
            arguments.add("--products");
            arguments.add(String.valueOf(productMask));
            arguments.add("--uninstall");
            appLogger.logMsg("Deleting file associations at " + installationRootPath);
            final long timeoutMillis5seconds = 5000;
            // The same argument order as install, ending with --uninstall, with a fixed 5000 ms
            // limit on every platform.
            int status = processExecutor.executeWithTimeout(arguments.toArray(new String[0]), timeoutMillis5seconds);
            if (status==0) {
                appLogger.logMsg("Successfully deleted file associations at " + installationRootPath);
            } else {
                appLogger.logMsg("Failed to remove file associations at " + installationRootPath + " with error code " + status);
            }
        } catch (Exception e) {
            appLogger.logMsg("Exception caught with message: " + e.getMessage());
        }
    }

    private String getExecutableRelativePath(final String baseName) {
        // The leading separator is harmless because the path is combined with the root through new
        // File(root, child).
        String path =  File.separator + "bin" + File.separator + platform.getArchString() + File.separator + baseName;
        if (platform.isWindows()) {
            path = path.concat(".exe");
        } 
        return path ;
    }

    /**
     * Bit values combined into the --products argument. MATLAB sets 4 and POLYSPACE sets 8, so
     * both together give 12.
     */
    private static enum ProductMask {
        NoProduct(0), // No product has file association
        MATLAB(4),
        POLYSPACE(8),
        AllProducts(-4),
        ;
        ProductMask(long value) { this.value = value; }
        private final long value;
    }

    /**
     * Numeric product codes recognized by getProductMask; any other code adds nothing to the mask.
     */
    private static enum ProductCode {
        Matlab(1),
        Polyspace_Bug_Finder(164),
        Polyspace_Code_Prover(165),
        Matlab_Distributed_Computing_Engine(94),
        ;
        ProductCode(int value) { this.value = value; }
        private final int value;
    }

    /**
     * ORs the mask of each recognized code. For {1, 164, 165} the result is 4|8|8 = 12, and for
     * {7} it is 0. If 94 appears anywhere, the mask is reset to 0 and the loop stops, so {1, 94}
     * and {94, 1} both give 0.
     */
    private static long getProductMask(int [] prodCodes) {
        long productMask = ProductMask.NoProduct.value;
        Map<ProductCode, ProductMask> codeMaskMap = new EnumMap<ProductCode, ProductMask>(ProductCode.class);
        codeMaskMap.put(ProductCode.Matlab, ProductMask.MATLAB);
        codeMaskMap.put(ProductCode.Polyspace_Bug_Finder, ProductMask.POLYSPACE);
        codeMaskMap.put(ProductCode.Polyspace_Code_Prover, ProductMask.POLYSPACE);
        for (int item : prodCodes) {
            if (item == ProductCode.Matlab_Distributed_Computing_Engine.value) {
                // No file association is attempted when Distributed Computing Server is among the products
                productMask = ProductMask.NoProduct.value;
                break;
            }
            // Code 164 and code 165 both map to POLYSPACE, so having both sets bit 8 only once.
            for (Map.Entry e : codeMaskMap.entrySet()) {
                if (item == ((ProductCode) e.getKey()).value) {
                    productMask |= ((ProductMask) e.getValue()).value;
                }
            }
        }
        return productMask;
    }

}
