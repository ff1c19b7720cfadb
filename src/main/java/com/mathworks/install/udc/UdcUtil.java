/*
 * Holds installer-wide usage-data consent state in one shared instance and gathers session facts
 * into a UsageDataCollector. Setters record the online state, the Matlab and Mdcs selections,
 * silent mode and the Ddux display and checkbox values. The is-methods combine these flags, and
 * callDduxSettingsExecutable reads them from the singleton to build the ddux_settings command
 * line. The static collect methods each write keys to the given collector: start time and release,
 * memory from the platform MX bean, OS properties refined on Linux by lsb_release, and CPU, GPU
 * and Windows build details from helper programs under bin/<arch> of the installer location. The
 * CPU, GPU and Windows helpers record failures under an error key instead of throwing.
 */
package com.mathworks.install.udc;

import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.ProcessExecutorImpl;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

public class UdcUtil {
    /**
     * Run with -ds on Linux, but only after it is found to exist and be executable.
     */
    private static final String LSB_RELEASE = "/usr/bin/lsb_release";
    private boolean isOnline = false;
    private boolean isMatlabSelected = false;
    private boolean isMdcsSelected = false;
    /**
     * Only this flag starts true, so the checkbox reads as selected until setDduxSelected says
     * otherwise; the other flags start false.
     */
    private boolean isDduxSelected = true;
    private boolean silent = false;
    /**
     * Generated once with the singleton, so every caller sees the same value for the whole run; it
     * is passed to ddux_settings after -i.
     */
    private final String sessionKey = UUID.randomUUID().toString();
    /**
     * Created when the class is initialized; getInstance always returns this object, so all
     * setters and readers share one state.
     */
    private static final UdcUtil INSTANCE = new UdcUtil();
    /**
     * Decides in callDduxSettingsExecutable whether the UI checkbox value or isChecked supplies
     * the -c flag.
     */
    private boolean shouldShow;
    private boolean isChecked;
    private boolean isSelectable;

    //Private constructor
    private UdcUtil() {
    }
    
