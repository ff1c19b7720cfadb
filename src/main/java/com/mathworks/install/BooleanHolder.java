/*
 * A mutable boolean, false until set, that callers can share and update.
 */
package com.mathworks.install;

public final class BooleanHolder {
    private boolean value;

    public void set(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }
}
