package garnemex.plugins.impl;

import java.util.ArrayList;
import java.util.List;

import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.state.segments.SegmentMemoryBlock;

/**
 * A memory block handed to or created by a plugin. It holds its own name, address and bytes, so it
 * stays the same whatever happens to the segment it was taken from.
 */
public class PluginMemoryBlock implements IMemoryBlock {
    private String name;
    private int startAddress;
    private byte[] bytes;

    public PluginMemoryBlock(String name, int startAddress, byte[] bytes) {
        this.name = name;
        this.startAddress = startAddress;
        this.bytes = bytes;
    }

    /**
     * Converts finished segment blocks (e.g. a segment's output blocks), keeping their order.
     */
    public static List<PluginMemoryBlock> createList(List<SegmentMemoryBlock> blocks) {
        List<PluginMemoryBlock> result = new ArrayList<PluginMemoryBlock>(blocks.size());
        for (SegmentMemoryBlock block : blocks) {
            result.add(new PluginMemoryBlock(block.getName(), block.getStart(), block.getBytes()));
        }
        return result;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getStartAddress() {
        return startAddress;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
