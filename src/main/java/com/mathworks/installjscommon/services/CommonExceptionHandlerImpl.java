/*
 * Turns any throwable into an InstallJsCommonException with a localized title and message, records
 * the exit reason and last error in the usage data collector, and logs the stack trace.
 * processException rethrows its argument so the catch clauses pick a branch by type. Native
 * library load failures name the library file, and all others get a generic message built from the
 * release and architecture. A null argument yields null, and nothing is logged.
 */
package com.mathworks.installjscommon.services;

import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.resources.CommonDDUXResources;
import com.mathworks.install_task.ExceptionHandlerAdapter;
import com.mathworks.installjscommon.resources.InstallJsCommonResourceKeys;
import com.mathworks.installservicehandler.resources.ResourceRetriever;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Generic class to handle the exceptions for JS interactions - initially built
 * for installer services
 */
public class CommonExceptionHandlerImpl extends ExceptionHandlerAdapter {

	private final AppLogger logger;
	private final String archStr;
	private final String releaseStr;
	private final ResourceRetriever resourceRetriever;
	private final UsageDataCollector usageDataCollector;

	public CommonExceptionHandlerImpl(AppLogger logger, String arch, String Release, ResourceRetriever resourceRetriever, final UsageDataCollector usageDataCollector) {
		this.logger = logger;
		archStr = arch;
		releaseStr = Release;
		this.resourceRetriever = resourceRetriever;
		this.usageDataCollector = usageDataCollector;
	}

	@Override
	public Exception processException(Throwable e) {
		InstallJsCommonException exception = null;
		try {
			if (e != null) {
				// Rethrowing lets the catch clauses dispatch on the runtime type; on null nothing
				// is thrown, exception stays null and null is returned.
				throw e;
			}
		} catch (JNIException jniException) { // For Native Library load errors
			// The library name is the text after the last file separator; lastIndexOf gives -1
			// when there is none, so the pre-increment to 0 keeps the whole message. For example,
			// "/opt/lib/libfoo.so" with '/' as separator gives "libfoo.so".
			int lastIndexOfFileSeparatorChar = jniException.getMessage().lastIndexOf(File.separator);
			String sharedLibraryName = jniException.getMessage().substring(++lastIndexOfFileSeparatorChar);
			exception = createInstallJsCommonException(e, InstallJsCommonResourceKeys.INSTALL_ALERT_TITLE.getString(), InstallJsCommonResourceKeys.ERROR_NATIVE_LIBRARY_MESSAGE.getString(
					resourceRetriever, releaseStr, archStr, sharedLibraryName));
		} catch (Throwable failure) {
			// In all other cases
			exception = createInstallJsCommonException(e, InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(resourceRetriever), InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE
					.getString(resourceRetriever, releaseStr, archStr));
		}
		if (exception != null) {
			logException(exception);
		}
		return exception;
	}

	private InstallJsCommonException createInstallJsCommonException(Throwable e, String title, String message) {
		// An exception already of this type is returned unchanged with its cause's message
		// recorded, so the title and message arguments are not used in this case.
		if (e instanceof InstallJsCommonException) {
			usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, e.getCause().getMessage());
			usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR, e.getCause().getMessage());
			return (InstallJsCommonException) e;
		} else if (e.getCause() != null && e.getCause().getMessage() != null) {
			usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, CommonDDUXResources.GENERIC_ERROR.getString() + e.getCause().getMessage());
			usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR, CommonDDUXResources.GENERIC_ERROR.getString() + e.getCause().getMessage());
		} else {
			usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, CommonDDUXResources.GENERIC_ERROR.getString() + e);
			usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR, CommonDDUXResources.GENERIC_ERROR.getString() + e);
		}
		InstallJsCommonException exception = new InstallJsCommonException(title, message, e);
		return exception;
	}

	@Override
	public void logException(Throwable e) {
		// The full stack trace is printed into a string so the logger receives it as a single
		// message.
		StringWriter errorWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(errorWriter);
		e.printStackTrace(printWriter);
		logger.safeLogMsg(errorWriter.toString());
	}
}
