/*
 * Turns a segment definition's parameter map into a configured Segment. fillGeneralSegment sets
 * the shared properties, loads prg and sid files as memory blocks, links named subsegments and
 * attaches a modifier. fillCombiSegment and fillCodeInputSegment call it first, then mark the
 * segment intermediate or add code-input settings and a start resolver. resolveModifier reads the
 * constant "modify" parameter as a namespace path and caches the modifier it finds in
 * state.resolvedSegmentModifiers, keyed by the parameter map. Problems are added to
 * state.diagnosticMgr and processing goes on rather than throwing.
 */
package garnemex.state.segments;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import garnemex.common.diagnostics.AsmError;
import garnemex.nonasm.c64.SidFile;
import garnemex.nonasm.tools.StreamUtil;
import garnemex.nonasm.tools.StringUtil;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.parsing.misc.NamespacePathParser;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.Value;
import garnemex.plugins.impl.PluginValue;
import garnemex.plugins.interf.general.IValue;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.AnySegmentModifier;
import garnemex.state.namespace.Namespace;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.segments.resolvers.AfterSegmentStartResolver;
import garnemex.state.segments.resolvers.ConstantStartResolver;
import garnemex.state.segments.resolvers.IStartResolver;

public class SegmentParser {
    /**
     * Names of the parameters a segment definition may carry; the two sets below group them by
     * which kind of segment accepts them.
     */
    public static final  String param_prgFiles = "prgFiles";
    public static final  String param_sidFiles = "sidFiles";
    public static final  String param_allowOverlap = "allowOverlap";
    public static final  String param_modify = "modify";
    public static final  String param_segments = "segments";
    public static final  String param_min = "min";
    public static final  String param_max = "max";
    public static final  String param_fill = "fill";
    public static final  String param_fillByte = "fillByte";
    public static final  String param_hide = "hide";
    public static final  String param_start = "start";
    public static final  String param_startAfter = "startAfter";
    public static final  String param_virtual = "virtual";
    public static final  String param_align = "align";
    public static final  String param_outPrg = "outPrg";
    public static final  String param_outBin = "outBin";
    public static final  String param_dest  = "dest";
    public static final  String param_bank  = "bank";
    public static final  String param_loadInto  = "loadInto";

    //TODO: Make this 'read-only'
    public static final Set<String> combiParameters;
    /**
     * After the static block runs, this holds every general name plus start, startAfter, virtual,
     * align, outPrg, outBin, bank, loadInto and dest, while combiParameters holds only the general
     * names.
     */
    public static final Set<String> codeInputParameters;

    static {
        // Names shared by both kinds of segment; this local set is copied into both public sets.
        HashSet<String> generalParameters = new HashSet<String>(Arrays.asList(
            param_prgFiles,
            param_sidFiles,
            param_allowOverlap,
            param_segments,
            param_min,
            param_max,
            param_fill,
            param_fillByte,
            param_hide,
            param_modify
        ));

        codeInputParameters = new HashSet<String>(Arrays.asList(
            param_start,
            param_startAfter,
            param_virtual,
            param_align,
            param_outPrg,
            param_outBin,
            param_bank,
            param_loadInto,
            param_dest
        ));
        codeInputParameters.addAll(generalParameters);

        combiParameters = new HashSet<String>();
        combiParameters.addAll(generalParameters);
    }