    public static UdcUtil getInstance() {
        return INSTANCE;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setMatlabSelected(boolean matlab) {
        this.isMatlabSelected = matlab;
    }

    public void setMdcsSelected(boolean mdcs) {
        this.isMdcsSelected = mdcs;
    }

    public boolean isDduxCheckboxOnUISelected() {
        return isDduxSelected;
    }

    public void setDduxSelected(boolean ddux) {
        this.isDduxSelected = ddux;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
    
    /**
     * All five conditions must hold. For example, online, Matlab selected, Mdcs not selected, not
     * silent and shown gives true; a change to any one of them gives false.
     */
    public boolean isDduxEnabled() {
        return shouldShow && isOnline && isMatlabSelected && 
                !isMdcsSelected && !silent;
    }

    public boolean isDduxShown() {
        return shouldShow;
    }
    
    /**
     * Needs only online and non-silent; callDduxSettingsExecutable uses it to decide whether -s or
     * -c may be added at all.
     */
    public boolean isEligibleForDdux() {
        return isOnline &&  !silent;
    }

    public boolean isMatlabSelected() {
        return isMatlabSelected;
    }

    public boolean isMdcsSelected() {
        return isMdcsSelected;
    }
    
    public void setShouldShow(boolean show) {
        this.shouldShow = show;
    }
    
    public void setIsChecked(boolean checked) {
        this.isChecked = checked;
    }
    
    public void setIsSelectable(boolean selectable) {
        this.isSelectable = selectable;
    }
    
    /**
     * Returns the value stored by setIsChecked, which supplies -c when the option is not shown.
     */
    public boolean isValueFromServiceChecked() {
        return this.isChecked;
    }
    
    public boolean isSelectable() {
        return this.isSelectable;
    }

    public static void collectBasicSessionInfo(final UsageDataCollector udc) {
        // The start time is the moment of this call, not the JVM start.
        final Date startTime = Calendar.getInstance().getTime();
        udc.addData(UsageDataCollectorKey.SESSION_DATA_START_TIME, startTime);
        // Both release strings come from InstutilResourceKeys resources rather than from the
        // runtime.
        udc.addData(UsageDataCollectorKey.SESSION_DATA_RELEASE_FAMILY,
                InstutilResourceKeys.RELEASE.getString());
        udc.addData(UsageDataCollectorKey.SESSION_DATA_RELEASE,
                InstutilResourceKeys.RELEASE_DESCRIPTION.getString());
    }

    public static void collectMemoryInfo(final UsageDataCollector udc) {
        //Collect memory information
        OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
        // Both sizes are in bytes and are a snapshot taken at the time of the call.
        long memoryAvailable = operatingSystemMXBean.getFreePhysicalMemorySize();
        long memoryTotal = operatingSystemMXBean.getTotalPhysicalMemorySize();
        udc.addData(UsageDataCollectorKey.SESSION_DATA_MEMORY_FREE, memoryAvailable);
        udc.addData(UsageDataCollectorKey.SESSION_DATA_MEMORY_TOTAL, memoryTotal);
    }
    
    public static void collectOsInfo(final UsageDataCollector udc, final ExecutorService execService) {
        // Collect OS information
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");
        String osArch = System.getProperty("os.arch");

        //process Linux specific data
        if(osName.equalsIgnoreCase("linux")){
            // This default stays when lsb_release is missing or not executable, prints nothing, or
            // fails with one of the caught exceptions.
            String osRelease = "Unknown Linux Distribution";
            final File lsbRelease = new File(LSB_RELEASE);
            if (lsbRelease.exists() && lsbRelease.canExecute()) {
                // Use lsbRelease to get the Linux distribution
                try {
                    final String[] cmdline = new String[]{lsbRelease.toString(), "-ds"};
                    final ProcessBuilder builder = new ProcessBuilder(cmdline);
                    // The child process runs without the library path inherited from this process.
                    builder.environment().remove("LD_LIBRARY_PATH");
                    List<String> outputAsList =  ProcessExecutorImpl.executeTaskWithOutput(builder, execService);
                    if(!outputAsList.isEmpty()){
                        osRelease = outputAsList.get(0);
                        // Quotes become spaces and the ends are trimmed, so the output "\"Distro
                        // 1.0\"" becomes "Distro 1.0".
                        osRelease = osRelease.replace('\"', ' ').trim();
                    }
                } catch (IOException exception) {
                    // leave the info "as is" in this situation
                } catch (ExecutionException exception) {
                    // leave the info "as is" in this situation
                } catch (TimeoutException exception) {
                    // leave the info "as is" in this situation
                }
            }
            // The kernel version from os.version is saved under its own key before osVersion is
            // replaced, so on Linux the OS version key holds the distribution text.
            udc.addData(UsageDataCollectorKey.USAGE_DATA_LINUX_KERNEL_VERSION, osVersion);
            osVersion = osRelease;
        }
        
        udc.addData(UsageDataCollectorKey.SESSION_DATA_OPERATING_SYSTEM_NAME, osName);
        udc.addData(UsageDataCollectorKey.SESSION_DATA_OPERATING_SYSTEM_VERSION, osVersion);
        udc.addData(UsageDataCollectorKey.SESSION_DATA_OPERATING_SYSTEM_ARCH, osArch);
    }

    public static void collectInstallTime(final UsageDataCollector udc, final long startTime, final long endTime) {
        // Integer division truncates, so 2500 ms becomes 2 s. With a start of 0, an end of 125000
        // and a stored download time of 40, the result is 125 - 40 = 85.
        long length = (endTime - startTime)/1000; //converting to seconds
        Object downloadTime = udc.getData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_TIME);
        if(downloadTime != null) {
            // The stored download time must be a Long, or this cast throws ClassCastException. It
            // is subtracted as is, so it must share the unit of length.
            length -= (Long) downloadTime;
        }
        udc.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_INSTALLATION_TIME, length);
    }

