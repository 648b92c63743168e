/*
 * Exposes the bytes of a loaded file through named block functions. templateToBlocks turns a
 * comma-separated template of name=address pairs, plus an optional C64FILE token, into blocks
 * sorted by start with derived lengths. The constructor then registers get, uget and Size
 * functions for each block in a table owned by that instance. Every read adds the block start, the
 * index and the header offset, so C64FILE makes addresses skip the file's first two bytes.
 */
package garnemex.pass.values;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.state.EvaluationState;

public class BinaryFileValue extends ImmutableValue {

    /**
     * The shared invalid instance has no file bytes and no block functions beyond the standard
     * ones.
     */
    public static BinaryFileValue invalid = new BinaryFileValue();
    private byte[] file;
    /**
     * Holds the number of leading header bytes that block addresses skip: 2 when the template
     * holds C64FILE, otherwise 0.
     */
    private int offset = 0;
    private static final String c64FileToken = "C64FILE";


    public static class BlockData {
        public int offset = 0;
        public List<Block> blocks = new ArrayList<>();
    }

    public static class Block {
        public int start;
        public int length;
        public String name;

    }

    /**
     * This is an instance field, not a static one, because each file adds its own block functions
     * on top of the standard ones.
     */
    FunctionTable functions = new StdFunctionTable(getStandardFunctions());

    private BinaryFileValue() {
        setInvalid();
    }

    public BinaryFileValue(byte[] file, BlockData blockData) {
        this.file = file;
        this.offset = blockData.offset;
        for (Block block : blockData.blocks) {
            // A block named "Data" yields getData, ugetData and getDataSize. The whole-file block
            // has an empty name, so it yields plain get, uget and getSize.
            functions.add(new BlockGetFunction("get"+block.name, block,false));
            functions.add(new BlockGetFunction("uget"+block.name, block,true));
            functions.add(new BlockSizeFunction("get"+block.name+"Size", block));
        }
    }

    @Override
    public boolean hasString() {
        return true;
    }

    @Override
    public void getString(ToStringParams p) {
        p.sb().append(isInvalid() ? "<<Invalid Binary file>>" : "Binary file");
    }

    @Override
    public String getType() {
        return "Binary file";
    }

    /**
     * Parses the template into blocks sorted by start address, derives each block's length
     * and adds an unnamed block spanning the whole file.
     */
    public static BlockData templateToBlocks(String template, int length, SourceRange range) {
        BlockData result = parseBlocks(template, range);
        Comparator<Block> comparator = new Comparator<Block>() {
            @Override
            public int compare(Block b1, Block b2) {
                // Blocks with equal starts compare as equal, and Collections.sort is stable, so
                // such blocks keep their template order.
                if (b1.start == b2.start) {
                    return 0;
                } else
                    return b1.start < b2.start ? -1 : 1;
            }
        };
        Collections.sort(result.blocks, comparator);
        Block lastBlock = null;
        // Each block runs up to the start of the next block, so two blocks with the same start
        // give the first one a length of 0.
        for (Block block : result.blocks) {
            if (lastBlock != null) {
                lastBlock.length = block.start-lastBlock.start;
            }
            lastBlock = block;
        }
        if (lastBlock != null) {
            // The last block runs to the end of the data. For example, with C64FILE, a 1002-byte
            // file and blocks at 0 and $100, the lengths are 256 and 1002-2-256 = 744.
            lastBlock.length = length-result.offset-lastBlock.start;
        }
        // The whole-file block is added after sorting and after the length pass, so it is always
        // last and its length never affects the other blocks.
        Block fullBlock = new Block();
        fullBlock.name = "";
        fullBlock.start = 0;
        fullBlock.length = length-result.offset;
        result.blocks.add(fullBlock);
        return result;
    }

    private static BlockData parseBlocks(String template, SourceRange range) {
        BlockData bd = new BlockData();
        // StringTokenizer drops empty tokens, so a doubled or trailing comma is ignored.
        StringTokenizer st = new StringTokenizer(template, ",");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // C64FILE may appear anywhere in the template; it only sets the offset and adds no
            // block.
            if (token.trim().equals(c64FileToken)) {
                bd.offset = 2;
            } else {
                int pos = token.indexOf('=');
                if (pos < 0)
                    throw new AsmErrorException("Invalid token in template: \'"+token+"\'", range);
                // Names are not checked for duplicates, and a later block with the same name
                // registers functions under the same names again.
                String name = token.substring(0, pos).trim();
                String address = token.substring(pos + 1).trim();
                int start;
                try {
                    int base = 10;
                    // An empty address makes charAt throw, and the catch below reports it as an
                    // invalid address. A leading $ selects hex, so "$10" gives 16.
                    if (address.charAt(0) == '$') {
                        base = 16;
                        address = address.substring(1);
                    }
                    start = Integer.valueOf(address, base);
                }
                catch (Exception e) {
                    throw new AsmErrorException("Invalid address of token : \'" + token + "\'", range);
                }
                Block block = new Block();
                block.start = start;
                block.name = name;
                bd.blocks.add(block);
            }
        }
        return bd;
    }


    @Override
    public FunctionTable getFunctions() {
        return functions;
    }

    /**
     * This is an inner class so that execute can read the enclosing file bytes and header offset.
     */
    private class BlockGetFunction extends Function {

        private Block block;
        private boolean unsigned;

        public BlockGetFunction(String name, Block block, boolean unsigned) {
            super(name, null, NumberValue.invalid);
            this.block = block;
            this.unsigned = unsigned;
        }

        @Override
        public Value execute(Value[] callArgs, EvaluationState state, SourceRange range) {
            // callArgs[0] is the file value itself, and an optional callArgs[1] is the index into
            // the block, which defaults to 0.
            int index = 0;
            if (callArgs.length > 2)
                throw new AsmErrorException("Invalid number of arguments : "+(callArgs.length-1), range);
            if (callArgs.length == 2) {
                index = callArgs[1].getInt(range);
            }
            int pos = block.start + index + BinaryFileValue.this.offset;
            // The bound is the whole file, not the block's length, so the only check is that the
            // byte exists.
            if (pos < 0 || pos >= file.length) {
                throw new AsmErrorException("index out of range : " + index, range);
            } else {
                // Java bytes are signed, so get returns -128..127, while uget masks to 0..255. For
                // example, byte 0xF0 reads as -16 or as 240.
                int v = file[pos];
                if (unsigned)
                    v &= 0xff;
                return new NumberValue(v);
            }
        }
    }

    /**
     * This class can be static because it needs only its block. It takes the single argument of
     * the file value and returns the length computed by templateToBlocks.
     */
    private static class BlockSizeFunction extends Function {

        private Block block;

        public BlockSizeFunction(String name, Block block) {
            super(name, 1, NumberValue.invalid);
            this.block=block;
        }

        @Override
        public Value execute(Value[] callArgs, EvaluationState state, SourceRange range) {
            return new NumberValue(block.length);
        }
    }


}
