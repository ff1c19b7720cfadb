/*
 * Checked exception with no message or cause; its type alone is the signal.
 */
package com.mathworks.install;

public final class WrongReleaseFikException extends Exception {
}
