/*
 * Exposes a segment and its memory blocks to scripts as an immutable value. Scripts read dest,
 * name and virtual as variables and call getBlocks, flattenBlocks or mergeConnectedBlocks. These
 * turn blocks into locked Memblock structs with name, virtual, start, end and a list of unsigned
 * bytes, built by MemblockValueCreator. flatten is the shared step that copies several blocks into
 * one byte array.
 */
package garnemex.pass.values;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.state.EvaluationState;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentMemoryBlock;

public class SegmentValue extends ImmutableValue
{
	public Segment segment;
	List<SegmentMemoryBlock> memBlocks;
	private Map<String, IValueHolder> variables = new HashMap<String, IValueHolder>();
	
	public SegmentValue(Segment segment, List<SegmentMemoryBlock> memBlocks)
	{
		super();
		this.segment = segment;
		this.memBlocks = memBlocks;
	}

	public Object getRepresentation(int depth)
	{
		return null;
	}
	
	static FunctionTable functions = new StdFunctionTable(getStandardFunctions());
	static {
		// One Memblock struct per block, in the order of the block list, inside a locked list.
		functions.add(new Function("getBlocks", 1, ListValue.invalid){
			@Override
			public Value execute(Value[] params, EvaluationState state, SourceRange range) {
				SegmentValue sv = (SegmentValue) params[0];
				
				ArrayList<Value> values = new ArrayList<>();
				for (SegmentMemoryBlock segmentMemoryBlock : sv.memBlocks) {
					values.add(new MemblockValueCreator(segmentMemoryBlock).toValue());
				}
				return toListValue(values);
			}
		});
		
		functions.add(new Function("flattenBlocks", 1, ListValue.invalid) {
			@Override
			public Value execute(Value[] paramValues, EvaluationState state, SourceRange range) {
				SegmentValue sv = (SegmentValue) paramValues[0]; 
				// All blocks become one struct named Flattened, spanning the first block's start
				// to the last block's end.
				return flatten(sv.memBlocks, "Flattened");
			}
		});
		
		functions.add(new Function("mergeConnectedBlocks", 1, ListValue.invalid) {
			@Override
			public Value execute(Value[] paramValues, EvaluationState state, SourceRange range) {
				SegmentValue sv = (SegmentValue) paramValues[0];
				List<Value> blocks = new ArrayList<Value>();
				List<SegmentMemoryBlock> current = new ArrayList<SegmentMemoryBlock>();
				// Groups runs of blocks where each starts at or before the end of the one before,
				// and flattens each group into a struct named Connected. Blocks 0x1000-0x1010 and
				// 0x1010-0x1020 form one group; a next block at 0x1030 starts a new one. No blocks
				// gives an empty list.
				for (SegmentMemoryBlock block : sv.memBlocks) {
						// The final group is emitted only when the last list element is reached,
						// found by identity.
						boolean last = block == sv.memBlocks.get(sv.memBlocks.size() - 1);
						boolean connected = current.isEmpty() || current.get(current.size() - 1).getEnd() >= block.getStart();
						if (!connected) {
							blocks.add(flatten(current, "Connected"));
							current.clear();
						} 
						current.add(block);
						if (last) {
							blocks.add(flatten(current, "Connected"));
						}
				}
				return toListValue(blocks);
			}
		});
	}

	@Override
	public FunctionTable getFunctions() {
		return functions;
	}
	
	/**
	 * Always valid, whatever the segment or blocks.
	 */
	@Override
	public boolean isInvalid() {
		return false;
	}
	
	@Override
	public boolean hasInvalidContent() {
		return false;
	}
	

	@Override
	public String getType() {
		return "Segment";
	}
	
	@Override
	protected IValueHolder localGetVariable(String name, SourceRange sr) {
		if(name.equals("dest")){
			return new ConstantValueHolder(new StringValue(segment.getDestination()), false);
		}
		else if(name.equals("name")){
			return new ConstantValueHolder(new StringValue(segment.getAbsoluteName()), false);
		}
		else if(name.equals("virtual")){
			return new ConstantValueHolder(BooleanValue.get(segment.isVirtual()));
		}
		else return null;
	}

	
	public static Value flatten(List<SegmentMemoryBlock> memBlocks, String name) {
		MemblockValueCreator memblockValueCreator = new MemblockValueCreator();
		// No blocks gives an empty, non-virtual struct at address 0.
		if (memBlocks.size() == 0) {
			memblockValueCreator.bytes = new byte[0];
			memblockValueCreator.start = 0;
			memblockValueCreator.end = 0;
			memblockValueCreator.name = name;
			memblockValueCreator.virtual = false;
			return memblockValueCreator.toValue();
		}
		int start = memBlocks.get(0).getStart();
		int end = memBlocks.get(memBlocks.size() - 1).getEnd();
		// The block list is taken as in address order: first start 0x1000 and last end 0x1020 give
		// 32 bytes, and a block at 0x1010 is copied to offset 16. Virtual blocks are skipped,
		// leaving zeros in their range.
		byte[] bytes = new byte[Math.max(end - start, 0)];
		for (SegmentMemoryBlock mb : memBlocks) {
			if (mb.isVirtual()) continue;
			byte[] bs = mb.getBytes();
			System.arraycopy(bs, 0, bytes, mb.getStart() - start, bs.length);
		}
		memblockValueCreator.bytes = bytes;
		memblockValueCreator.start = start;
		// end is not set here, since toValue derives the end from start plus the byte count.
		memblockValueCreator.virtual = false;
		memblockValueCreator.name = name;
		return memblockValueCreator.toValue();
	}

	
	private static ListValue toListValue(List<Value> list) {
		ListValue retVal = new ListValue(list.iterator());
		// The list is locked before it is returned, as each Memblock struct is.
		retVal.lock(null);
		return retVal;
	}

	/**
	 * Holder of a block's fields, filled either from a SegmentMemoryBlock or field by field in
	 * flatten, then turned into a struct.
	 */
	static class MemblockValueCreator {
		String name;
		long start;
		long end;
		boolean virtual;
		byte[] bytes;
		
		public MemblockValueCreator() {
		}
		
		public MemblockValueCreator(SegmentMemoryBlock memoryBlock) {
			name = memoryBlock.getName();
			start = memoryBlock.getStart();
			end = memoryBlock.getEnd();
			virtual = memoryBlock.isVirtual();
			bytes = memoryBlock.getBytes();
		}
		
		public StructValue toValue() {
			List<Value> bytesv = new ArrayList<Value>();
			for (byte b : bytes) {
				// Bytes are read unsigned: 0x80 (-128 as a Java byte) becomes 128.
				bytesv.add(new NumberValue(b & 0xff));
			}
			List<String> names = Arrays.asList("name", "virtual", "start", "end", "bytes");
			// end is written as start plus the byte count, not from the stored end field.
			Value values[] = {new StringValue(name), BooleanValue.get(virtual), new NumberValue(start), new NumberValue(start+bytesv.size()), new ListValue(bytesv.iterator())};
			StructValue value = new StructValue("Memblock", names, values );
			value.lock(null);
			return value;
		}
	}
}
