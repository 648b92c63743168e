/*
 * Writes a sectioned report about an assembly run through an IAssembleInfoWriter, choosing which
 * sections to emit from the info types requested in the evaluation state's parameters. WriteInfo
 * calls the private section writers in a fixed order, and each one opens its section and then
 * emits one record per item, ending each record with nextLine. The files section comes last
 * because the writer hands out file indices while the syntax and errors sections write source
 * ranges. WriteInfo neither opens nor closes the writer, so the caller does that around it.
 */
package garnemex.common.assmbleinfo;

import java.util.ArrayList;

import garnemex.common.diagnostics.IDiagnostic;
import garnemex.common.syntaxinfo.SyntaxInfo;
import garnemex.pass.function.Function;
import garnemex.setup.KickAssemblerSetup;
import garnemex.setup.features.FeatureType;
import garnemex.setup.features.IFeature;
import garnemex.setup.features.KickAssemblerFeatures;
import garnemex.state.EvaluationState;
import garnemex.state.libraries.ILibrary;
import garnemex.state.libraries.LibConstant;

public class AssembleInfoManager {
    private IAssembleInfoWriter out;

    public AssembleInfoManager(IAssembleInfoWriter out) {
        this.out = out;
    }

    /**
     * Sections missing from the pool are skipped, so an empty pool makes this method write
     * nothing.
     */
    public void WriteInfo(EvaluationState state) {
        AssembleInfoTypePool assmbleInfoTypePool = state.parameters.assembleInfos;
        if (assmbleInfoTypePool.includes(AssembleInfoType.version))
            writeVersion(state);
        if (assmbleInfoTypePool.includes(AssembleInfoType.libraries))
            writeLibraries(state);
        if (assmbleInfoTypePool.includes(AssembleInfoType.directives))
            writeFeatures("directives", FeatureType.directive, state);
        if (assmbleInfoTypePool.includes(AssembleInfoType.preprocessorDirectives))
            writeFeatures("ppdirectives", FeatureType.preprocessorDirective, state);
        if (assmbleInfoTypePool.includes(AssembleInfoType.errors))
            writeErrors(state);
        if (assmbleInfoTypePool.includes(AssembleInfoType.syntax))
            writeSyntax(state);
        // Kept last so the file table lists each file whose index was handed out by earlier range
        // fields or by registerFile.
        if(assmbleInfoTypePool.includes(AssembleInfoType.files))
            out.writeFilesSection("files");
    }

    private void writeVersion(EvaluationState state) {
        out.addSection("version");
        out.addStringField(KickAssemblerSetup.versionString);
        out.nextLine();
    }

    private void writeSyntax(EvaluationState state) {
        out.addSection("syntax");
        for (SyntaxInfo syntaxInfo : state.syntaxInfoMgr.getSyntaxInfo())
        {
            out.addStringField(syntaxInfo.getType().toString());
            out.addSourceRangeField(syntaxInfo.getRange());
            out.nextLine();
        }
    }

    private void writeLibraries(EvaluationState state) {
        out.addSection("libraries");

        // Each standard library yields one record per constant (library name, kind, constant name)
        // and one per function, which adds its argument count as a fourth field.
        for (ILibrary lib : KickAssemblerSetup.getStdLibararies()) {
            for (LibConstant con : lib.getConstants()) {
                out.addStringField(lib.getName());
                out.addStringField("constant");
                out.addStringField(con.getName());
                out.nextLine();
            }
            for (Function fun : lib.getFunctions()) {
                out.addStringField(lib.getName());
                out.addStringField("function");
                out.addStringField(fun.getName());
                out.addIntField(fun.getNoOfArguments());
                out.nextLine();
            }
        }
    }

    private void writeFeatures(String sectionName, FeatureType type, EvaluationState state) {
        out.addSection(sectionName);
        for (IFeature feature : KickAssemblerFeatures.getFeaturesOfType(type)) {
            out.addStringField(feature.getName());
            out.addStringField(feature.getExample());
            out.addStringField(feature.getDescription());
            out.nextLine();
        }

    }

    private void writeErrors(EvaluationState state) {
        out.addSection("errors");
        
        // Errors and warnings go into one list, errors first, so a single section holds both; the
        // type field of each record tells them apart.
        ArrayList<IDiagnostic> errors = new ArrayList<IDiagnostic>();
        errors.addAll(state.diagnosticMgr.getErrors());
        errors.addAll(state.diagnosticMgr.getWarnings());

        for (IDiagnostic error : errors) {
            out.addStringField(error.getType().capitalizedName);
            out.addSourceRangeField(error.getRange());
            out.addStringField(error.getMessage());
            out.nextLine();
        }
    }

}
