package com.mathworks.wizard;

import java.util.Properties;

/**
 * Turns the command line of an installer program into its properties.
 */
public interface ArgumentsParser {

    Properties parse(String[] args) throws Exception;
}
