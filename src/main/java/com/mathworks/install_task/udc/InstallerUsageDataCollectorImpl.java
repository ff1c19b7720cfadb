/*
 * Accumulates installer usage data in memory and turns it into UDC events. Callers add values by
 * key through addData. Product, panel and GPU entries become typed objects on a single
 * InstallerUdcData, set through reflection, while every other key goes into a key-value map.
 * prepareDataForTransmission copies the "session." keys into that object and builds the event
 * list: one event per remaining key, plus one XML event. transmitData configures the shared
 * UDCClient, submits the events unless events are disabled, and can also write the same data to a
 * log file.
 */
package com.mathworks.install_task.udc;

import com.google.inject.Inject;
import com.mathworks.install.udc.UdcResourceKey;
import com.mathworks.install.udc.UdcResourceRetriever;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_impl.udc.UdcClientTask;
import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.mlwebservices.WSEndPoints;
import com.mathworks.webservices.udc.client.UDCClient;
import com.mathworks.webservices.udc.client.installer.GpuInfo;
import com.mathworks.webservices.udc.client.installer.InstallerUdcData;
import com.mathworks.webservices.udc.client.installer.ObjectFactory;
import com.mathworks.webservices.udc.client.installer.PanelData;
import com.mathworks.webservices.udc.client.installer.ProductData;
import com.mathworks.webservices.udc.client.installer.Utils;
import com.mathworks.webservices.udc.model.Event;
import com.mathworks.webservices.udc.model.Events;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.xml.bind.JAXBException;

/**
 * Collects install specific data to be sent to UDC.
 */
public class InstallerUsageDataCollectorImpl implements UsageDataCollector{

    /**
     * Set once by the constructor; transmitData and ping join it with the version to form the
     * client string.
     */
    private String APPLICATION_NAME = "";
    private String APPLICATION_VERSION = "";


    private static final Class<ProductData> PRODUCT_DATA_CLASS = ProductData.class;
    private static final Class<PanelData> PANEL_DATA_CLASS = PanelData.class;
    private static final String INSTALL_XML_DATA = "INSTALL_XML_DATA"; // name of XML message in UDC store
    private static final String CHARACTER_ENCODING = StandardCharsets.UTF_8.name();
    
    private static final int LOG_EVENTS_TIMEOUT = 15; // timeout in seconds for udc client logEvents call

    /**
     * Separator between the four fields of each GPU string. It is used as a String.split regular
     * expression, in which these three characters match literally.
     */
    private static final String GPU_REGEX = "%&#";

    /**
     * Holds every value not routed to the product, panel or GPU handlers. A repeated key replaces
     * the earlier value. EnumMap iterates in enum declaration order, so events and log lines
     * follow that order rather than insertion order.
     */
    private final Map<UsageDataCollectorKey, Object> keyValueMap = new EnumMap<UsageDataCollectorKey, Object>(UsageDataCollectorKey.class);
    private final ObjectFactory xsdObjectFactory;
    private final AppLogger appLogger;
    private final UDCClient udcClient;
    /**
     * The single XML root object. productDataList and panelDataList are taken from it once in the
     * constructor, and addProduct, addPanelData and removeData modify those lists.
     */
    private final InstallerUdcData installerUdcDataType;
    private final List<ProductData> productDataList;
    private final List<PanelData> panelDataList;
    /**
     * Names of panels already recorded, so that each panel name is kept only once; it is cleared
     * together with panelDataList.
     */
    private final Set<String> panelNames = new HashSet<String>();
    private final List<String> gpuList = new ArrayList<String>();
    /**
     * Filled by prepareDataForTransmission and sent by logEvents. It is never cleared, so each
     * prepare call appends to the events already present.
     */
    private final List<Event> eventList = new ArrayList<Event>();
    private final UdcResourceRetriever resourceRetriever;
    private boolean disableEvents; // disable event logging if true
    private String logFileFullPath; // if non-null, path to file to contain UDC info to log. If null, UDC data will not be logged.
    private String sessionKey;
    private String token;
    private Properties[] properties;

    private static final String MW_DISABLE_EVENTS = "MW_DISABLE_EVENTS"; // environment variable that disables UDC events when set


