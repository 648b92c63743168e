package garnemex.plugins.impl;

import java.util.Collections;
import java.util.List;

import garnemex.plugins.interf.diskwriter.IDiskData;
import garnemex.plugins.interf.diskwriter.IDiskFileData;
import garnemex.plugins.interf.general.IParameterMap;

/**
 * A disk as a disk writer gets it: the disk's parameters and its files in source order.
 */
public class PluginDiskData implements IDiskData {
    private IParameterMap parameters;
    private List<IDiskFileData> files;

    public PluginDiskData(IParameterMap parameters, List<? extends IDiskFileData> files) {
        this.parameters = parameters;
        // Read-only, which also lets a List<PluginFileData> be handed out as List<IDiskFileData>.
        this.files = Collections.unmodifiableList(files);
    }

    @Override
    public IParameterMap getParameters() {
        return parameters;
    }

    @Override
    public List<IDiskFileData> getFiles() {
        return files;
    }
}
