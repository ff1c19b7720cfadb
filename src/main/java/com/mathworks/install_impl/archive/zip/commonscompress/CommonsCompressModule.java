/*
 * Guice module that wires up archive extraction. Every file and stream extractor provider builds
 * its extractor around an ArchiveEntryExtractor taken from provideArchiveEntryExtractor. A plain
 * ArchiveFileExtractor request gets the zip extractor, and the named constants select zip,
 * gzip-tar or bzip2-tar explicitly. The stream extractors are chosen by platform: the default one
 * is wrapped in DecodeArchiveInputStreamExtractor, and the NO_DECODE_STREAM one is not.
 */
package com.mathworks.install_impl.archive.zip.commonscompress;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.name.Named;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.archive.ArchiveFileExtractor;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.archive.zip.commonscompress.ArchiveEntryExtractor;
import com.mathworks.install_impl.archive.DecodeArchiveInputStreamExtractor;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Platform;

public final class CommonsCompressModule extends AbstractModule {

    public static final String NO_DECODE_STREAM = "NoDecodeStream";
    public static final String ZIP_ARCHIVE_FILE_EXTRACTOR = "ZipArchiveFileExtractor";
    public static final String GZIP_TAR_ARCHIVE_FILE_EXTRACTOR = "GzipTarArchiveFileExtractor";
    public static final String BZ2_TAR_ARCHIVE_FILE_EXTRACTOR = "BZ2TarArchiveFileExtractor";

	@Override
    protected void configure() {
		// Only the archive factory is bound here; everything else comes from the @Provides methods
		// below.
		bind(ArchiveFactory.class).to(CommonsCompressArchiveFactory.class);
	}

	@Provides
    static ArchiveEntryExtractor provideArchiveEntryExtractor(IO io) {
		return new ArchiveEntryExtractorImpl(io);
	}

	@Provides
    static ArchiveFileExtractor provideArchiveFileExtractor(ArchiveEntryExtractor archiveEntryExtractor) {
		return new ZipArchiveFileExtractorImpl(archiveEntryExtractor);
	}
	@Provides
	@Named(ZIP_ARCHIVE_FILE_EXTRACTOR)
	static ArchiveFileExtractor provideZipArchiveFileExtractor(ArchiveEntryExtractor archiveEntryExtractor) {
		return new ZipArchiveFileExtractorImpl(archiveEntryExtractor);
	}

	@Provides
	@Named(GZIP_TAR_ARCHIVE_FILE_EXTRACTOR)
	static ArchiveFileExtractor provideGzipTarArchiveFileExtractor(ArchiveEntryExtractor archiveEntryExtractor) {
		return new GZipTarArchiveFileExtractorImpl(archiveEntryExtractor);
	}

	@Provides
	@Named(BZ2_TAR_ARCHIVE_FILE_EXTRACTOR)
	static ArchiveFileExtractor provideBZipTwoArchiveFileExtractor(ArchiveEntryExtractor archiveEntryExtractor) {
		return new BZipTwoTarArchiveFileExtractorImpl(archiveEntryExtractor);
	}

	@Provides
	static ArchiveInputStreamExtractor provideArchiveInputStreamExtractor(Platform platform, ArchiveEntryExtractor archiveEntryExtractor, IO io) {
        // On Windows the zip is read directly from the stream. On other platforms the stream is
        // first copied to a temporary zip file. Either choice is then wrapped in
        // DecodeArchiveInputStreamExtractor.
        return new DecodeArchiveInputStreamExtractor(platform.isWindows() ?
                new ZipArchiveInputStreamExtractor(archiveEntryExtractor) :
                new CopyInputStreamToTempZipFileExtractor(archiveEntryExtractor, io));
    }

    @Provides @Named(NO_DECODE_STREAM)
    static ArchiveInputStreamExtractor provideNoDecodeArchiveInputStreamExtractor(Platform platform, ArchiveEntryExtractor archiveEntryExtractor, IO io) {
        // Makes the same platform choice as above but leaves out the wrapper.
        return platform.isWindows() ? new ZipArchiveInputStreamExtractor(archiveEntryExtractor) : new CopyInputStreamToTempZipFileExtractor(archiveEntryExtractor, io);
	}
}