    /**
     * Mutates the given segment and returns the same instance. min defaults to 0 and max to
     * state.parameters.maxMemoryAddress, and overlap is allowed if either the parameter or the
     * global flag is set.
     */
    public static Segment fillGeneralSegment(Segment segment, ParameterMap params, EvaluationState state){
        segment.setIsHidden(params.getBoolValue(param_hide, false));
        segment.setMin(params.getIntValue(param_min, 0));
        segment.setMax(params.getIntValue(param_max, state.parameters.maxMemoryAddress));
        segment.setAllowOverlappingMemoryBlocks(params.getBoolValue(param_allowOverlap, false) || state.parameters.allowOverlappingMemoryblocks);
        segment.setFill(params.getBoolValue(param_fill, false));
        // The cast keeps only the low 8 bits, so fillByte=$1FF stores $FF.
        segment.setFillByte((byte)params.getIntValue(param_fillByte, 0));

        //Check min <= max
        boolean hasMin = params.exist(param_min);
        boolean hasMax = params.exist(param_max);
        // The check runs only when both bounds are given, because the default max of -maxaddr
        // would otherwise flag an explicit min above it.
        if(hasMin && hasMax && segment.getMin() > segment.getMax()){
            // The error is placed on the min parameter's name.
            state.diagnosticMgr.add(new AsmError("Min can't be greater than max. Min="+ StringUtil.toHex(segment.getMin())+", max="+StringUtil.toHex(segment.getMax()), params.getNameRange(param_min) ));
        }

        //Check fill parameter
        if(params.exist(param_fill) && (!params.exist(param_min) || !params.exist(param_max))){
            // Fill is switched off when either bound is missing, so the segment is left without
            // fill in that case as well as being reported.
            segment.setFill(false);
            state.diagnosticMgr.add(new AsmError("Can't use fill without both min and max", params.getNameRange(param_fill) ));
        }

        //Add any prgFiles as memory blocks to this segment
        String fileNamesStr = params.getStringValue(param_prgFiles);
        // The value is a comma-separated list; names are trimmed and blank entries skipped, so
        // "a.prg, ,b.prg" loads two files.
        if(fileNamesStr != null){
            SourceRange range = params.getNameRange(param_prgFiles);
            String[] fileNames = fileNamesStr.split(",");
            for(String fileName : fileNames){
                fileName = fileName.trim();
                if(fileName.isEmpty()) continue;

                // A file that can't be loaded is reported inside loadPrgFile and simply skipped
                // here.
                Pair<Integer, byte[]> prgFile = loadPrgFile(fileName, range, state);
                if(prgFile != null) {
                    // The block is named after the file's base name, so "music/tune.prg" becomes
                    // "tune.prg".
                    File f = new File(fileName);
                    String name = f.getName();
                    SegmentMemoryBlock smb = new SegmentMemoryBlock(name, false);
                    // The start is the load address from the file's two-byte header; the entry
                    // holds the bytes after it.
                    smb.setStart(prgFile.getA());
                    smb.addDoneEntry(prgFile.getB(), range);
                    smb.closeForNewEntries();
                    segment.addMemoryBlock(smb);
                }
            }
        }

        //Add any sidFiles as memory blocks to this segment
        String sidFileNamesStr = params.getStringValue(param_sidFiles);
        if(sidFileNamesStr != null){
            SourceRange range = params.getNameRange(param_sidFiles);
            String[] fileNames = sidFileNamesStr.split(",");
            for(String fileName : fileNames){
                fileName = fileName.trim();
                if(fileName.isEmpty()) continue;

                // Same pattern as prg files, but both the start address and the data are taken
                // from the parsed SidFile.
                SidFile sidFile = loadSidFile(fileName, range, state);
                if(sidFile != null) {
                    File f = new File(fileName);
                    String name = f.getName();
                    SegmentMemoryBlock smb = new SegmentMemoryBlock(name, false);
                    smb.setStart(sidFile.getLocation());
                    smb.addDoneEntry(sidFile.getData(), range);
                    smb.closeForNewEntries();
                    segment.addMemoryBlock(smb);
                }
            }
        }

        //Add any subsegments to this segment
        if(params.exist(param_segments)){
            String segmentsStr = params.getStringValue(param_segments);
            String[] segmentNames = segmentsStr.split(",");
            SourceRange segmentsStrRange = params.getNameRange(param_segments);
            for(String segmentName : segmentNames){
                segmentName = segmentName.trim();
                if(segmentName.isEmpty()) continue;

                // Subsegments are added in the order they are listed; names that resolve to null
                // are skipped.
                Segment subsegment = state.segmentMgr.resolveSegment(segmentName, state, segmentsStrRange);
                if(subsegment != null){
                    segment.subsegments.add(subsegment);
                }
            }
        }

        //Resolve modifier
        AnySegmentModifier res = resolveModifier(params, state, true);
        // Errors are reported here for a non-constant modify expression, and the whole parameter
        // map is kept as the modifier's arguments.
        if(res != null){
            segment.setModifier(res);
            segment.setModifierArgs(params);
        }
        return segment;
    }

