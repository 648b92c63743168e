package garnemex.state.c64output;

import java.util.List;

import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.plugins.interf.diskwriter.IDiskWriter;

/**
 * A disk image that a `.disk` asks for: written after the passes by the chosen writer from the
 * disk parameters and the files, in source order. The range is the directive's, for the writer's
 * error messages.
 */
public class D64Disk {
	public final IDiskWriter writer;
	public final ParameterMap diskParameters;
	public final List<D64File> diskFiles;
	public final SourceRange range;

	public D64Disk(IDiskWriter writer, ParameterMap diskParameters, List<D64File> diskFiles, SourceRange range) {
		this.writer = writer;
		this.diskParameters = diskParameters;
		this.diskFiles = diskFiles;
		this.range = range;
	}
}