    /**
     * Default constructor.
     *
     * @param logFileFullPath full path to log file where UDC info is written. If
     * null or empty, no file will be written.
     * Events are disabled if the MW_DISABLE_EVENTS environment variable is set,
     * or if the first properties object defines disableEvents or has bat set to true.
     */
    @Inject
    public InstallerUsageDataCollectorImpl(
            AppLogger appLogger,
            UDCClient udcClient,
            UdcResourceRetriever resourceRetriever,
            String logFileFullPath,
            String applicationName,
            String application_version,
            String token,
            Properties... properties) {

        this.appLogger = appLogger;
        this.udcClient = udcClient;
        this.resourceRetriever = resourceRetriever;
        APPLICATION_NAME = applicationName;
        APPLICATION_VERSION = application_version;
        this.token = token;
        this.properties = properties;
        xsdObjectFactory = new ObjectFactory();
        installerUdcDataType = xsdObjectFactory.createInstallerUdcData();
        productDataList = installerUdcDataType.getProductData();
        panelDataList = installerUdcDataType.getPanelData();

        
        // Events are disabled when MW_DISABLE_EVENTS is set to any value, even an empty one. They
        // are also disabled when the first Properties object has any disableEvents value, even
        // "false", or when its bat value parses as true. Boolean.valueOf ignores case and treats a
        // missing value as false.
        final String disableEnv = System.getenv(MW_DISABLE_EVENTS);
        String disableEvt = null;
        Boolean batch = false;
        // Only properties[0] is consulted. A null or empty array leaves both settings unset.
        if (properties != null && properties.length != 0) {
            disableEvt = properties[0].getProperty("disableEvents");
            batch = Boolean.valueOf(properties[0].getProperty("bat"));
        }
        
        // if disableEnv or disableEvt are defined, or in batch mode, disable events.
        if (disableEvt != null  ||  disableEnv != null || batch) {
            this.disableEvents = true;
        }

        final boolean useLogFile = logFileFullPath != null && !logFileFullPath.isEmpty();

        // only log UDC info if events are not disabled
        if (useLogFile && !disableEvents) {
            this.logFileFullPath = logFileFullPath;
        }
    }

    /**
     * Checks Key type value and assigns values accordingly.
     *
     * @param key Key type for putting value in map.
     * @param value UDC information being collected.
     */
    public void addData(UsageDataCollectorKey key, Object value) {
        // The value must match its key: a map of keys to values for products and panels, or a list
        // of GPU strings for GPU info. A value of the wrong type throws ClassCastException at the
        // cast.
        if (UsageDataCollectorKey.PRODUCT_DATA_ADD_PRODUCT_DATA == key) {
            addProduct((Map<UsageDataCollectorKey, Object>) value);
        } else if (UsageDataCollectorKey.PANEL_DATA_ADD_PANEL_DATA == key) {
            addPanelData((Map<UsageDataCollectorKey, Object>) value);
        } else if (UsageDataCollectorKey.SESSION_DATA_GPU_INFO == key) {
            addGpuInfo((List<String>) value);
        } else {
            // Any other key, including USAGE_DATA_TOKEN and the session.* keys, is stored as
            // given.
            keyValueMap.put(key, value);
        }
    }

    /**
     * Retrieves property that is keyed off enum passed in.
     *
     * @param key Key type for retrieving value in map.
     * @return the value being retrieved.
     */
    public Object getData(UsageDataCollectorKey key) {
        return keyValueMap.get(key);
    }


    /**
     * Each map key's resource text names a setter on PanelData, which is called with the map
     * value. The value's runtime class must equal the setter's parameter type exactly, because
     * getMethod does no boxing or widening; an Integer value cannot reach a setter that takes int.
     * A setter that is missing or throws is logged and skipped, so that field stays unset but the
     * panel is still added.
     */
    private void addPanelData(Map<UsageDataCollectorKey, Object> panelDataMap) {
        // The map must contain PANEL_DATA_NAME with a non-null value. Its toString is the
        // deduplication key, so a later map with the same name is ignored entirely, even if its
        // other fields differ.
        Object panelName = panelDataMap.get(UsageDataCollectorKey.PANEL_DATA_NAME);

        if (!panelNames.contains(panelName.toString())) {      //only add panel data if it hasn't been added yet
            PanelData panelData = xsdObjectFactory.createPanelData();
            Set<Map.Entry<UsageDataCollectorKey, Object>> panelDataEntries = panelDataMap.entrySet();

            for (Map.Entry<UsageDataCollectorKey, Object> e : panelDataEntries) {
                // Every key in the map must be a UdcResourceKey, or the cast throws. A null value
                // throws NullPointerException at getClass.
                String methodName = resourceRetriever.getResourceText((UdcResourceKey) e.getKey());
                Object methodArg = e.getValue();

                try {
                    Method method = PANEL_DATA_CLASS.getMethod(methodName, methodArg.getClass());
                    method.invoke(panelData, methodArg);
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
                    logInvokeException(methodName, methodArg);
                }

            }

            panelDataList.add(panelData);
            panelNames.add(panelName.toString());
        }
    }