    /**
     * Pads the list with PluginValue(NullValue) entries until index exists, then sets that slot.
     * Example: a list of size 1 and index 3 gets three padding entries (indices 1 to 3), then
     * index 3 is replaced.
     */
    private static void addModifierArgs(ParameterMap in, ArrayList<IValue> list, String attribute, int index){
        if(!in.exist(attribute)) return;
        while(list.size() <= index) list.add(new PluginValue(NullValue.instance, null));
        list.set(index, new PluginValue(in.getValue(attribute), in.getNameRange(attribute)));
    }

    /**
     * Returns the little-endian load address and the remaining bytes, or null after reporting an
     * error.
     */
    private static Pair<Integer, byte[]> loadPrgFile(String fileName, SourceRange range, EvaluationState state){
        InputStream is = state.fileMgr.openFile(fileName, false);
        if(is == null){
            state.diagnosticMgr.add(new AsmError("Can't open file '"+fileName+"'", range));
            return null;
        }
        byte[] data = new byte[2];
        int read=0;
        try { read = is.read(data); } catch (Exception e) {}
        // Covers an empty file (read returns -1) and a failed read (read stays 0).
        if(read < 2){
            try { is.close(); } catch (Exception e) {}
            state.diagnosticMgr.add(new AsmError("File '"+fileName+"' is too short. Must contain at least two address bytes.", range));
            return null;
        }
        // High byte comes from the second header byte: bytes 01 08 give $0801.
        int location = (data[1] & 0xFF) << 8;
        location |= (data[0]&0xFF);

        // Everything after the header is the payload.
        byte[] rest = StreamUtil.readBytes(is);
        if(rest == null) {
            state.diagnosticMgr.add(new AsmError("Can't read file '"+fileName+"'", range));
            return null;
        }

        return new Pair<Integer, byte[]>(location, rest);
    }

    /**
     * The whole file is handed to SidFile, which supplies the location and data used by
     * fillGeneralSegment.
     */
    private static SidFile loadSidFile(String fileName, SourceRange range, EvaluationState state){
        InputStream is = state.fileMgr.openFile(fileName, false);
        if(is == null){
            state.diagnosticMgr.add(new AsmError("Can't open file '"+fileName+"'", range));
            return null;
        }
        byte[] data = StreamUtil.readBytes(is);
        if(data == null) {
            state.diagnosticMgr.add(new AsmError("Can't read file '"+fileName+"'", range));
            return null;
        }
        return new SidFile(data, range);
    }

    /**
     * Same as a general segment, but flagged as intermediate.
     */
    public static Segment fillCombiSegment(Segment segment, ParameterMap params, EvaluationState state){
        fillGeneralSegment(segment, params, state);
        segment.setIsIntermediate(true);
        return segment;
    }

    public static Segment fillCodeInputSegment(Segment segment, ParameterMap params, EvaluationState state){
        fillGeneralSegment(segment, params, state);
        // An absent bank is stored as NullValue.instance, not null.
        segment.setBank(params.exist(param_bank) ? params.getValue(param_bank) : NullValue.instance);
        segment.setLoadInto(params.getStringValue(param_loadInto, ""));
        segment.setDestination(params.getStringValue(param_dest, ""));
        // Align must be positive; align=0 or a negative value is reported and then handled as if
        // align were absent (null).
        Integer align = params.getIntegerValue(param_align, null);
        if(align != null && align <= 0){
            state.diagnosticMgr.add(new AsmError("Invalid align value: " + align, params.getNameRange(param_align)));
            align = null;
        }
        segment.setAlign(align);
        segment.setIsVirtual(params.getBoolValue(param_virtual, false));
        segment.setOutPrg(params.getStringValue(param_outPrg, null));
        segment.setOutBin(params.getStringValue(param_outBin, null));

        //Resolve start
        IStartResolver startResolver = SegmentManager.defaultStartResolver;
        // start takes priority over startAfter. If neither is given, or the startAfter segment
        // doesn't resolve, the default resolver from SegmentManager stays. Both resolvers get the
        // align set just above.
        if(params.exist(param_start)){
            startResolver = new ConstantStartResolver(params.getIntValue(param_start), segment.getAlign());
        } else if(params.exist(param_startAfter)){
            String startAfter = params.getStringValue(param_startAfter);
            Segment startAfterSeg = state.segmentMgr.resolveSegment(startAfter, state, params.getNameRange(param_startAfter));
            if(startAfterSeg != null){
                startResolver = new AfterSegmentStartResolver(startAfterSeg, segment.getAlign(), segment.getRange());
            }
        }
        segment.setStartResolver(startResolver);
        return segment;
    }

