/*
 * Reads licence text, given either directly or as the path of a file, and answers questions about
 * its SERVER, INCREMENT and FEATURE lines. text() decides whether the argument is a path or the
 * text itself. lines() joins backslash continuations, drops comment lines and splits each logical
 * line into tokens with TOKEN. linesStartingWith and parseLicenseFile then select lines by their
 * first token, case-insensitively. parseLicenseFile turns each INCREMENT or FEATURE line into a
 * LicenseInfo that holds whether the line is counted and its HOSTID locks.
 */
package com.mathworks.instutil.licensefiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseFileParserImpl implements LicenseFileParser {
    /** a word, KEY="quoted value" or KEY=(list) */
    private static final Pattern TOKEN = Pattern.compile("\\S+?=\"[^\"]*\"|\\S+?=\\([^)]*\\)|\"[^\"]*\"|\\S+");

    public boolean containsServerLine(String licenseTextOrPath) {
        return !linesStartingWith(text(licenseTextOrPath), "SERVER").isEmpty();
    }

    public boolean hasCountedIncrementLine(String licenseTextOrPath) {
        for (LicenseInfo info : parseLicenseFile(new StringReader(text(licenseTextOrPath)))) {
            if (info.isNetworkLicense()) {
                return true;
            }
        }
        return false;
    }

    public String getServerPortNumber(String licenseTextOrPath) {
        // Only the first SERVER line counts: "SERVER host 0019b9d6c7e1 27000" gives "27000", while
        // a line with just three tokens gives "".
        List<List<String>> servers = linesStartingWith(text(licenseTextOrPath), "SERVER");
        // SERVER host hostid [port]
        return !servers.isEmpty() && servers.get(0).size() > 3 ? servers.get(0).get(3) : "";
    }

    public List<LicenseInfo> parseLicenseFile(Reader reader) {
        List<LicenseInfo> infos = new ArrayList<LicenseInfo>();
        for (List<String> line : lines(reader)) {
            // line.get(0) cannot fail, because addTokens never stores an empty line. The count is
            // token 5: a line ending "… 01-jan-2030 5" is counted, but "uncounted" or "0" is not.
            String keyword = line.get(0).toUpperCase();
            if (!keyword.equals("INCREMENT") && !keyword.equals("FEATURE")) {
                continue;
            }
            // INCREMENT feature vendor version expiry count [KEY=value...]
            boolean counted = line.size() > 5 && line.get(5).matches("\\d+") && Integer.parseInt(line.get(5)) > 0;
            List<String> locks = new ArrayList<String>();
            for (String token : line) {
                if (token.toUpperCase().startsWith("HOSTID=")) {
                    // One leading quote or parenthesis and one trailing one are stripped, so
                    // HOSTID=(ANY USER=x) yields ["ANY", "USER=x"]. Several HOSTID tokens on one
                    // line all add to locks.
                    String ids = token.substring("HOSTID=".length()).replaceAll("^[\"(]|[\")]$", "").trim();
                    locks.addAll(Arrays.asList(ids.split("\\s+")));
                }
            }
            infos.add(new LicenseInfo(counted, locks));
        }
        return infos;
    }

    private static List<List<String>> linesStartingWith(String text, String keyword) {
        List<List<String>> found = new ArrayList<List<String>>();
        for (List<String> line : lines(new StringReader(text))) {
            if (line.get(0).equalsIgnoreCase(keyword)) {
                found.add(line);
            }
        }
        return found;
    }

    /**
     * @return the tokens of each logical line, continuations joined, comments and blank lines left out
     */
    private static List<List<String>> lines(Reader reader) {
        List<List<String>> lines = new ArrayList<List<String>>();
        StringBuilder logical = new StringBuilder();
        for (String line : new BufferedReader(reader).lines().toArray(String[]::new)) {
            String trimmed = line.trim();
            // A '#' line is skipped only between logical lines; inside a pending continuation it
            // is kept as content.
            if (logical.length() == 0 && trimmed.startsWith("#")) {
                continue;
            }
            boolean continued = trimmed.endsWith("\\");
            // The trailing backslash is dropped and a space is added, so "INCREMENT a \" followed
            // by "vendor" becomes "INCREMENT a  vendor " rather than fusing the words.
            logical.append(continued ? trimmed.substring(0, trimmed.length() - 1) : trimmed).append(' ');
            if (!continued) {
                addTokens(logical, lines);
            }
        }
        // Flushes a last line that ended in a backslash; an empty builder adds nothing.
        addTokens(logical, lines);
        return lines;
    }

    private static void addTokens(StringBuilder logical, List<List<String>> lines) {
        List<String> tokens = new ArrayList<String>();
        Matcher matcher = TOKEN.matcher(logical);
        while (matcher.find()) {
            tokens.add(matcher.group());
        }
        if (!tokens.isEmpty()) {
            lines.add(tokens);
        }
        logical.setLength(0);
    }

    private static String text(String licenseTextOrPath) {
        File file = new File(licenseTextOrPath);
        // Text containing a newline is never taken as a path, and single-line text that names no
        // existing file is returned unchanged. The file is decoded with the platform default
        // charset.
        if (licenseTextOrPath.indexOf('\n') < 0 && file.isFile()) {
            try {
                return new String(Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return licenseTextOrPath;
    }
}