    /**
     * Works like addPanelData but without deduplication, so adding the same product map twice
     * produces two ProductData entries.
     */
    private void addProduct(Map<UsageDataCollectorKey, Object> productDataMap) {
        ProductData productData = xsdObjectFactory.createProductData();
        Set<Map.Entry<UsageDataCollectorKey, Object>> productDataEntries = productDataMap.entrySet();

        for (Map.Entry<UsageDataCollectorKey, Object> e : productDataEntries) {
            String methodName = resourceRetriever.getResourceText((UdcResourceKey) e.getKey());
            Object methodArg = e.getValue();

            try {
                Method method = PRODUCT_DATA_CLASS.getMethod(methodName, methodArg.getClass());
                method.invoke(productData, methodArg);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
                logInvokeException(methodName, methodArg);
            }
        }

        productDataList.add(productData);
    }


    /**
     * Each string must hold at least four fields separated by GPU_REGEX: vendor, model, driver
     * version, and driver date as yyyy-MM-dd. Fewer fields throw ArrayIndexOutOfBoundsException.
     * For "V %&# M %&# 1.0 %&# d", the fields trim to "V", "M" and "1.0", and "d" fails to parse,
     * so the driver date stays unset.
     */
    private void addGpuInfo(List<String> gpuStringList) {
        // GPU unit numbers count from 0 within each call, so a second call starts again at 0 while
        // appending to the same GPU list.
        int index = 0;
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        final List<GpuInfo> gpuInfoList = installerUdcDataType.getGpuInfo();

        for (String gpu: gpuStringList) { // split string based on gpu regex
            String[] gpuProperties = gpu.split(GPU_REGEX);
            GpuInfo gpuInfo = xsdObjectFactory.createGpuInfo();

            gpuInfo.setGpuUnit(index++);
            gpuInfo.setGpuVendor(gpuProperties[0].trim());
            gpuInfo.setGpuModel(gpuProperties[1].trim());
            gpuInfo.setGpuDriverVer(gpuProperties[2].trim());

            // Convert string date to date object.
            try {
                gpuInfo.setGpuDriverDate(sdf.parse(gpuProperties[3].trim()));
            } catch (ParseException pex) {
                // Currently no recovery action available
            }

            gpuInfoList.add(gpuInfo);
        }
    }


    /**
     * cls holds the setter name. The message shows it with the argument's class, for example
     * setName(java.lang.String), and is logged only when a log file is configured.
     */
    private void logInvokeException(String cls, Object o) {
        logUdcMessage("Error: Could not find method '" + cls
                + "(" + o.getClass().getCanonicalName() + ")'");
    }

    /**
     * Removes the value being passed in by looking up the key type.
     *
     * @param key keyed in off of type type value trying to be deleted.
     */
    public void removeData(UsageDataCollectorKey key) {
        // The two clear keys empty whole lists instead of removing map entries. Clearing panels
        // also forgets their names, so the same panels can be added again. GPU entries have no
        // clear key.
        if (UsageDataCollectorKey.PRODUCT_DATA_CLEAR_PRODUCT_DATA == key) {
            productDataList.clear();
        } else if (UsageDataCollectorKey.PANEL_DATA_CLEAR_PANEL_DATA == key) {
            panelDataList.clear();
            panelNames.clear();
        }
        else {
            keyValueMap.remove(key);
        }
    }

    /**
     * Prepares installer UDC data for transmit to UDC servers.
     *
     * @param sessionKey identifier for the current session.
     */
    public void prepareDataForTransmission(String sessionKey) {
        // The order matters: the session.* values must be set on the XML object before
        // addXsdEventToList marshals it, or the XML event would lack them. Calling this method
        // again appends a fresh set of events after the earlier ones.
        this.sessionKey = sessionKey;
        populateXsdObject();
        addKeyValueEventsToList();
        addXsdEventToList();
    }

