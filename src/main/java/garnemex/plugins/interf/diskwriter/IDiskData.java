package garnemex.plugins.interf.diskwriter;

import java.util.List;

import garnemex.plugins.interf.general.IParameterMap;

/**
 * A disk to write: the parameters of the disk and its files, in the order they are written in the
 * source.
 */
public interface IDiskData {

	public IParameterMap getParameters();

	public List<IDiskFileData> getFiles();
}
