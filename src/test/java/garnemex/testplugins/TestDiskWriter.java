/*
 * Defines the "listing" disk writer, which turns a disk's files into text lines written to the
 * disk's filename parameter. Each line holds the file's name parameter and its memory blocks.
 * After writing, or after reporting a write error, it prints the file count through the engine.
 */
package garnemex.testplugins;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

import garnemex.plugins.interf.diskwriter.DiskWriterDefinition;
import garnemex.plugins.interf.diskwriter.IDiskData;
import garnemex.plugins.interf.diskwriter.IDiskFileData;
import garnemex.plugins.interf.diskwriter.IDiskWriter;
import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;

/**
 * A plug-in disk writer for the tests: "listing" writes one line a file, its name and the start
 * address and length of each memory block, and prints how many files it listed.
 */
public class TestDiskWriter implements IDiskWriter {
	@Override
	public DiskWriterDefinition getDefinition() {
		DiskWriterDefinition definition = new DiskWriterDefinition();
		definition.setName("listing");
		// filename is the only disk parameter and it is required; name plays the same role for
		// each file.
		definition.setAllDiskParameters(new HashSet<>(Arrays.asList("filename")));
		definition.setNonOptionalDiskParameters(new HashSet<>(Arrays.asList("filename")));
		definition.setAllFileParameters(new HashSet<>(Arrays.asList("name")));
		definition.setNonOptionalFileParameters(new HashSet<>(Arrays.asList("name")));
		return definition;
	}

	@Override
	public void execute(IDiskData disk, IEngine engine) {
		StringBuilder listing = new StringBuilder();
		for (IDiskFileData file : disk.getFiles()) {
			// Files without a name are listed as "?".
			listing.append(file.getParameters().getStringValue("name", "?"));
			for (IMemoryBlock block : file.getMemoryBlocks())
				listing.append(' ').append(Integer.toHexString(block.getStartAddress())).append('+').append(block.getBytes().length);
			listing.append('\n');
		}
		// The stream is closed on leaving the try, and any failure is passed to addError with no
		// position.
		try (OutputStream out = engine.openOutputStream(disk.getParameters().getValue("filename").getString())) {
			out.write(listing.toString().getBytes());
		} catch (Exception e) {
			engine.addError(e.getMessage(), null);
		}
		// Runs after a failed write too, so the count is printed either way.
		engine.print("listed " + disk.getFiles().size() + " files");
	}
}
