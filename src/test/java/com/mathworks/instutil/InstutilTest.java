/*
 * Checks four instutil helpers separately, each against a small fixed input: version comparison,
 * writing a stream to a file with its metadata, loading an input file into properties, and parsing
 * a license file. Tests that touch files write under a JUnit temporary folder, so no state is
 * shared between them.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;
import com.mathworks.instutil.licensefiles.LicenseInfo;
import com.mathworks.instutil.properties.ApplicationInputFileReaderImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstutilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void comparesVersionNumbersPartByPart() {
        // Parts are compared as numbers, not as text, so 10 beats 9 and "1.10" is greater; missing
        // parts behave as zero, so "2.0" equals "2" and "1.2" is less than "1.2.1".
        assertEquals(1, VersionUtils.compareVersionNumbers("1.10", "1.9"));
        assertEquals(0, VersionUtils.compareVersionNumbers("2.0", "2"));
        assertEquals(-1, VersionUtils.compareVersionNumbers("1.2", "1.2.1"));
    }

    @Test
    public void createsFileFromStreamWithModeTimeAndParents() throws Exception {
        File file = new File(folder.getRoot(), "a/b/c.txt");
        // A one-element array lets the lambda add up the byte counts; the observer returns false
        // on each callback.
        final long[] reported = {0};
        IOObserver observer = bytes -> {
            reported[0] += bytes;
            return false;
        };
        // The missing parents a/b must be created, the time is in milliseconds, and the octal mode
        // 0640 must come out as rw-r-----, which needs a POSIX file system.
        new FileIO(new FilePermissionsUtil()).createFileFromStream(new ByteArrayInputStream("hello".getBytes()), file, 1000000000000L, 0640, observer);
        assertEquals("hello", new String(Files.readAllBytes(file.toPath())));
        assertEquals(5, reported[0]);
        assertEquals(1000000000000L, file.lastModified());
        assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
    }

    @Test
    public void readsInputFile() throws Exception {
        File input = folder.newFile("installer_input.txt");
        // The commented line, the spaces around the equals sign and the empty outputFile value
        // test the reader; only two properties remain, so a blank value is not stored.
        Files.write(input.toPath(), Arrays.asList("# destinationFolder=/ignored", "destinationFolder = /opt/app", "agreeToLicense=yes", "outputFile="));
        Properties properties = new Properties();
        new ApplicationInputFileReaderImpl().loadInputFile(input.getPath(), properties);
        assertEquals("/opt/app", properties.getProperty("destinationFolder"));
        assertEquals("yes", properties.getProperty("agreeToLicense"));
        assertEquals(2, properties.size());
    }

    @Test
    public void parsesLicenseFile() {
        // The first INCREMENT continues onto the next line after a trailing backslash, and its
        // count of 5 makes it counted; the last field of the SERVER line, 27000, is the port.
        String text = "# test\nSERVER host1 0123456789ab 27000\nDAEMON MLM\n"
                + "INCREMENT A MLM 99 01-jan-0000 5 \\\n  HOSTID=ANY\n"
                + "INCREMENT B MLM 99 01-jan-0000 uncounted HOSTID=USER=alice\n";
        LicenseFileParser parser = new LicenseFileParserImpl();
        assertTrue(parser.containsServerLine(text));
        assertTrue(parser.hasCountedIncrementLine(text));
        assertEquals("27000", parser.getServerPortNumber(text));
        List<LicenseInfo> infos = parser.parseLicenseFile(new StringReader(text));
        assertEquals(2, infos.size());
        // The counted increment reports a network license, while B's uncounted line with
        // HOSTID=USER is an SNU license locked to that login name alone.
        assertTrue(infos.get(0).isNetworkLicense());
        assertEquals(Arrays.asList("ANY"), infos.get(0).getLockingStrings());
        assertTrue(infos.get(1).isSNULicense());
        assertTrue(infos.get(1).isLockedToUserLoginName("alice"));
        assertFalse(infos.get(1).isLockedToUserLoginName("bob"));
        assertFalse(parser.containsServerLine("INCREMENT C MLM 99 01-jan-0000 uncounted HOSTID=ANY\n"));
    }
}
