package garnemex.setup.configuration.optionparser;

import java.io.File;
import java.security.CodeSource;

import garnemex.common.exceptions.AsmErrorException;

/**
 * Finds the configuration files named on the command line.
 */
public class KickAssemblerConfigFileUtil {

	/**
	 * A relative name is looked up in the folder the assembler runs in, then in the folder the
	 * assembler is installed in (the one holding its jar), so a config file can be kept beside the
	 * jar and named without a path.
	 *
	 * @return the file, or null when no name is given
	 * @throws AsmErrorException if the file is found in neither place
	 */
	public static File openConfigFile(String configFilename) {
		if (configFilename == null || configFilename.isEmpty())
			return null;
		File file = new File(configFilename);
		if (file.isFile())
			return file;
		File installDir = getInstallDirectory();
		if (!file.isAbsolute() && installDir != null) {
			File besideJar = new File(installDir, configFilename);
			if (besideJar.isFile())
				return besideJar;
		}
		throw new AsmErrorException("Can't find config file: " + configFilename);
	}

	/**
	 * The folder of the jar the assembler runs from (or its class folder), null if unknown.
	 */
	private static File getInstallDirectory() {
		try {
			CodeSource source = KickAssemblerConfigFileUtil.class.getProtectionDomain().getCodeSource();
			if (source == null)
				return null;
			File location = new File(source.getLocation().toURI());
			return location.isFile() ? location.getParentFile() : location;
		} catch (Exception e) {
			return null;
		}
	}
}
