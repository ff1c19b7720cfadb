/*
 * Walks the arguments two at a time, logging each pair through the filter and then storing it or,
 * for the input-file key, loading that file into the same Properties.
 */
package com.mathworks.wizard;

import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.logging.PassThroughLoggingFilterStrategyImpl;
import com.mathworks.instutil.properties.ApplicationInputFileReader;

import java.util.Locale;
import java.util.Properties;

/**
 * Reads "-key value" pairs; the keys are lower-cased. "-inputFile FILE" adds the properties of that
 * input file. Each argument is logged through the logging filter.
 */
public class ArgumentsParserImpl implements ArgumentsParser {

    private final ApplicationInputFileReader inputFileReader;
    private final AppLogger logger;
    private final PassThroughLoggingFilterStrategyImpl loggingFilter;

    public ArgumentsParserImpl(ApplicationInputFileReader inputFileReader, AppLogger logger, PassThroughLoggingFilterStrategyImpl loggingFilter) {
        this.inputFileReader = inputFileReader;
        this.logger = logger;
        this.loggingFilter = loggingFilter;
    }

    @Override
    public Properties parse(String[] args) throws Exception {
        Properties properties = new Properties();
        for (int i = 0; i < args.length; i += 2) {
            // An empty array gives empty properties; {"-root"} fails because no value follows, and
            // {"root", "x"} fails on the missing dash.
            if (!args[i].startsWith("-") || i + 1 == args.length) {
                throw new IllegalArgumentException("Expected \"-key value\" at " + args[i]);
            }
            // Locale.ENGLISH keeps lower-casing the same under every default locale, e.g.
            // "-INPUTFILE" always becomes "inputfile".
            String key = args[i].substring(1).toLowerCase(Locale.ENGLISH);
            logger.logMsg(loggingFilter.filter(key + " = " + args[i + 1]));
            if (PropertyKey.INPUT_FILE.get().equals(key)) {
                inputFileReader.loadInputFile(args[i + 1], properties);
            } else {
                // setProperty replaces, so a repeated key keeps its last value.
                properties.setProperty(key, args[i + 1]);
            }
        }
        return properties;
    }
}