    private void populateXsdObject() {
        for (UsageDataCollectorKey s : keyValueMap.keySet()) {
            // Only keys whose text starts with "session." become XML fields. They are set by
            // reflection under the same exact-type rule as panel data, and the remaining keys
            // become events instead.
            if (s.getKeyText().startsWith("session.")) {
                String methodName = resourceRetriever.getResourceText(s);
                Object methodArg = keyValueMap.get(s);
                try {
                    Method method = InstallerUdcData.class.getMethod(methodName, methodArg.getClass());
                    method.invoke(installerUdcDataType, methodArg);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
                    logInvokeException(methodName, methodArg);
                }
            }
        }
    }

    private void addKeyValueEventsToList() {
        Set<UsageDataCollectorKey> keys = keyValueMap.keySet();
        // A single Date is shared, so all key-value events from one call carry the same timestamp.
        Date date = new Date();
        for (UsageDataCollectorKey s : keys) {
            // Each non-session key except the token becomes an event, keyed by its resource text
            // and carrying the value's toString. The token goes to the client in transmitData
            // instead.
            if (!s.getKeyText().startsWith("session.")
                    && s != UsageDataCollectorKey.USAGE_DATA_TOKEN) {
                Event e = createEvent(s, keyValueMap.get(s).toString(), sessionKey, date);
                eventList.add(e);
            }
        }

        for (String gpuString : gpuList) {
            Event e = createEvent(UsageDataCollectorKey.SESSION_DATA_GPU_INFO, gpuString, sessionKey, date);
            eventList.add(e);
        }
    }

    private void addXsdEventToList() {
        try {
            // If marshalling fails, the error is logged and no XML event is added, but the
            // key-value events are still sent.
            String xsdObjectXml = marshallXsdObject(false);
            Event xsdEvent = new Event();
            xsdEvent.setEventKey(INSTALL_XML_DATA);
            xsdEvent.setEventData(xsdObjectXml);
            xsdEvent.setSessionKey(sessionKey);
            xsdEvent.setEventDate(new Date());
            xsdEvent.setApplicationComponent("");
            eventList.add(xsdEvent);
        } catch (JAXBException je) {
            logUdcMessage("Error: " + je.getMessage());
        }
    }

    /** Logs events if this.disableEvents is false. */
    public void transmitData() {
        // The client version is the SESSION_DATA_RELEASE_FAMILY value, or empty when that key was
        // never added. The client string joins the constructor's name and version, for example
        // INSTALLER_2.0 with the values the module passes.
        String appVersion = "";
        if (keyValueMap.containsKey(UsageDataCollectorKey.SESSION_DATA_RELEASE_FAMILY))
            appVersion = keyValueMap.get(UsageDataCollectorKey.SESSION_DATA_RELEASE_FAMILY).toString();

        udcClient.setApplicationVersion(appVersion);
        udcClient.setApplicationName(this.APPLICATION_NAME);
        udcClient.setClientString(this.APPLICATION_NAME + "_" + this.APPLICATION_VERSION);
        udcClient.setLocale(Locale.getDefault().toString());
        // The endpoint must be reset here because ping switches the shared client to the ping
        // endpoint.
        udcClient.setEndPoint(WSEndPoints.getUDCEndPoint());
        // A USAGE_DATA_TOKEN value added through addData overrides the token given to the
        // constructor.
        Object udcToken = keyValueMap.get(UsageDataCollectorKey.USAGE_DATA_TOKEN);
        String tokenValue;
        if (udcToken == null) {
            tokenValue = this.token;
        } else {
            tokenValue = udcToken.toString();
        }
        udcClient.setToken(tokenValue);

        // The client is configured even when events are disabled; only the submission is skipped.
        if (disableEvents) {
            appLogger.safeLogMsg("Events service disabled.");
        } else {
            logEvents();
        }

        // This is non-null only when events are enabled, so the log file is written after the
        // submission attempt, whatever its outcome.
        if (logFileFullPath != null) {
            writeUdcLogFile();
        }
    }