    /**
     * Only successful lookups are cached, so a failing modify parameter is re-evaluated, and may
     * be reported again, on every call.
     */
    public static AnySegmentModifier resolveModifier(ParameterMap params, EvaluationState state, boolean reportMissingConstants){
        AnySegmentModifier cachedModifier = state.resolvedSegmentModifiers.get(params);
        if(cachedModifier != null) return cachedModifier;

        // Null when modify is absent, not a constant, or has no string value.
        NamespacePath modifyPath = getModifyPath(params, state, reportMissingConstants);
        if(modifyPath == null) return null;
        Namespace resNS = state.namespaceMgr.resolveNSPathForExtraction(modifyPath, state);
        if(resNS == null) return null;

        // The modifier is looked up by the path's entity id in the resolved namespace.
        AnySegmentModifier res = resNS.getSegmentModifiers().get(modifyPath.entityId);
        if(res == null){
            state.diagnosticMgr.add(new AsmError("Unknown modifier", modifyPath.entityIdRange));
            return null;
        }
        state.resolvedSegmentModifiers.put(params, res);
        return res;
    }

    /**
     * Passes false to resolveModifier so a non-constant modify value isn't reported again here.
     * Only a plugin modifier adds its own compulsory parameters; a script modifier adds none in
     * this method.
     */
    public static void addErrorIfNotExists(ParameterMap params, Set<String> compulsoryAttributes, boolean addErrorsForModifiers, EvaluationState state){
        params.addErrorIfNotExist(compulsoryAttributes, state);
        AnySegmentModifier modifier = null;
        if(addErrorsForModifiers) {
            modifier = resolveModifier(params, state, false);
        }
        if(modifier != null && modifier.plugin != null){
            Set<String> modifierCompulsoryAttributes = modifier.plugin.getDefinition().getNonOptionalParameters();
            // A null set means the plugin declares no compulsory parameters.
            if(modifierCompulsoryAttributes == null) return;
            params.addErrorIfNotExist(modifierCompulsoryAttributes, state);
        }
    }

    /**
     * The known set is widened with the modifier's parameter names; when a modifier has both a
     * plugin and a script, the script's argument names are the ones used.
     */
    public static void addErrorForUnknownParameters(ParameterMap params, Set<String> knownParameters, boolean addErrorsForModifierParameters, EvaluationState state) {
        Set<String> allowed = null;
        if(addErrorsForModifierParameters){
            AnySegmentModifier modifier = resolveModifier(params, state, false);
            if(modifier != null && modifier.plugin != null){
                allowed = modifier.plugin.getDefinition().getAllParameters();
            }
            if(modifier != null && modifier.script != null){
                allowed = modifier.script.getUserArgNamesSet();
            }
        }
        if(allowed == null) {
            params.addErrorsForUnknownParameters(knownParameters, state);
        } else {
            // The lambda needs an effectively final variable, and allowed is reassigned above.
            final Set<String> allowedCopy = allowed;
            params.addErrorsForUnknownParameters((x) -> knownParameters.contains(x) || allowedCopy.contains(x), state);
        }
    }

    /**
     * Returns null when the key is absent or its expression has no constant value; the error is
     * added only when reportErrorsOnFail is set.
     */
    private static Value getConstant(ParameterMap params, String key, EvaluationState state, boolean reportErrorsOnFail) {
        ExprNode valExpr = params.getExpr(key);
        if(valExpr == null) return null;
        Value val = valExpr.GetConstantValue(state);
        if(val == null && reportErrorsOnFail){
            SourceRange range = params.getNameRange(key);
            state.diagnosticMgr.add(new AsmError("'"+key+"' must be a constant expression", range));
        }
        return val;
    }

    /**
     * The modify value is read as a string and parsed as a namespace path, with errors placed on
     * the modify parameter's name.
     */
    private static NamespacePath getModifyPath(ParameterMap params, EvaluationState state, boolean reportErrorsOnFail){
        Value constantVal = getConstant(params, SegmentParser.param_modify, state, reportErrorsOnFail);
        if(constantVal == null) return null;
        String modifyPathStr = constantVal.getString(params.getNameRange(SegmentParser.param_modify));
        if(modifyPathStr == null) return null;
        return NamespacePathParser.parse(modifyPathStr, true, state, params.getNameRange(SegmentParser.param_modify));
    }
}
