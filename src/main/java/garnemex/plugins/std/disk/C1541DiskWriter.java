/*
 * Builds a D64 disk image from the disk and file parameters it is given, then writes it out
 * through the engine. execute reads the disk-level options with their defaults, creates a
 * D64Image, and calls addFile once per file. addFile reads each file's options and uses
 * blocksToBytes to flatten the file's memory blocks into one byte array before adding it to the
 * image; the D64File it gets back is recorded. Generation and write failures go to addError, which
 * the engine prints when the current operation is done. When showInfo is set, the recorded files
 * are listed afterwards.
 */
package garnemex.plugins.std.disk;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import garnemex.common.output.D64Image;
import garnemex.plugins.interf.diskwriter.DiskWriterDefinition;
import garnemex.plugins.interf.diskwriter.IDiskData;
import garnemex.plugins.interf.diskwriter.IDiskFileData;
import garnemex.plugins.interf.diskwriter.IDiskWriter;
import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IParameterMap;

/**
 * Plugin that writes a d64 image.
 * 
 */
public class C1541DiskWriter implements IDiskWriter  {

	/**
	 * Keys of the disk-level parameter map; the constructor registers all of them as allowed and
	 * only filename as required.
	 */
	private static final String diskparam_filename = "filename";
	private static final String diskparam_name = "name";
	private static final String diskparam_id = "id";
	private static final String diskparam_format = "format";
	private static final String diskparam_dontSplitFilesOverDir = "dontSplitFilesOverDir";
	private static final String diskparam_storeFilesInDir = "storeFilesInDir"; 
	private static final String diskparam_interleave = "interleave";
	private static final String diskparam_showInfo = "showInfo";
	
	
	/**
	 * Keys of the per-file parameter map; only name is required, and addFile gives every other key
	 * a default.
	 */
	private static final String fileparam_name = "name";
	private static final String fileparam_type = "type";
	private static final String fileparam_interleave = "interleave";
	private static final String fileparam_hide = "hide";
	private static final String fileparam_noStartAddr = "noStartAddr";
	

	
	/**
	 * Filled once in the constructor; getDefinition returns this same instance every time.
	 */
	private DiskWriterDefinition definition = new DiskWriterDefinition();
	
	public C1541DiskWriter() {
		definition.setName("cc1541");
		definition.setAllDiskParameters(
				new HashSet<String>(Arrays.asList(diskparam_filename, diskparam_name, diskparam_id , diskparam_format,
						diskparam_dontSplitFilesOverDir, diskparam_storeFilesInDir, diskparam_interleave, diskparam_showInfo)));
		// execute reads filename with getValue and no default, so it relies on filename being
		// listed as required here.
		definition.setNonOptionalDiskParameters(new HashSet<String>(Arrays.asList(diskparam_filename)));
		definition.setAllFileParameters(new HashSet<String>(Arrays.asList(fileparam_name, fileparam_type, fileparam_hide, fileparam_interleave, fileparam_noStartAddr )));
		definition.setNonOptionalFileParameters(new HashSet<String>(Arrays.asList(fileparam_name)));
	}
	
	@Override
	public DiskWriterDefinition getDefinition() {
		return definition;
	}

	@Override
	public void execute(IDiskData diskData, IEngine engine) {
		IParameterMap param = diskData.getParameters();
		String filename = engine.normalizeFileName(param.getValue(diskparam_filename).getString());
		String diskName = param.getStringValue(diskparam_name, "UNNAMED");
		String diskID = param.getStringValue(diskparam_id,  "   2A");
		boolean dontSplitFilesOverDir = param.getBoolValue(diskparam_dontSplitFilesOverDir, false);
		boolean storeFilesInDir = param.getBoolValue(diskparam_storeFilesInDir, false);
		boolean showInfo = param.getBoolValue(diskparam_showInfo, false);
		// This interleave is the fallback for every file that does not set its own interleave in
		// addFile.
		int defaultInterleave =  param.getIntValue(diskparam_interleave, 10);
		D64Image.Format d64Format = param.getEnumValue(D64Image.Format.class, diskparam_format, D64Image.Format.COMMODORE);
		
		// Per the IEngine contract, error signals the problem and stops assembly, using the
		// parameter's source range for the location.
		if(defaultInterleave<0) {
			engine.error("Interleave can't be negative: " + defaultInterleave, param.getSourceRange(diskparam_interleave));
		}
		
		// The flag is inverted on the way in, so dontSplitFilesOverDir=true passes false.
		D64Image d64Image = new D64Image(d64Format, !dontSplitFilesOverDir, storeFilesInDir);
		d64Image.setID(engine.stringToBytes(diskID));
		d64Image.setName(engine.stringToBytes(diskName));
		
		List<FileGenerationInfo> fileGenerationInfos = new ArrayList<FileGenerationInfo>();
		// Files are added in the order getFiles returns them, and their info entries are recorded
		// in that same order for the showInfo listing.
		for(IDiskFileData fileData:diskData.getFiles()) {
			addFile(d64Image, fileData,defaultInterleave, engine, fileGenerationInfos);
		}
		
		
		engine.printNow("Writing d64 file: " + filename);
		// generateImage runs inside the try, so a D64ImageException from building the image gets
		// its own message, separate from stream failures; both are reported with no source range.
		try (OutputStream out = engine.openOutputStream(filename)) {
			out.write(d64Image.generateImage());
		} catch(D64Image.D64ImageException gie) {
			engine.addError("Error while generating '" + filename + "': " + gie.getMessage(), null);
		}catch(Exception e) {
			engine.addError("Error while writing disk '" + filename + "': " + e.getMessage(), null);
		}
		
		// This listing runs whether or not the write above succeeded.
		if(showInfo) {
			engine.printNow("Info for disk '" + diskName + "'");
			for(FileGenerationInfo fileGenerationInfo:fileGenerationInfos) {
				D64Image.D64File d64file = fileGenerationInfo.d64file;
				engine.printNow("  \"" + fileGenerationInfo.name  + "\", sectors=" + d64file.nrSectors + ", startTS=" + d64file.track + ":" + d64file.sector);
			}
		}
		
	}

