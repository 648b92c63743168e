/*
 * Reads a plugin config file line by line and treats each line not starting with "//" as a fully
 * qualified class name. Each such class is created through its no-argument constructor, and the
 * object is registered with the state's plugin manager in file order. A line that can't be turned
 * into an object is logged and skipped, while an I/O failure aborts with AsmErrorException.
 */
package garnemex.setup.configuration.optionparser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.state.EvaluationState;

/**
 * Parses the plugin configuration file.
 * 
 * Each line is either a comment or a plugin specification.
 * A comment line starts with "//" as the first characters on the line.
 * A plugin specifice a package and a classname of the plugin implementation.
 * 
 */
public class KickAssemblerPluginConfigParser {
	

	/**
	 * Parses a plugin file and registers the specified plugins.
	 * If the plugin coundn't be created, an error is shown.
	 * 
	 * @param configFilename
	 * @param state
	 */
	static public void parsePluginFile(String configFilename, EvaluationState state) {
		
		File file = KickAssemblerConfigFileUtil.openConfigFile(configFilename);
		// When openConfigFile returns null, parsing ends without any message.
		if(file==null) {
			return;
		}
		
		
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
			String line;
			while ((line= reader.readLine()) !=null ) {
				// Only "//" in the first two columns counts; a blank line or an indented comment
				// is tried as a class name, fails, and is logged.
				if(line.startsWith("//"))
					continue; // comment
				
				Object plugin = createObjectOrNull(line);
				if(plugin==null) {
					state.log.println("Error while parsing " + configFilename + 
							". Coundn't find class or create object for pluging: " + line);
					continue;
				}
				state.pluginMgr.registerPlugin(plugin);
			}
		} catch (IOException e) {
			throw new AsmErrorException("Error while reading config file (" + configFilename + "): " + e.getMessage());
		}
		
	}

	static private Object createObjectOrNull(String className) {
		try {
			Class<?> pluginClass = Class.forName(className);
			// Any failure here, such as an unknown class, no public no-argument constructor, or an
			// exception inside the constructor, ends in the catch and gives null.
			return pluginClass.getDeclaredConstructor().newInstance();
		} catch(Exception e) {
			// just return null in case of exceptions.
		}
		return null;
	}
	
 
}
