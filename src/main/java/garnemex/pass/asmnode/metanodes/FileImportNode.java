package garnemex.pass.asmnode.metanodes;

import java.io.File;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.state.EvaluationState;

/**
 * The nodes of an imported source file. While they run, the file's own directory is the current
 * directory, so the relative file names they use (imports, loaded binaries, output files) are
 * found beside the file; the caller's directory is restored afterwards. Once a pass leaves the
 * nodes finished, they take this node's place.
 */
public class FileImportNode extends AsmNode {
	private AsmNode nodes;
	private File directory;
	private SourceRange range;

	/**
	 * @param directory	the directory of the imported file
	 * @param range		where the import was written
	 */
	public FileImportNode(AsmNode nodes, File directory, SourceRange range) {
		this.nodes = nodes;
		this.directory = directory;
		this.range = range;
	}

	@Override
	public AsmNode copy() {
		return new FileImportNode(nodes.copy(), directory, range);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		File outerDirectory = state.fileMgr.replaceCurrentDirectory(directory);
		nodes = nodes.executeMetaRegistrations(state);
		state.fileMgr.setCurrentDirectory(outerDirectory);
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		File outerDirectory = state.fileMgr.replaceCurrentDirectory(directory);
		nodes = nodes.executePrepass(state);
		state.fileMgr.setCurrentDirectory(outerDirectory);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		File outerDirectory = state.fileMgr.replaceCurrentDirectory(directory);
		nodes = nodes.executePass(state);
		state.fileMgr.setCurrentDirectory(outerDirectory);
		return nodes.isFinished() ? nodes : this;
	}

	@Override
	public boolean isFinished() {
		return nodes.isFinished();
	}

	@Override
	public void deliverOutput(IOutputReciever reciever) {
		nodes.deliverOutput(reciever);
	}

	@Override
	public String toString() {
		return "FileImportNode(" + directory + ")";
	}
}
