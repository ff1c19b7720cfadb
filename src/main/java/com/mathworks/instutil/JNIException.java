package com.mathworks.instutil;

/**
 * A native library could not be loaded or used; the message names the library.
 */
public class JNIException extends Exception {
}
