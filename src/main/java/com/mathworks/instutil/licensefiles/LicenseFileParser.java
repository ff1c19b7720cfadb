package com.mathworks.instutil.licensefiles;

import com.google.inject.ImplementedBy;

import java.io.Reader;
import java.util.List;

/**
 * Reads FlexLM licence files: SERVER, DAEMON/VENDOR, USE_SERVER and INCREMENT/FEATURE lines,
 * '#' comments, and lines continued with a trailing backslash.
 * Methods taking a String accept the licence text or the path of a licence file.
 */
@ImplementedBy(LicenseFileParserImpl.class)
public interface LicenseFileParser {

    boolean containsServerLine(String licenseTextOrPath);

    /**
     * @return whether an INCREMENT or FEATURE line has a positive count (a licence served over the network)
     */
    boolean hasCountedIncrementLine(String licenseTextOrPath);

    /**
     * @return the port of the first SERVER line, "" when it names none
     */
    String getServerPortNumber(String licenseTextOrPath);

    /**
     * @return one LicenseInfo per INCREMENT or FEATURE line
     */
    List<LicenseInfo> parseLicenseFile(Reader reader);
}
