/*
 * Strips an SP suffix from a release name, so "R2021bSP1" becomes "R2021b". Non-matching strings
 * return unchanged.
 */
package com.mathworks.install.command.doc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReleaseNameParser {
    private final String fRawReleaseName;

    public ReleaseNameParser(String rawReleaseName) {
        fRawReleaseName = rawReleaseName;
    }

    public String parseReleaseName() {
        // Anchored at both ends, so surrounding text defeats the match.
        Pattern p = Pattern.compile("^(R20\\d\\d[ab])(SP\\d)?$");
        Matcher m = p.matcher(fRawReleaseName);
        if (m.find()) {
            return m.group(1);
        } else {
            return fRawReleaseName;
        }
    }
}