    /**
     * Collect CPU information by running a native executable which prints out the information
     * @param installerLocation
     * @param plat
     * @param execService
     * @param udc
     */
    public static void collectCpuInfo(final String installerLocation,
            final Platform plat,
            final ExecutorService execService,
            final UsageDataCollector udc) {
        
        // Yields, for example, "/bin/<arch>/cpuid_info", with ".exe" appended on Windows, resolved
        // under installerLocation.
        String cpuExecutableName = getExecutableSubPath(plat, "cpuid_info");
        if( plat.isWindows()){
            cpuExecutableName = cpuExecutableName.concat(".exe");
        }
        final File cpuExecutableFile =  new File(installerLocation, cpuExecutableName);
        try {
            // A missing or non-executable helper records nothing, not even an error key.
            if (cpuExecutableFile.exists() && cpuExecutableFile.canExecute()) {
                // Utility exists and we can run it
                final String[] cmdLine = new String[]{cpuExecutableFile.toString()};
                List<String> cpuInfo =  ProcessExecutorImpl.executeTaskWithOutput(cmdLine, execService);
                //Parse the cpu information received as list of key-value pair separated by ":"
                for (String subString : cpuInfo) {
                    // Only lines with exactly one colon are used. "processorModel: 158" gives the
                    // key "processorModel" and the value "158", while "a:b:c" and
                    // "processorModel:" are skipped, because split drops trailing empty parts.
                    String[] data = subString.split(":");
                    if(data.length == 2) {
                        String key = data[0].trim();
                        String value = data[1].trim();
                        // Keys not listed below fall to default and are ignored.
                        switch (key) {
                            //String Values
                            case "processorFamily":
                                udc.addData(UsageDataCollectorKey.SESSION_DATA_PROCESSOR_FAMILY, value);
                                break;
                            case "processorVendor":
                                udc.addData(UsageDataCollectorKey.SESSION_DATA_PROCESSOR_VENDOR, value);
                                break;
                            case "processorModel":
                                udc.addData(UsageDataCollectorKey.SESSION_DATA_PROCESSOR_MODEL, value);
                                break;
                            case "processorStepping":
                                udc.addData(UsageDataCollectorKey.SESSION_DATA_PROCESSOR_STEPPING, value);
                                break;
                            case "processorInstructionSets":
                                udc.addData(UsageDataCollectorKey.SESSION_DATA_PROCESSOR_INSTRUCTION_SETS, value);
                                break;
                            case "processorHighestSIMDVersion":
                                udc.addData(UsageDataCollectorKey.SESSION_DATA_PROCESSOR_INSTRUCTION_SET_MAX, value);
                                break;
                            //Int values
                            case "processorPhysicalCores":
                                // Non-numeric text falls back to 1 core.
                                int physicalCores = 1;
                                try {
                                    physicalCores = Integer.parseInt(value);
                                } catch(NumberFormatException e){
                                    physicalCores = 1;
                                }
                                udc.addData(UsageDataCollectorKey.SESSION_DATA_PROCESSOR_PHYSICAL_CORES, physicalCores);
                                break;
                            case "processorLogicalCores":
                                int logicalCores = 1;
                                try {
                                    logicalCores = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                    logicalCores = 1;
                                }
                                udc.addData(UsageDataCollectorKey.SESSION_DATA_PROCESSOR_LOGICAL_CORES, logicalCores);
                                break;
                            //boolean Values
                            case "processorHyperThreading":
                                boolean hyperThreading = false;
                                try {
                                    // Any positive integer gives true; "0", negatives or
                                    // non-numeric text give false.
                                    hyperThreading = (Integer.parseInt(value)) > 0;
                                } catch (NumberFormatException e) {
                                    hyperThreading = false;
                                }
                                udc.addData(UsageDataCollectorKey.SESSION_DATA_PROCESSOR_HYPER_THREADING, hyperThreading);
                                break;
                            case "processorHyperVisor":
                                boolean hyperBoolean = false;
                                try {
                                    // Uses the same rule as hyperthreading: positive gives true,
                                    // otherwise false.
                                    hyperBoolean = (Integer.parseInt(value)) > 0;
                                } catch (NumberFormatException e) {
                                    hyperBoolean = false;
                                }
                                udc.addData(UsageDataCollectorKey.SESSION_DATA_PROCESSOR_HYPER_VISOR, hyperBoolean);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Record the failure message instead of the CPU data
            final String exceptionMsg = e.getMessage();
            // Stores whatever getMessage returns, which can be null.
            udc.addData(UsageDataCollectorKey.USAGE_DATA_PROCESSOR_ERROR, exceptionMsg);
        }
    }

    /**
     * Collect GPU information by running a native executable which prints out the information
     * @param installerLocation
     * @param plat
     * @param execService
     * @param udc
     */
    public static void collectGpuInfo(final String installerLocation,
            final Platform plat,
            final ExecutorService execService,
            final UsageDataCollector udc) {

        // Uses the same bin/<arch> layout and Windows ".exe" suffix as the CPU helper.
        String gpuExecutableName = getExecutableSubPath(plat, "gpu_info");
        if( plat.isWindows()){
            gpuExecutableName = gpuExecutableName.concat(".exe");
        }
        final File gpuExecutableFile =  new File(installerLocation, gpuExecutableName);
        try {
            if (gpuExecutableFile.exists() && gpuExecutableFile.canExecute()) {
                // Utility exists and we can run it
                final String[] cmdLine = new String[]{gpuExecutableFile.toString()};
                // The whole output list is stored under one key without parsing.
                List<String> gpuInfo =  ProcessExecutorImpl.executeTaskWithOutput(cmdLine, execService);
                //value is stored as the whole list of output lines
                udc.addData(UsageDataCollectorKey.SESSION_DATA_GPU_INFO, gpuInfo);
            }
        } catch (Exception e) {
            // Record the failure message instead of the GPU data
            final String exceptionMsg = e.getMessage();
            udc.addData(UsageDataCollectorKey.USAGE_DATA_GPU_INFO_ERROR, exceptionMsg);
        }
    }

    /**
     * Calls the ddux_settings executable
     * @param installerLocation - Path to the installer
     * @param plat - represents an OS platform
     */
    public static void callDduxSettingsExecutable(final String installerLocation, final Platform plat) {

        // Reads the shared state instead of taking parameters, so the setters must be called
        // before this method.
        final UdcUtil udc = UdcUtil.getInstance();

        // When Matlab is not selected or Mdcs is selected, nothing is run.
        if (udc.isMatlabSelected() && !udc.isMdcsSelected()) {
            String dduxExecutableName = getExecutableSubPath(plat, "ddux_settings");
            if (plat.isWindows()) {
                dduxExecutableName = dduxExecutableName.concat(".exe");
            }
            final File dduxExecutableFile = new File(installerLocation, dduxExecutableName);

            if (dduxExecutableFile.exists() && dduxExecutableFile.canExecute()) {
                // Any exception from building or running the command is swallowed, so a failure
                // leaves no trace in the collected data.
                try {
                    final String executablePath = dduxExecutableFile.toString();
                    // The base command is: executable -m installerLocation -i sessionKey.
                    final List<String> ddux = new ArrayList<>(4);
                    ddux.add(executablePath);
                    ddux.add("-m");
                    ddux.add(installerLocation);
                    ddux.add("-i");
                    ddux.add(udc.getSessionKey());

                    // When offline or silent, neither -s nor -c is added. When the option is
                    // shown, -s is added, plus -c if the checkbox is selected. When it is not
                    // shown, -c depends on isChecked alone. Example: online, not silent, shown and
                    // unchecked gives "... -i key -s".
                    if (udc.isEligibleForDdux() ) {
                        if (udc.isDduxShown()) {
                                ddux.add("-s");
                                if(udc.isDduxCheckboxOnUISelected()) {
                                    ddux.add("-c");
                                }
                        }
                        else if(udc.isValueFromServiceChecked()){
                            ddux.add("-c");
                        }
                    }

                    final String[] cmd = ddux.toArray(new String[0]);
                    // The default of 5000 is raised to 600000 on Mac.
                    long timeout = 5000; //default to 5 seconds
                    if(plat.isMac()){
                        timeout = 600000; // 10 minutes
                    }
                    ProcessExecutorImpl processExecutor = new ProcessExecutorImpl();
                    processExecutor.executeWithTimeout(cmd, timeout);
                } catch (Exception e) { //NOPMD
                    //nothing to do
                }
            }

        }

    }

    /**
     * Builds separator, bin, separator, arch string, separator, name, such as
     * "/bin/<arch>/gpu_info"; callers add ".exe" on Windows.
     */
    private static String getExecutableSubPath(final Platform plat, final String executableName) {
        StringBuilder builder = new StringBuilder();
        builder.append(File.separator).append("bin").append(File.separator);
        builder.append(plat.getArchString()).append(File.separator).append(executableName);
        return builder.toString();
    }

    /**
     * Collects the correct OS version information 
     * on windows
     * @param installerLocation
     * @param execService
     * @param udc
     * @param currentPlatform
     */
    public static void collectWindowsVersionBuildInfo(final String installerLocation, final ExecutorService execService,
            final UsageDataCollector udc,
            final Platform currentPlatform) {
        // Does nothing off Windows. It writes the same OS version key as collectOsInfo.
        if (currentPlatform.isWindows()) {
            final StringBuilder windowsSubPath = new StringBuilder(File.separator).append("bin").append(File.separator);
            windowsSubPath.append(currentPlatform.getArchString()).append(File.separator);
            windowsSubPath.append("Windows_Version_Build_info.exe");
            final File windowsExecutableFile = FileSystems.getDefault().getPath(installerLocation, windowsSubPath.toString()).toFile();
            try {
                if (windowsExecutableFile.exists() && windowsExecutableFile.canExecute()) {
                    final String[] cmdLine = new String[]{windowsExecutableFile.toString()};
                    final List<String> windowsVersionInfo = ProcessExecutorImpl.executeTaskWithOutput(cmdLine, execService);
                    // Only the first output line is kept, trimmed. Empty output makes get(0)
                    // throw, and the catch records that under the error key.
                    udc.addData(UsageDataCollectorKey.SESSION_DATA_OPERATING_SYSTEM_VERSION, windowsVersionInfo.get(0).trim());
                }
            } catch (Exception e) {
                final String exceptionMsg = e.getMessage();
                udc.addData(UsageDataCollectorKey.USAGE_DATA_OPERATING_SYSTEM_VERSION_ERROR, exceptionMsg);
            }
        }
    }
}
