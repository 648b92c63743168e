/*
 * Collects the memory blocks that assembly writes into a named segment and turns them into a
 * sorted, non-overlapping list of output blocks. Each pass calls initPass to restart at the
 * default block. Writes move the program counter, and close freezes the block list. After
 * isReadyToFinalize returns true, finalize first finalizes the subsegments recursively. It then
 * merges their blocks with this segment's own through a priority queue, cuts overlaps by level and
 * sequence number, optionally fills gaps, checks the min/max bounds and runs a plugin or script
 * modifier. The output accessors and flatten throw until finalize has completed.
 */
package garnemex.state.segments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Stack;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.nonasm.tools.StringUtil;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.Constant;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.sideeffect.SideeffectManager.ISideEffect;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.SegmentValue;
import garnemex.pass.values.Value;
import garnemex.plugins.impl.PluginEngine;
import garnemex.plugins.impl.PluginMemoryBlock;
import garnemex.plugins.impl.PluginParameterMap;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.AnySegmentModifier;
import garnemex.state.segments.resolvers.IStartResolver;

public class Segment {
    private String absoluteName;
    private SourceRange range;
    /**
     * Only read here: isReadyToFinalize returns false and finalize reports an error while this is
     * still false.
     */
    public boolean isInitialized = false;
    private boolean isIntemediate = false;
    private boolean isDefault = false;
    private boolean isHidden = false;

    // Modifier (plugin or script) that is used to modify memoryblocks before they are used as output
    private AnySegmentModifier modifier = null;
    /**
     * Arguments for the modifier: isReadyToFinalize waits while any of them is invalid, and a
     * script modifier looks up its named arguments here.
     */
    private ParameterMap modifierArgs = null;


    // ---------------------------------------------------
    // Additional segment attributes:
    // ---------------------------------------------------
    private Value bank       = NullValue.instance;
    private String loadInto     = "";
    private String destination  = "";
    /**
     * Handed to the default block in initPass; hasDefaultStartResolver compares it by identity
     * against the shared resolver of SegmentManager.
     */
    private IStartResolver defaultBlockStartResolver = SegmentManager.defaultStartResolver;
    /**
     * Null means no alignment was set; it is only stored and returned here.
     */
    private Integer align = null;
    private boolean isVirtual = false;
    private String  outPrg;
    private String  outBin;
    // ---------------------------------------------------
    public List<Segment> subsegments = new ArrayList<>();

    /**
     * Only stored and returned in this class.
     */
    private Segment lastLoadedSegment = null;



    // Used to fill gaps:
    private byte fillByte               = 0;
    /**
     * When true, overlapping blocks are still cut apart in detectAndCutOverlap, but no overlap
     * error is reported and finalizedWithErrors stays false.
     */
    private boolean allowOverlap        = false;
    /**
     * Inclusive lower bound, clamped to 0 by setMin; block starts are checked against it, and
     * addFillBlocks starts filling here.
     */
    private int min                     = 0;
    /**
     * Inclusive upper bound, where a negative value means unbounded. A block passes when max >=
     * end-1, and addFillBlocks fills through max, adding no tail fill when max is -1.
     */
    private int max                     = -1;
    /**
     * When true, finalize pads the gaps from min to max with blocks of fillByte.
     */
    private boolean fill                = false;

    // use by segment internally
    private SegmentMemoryBlock defaultBlock;       // Originally created for this segment
    /**
     * Replaced by setCurrentMemoryBlock; close records whichever block is current at that moment
     * as lastBlok.
     */
    private SegmentMemoryBlock currentBlock;        // Current block that is written to.
    /**
     * This segment's own blocks, with the default block added first; addMemoryBlock appends more
     * only until the segment is closed.
     */
    private List<SegmentMemoryBlock> inputMemoryBlocks         = new ArrayList<SegmentMemoryBlock>();

    // Output memoryblocks:
    private List<SegmentMemoryBlock> outputMemoryBlocks_beforeModify         = new ArrayList<SegmentMemoryBlock>();
    /**
     * Starts as the same list object as the pre-modify list; finalize replaces both, and they
     * differ only when a modifier ran.
     */
    private List<SegmentMemoryBlock> outputMemoryBlocks         = outputMemoryBlocks_beforeModify;
    /**
     * Read by getResolvedEndPc, whose result is this block's end.
     */
    private SegmentMemoryBlock lastBlok; // Set when closes
    /**
     * -1 marks an unknown position; increaseMemoryPosition leaves it at -1 until setMemoryPosition
     * or initPass gives a valid one.
     */
    private int currentPc = -1;

