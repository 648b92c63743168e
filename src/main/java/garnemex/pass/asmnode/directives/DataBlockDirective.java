/*
 * Emits a block of fixed-width values, one per expression, into a memory entry reserved in the
 * current segment's current memory block. The entry is created on the first executePass and reused
 * on later ones, so repeated passes refill the same slot instead of adding new ones. The memory
 * position always advances by the full block size, even when some values are still invalid, so the
 * addresses that follow stay the same.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.segments.SegmentMemoryBlock;

public class DataBlockDirective extends AsmDirective
{
	private int datasize;
	private List<ExprNode> datalist;
	
	/**
	 * Created lazily on the first pass; copy() does not carry it over, so a copied node reserves
	 * its own entry.
	 */
	private SegmentMemoryBlock.Entry memEntry;
	
	public DataBlockDirective(int datasize, List<ExprNode> datalist, SourceRange range)
	{
		super(range);
		this.datasize = datasize;
		this.datalist = datalist;
	}
	
	@Override
	public AsmNode copy()
	{
		return new DataBlockDirective(datasize, datalist, range);
	}
	
	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state)
	{
		return this;
	}
	
	@Override
	public AsmNode executePrepass(EvaluationState state)
	{
		for (ExprNode expr : datalist)
			expr.executePrepass(state);
		
		return this;
	}
	
	@Override
	public AsmNode executePass(EvaluationState state)
	{
		if (memEntry == null)
			memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();
		
		state.sideeffectMgr.clearFunctionSideOutput();
		// For example, datasize 2 with three expressions gives a 6-byte array.
		byte data[] = new byte[datasize * datalist.size()];
		memEntry.setNoOfBytes(data.length);
		int pos = 0;
		boolean failed = false;
		for (ExprNode expr : datalist)
		{
			Value value = expr.evaluate(state);
			if (value.isInvalid())
			{
				// Skipping the slot keeps the later values at their correct offsets.
				pos += datasize;
				failed = true;
				continue;
			}
			long l = value.getLong(range);
			
			for (int i=0; i<datasize; i++)
			{
				// The low byte is written first: with datasize 2 and value 0x1234 the bytes are
				// 0x34 then 0x12, and any bits above datasize bytes are dropped.
				data[pos++] = (byte)(l & 255);
				l >>= 8;
			}
		}
		state.segmentMgr.increaseMemoryPosition(datasize * datalist.size());
		
		// The entry is sized but not filled, and the node is returned unchanged to stay pending.
		if (failed || state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
			return this;
		
		memEntry.fillEntry(data, range);
		state.setMadeMetaProgress();
		
		return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}
}
