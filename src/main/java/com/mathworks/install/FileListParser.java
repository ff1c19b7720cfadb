/*
 * Runnable parser; checked failures are read via getters since run cannot throw them.
 */
package com.mathworks.install;

import java.io.IOException;

public interface FileListParser extends Runnable {
	public IOException getIOException();
	public XMLParseException getXMLParseException();
}
