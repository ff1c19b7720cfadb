/*
 * Abstract base leaving three enabled-flag checks and the product list of a ValidatedFik to
 * subclasses.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ValidatedFik;

abstract class AbstractValidatedFik implements ValidatedFik
{
    public abstract boolean isJITEnabledFik();
    public abstract boolean isTEUEnabledFik();
    public abstract boolean isOllEnabledFik();
    public abstract Integer[] getProducts();
}
