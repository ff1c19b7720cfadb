package com.mathworks.matlab_installer;

import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.MATLABInstallerException;
import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandlerAdapter;
import com.mathworks.installjscommon.resources.InstallJsCommonResourceKeys;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.resources.DDUXResources;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.net.ssl.SSLHandshakeException;

public class ExceptionHandlerImpl extends ExceptionHandlerAdapter
{
    private final AppLogger logger;
    private final String archStr;
    private final String releaseStr;
    private final UsageDataCollector usageDataCollector;

    public ExceptionHandlerImpl(AppLogger logger, String archStr, String releaseStr, UsageDataCollector usageDataCollector)
    {
        this.logger = logger;
        this.archStr = archStr;
        this.releaseStr = releaseStr;
        this.usageDataCollector = usageDataCollector;
    }

    /**
     * Handle thrown exceptions. Proactively convert to our custom exceptions i.e. MATLABInstallerExceptions so that we have a better control in terms of the content that we 
     * show and store.
     */
    @Override
    public Exception processException(Throwable throwable)
    {
        try
        {
            convertException(throwable);
        }
        catch(MATLABInstallerException matlabInstallerException)
        {
            logException(matlabInstallerException);
            // If the exception carries a cause, record its message in the usage data
            // and return a copy of the exception without the cause.
            if(matlabInstallerException.getCause() != null)
            {
                usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR, matlabInstallerException.getCause().getMessage());
                usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, matlabInstallerException.getCause().getMessage());
               
                return new MATLABInstallerException(matlabInstallerException.getTitle(),
                        matlabInstallerException.getMessage(), matlabInstallerException.getErrorType(),
                        null);
            }
            return matlabInstallerException;
        }
        return (Exception) throwable.getCause();
    }
    
    /**
     * Convert an exception into one of our custom exceptions
     * 
     * @param throwable the java exception to convert
     */
    private void convertException(Throwable throwable) throws MATLABInstallerException
    {
        try
        {
            if(throwable != null)
            {
                throw throwable;
            }
        }
        // Re-throw MATLABInstallerExceptions unchanged.
        catch (MATLABInstallerException e)
        {
            throw e;
        }
        // Catch web services errors
        catch(MathWorksServiceException mswse)
        {
                String detailedMessage = DDUXResources.WEB_SERVICE_HEADER.getString() + DDUXResources.MATHWORKS_SERVICE_ERROR.getString();
                throw MATLABInstallerExceptionUtil.getApplicationException(InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(),mswse.getMessage(),detailedMessage);
        }
        // For client exceptions, show the connection error.
        catch (MathWorksClientException mwce)
        {
            String detailedMessage = DDUXResources.WEB_SERVICE_HEADER.getString() + DDUXResources.MATHWORKS_CLIENT_ERROR.getString();
            throw (MATLABInstallerException) MATLABInstallerExceptionUtil.getApplicationException(
                    InstallCoreCommonResourceKeys.ERROR_CONNECTION_TITLE.getString(),
                    InstallCoreCommonResourceKeys.ERROR_CONNECTION_MESSAGE.getString(releaseStr, archStr),
                    detailedMessage);
        }
        // Catch all other throwables.
        catch(Throwable other)
        {
            String detailedMessage = DDUXResources.GENERIC_HEADER.getString() + DDUXResources.GENERIC_MESSAGE.getString();
            throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(),
                    InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(releaseStr, archStr),
                    new Exception(detailedMessage));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void handleException(Throwable exception)
    {
        // FIXME This is a workaround. It would be much better if the SSL error was caught and handled earlier.
        if(exception instanceof SSLHandshakeException)
        {
            // We need to convert it using our exception types.
            convertException(new MathWorksServiceException(exception.getMessage(), exception));
            
        }
        else if (MATLABInstallerConstants.DWSZIPERROR.equalsIgnoreCase(exception.getMessage()))
        {
            return;
        }
        else if (exception instanceof MathWorksServiceException || exception instanceof MathWorksClientException || exception instanceof MATLABInstallerException)
        {
            // It's already the right kind of exception
            convertException(exception);
        }
        else
        {
            // If it's a different exception e.g. Runtime exception we always want to show a MathWorksClientException.
            convertException(new MathWorksClientException("", exception));
        }
    }
    
    /**
     * Logs the stack trace of the given throwable.
     */
    public void logException(Throwable throwable)
    {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        logger.safeLogMsg(stringWriter.toString());
    }
    
    @Override
    public void handleException(final Throwable exception,  String title, String message)
    {
       
        if(title != null && title.equalsIgnoreCase(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString())){
            convertException(exception);
        }
           
        else{
            Throwable cause = exception == null ? null : exception.getCause();
            if(cause !=null)
                throw MATLABInstallerExceptionUtil.getApplicationException(title,message,cause.getMessage());
            else{
                String detailedMessage = DDUXResources.GENERIC_HEADER.getString() + DDUXResources.GENERIC_MESSAGE.getString();
                throw MATLABInstallerExceptionUtil.getApplicationException(title,message,detailedMessage);
            }
       }
    }
    
}
