/*
 * Registers user plugin objects by the plugin interfaces they implement. Each object is tested
 * against every interface, so one implementing several is registered in each matching place.
 * Archives are opened recursively and the objects they hold are registered one by one. Macros,
 * modifiers and segment modifiers go into the system namespace under their definition name. Disk
 * writers go to the output manager and auto-include files into a list kept here. An object that
 * matches no interface only produces a logged warning.
 */
package garnemex.state;

import java.util.ArrayList;
import java.util.List;

import garnemex.plugins.interf.archive.IArchive;
import garnemex.plugins.interf.autoincludefile.IAutoIncludeFile;
import garnemex.plugins.interf.diskwriter.IDiskWriter;
import garnemex.plugins.interf.macro.IMacro;
import garnemex.plugins.interf.modifier.IModifier;
import garnemex.plugins.interf.segmentmodifier.ISegmentModifier;
import garnemex.state.namespace.AnyMacro;
import garnemex.state.namespace.AnySegmentModifier;
import garnemex.state.namespace.Namespace;

public class PluginManager {
	
	private EvaluationState state;
	private List<IAutoIncludeFile> autoIncludeFiles = new ArrayList<IAutoIncludeFile>();

	public PluginManager(EvaluationState state) {
		this.state = state;
	}

	public List<IAutoIncludeFile> getAutoIncludeFiles() {
		return autoIncludeFiles;
	}

	public void registerPlugin(Object obj) {
		boolean recognized = false;
		Namespace system = state.namespaceMgr.getSystemNamespace();
		if (obj instanceof IArchive) {
			// An archive object still goes through the checks below, so it can be a plugin in its
			// own right as well.
			for (Object pluginObject : ((IArchive)obj).getPluginObjects()) {
				registerPlugin(pluginObject);
			}
			recognized = true;
		} 
		if (obj instanceof IMacro) {
			system.getMacros().put(((IMacro)obj).getDefinition().getName(), new AnyMacro((IMacro)obj));
			recognized = true;
		}
		if (obj instanceof IModifier) {
			system.getModifierPlugins().put(((IModifier)obj).getDefinition().getName(), (IModifier)obj);
			recognized = true;
		}
		if (obj instanceof ISegmentModifier) {
			system.getSegmentModifiers().put(((ISegmentModifier)obj).getDefinition().getName(), new AnySegmentModifier((ISegmentModifier)obj));
			recognized = true;
		}
		if (obj instanceof IDiskWriter) {
			// addDiskWriter keeps the first writer under a name, so a later writer with a taken
			// name is left out without a warning.
			state.c64OutputMgr.addDiskWriter(((IDiskWriter)obj).getDefinition().getName(), (IDiskWriter)obj);
			recognized = true;
		}
		if (obj instanceof IAutoIncludeFile) {
			autoIncludeFiles.add((IAutoIncludeFile)obj);
			recognized = true;
		}
		if (!recognized) {
			state.log.println("Warning: The following object registered as a user-plugin but don't implements any plugin interfaces : " + obj.getClass().getName());
		}
	}
}
