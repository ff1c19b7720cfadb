package com.mathworks.matlab_installer;

import com.mathworks.instutil.logging.AppLoggerImpl;
import com.mathworks.instutil.logging.PassThroughLoggingFilterStrategyImpl;
import com.mathworks.wizard.ArgumentsParserImpl;
import com.mathworks.wizard.PropertyKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Starts the installer: "-inputFile FILE -root DIR" and the other keys of MATLABInstallerPropertyKey as "-key value".
 */
public final class MatlabInstallerLauncher {

	static int run(String[] args) throws Exception {
		// The input file is left to processArguments, which reads it with its own rules.
		Properties properties = new ArgumentsParserImpl((path, props) -> props.setProperty(PropertyKey.INPUT_FILE.get(), path),
				new AppLoggerImpl(), new PassThroughLoggingFilterStrategyImpl()).parse(args);
		Map<String, String> map = new HashMap<>((Map) properties);
		map.put(MATLABInstallerPropertyKey.MATLAB_ROOT.get(), map.remove(PropertyKey.ROOTDIR.get()));
		MatlabInstallerUtil.initializeServices();
		return MatlabInstallerClient.clientMain(map);
	}

	public static void main(String[] args) throws Exception {
		System.exit(run(args));
	}
}
