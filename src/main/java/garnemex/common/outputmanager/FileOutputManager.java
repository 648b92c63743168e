/*
 * Opens output streams for named files, resolving relative names against one output directory that
 * the constructor creates if absent and stores in canonical form. Names that come from source code
 * must resolve inside that directory unless the allow flag is set. Missing parent directories are
 * created before a stream is opened. With outputToNull set, the same checks and directory creation
 * still happen, but every byte written is discarded.
 */
package garnemex.common.outputmanager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.nonasm.tools.FileUtil;

public class FileOutputManager implements IOutputManager {
	
	private boolean allowRandomOutputFiles = false;
	private boolean outputToNull;
	private File outDir;
	
	public FileOutputManager(File outDir, boolean allowRandomOutputFiles, boolean outputToNull) {
		this.allowRandomOutputFiles = allowRandomOutputFiles;
		this.outputToNull = outputToNull;
		
		if(outDir.exists() && !outDir.isDirectory())
			throw new AsmErrorException("The output dir exist and is not a directory: "+outDir.getAbsolutePath());
		
		if(outDir.exists() == false) {
			try {
				Files.createDirectories(outDir.toPath());
			} catch (Exception e) {
				throw new AsmErrorException("Can't create output dir: "+outDir.getAbsolutePath());
			}
		}
		
		// Stored in canonical form so the containment check below compares it with the canonical
		// form of the target file.
		this.outDir = FileUtil.getCanonicalFile(outDir);
		
	}

	@Override
	public OutputStream OpenOutputStream(String filenameStr, boolean fromSource) throws FileNotFoundException {
		File file = new File(filenameStr);
		
		// Relative names resolve against outDir, so "a/b.prg" becomes outDir/a/b.prg; absolute
		// names are used as given.
		if(file.isAbsolute() == false)
			file = new File(outDir, filenameStr);
		
		if(fromSource && !allowRandomOutputFiles) {
			Path normaliziedOutPath = outDir.toPath().normalize();
			Path canonicalFilePath = FileUtil.getCanonicalFile(file).toPath();
			// Path.startsWith compares whole name elements, so a sibling such as outDir2 does not
			// count as inside outDir. Any ".." segments were already resolved when the canonical
			// file was built.
			if(!canonicalFilePath.startsWith(normaliziedOutPath))
				throw new AsmErrorException("Can't write file '"+filenameStr+"' since outputfiles specified in the sourcecode which is outside the natural output dir is blocked unless deliberately turned on. Use -afo switch to allow file output.");
		}

		File outFileParentDir = file.getParentFile();
		if(outFileParentDir != null && !outFileParentDir.exists())
			try {
				Files.createDirectories(outFileParentDir.toPath());
			} catch (Exception e) {
				throw new AsmErrorException("Can't create output dir: "+outFileParentDir.getAbsolutePath());
			}
		
		if(outputToNull)
			return nullOutputStream;
		else
			return new FileOutputStream(file);
	}

	private OutputStream nullOutputStream = new OutputStream() {
		@Override
		public void write(int b) throws IOException { }
	};

}