	/**
	 * Reads one file's options, takes the type and locked flag from the type string, builds the
	 * file's bytes, and adds it to the image. The returned D64File is stored with the name as
	 * written in the source.
	 */
	private void addFile(D64Image d64Image, IDiskFileData fileData, int defaultInterleave, IEngine engine, List<FileGenerationInfo> fileGenerationInfos) {
		IParameterMap param = fileData.getParameters();
		String name  = param.getStringValue(fileparam_name, "");
		byte[] nameArr = engine.stringToBytes(name); 
		// The hide parameter is inverted, so files are shown by default.
		boolean show = !param.getBoolValue(fileparam_hide,  false);
		int interleave = param.getIntValue(fileparam_interleave, defaultInterleave);
		if(interleave<0) {
			engine.error("Interleave can't be negative: " + interleave, param.getSourceRange(fileparam_interleave));
		}
		// Example: "prg<" sets locked, is trimmed to "prg", and getEnum matches it to PRG without
		// regard to case.
		String typeStr = param.getStringValue(fileparam_type, D64Image.FileType.PRG.toString());
		boolean locked = false;
		// A trailing '<' marks the file as locked
		if(typeStr.endsWith("<")) {
			locked = true;
			typeStr = typeStr.substring(0, typeStr.length()-1);
		}
		
		D64Image.FileType type   = getEnum(D64Image.FileType.class, typeStr);
		if(type==null) {
			engine.error("Unknown type: " + typeStr, param.getSourceRange(fileparam_type));
		}
		// By default only PRG files keep the two-byte start address; any other type defaults to
		// raw bytes.
		boolean noStartAddr = param.getBoolValue(fileparam_noStartAddr,  type!=D64Image.FileType.PRG);
		
		byte[] bytes = blocksToBytes(noStartAddr, fileData.getMemoryBlocks());
		
		FileGenerationInfo fileGenerationInfo = new FileGenerationInfo();
		fileGenerationInfo.name = name;
		fileGenerationInfo.d64file = d64Image.addFile(nameArr, type, interleave, bytes, locked, show);
		fileGenerationInfos.add(fileGenerationInfo);
		
	}

	
	/**
	 * Merges the blocks into one array that runs from the lowest start address to the highest end
	 * address; gaps between blocks stay zero. Example: a 3-byte block at $1000 and a 2-byte block
	 * at $1010 give start $1000 and end $1012. With the start address included, the length is
	 * 0x12+2 = 20, res[0]=0x00, res[1]=0x10, and the second block is copied to offset 0x12.
	 */
	private byte[] blocksToBytes(boolean noStartAddr, List<IMemoryBlock> blocks) {
		// An empty list gives zero bytes and no start address prefix, even when noStartAddr is
		// false.
		if(blocks.isEmpty())
			return new byte[0];
		
		int startAddr=Integer.MAX_VALUE;
		int endAddr=0;
		// Find range
		for(IMemoryBlock block:blocks) {
			byte[] bytes = block.getBytes();
			int len = bytes.length;
			if(len==0)
				continue;
			startAddr=Math.min(startAddr, block.getStartAddress());
			// The end address is exclusive, since it is the start address plus the length.
			endAddr=Math.max(endAddr, block.getStartAddress()+len);
		}
		if(startAddr==Integer.MAX_VALUE)
			return new byte[0];
			
		int addrBias = 0;
		int fileLen = endAddr-startAddr+(noStartAddr?0:2); 
		byte[] res = new byte[fileLen];
		
		
		if(!noStartAddr) {
			// The start address is written low byte first, followed by the high byte.
			res[0]=(byte)startAddr;
			res[1]=(byte)(startAddr>>>8);
			addrBias = 2;
		}
		
		for(IMemoryBlock block:blocks) {
			byte[] bytes = block.getBytes();
			if(bytes.length==0)
				continue;
			// Blocks are copied in list order, so where blocks overlap the later one overwrites
			// the earlier bytes.
			System.arraycopy(bytes, 0, res, (block.getStartAddress()-startAddr)+addrBias, bytes.length);
		}
		return res;
	}
	
	
	
	
	/**
	 * Finds a constant by name without regard to case and returns null when none matches; the
	 * caller reports the error.
	 */
	private static<T extends Enum<?>> T getEnum(Class<T> en, String name) {
		for(T e: en.getEnumConstants()) {
			if(e.name().compareToIgnoreCase(name)==0)
				return e;
		}
		return null;
	}
	
	
}
