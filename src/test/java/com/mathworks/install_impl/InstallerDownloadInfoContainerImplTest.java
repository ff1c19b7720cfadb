/*
 * Checks that a download definition read from an XML stream yields its archive names, and what the
 * container does with them afterwards. It matches a URL to one archive by name, then computes the
 * download size and the bytes required against an empty temporary folder for given platforms.
 */
package com.mathworks.install_impl;

import com.mathworks.instutil.InstallerDownloadURLInfo;
import com.mathworks.instutil.PlatformImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class InstallerDownloadInfoContainerImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsInstallerArchivesOfDownloadData() throws Exception {
        InstallerDownloadInfoContainerImpl container = new InstallerDownloadInfoContainerImpl(new PlatformImpl());
        // The definition has two archives for different platforms. Each archive has a compressed
        // size and an uncompressed size, which the later sums draw on.
        container.readInDefinition(new ByteArrayInputStream(("<downloadData><productData><product>"
                + "<archive name='a.zip' platform='glnxa64' size='10' uncompressedSize='30'/>"
                + "<archive name='b.zip' platform='win64' size='5' uncompressedSize='7'/>"
                + "</product></productData></downloadData>").getBytes(StandardCharsets.UTF_8)));
        // Names come back in document order, regardless of platform.
        assertArrayEquals(new String[]{"a.zip", "b.zip"}, container.getAllInstallerNames());

        // Only a.zip gets a URL here, and it is matched by the archive name.
        container.matchURL(new InstallerDownloadURLInfo[]{new InstallerDownloadURLInfo("a.zip", "http://localhost/a.zip")});
        File dir = tmp.newFolder();
        // The result is 10, which is a.zip's size alone. b.zip's 5 is not counted, even though
        // win64 is among the platforms.
        assertEquals(10, container.getDownloadSize(dir, new String[]{"glnxa64", "win64"}));
        // For glnxa64 the result is a.zip's size 10 plus its uncompressed size 30, giving 40.
        assertEquals(40, container.getBytesRequired(dir, new String[]{"glnxa64"}));
        // The first archive of the collection carries the URL matched above.
        assertEquals("http://localhost/a.zip", container.getArchiveCollection().iterator().next().getArchiveDownloadUrl().toString());
    }
}
