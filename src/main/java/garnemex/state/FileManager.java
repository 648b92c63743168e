package garnemex.state;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.setup.configuration.parameters.KickAssemblerParameters;

/**
 * Finds the files that the source names. A relative name is looked up in the current directory
 * (the folder of the file being processed), then in each `-libdir` folder in order; an absolute
 * name is used as it is.
 *
 * Each name leads to two files. The virtual file is the one the source means: it names the source
 * ranges and decides import-once exclusion. The system file is the one actually read: the
 * `-replacefile` replacement of the virtual file when there is one, else the virtual file itself.
 *
 * EvaluationState creates the manager without arguments, so the `-libdir` folders and the
 * `-replacefile` map reach it through setParameters; until then it uses empty parameters.
 */
public class FileManager {
	private KickAssemblerParameters parameters = new KickAssemblerParameters();
	/**
	 * Starts as the folder the assembler runs in; the first source file registered makes its own
	 * folder current, so the main source's imports are found beside it.
	 */
	private File currentDirectory = getCanonicalFile(new File(System.getProperty("user.dir")));
	private boolean currentDirectoryIsSet = false;
	/**
	 * Canonical paths of the files that asked (#importonce or .importonce) to be imported only once.
	 */
	private Set<String> importOnceFiles = new HashSet<String>();

	/**
	 * Hands the manager the parameters object whose libPath and fileReplacementMap it reads. The
	 * fields are read on every lookup, so the object may still be filled in afterwards.
	 */
	public void setParameters(KickAssemblerParameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * Called for each file before it is lexed, with the name its source ranges carry.
	 */
	public void registerSourceFile(String fileName) {
		File file = new File(fileName);
		// Only a file on disk can give a directory; a stream's name (an auto-include file) can't.
		if (!currentDirectoryIsSet && file.isFile()) {
			currentDirectory = getCanonicalFile(file.getAbsoluteFile().getParentFile());
			currentDirectoryIsSet = true;
		}
	}

	/**
	 * @param virtual	true for the file the source means, false for the file to read
	 * @return	the virtual file (never null for a name; it need not exist), or the system file, which
	 * 			is null when it does not exist. Both are canonical.
	 */
	public File getFile(String name, boolean virtual) {
		File virtualFile = getVirtualFile(name);
		if (virtual)
			return virtualFile;
		File replacement = parameters.fileReplacementMap.get(virtualFile.getPath());
		File systemFile = replacement != null ? getCanonicalFile(replacement) : virtualFile;
		return systemFile.isFile() ? systemFile : null;
	}

	/**
	 * The first candidate that exists or that is replaced; a name found nowhere gives the candidate
	 * in the current directory.
	 */
	private File getVirtualFile(String name) {
		File file = new File(name);
		if (file.isAbsolute())
			return getCanonicalFile(file);
		File first = getCanonicalFile(new File(currentDirectory, name));
		if (isKnown(first))
			return first;
		for (File libDir : parameters.libPath) {
			File candidate = getCanonicalFile(new File(libDir, name));
			if (isKnown(candidate))
				return candidate;
		}
		return first;
	}

	private boolean isKnown(File file) {
		return file.exists() || parameters.fileReplacementMap.containsKey(file.getPath());
	}

	/**
	 * @return a buffered stream on the file, or null if it can't be found or opened
	 */
	public InputStream openFile(String name, boolean virtual) {
		File file = getFile(name, virtual);
		if (file == null)
			return null;
		try {
			return new BufferedInputStream(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * As openFile, but a missing file is an error at the given range.
	 */
	public InputStream openFileOrFail(String name, boolean virtual, SourceRange range) {
		InputStream result = openFile(name, virtual);
		if (result == null)
			throw new AsmErrorException("Can't open file: " + name, range);
		return result;
	}

	public File getCurrentDirectory() {
		return currentDirectory;
	}

	public void setCurrentDirectory(File directory) {
		currentDirectory = directory;
		currentDirectoryIsSet = true;
	}

	/**
	 * @return the directory that was current before, so the caller can restore it afterwards
	 */
	public File replaceCurrentDirectory(File directory) {
		File old = currentDirectory;
		setCurrentDirectory(directory);
		return old;
	}

	/**
	 * Marks a file as one to import only once: later imports of it are skipped. The preprocessor's
	 * #importonce and the .importonce directive call this with the file name of their own source
	 * range. The file itself is being imported at that moment, so every later import is a repeat.
	 */
	public void markImportOnce(String fileName) {
		importOnceFiles.add(getCanonicalFile(new File(fileName)).getPath());
	}

	/**
	 * @param file	the virtual file of an import
	 * @return true if the file asked to be imported only once and so is already in
	 */
	public boolean isFileExcludedForImport(File file) {
		return importOnceFiles.contains(getCanonicalFile(file).getPath());
	}

	/**
	 * The canonical form, so that one file reached by different names is one file; the absolute form
	 * if the file system can't give it.
	 */
	private static File getCanonicalFile(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			return file.getAbsoluteFile();
		}
	}
}