    /**
     * Runs the ping on its own thread and returns at once. shutdown lets the submitted task finish
     * but does not wait for it, and no result or error is reported. The client stays on the ping
     * endpoint until transmitData resets it.
     */
    public void ping() {
        if (!disableEvents) {
        udcClient.setClientString(this.APPLICATION_NAME + "_" + this.APPLICATION_VERSION);
        udcClient.setEndPoint(WSEndPoints.getUDCPingEndPoint());
        ExecutorService pingExecutor = Executors.newSingleThreadExecutor();
        pingExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("UDC Ping");
                udcClient.ping();
            }
        });
        pingExecutor.shutdown();
     }
    }

    

    /**
     * isFile is passed through as given: true for the log file and false for the event payload.
     */
    private String marshallXsdObject(boolean isFile) throws JAXBException {
        Utils u = new Utils();
        return u.convertInstallerUdcObjToString(installerUdcDataType, isFile);
    }

    // Sends event logging request to UDC client and calls the client web service.
    private void logEvents() {
        // Waits up to LOG_EVENTS_TIMEOUT seconds for the task. A non-null result is treated as the
        // exception that the client call produced. On timeout the wait ends and shutdown blocks
        // new tasks, but the submitted task is not cancelled and may keep running.
        Events events = new Events();
        events.getEvent().addAll(eventList);
        UdcClientTask udcTask = new UdcClientTask(udcClient, events);

        ExecutorService executor = Executors.newSingleThreadExecutor();

        logUdcMessage("Submitting event data.");

        try {
            Future<?> future = executor.submit(udcTask);
            Exception e = (Exception) future.get(LOG_EVENTS_TIMEOUT, TimeUnit.SECONDS);

            if (e != null) {
                logUdcMessage("Events exception: " + e);
            }
            else {
                logUdcMessage("Event data submitted.");
            }
        }
        catch (TimeoutException | ExecutionException | InterruptedException e) {
            logUdcMessage("Events exception: " + e);
        }

        executor.shutdown();
    }


    /**
     * Creates any missing parent directories, then overwrites the file with the marshalled XML
     * followed by the lines from writeKeyValuePairs. Errors are logged, and because
     * logFileFullPath is non-null here, they always reach the logger.
     */
    private void writeUdcLogFile(){
        final FileIO fileIO = new FileIO(new FilePermissionsUtil());
        final File file = new File(logFileFullPath);
        fileIO.createParentIfNecessary(file);

        try (final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            out.write(marshallXsdObject(true).getBytes(CHARACTER_ENCODING));
            writeKeyValuePairs(out);
            out.flush();
        } catch (IOException | JAXBException ex) {
            logUdcMessage("Error writing udc log file: " + ex.getMessage());
        }
    }


    /**
     * Writes one name:value line per non-session key, using the resource text as the name. Next
     * come one line per GPU string, then sessionKey:<key> without a trailing newline. The session
     * key prints as null if prepareDataForTransmission was never called.
     */
    private void writeKeyValuePairs(OutputStream out) throws IOException {
        for (UsageDataCollectorKey s : keyValueMap.keySet()) {
                if (!s.getKeyText().startsWith("session.")) {
                        out.write(
                                (resourceRetriever.getResourceText(s) + ":" + keyValueMap.get(s) + "\n").getBytes(CHARACTER_ENCODING)
                        );
                }
        }

        for (String s : gpuList) {
            out.write(
                    (resourceRetriever.getResourceText(UsageDataCollectorKey.SESSION_DATA_GPU_INFO)
                            + ":" + s + "\n").getBytes(CHARACTER_ENCODING)
            );
        }

        out.write(("sessionKey:" + sessionKey).getBytes(CHARACTER_ENCODING));
    }

    /** If udc logging is enabled, will log msg */
    private void logUdcMessage(String msg){
        if (logFileFullPath != null)
            appLogger.logMsg(msg);
    }


    /** Creates an Event object */
    private Event createEvent(UsageDataCollectorKey usageDataCollectorKey, String eventData, String sessionKey, Date date){
        // The event key is the key's resource text, not the enum name, and the application
        // component is always empty.
        Event e = new Event();
        e.setEventKey(resourceRetriever.getResourceText(usageDataCollectorKey));
        e.setEventData(eventData);
        e.setSessionKey(sessionKey);
        e.setEventDate(date);
        e.setApplicationComponent("");
        return e;
    }
}
