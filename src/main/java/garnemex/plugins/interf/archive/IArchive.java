package garnemex.plugins.interf.archive;

import java.util.List;

/**
 * A collection of plugins. Registering an archive registers each of its plugin objects, so one
 * class on the class path (or one line in a config file) can bring in many plugins. The objects
 * may be any plugin kind, including other archives.
 */
public interface IArchive {

	public ArchiveDefinition getDefinition();

	public List<Object> getPluginObjects();
}