    /**
     * Set once by close; addMemoryBlock rejects blocks after it is set, and finalize requires it.
     */
    boolean isClosed = false;  // Has no more blocks added to it.        (all blocks are ready)
    /**
     * Set only at the very end of a successful finalize run, so the early error returns leave it
     * false and the accessors keep throwing.
     */
    boolean isFinalized = false; // Have had memBlocks compiled and removed overlaps. (final)
    /**
     * Set only when detectAndCutOverlap reports an overlap; finalize returns it, and parents leave
     * out the blocks of a segment that returns true.
     */
    boolean finalizedWithErrors = false;

    // recursion guards:
    public boolean isFinalizing = false;
    /**
     * True only while this segment is looping over its own subsegments in isReadyToFinalize.
     */
    private boolean traversingSubSegments = false;

    /**
     * Orders blocks by ascending start, then descending level, then descending sequence number.
     * For two blocks at 0x1000 with levels 0 and 1, the level-1 block is polled first.
     */
    private static Comparator<SegmentMemoryBlock> lowestBlockComparator = new Comparator<SegmentMemoryBlock>() {
        @Override
        public int compare(SegmentMemoryBlock b1, SegmentMemoryBlock b2) {
            int startCmp = Integer.compare(b1.getStart(),b2.getStart());
            if (startCmp!=0)
                return startCmp;

            // MemBlocks with same start are sorted with highest level first.
            int levelCmp = Integer.compare(b2.getLevel(), b1.getLevel());
            if (levelCmp!=0)
                return levelCmp;

            // Between segments with similar levels, later blocks are sorted first.
            return Long.compare(b2.getSequenceNo(), b1.getSequenceNo());
        }
    };


    // --------------------------------------------------------------------
    // --------------------------------------------------------------------
    public Segment(String absoluteName, SourceRange range) {
        this.absoluteName = absoluteName;
        this.range = range;
    }

