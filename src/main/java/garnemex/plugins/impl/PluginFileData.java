package garnemex.plugins.impl;

import java.util.Collections;
import java.util.List;

import garnemex.plugins.interf.diskwriter.IDiskFileData;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IParameterMap;

/**
 * One file of a disk, as a disk writer gets it.
 */
public class PluginFileData implements IDiskFileData {
    private IParameterMap parameters;
    private List<IMemoryBlock> memoryBlocks;

    public PluginFileData(IParameterMap parameters, List<? extends IMemoryBlock> memoryBlocks) {
        this.parameters = parameters;
        // The read-only view lets a list of any IMemoryBlock type be handed out as a
        // List<IMemoryBlock>; writers only read it.
        this.memoryBlocks = Collections.unmodifiableList(memoryBlocks);
    }

    @Override
    public IParameterMap getParameters() {
        return parameters;
    }

    @Override
    public List<IMemoryBlock> getMemoryBlocks() {
        return memoryBlocks;
    }
}
