package com.mathworks.instutil.properties;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Keys and values are trimmed and taken as written (backslashes in Windows paths stay);
 * a line without '=' and a key without a value are skipped.
 */
public class ApplicationInputFileReaderImpl implements ApplicationInputFileReader {

    public void loadInputFile(String path, Properties properties) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            line = line.trim();
            int equals = line.indexOf('=');
            if (line.startsWith("#") || equals < 1) {
                continue;
            }
            String value = line.substring(equals + 1).trim();
            if (!value.isEmpty()) {
                properties.setProperty(line.substring(0, equals).trim(), value);
            }
        }
    }
}