    // --------------------------------------------------------------------
    // Simple getters:
    // --------------------------------------------------------------------
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public String getAbsoluteName() {
        return absoluteName;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public String getOutPrg() {
        return outPrg;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public String getOutBin() {
        return outBin;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public boolean getAllowOverlappingMemoryBlocks() {
        return allowOverlap;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public byte getFillByte() {
        return fillByte;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public boolean isDefault() {
        return isDefault;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public boolean isIntermediate() {
        return isIntemediate;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public boolean isVirtual() {
        return isVirtual;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public SourceRange getRange() {
        return range;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public int getMin() {
        return min;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public int getMax() {
        return max;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public boolean getFillMinMax() {
        return fill;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public String getDestination() {
        return destination;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public boolean hasDefaultStartResolver() {
        // Identity comparison, so an equal but distinct resolver object counts as non-default.
        return defaultBlockStartResolver==SegmentManager.defaultStartResolver;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public Segment getLastLoadedSegment() {
        return lastLoadedSegment;
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public boolean isHidden() {
        return isHidden;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public Integer getAlign() {
        return align;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public Value getBank() {
        return bank;
    }
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public String getLoadInto() {
        return loadInto;
    }



    // --------------------------------------------------------------------
    // Simple setters:
    // --------------------------------------------------------------------
    public void setIsVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public void setOutPrg(String outPrg) {
        this.outPrg = outPrg;
    }

    public void setOutBin(String outBin) {
        this.outBin = outBin;
    }
    public void setModifier(AnySegmentModifier modifier) {
        this.modifier = modifier;
    }
    public void setModifierArgs(ParameterMap modifierArgs) {
        this.modifierArgs = modifierArgs;
    }

    public void setAllowOverlappingMemoryBlocks(boolean allowOverlappingMemoryBlocks) {
        this.allowOverlap = allowOverlappingMemoryBlocks;
    }

    public void setMin(int newval) {
        // Negative values are clamped, so setMin(-5) stores 0.
        this.min = Math.max(newval, 0);
    }

    public void setMax(int newmax) {
        // No clamping here; any negative value turns the upper bound check off.
        this.max = newmax;
    }

    public void setFillByte(byte fillByte) {
        this.fillByte = fillByte;
    }


    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setIsIntermediate(boolean intetmediate) {
        isIntemediate = intetmediate;
    }

    public void setStartResolver(IStartResolver startResolver) {
        this.defaultBlockStartResolver = startResolver;
    }


    public void setBank(Value bank) {
        this.bank = bank;
    }


    public void setLoadInto(String loadInto) {
        this.loadInto = loadInto;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }


    public void setFill(boolean a) {
        this.fill = a;
    }


    public void setLastLoadedSegmant(Segment segment) {
        lastLoadedSegment = segment;
    }

    public void setAlign(Integer align) {
        this.align = align;
    }

    // --------------------------------------------------------------------
    // Methods used during compilation:
    // --------------------------------------------------------------------

    public void initPass() {
        // The default block is created once and reused on later passes, so only the first pass
        // adds it to the input list.
        if (defaultBlock == null) {
            defaultBlock = new SegmentMemoryBlock(absoluteName, isVirtual);
            defaultBlock.setStartResolver(defaultBlockStartResolver);
            inputMemoryBlocks.add(defaultBlock);
        }
        currentBlock = defaultBlock;
        // Each pass restarts writing at the default block's start position.
        currentPc = currentBlock.getStart();
    }

    public void close(EvaluationState state) {
        // Makes close idempotent, so a second call neither replaces lastBlok nor reports progress
        // again.
        if (isClosed) return;
        isClosed = true;
        lastBlok = currentBlock;
        // Closes only the current block to new entries; other input blocks are left as they are.
        currentBlock.closeForNewEntries();
        state.setMadeMetaProgress();
    }

    public boolean isClosed () {return isClosed;}

    public void addMemoryBlock(SegmentMemoryBlock memoryBlock) {
        // finalize depends on the block list being complete once closed, so late additions are
        // rejected.
        if (isClosed)
            throw new RuntimeException("Can't add memoryblocks to a closed segment!");

        inputMemoryBlocks.add(memoryBlock);
    }
    public void setCurrentMemoryBlock(SegmentMemoryBlock block) {
        currentBlock = block;
    }
    public SegmentMemoryBlock getCurrentMemoryBlock() {
        return currentBlock;
    }
    public List<SegmentMemoryBlock> getOutputMemoryBlocks() {
        // Each output accessor throws until finalize has completed for this segment.
        ensureFinalized();
        return outputMemoryBlocks;
    }
    public List<SegmentMemoryBlock> getOutputMemoryBlocks_beforeModify() {
        ensureFinalized();
        return outputMemoryBlocks_beforeModify;
    }
    public List<SegmentMemoryBlock> getInputMemoryBlocks() {
        ensureFinalized();
        return inputMemoryBlocks;
    }
    public int getMemoryPosition() {
        return currentPc;
    }

    public void invalidateMemoryPos() {
        currentPc = -1; // marked as invalid always.
    }
    public void setMemoryPosition(int newPos) {
        currentPc = newPos;
    }

    public void increaseMemoryPosition(int size) {
        if (currentPc>=0) // Only advance if the position is already valid.
            currentPc += size;
    }

    public int getResolvedEndPc() {
        // The end address is known only once close has fixed the last block.
        if (!isClosed)
            return -1;
        return lastBlok.getEnd();
    }


    // --------------------------------------------------------------------
    // Using finalizers:
    // --------------------------------------------------------------------
    public boolean isReadyToFinalize(EvaluationState state) {
        // The segment waits until its definition ran, all modifier arguments are valid and every
        // own block is finished. Subsegments are checked recursively after that.
        if (!isInitialized)
            return false;
        if (modifierArgs !=null) {
            if (modifierArgs.anyInvalidValues())
                return false;
        }
        for (SegmentMemoryBlock block : inputMemoryBlocks) {
            if (!block.isFinished())
                return false;
        }

        // If someone in the superchain of subsegments has called this function,
        // no more checks are needed.
        if (traversingSubSegments)
            return true;
        for (Segment segment : subsegments) {
            // The flag is set only around the child call, so it marks the active traversal and not
            // a finished one.
            traversingSubSegments = true;
            boolean b = segment.isReadyToFinalize(state);
            traversingSubSegments = false;
            if (!b) return false;
        }
        return true;
    }

    public boolean finalize(EvaluationState state) {
        // Top-level entry: starts with an empty parent chain, used for cycle messages.
        return finalize(state, new Stack<Segment>());
    }
    public boolean finalize(EvaluationState state, Stack<Segment> parentStack) {
        // Repeat calls, such as a subsegment shared by two parents, return the cached result
        // without rebuilding output.
        if (isFinalized)
            return finalizedWithErrors;

        // A segment whose definition never ran (e.g. in an .if branch not taken) was never opened
        if (!isClosed && !isInitialized) {
            state.diagnosticMgr.add(new AsmError("Segment not initialized. Make sure the definition is executed before using the segment.", range));
            // Returning true means failure, so a parent drops this segment's blocks; isFinalized
            // stays false.
            return true;
        }
        // Initialized but never closed is treated as an internal error, not a user diagnostic.
        if (!isClosed)
            throw new ShouldNotBeHereException("Trying to finish an open segment ("+absoluteName+").");
        // isFinalizing is true only while this segment is finalizing its subsegments, so getting
        // here means a cycle. With parentStack [A, B] and this = A, the walk builds "A->B->A".
        if (isFinalizing) {
            String str = absoluteName;
            for (int i=parentStack.size()-1; i>=0; i--) {
                Segment segment = parentStack.get(i);
                str = segment.absoluteName +"->" + str;
                if (segment == this)
                    break;
            }
            state.diagnosticMgr.add(new AsmError("Circular dependant segments: "+str, range));
            return true;
        }

        // Clean away unused empty default-block:
        if (defaultBlock.isEmpty())
            inputMemoryBlocks.remove(defaultBlock);

        // Sort own input blocks.
        inputMemoryBlocks.sort(SegmentMemoryBlock.comparator);

        // Priority queue that sorts entries on lowest mem address first
        PriorityQueue<SegmentMemoryBlock> heap = new PriorityQueue<SegmentMemoryBlock>(inputMemoryBlocks.size()+10, lowestBlockComparator);

        // Add all of my input blocks to the heap.
        for (SegmentMemoryBlock iblok : inputMemoryBlocks) {
            // isReadyToFinalize has already required every input block to be finished, so this
            // only catches callers that skipped that check.
            if (!iblok.isFinished())
                throw new ShouldNotBeHereException("Trying to finish unfinished memoryblock.");

            // Virtual blocks never enter the heap, so they add no output bytes and take no part in
            // overlap cutting; they are only bounds-checked.
            if (iblok.isVirtual()) {
                // For virtual segments we only verify memory positions are within bounds
                // of the segment:
                boolean ok = (iblok.getStart() >= min && (max < 0 || max >= iblok.getEnd()-1));
                if (!ok) {
                    // An unbounded max is shown as a blank in the message.
                    String range = "(" + StringUtil.toHex(this.min)
                            +"-"+ (max<0 ? " " : StringUtil.toHex(this.max)) +")";

                    String blokstr = blockToString(iblok);
                    String msg = "In segment '"+ this.getAbsoluteName()+ "' the memoryblock "+blokstr+" is out of segment bounds "+ range+".";
                    AsmError error = new AsmError(msg, null);
                    state.diagnosticMgr.add(error);
                }
            } else if (!iblok.isEmpty())
                heap.add(iblok);
        }

        // Finalize all direct sub-segments
        List<Segment> subSegmentsWithoutErrors = new ArrayList<>();
        // Subsegments are finalized first because their output blocks are merged into this
        // segment's heap below.
        for (Segment subSeg : subsegments) {
            // Pushing this segment and setting isFinalizing around each child call lets a cycle
            // back to this segment be detected and printed as a path.
            isFinalizing = true;
            parentStack.push(this);
            boolean hasErrors = subSeg.finalize(state, parentStack);
            parentStack.pop();
            isFinalizing = false;

            // A subsegment reporting errors is skipped, so none of its blocks reach this segment's
            // output.
            if (hasErrors) {
            } else
                subSegmentsWithoutErrors.add(subSeg);

        }
        // Blocks of sub-segments finalized without errors are added to the heap,
        // each sub-segment getting its own level.
        int level = 1;
        // Levels rise from 1 in subsegment list order. Where two subsegments overlap, cutBlock
        // keeps the bytes of the one listed later.
        for (Segment subSegmentWithoutErrors : subSegmentsWithoutErrors) {
            int segmentLevel = level++;
            for (SegmentMemoryBlock mb : subSegmentWithoutErrors.getOutputMemoryBlocks()) {
                // This changes the level on the subsegment's own output block objects, since
                // getOutputMemoryBlocks returns its list directly.
                mb.setLevel(segmentLevel);
                heap.add(mb);
            }
        }

        /**
         * Output memoryblocks are created by taking my own input memoryblocks and
         * detecting if those overlap with direct subsegments. Subsegments have
         * higher level than me so can't be overwritten by mine wherever they
         * overlap. See detectAndCutOverlap for how this is done.
         */
        outputMemoryBlocks_beforeModify =  detectAndCutOverlap(heap, state);

        // Filling runs after cutting, so the gaps are measured between the final non-overlapping
        // blocks.
        if (fill) {
            // Add fill-blocks for the gaps from min, between the blocks and up to max.
            outputMemoryBlocks_beforeModify = addFillBlocks(outputMemoryBlocks_beforeModify);
        }


        // The bounds check runs after filling, so fill blocks, which lie within min and max, pass
        // it.
        for (SegmentMemoryBlock iblok : outputMemoryBlocks_beforeModify) {
            if (!iblok.isEmpty()) {
                // Same inclusive-max test as for virtual blocks; this reports a diagnostic but
                // does not set finalizedWithErrors.
                boolean ok = (iblok.getStart() >= min && (max < 0 || max >= iblok.getEnd() - 1));
                if (!ok) {
                    String range = "(" + StringUtil.toHex(this.min) + "-" + (max < 0 ? " " : StringUtil.toHex(this.max)) + ")";
                    String blokstr = blockToString(iblok);
                    String msg = "In segment '" + this.getAbsoluteName() + "' the memoryblock " + blokstr + " is out of segment bounds " + range + ".";
                    AsmError error = new AsmError(msg, null);
                    state.diagnosticMgr.add(error);
                }
            }
        }

        // Run modifiers
        if (modifier == null)
            outputMemoryBlocks = outputMemoryBlocks_beforeModify;
        else
            this.outputMemoryBlocks = executeModifier(modifier, outputMemoryBlocks_beforeModify, state) ;



        // Set last, so any exception thrown above leaves the segment unfinalized.
        isFinalized = true;
        // Reflects only overlap errors from detectAndCutOverlap, including those in plugin
        // modifier output; bounds errors don't change it.
        return finalizedWithErrors;
    }

    /**
     * A plugin modifier works on the blocks directly. A script modifier is run into a temporary
     * segment, whose output becomes this segment's output.
     */
    private List<SegmentMemoryBlock> executeModifier(AnySegmentModifier modifier, List<SegmentMemoryBlock> input, EvaluationState state) {
        if (modifier.plugin != null) {
            // The plugin gets the pre-modify blocks, the modifier arguments and an engine bound to
            // the state and this segment's range. Its result is cut for overlap like normal
            // blocks, so overlapping plugin output is reported unless allowOverlap is set.
            List<IMemoryBlock> pouts = modifier.plugin.execute(PluginMemoryBlock.createList(input),
                    new PluginParameterMap(modifierArgs), new PluginEngine(state, range));
            return detectAndCutOverlap(toSegmentMemoryBlockHeap(pouts, range), state);
        } else {
            int dummySegmenNo = 0;
            if (modifier.script != null) {
                // Saved so the active segment can be restored once the script has emitted into the
                // temporary one.
                Segment curSegment = state.segmentMgr.getCurrentSegment();
                // The temporary segment is intermediate and gets a default block via initPass, so
                // the script's emitted bytes land there.
                Segment tmpsegment = new Segment("<<.modifiersegment:"+(dummySegmenNo++)+">>", range);
                tmpsegment.setIsIntermediate(true);
                tmpsegment.initPass();
                state.segmentMgr.switchToSegmentWithoutSideEffect(tmpsegment);

                // A fresh symbol page for the script's inner scope, so this call's values don't
                // mix with other instantiations.
                IValueHolder[] vholders = modifier.script.getInnerScope().getSymbolTable().createPage();
                List<ExprNode> argsList = new ArrayList<>();
                // The first argument is always this segment together with its pre-modify blocks;
                // the user arguments follow in declared order.
                argsList.add(new Constant(new SegmentValue(this, input), range));

                for (StringRange name : modifier.script.getUserArgumentNames()) {
                    ExprNode node = modifierArgs.getExpr(name.string);
                    // An argument not given in modifierArgs is passed as a null value instead of
                    // failing.
                    if (node == null)
                        node = new Constant(NullValue.instance, name.range);
                    argsList.add(node);
                }
                // Keeps the caller's side output list so it can be put back after the script
                // replaces it.
                List<ISideEffect> sideOutput = state.sideeffectMgr.getFunctionSideOutput();
                AsmNode done = modifier.script.instantiate(argsList, NullValue.instance, vholders, range).executePass(state);
                // The modifier runs inside finalize, where no later pass exists, so it must
                // resolve completely in this single execution.
                if (!done.isFinished()) {
                    throw new AsmErrorException("The segment modifier didn't finish in one run (no forward references inside it)", range);
                }
                // The script's directives each started a side output of their own: the one before
                // it is current again, with the text the script printed added to it
                state.sideeffectMgr.clearFunctionSideOutput();
                state.sideeffectMgr.getFunctionSideOutput().addAll(sideOutput);
                done.deliverOutput(state.sideeffectMgr::addTextOutput);
                // Closing comes before finalize, which throws on an open initialized segment.
                tmpsegment.close(state);

                // The previous segment becomes current again before the temporary segment is
                // finalized.
                state.segmentMgr.switchToSegmentWithoutSideEffect(curSegment);
                tmpsegment.finalize(state);
                // The temporary segment has no subsegments, so its output is just its own blocks,
                // sorted and cut for overlap.
                return tmpsegment.getOutputMemoryBlocks();
            } else
                throw new ShouldNotBeHereException("Unhandled segment modifier type");
        }
    }

    /**
     * With min 0x1000, max 0x10FF and blocks ending at 0x1020 (start 0x1010) and 0x1090 (start
     * 0x1080), it adds fills of 0x10 at 0x1000, 0x60 at 0x1020 and 0x70 at 0x1090.
     */
    private ArrayList<SegmentMemoryBlock> addFillBlocks(List<SegmentMemoryBlock> memoryBlocks) {
        ArrayList<SegmentMemoryBlock> newblocks = new ArrayList<>();
        int curpos = min;
        for (SegmentMemoryBlock block : memoryBlocks) {
            int fillsize = block.getStart() - curpos;
            if (fillsize>0) {
                newblocks.add(createFillBlock(curpos, fillsize));
            }
            // Taking the max keeps the fill cursor from moving backwards if a block ends before
            // the current position.
            curpos = Math.max(curpos, block.getEnd());
            newblocks.add(block);
        }
        // Max is inclusive, hence the +1. With max -1, remaining is at most 0, because curpos is
        // never below min and min is never negative.
        int remaining = max-curpos+1;
        if (remaining>0) {
            newblocks.add(createFillBlock(curpos, remaining));
        }

        return newblocks;
    }

    private SegmentMemoryBlock createFillBlock(int pc, int numbytes) {
        // Fill blocks use sequence number 0 and carry this segment's source range on their single
        // entry.
        SegmentMemoryBlock fillblok = new SegmentMemoryBlock("FillMinMax", 0L, pc);
        final byte[] bytes = new byte[numbytes];
        // A new byte array is already all zeros, so filling is needed only for a non-zero fill
        // byte.
        if (fillByte!= 0)
            Arrays.fill(bytes,  fillByte);
        fillblok.addDoneEntry(bytes, range);
        fillblok.closeForNewEntries();
        return fillblok;
    }

    /**
     * Each step compares the lowest remaining block with the next one. A block with no overlap is
     * emitted; otherwise cutBlock returns the new top and puts any remainder back into the queue,
     * so it is compared again in address order.
     */
    private ArrayList<SegmentMemoryBlock> detectAndCutOverlap(PriorityQueue<SegmentMemoryBlock> blockQueue,EvaluationState state) {
        ArrayList<SegmentMemoryBlock> finalMemoryBlocks= new ArrayList<SegmentMemoryBlock>(blockQueue.size()+10);
        /*
         * This method takes the input of memoryblocks to this segment and
         * the memoryblocks of child-segments, and cuts these blocks
         * so that there are no overlaps.
         *
         *  Params:
         *     mem-block-queue = a priority queue sorted on the
         *     start-memory address of the blocks. If two blocks have
         *     the same start-address, the one with the highest level, and then
         *     the highest sequenceNo, comes first.
         *
         *  Returns:
         *    ArrayList<SegmentMemoryBlock> - Finished adjusted output blocks
         *    sorted on start address.
         */

        SegmentMemoryBlock top = blockQueue.poll();
        // Loop invariant: top holds the lowest-start block not yet emitted, and every block still
        // in the queue starts at or after it.
        while (top != null) {
            SegmentMemoryBlock next = blockQueue.poll();

            if (next==null) {
                // No more cuts to perform so the first block is complete:
                finalMemoryBlocks.add(top);
                break;
            }

            // Empty blocks occupy no bytes and are emitted without overlap checks.
            if (top.isEmpty() || next.isEmpty()) {
                finalMemoryBlocks.add(top);
                top = next;
                continue;

            }

            // The end is exclusive: a top ending at 0x1010 and a next starting at 0x1010 do not
            // overlap.
            boolean isOverlap = top.getEnd()>next.getStart();


            if (isOverlap) {
                if (!this.allowOverlap) {
                    String astr = blockToString(top);
                    String bstr = blockToString(next);
                    String msg = "In segment '"+ this.getAbsoluteName()+ "' the memoryblock "+astr+" overlaps "+bstr;
                    AsmError error = new AsmError(msg, null);
                    state.diagnosticMgr.add(error);
                    finalizedWithErrors = true;
                }
                // Cutting happens even when allowOverlap suppresses the error, so the output never
                // holds overlapping bytes.
                top = cutBlock(top, next, blockQueue);
            } else {
                finalMemoryBlocks.add(top);
                top = next;
            }
        }
        return finalMemoryBlocks;
    }

    /**
     * Shows the inclusive last address, end-1, as used in the bounds messages.
     */
    private String blockToString(SegmentMemoryBlock iblok) {
        String name = iblok.getName();
        final String rangestr = "(" + StringUtil.toHex(iblok.getStart()) + "-" + StringUtil.toHex(iblok.getEnd() -1) + ")";
        return "'"+name+"' " + rangestr;
    }

    /**
     * a comes from the queue first, so it starts at or before b. The higher level wins, then the
     * higher sequence number; a wins a full tie.
     */
    private SegmentMemoryBlock cutBlock(SegmentMemoryBlock a, SegmentMemoryBlock b, PriorityQueue<SegmentMemoryBlock> blockQueue) {

        /**
         * If A has the higher priority, the part of B behind A is put back in the heap.
         * Otherwise two memblocks are created from A:
         * - one from a.getStart() to b.getStart(), used as new top
         * - and one from b.getEnd() to a.getEnd(), put in heap.
         */
        int levelcmp = Integer.compare(a.getLevel(), b.getLevel());
        if (levelcmp==0)
            levelcmp = Long.compare(a.getSequenceNo(), b.getSequenceNo());
        boolean topIsHighestPriority =  levelcmp>=0;

        if (topIsHighestPriority) {
            // cut out part of the bottom block. (where A has higher level)
            if (b.getEnd() <= a.getEnd())
                return a;
            // The number of b's bytes hidden under a. For a ending at 0x1010 and b starting at
            // 0x1008, this is 8.
            int overlapSize = a.getEnd()-b.getStart();

            List<SegmentMemoryBlock.Entry> snips = b.getEntries();
            int snipInx = 0;
            // Skips b's entries that are fully covered. With entry sizes 4 and 10 and an overlap
            // of 8, the first is dropped, leaving an overlap of 4 inside the second.
            for (; snipInx < snips.size(); snipInx++) {
                SegmentMemoryBlock.Entry snip = snips.get(snipInx);
                int size = snip.getBytes().length;
                if (size>overlapSize)
                    break;
                overlapSize -= size;
            }

            // The tail keeps b's name and sequence number and starts right where a ends, so their
            // relative priority holds against later blocks.
            SegmentMemoryBlock tailBlock = new SegmentMemoryBlock(b.getName(), b.getSequenceNo(), a.getEnd());
            if (overlapSize>0) {
                SegmentMemoryBlock.Entry snip = snips.get(snipInx);
                byte[] bytes = snip.getBytes();
                // Trims the partly covered entry: in the example, 10-4 leaves 6 bytes placed at
                // 0x1010.
                int left = bytes.length-overlapSize;
                byte[] newbuf = new byte[left];

                System.arraycopy(bytes,overlapSize, newbuf,0,left);
                tailBlock.addDoneEntry(newbuf, snip.getRange());
                snipInx++;
            }
            for (; snipInx<snips.size(); snipInx++) {
                tailBlock.addDoneEntry(snips.get(snipInx));
            }
            tailBlock.closeForNewEntries();
            // Going back into the queue lets the tail be checked against blocks further up in
            // address order.
            blockQueue.add(tailBlock);
            return a;
        } else {
            // Cut tail of A. (where B has higher level)

            // Step 1
            // copy A up to B.start
            int copySize = b.getStart()-a.getStart();

            // Keeps the part of a that lies before b. For a at 0x1000 with entries of 6 and 6
            // bytes and b at 0x1008, the first entry is copied whole and the second is cut to 2
            // bytes.
            SegmentMemoryBlock newTop = new SegmentMemoryBlock(a.getName(),a.getSequenceNo(), a.getStart());
            for (SegmentMemoryBlock.Entry snip : a.getEntries()) {
                if (copySize>=snip.getBytes().length) {
                    newTop.addDoneEntry(snip);
                } else {
                    byte[] bytes = snip.getBytes();
                    byte[] newbuf = new byte[copySize];
                    System.arraycopy(bytes,0, newbuf,0,copySize);
                    newTop.addDoneEntry(newbuf, snip.getRange());
                }
                copySize -=snip.getBytes().length;
                if (copySize<=0) break;
            }
            newTop.closeForNewEntries();


            // Step 2: copy overflow segment down to heap:
            if (a.getEnd()-b.getEnd()>0) {
                // The bytes of a from its start through b's end are skipped; what remains of a
                // continues after b in a tail block.
                int overlapSize = b.getEnd()-a.getStart();
                List<SegmentMemoryBlock.Entry> snips = a.getEntries();

                int snipInx = 0;
                for (; snipInx < snips.size(); snipInx++) {
                    SegmentMemoryBlock.Entry snip = snips.get(snipInx);
                    int size = snip.getBytes().length;
                    if (size > overlapSize)
                        break;
                    overlapSize -= size;
                }
                // Create new tail block for A;
                SegmentMemoryBlock tailBlock = new SegmentMemoryBlock(a.getName(), a.getSequenceNo(), b.getEnd());
                if (overlapSize > 0) {
                    SegmentMemoryBlock.Entry snip = snips.get(snipInx);
                    byte[] bytes = snip.getBytes();
                    int left = bytes.length - overlapSize;
                    byte[] newbuf = new byte[left];
                    System.arraycopy(bytes, overlapSize, newbuf, 0, left);
                    tailBlock.addDoneEntry(newbuf, snip.getRange());
                    snipInx++;
                }
                for (; snipInx < snips.size(); snipInx++) {
                    tailBlock.addDoneEntry(snips.get(snipInx));
                }
                tailBlock.closeForNewEntries();
                blockQueue.add(tailBlock);
            }

            // b is not emitted yet; it goes back into the queue, and newTop ends exactly at b's
            // start.
            blockQueue.add(b);
            return newTop;
        }
    }

    /**
     * Guards the accessors that need output built by finalize.
     */
    private void ensureFinalized() {
        if (!isFinalized)
            throw new RuntimeException("Non finalized segment: "+this.absoluteName);
    }

    public boolean isEmpty() {
        ensureFinalized();
        return outputMemoryBlocks.isEmpty();
    }

    public int getMinAddress() {
        ensureFinalized();
        // An empty segment reports 0 as both its min and max address.
        return outputMemoryBlocks.isEmpty() ? 0 : outputMemoryBlocks.get(0).getStart();
    }
    public int getMaxAddress()  {
        ensureFinalized();
        // Returns the exclusive end of the last block, which is what flatten uses as the buffer
        // bound.
        return outputMemoryBlocks.isEmpty() ? 0 : outputMemoryBlocks.get(outputMemoryBlocks.size()-1).getEnd();
    }

    /**
     * Blocks are compared pairwise in order, so equal bytes split into blocks differently count as
     * different.
     */
    public boolean hasSameContent(Segment other, boolean ignoreRanges) {
        ensureFinalized();
        other.ensureFinalized();
        final int size = outputMemoryBlocks.size();
        if (size != other.outputMemoryBlocks.size())
            return false;
        for (int i=0; i<size; i++)
            if (!outputMemoryBlocks.get(i).hasSameContent(other.outputMemoryBlocks.get(i), ignoreRanges))
                return false;
        return true;
    }

    public boolean flattenAreEqual(Segment other) {
        // Both sides include the two-byte address header, so the start addresses must match as
        // well as the bytes.
        return Arrays.equals(flatten(true), other.flatten(true));
    }

    /**
     * Copies output blocks into one buffer covering min to max address, with gaps holding the fill byte.
     * The optional header holds the start address as two bytes, low byte first. Example: min
     * 0x0801 gives header bytes 0x01, 0x08.
     */
    public byte[] flatten(boolean includeHeader) {
        ensureFinalized();
        int min = getMinAddress();
        int max = getMaxAddress();
        int numheader = includeHeader ? 2 : 0;
        // Max is exclusive, so blocks from 0x0801 to end 0x0810 give 15 bytes plus 2 header bytes.
        byte[] buf = new byte[max-min + numheader];
        // Gaps get fillByte here whether or not fill padding was enabled for the segment.
        Arrays.fill(buf, fillByte);

        if (includeHeader) {
            buf[0]=(byte) (min);
            buf[1]=(byte) (min>>8);
        }

        for (SegmentMemoryBlock mb : outputMemoryBlocks) {
            byte[] bsrc     = mb.getBytes();
            // The header bytes shift every block's position in the buffer by the header size.
            int startInx    = mb.getStart()-min + numheader;
            System.arraycopy(bsrc,0,buf,startInx, bsrc.length);
        }
        return buf;
    }

    /**
     * Each plugin block becomes one closed, non-virtual block with a single entry tagged with the
     * given range. The queue uses the same ordering as finalize.
     */
    public static PriorityQueue<SegmentMemoryBlock> toSegmentMemoryBlockHeap(List<IMemoryBlock> input, SourceRange range) {
        PriorityQueue<SegmentMemoryBlock> heap = new PriorityQueue<SegmentMemoryBlock>(input.size()+10, lowestBlockComparator);
        for (IMemoryBlock mb : input) {
            SegmentMemoryBlock outBlock = new SegmentMemoryBlock(mb.getName(), false);
            outBlock.setStart(mb.getStartAddress());
            outBlock.addDoneEntry(mb.getBytes(), range);
            outBlock.closeForNewEntries();
            heap.add(outBlock);
        }
        return heap;
    }

}
