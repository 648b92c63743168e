/*
 * Collects the output files and disk images asked for during assembly and writes them out at the
 * end. Files are stored under names in which "%o" is replaced by inputfileWithoutExt, so that
 * field must be set before any file is added or looked up. postPassExecution first adds the
 * default segment as a file and then writes each file, either whole or as one file per named
 * memory block. After that it hands each disk to its writer plugin and picks the file to offer for
 * execution.
 */
package garnemex.state.c64output;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.exceptions.AsmException;
import garnemex.common.log.Logger;
import garnemex.nonasm.tools.collections.OrderedMap;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.plugins.impl.PluginDiskData;
import garnemex.plugins.impl.PluginEngine;
import garnemex.plugins.impl.PluginFileData;
import garnemex.plugins.impl.PluginMemoryBlock;
import garnemex.plugins.impl.PluginParameterMap;
import garnemex.plugins.interf.diskwriter.IDiskWriter;
import garnemex.plugins.std.disk.C1541DiskWriter;
import garnemex.setup.configuration.parameters.KickAssemblerParameters;
import garnemex.state.EvaluationState;
import garnemex.state.miscoutput.DebugDumpWriter;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentManager;
import garnemex.state.segments.SegmentMemoryBlock;

public class C64OutputManager {
	/**
	 * Static, so this one writer object is shared by every manager.
	 */
	public static IDiskWriter defaultDiskWriter = new C1541DiskWriter();

	private EvaluationState state;
	private String executeFileCandidate;
	private Map<String, IDiskWriter> diskWriters = new HashMap<String, IDiskWriter>();
	private Map<String, C64File> c64Files = new OrderedMap<String, C64File>();
	private List<D64Disk> d64Disks = new ArrayList<D64Disk>(); 
	public String inputfileWithoutExt;

	public C64OutputManager(EvaluationState state) {
		this.state = state;
	}
	
	public String getExecuteFileCandidate() { return executeFileCandidate; }

	public IDiskWriter getDiskWriter(String name) { return diskWriters.get(name); }
	/**
	 * Returns false and keeps the writer already stored when the name is taken.
	 */
	public boolean addDiskWriter(String name, IDiskWriter diskWriter) {
		if (diskWriters.containsKey(name)) return false;
		diskWriters.put(name, diskWriter);
		return true;
	}			
	public boolean c64FileExist(String filename) {
		filename = NormalizeFilename(filename);
		return c64Files.containsKey(filename);
	}
	public C64File getC64File(String filename) {
		filename = NormalizeFilename(filename);
		return c64Files.get(filename);
	}
	/**
	 * The name is normalized in the file object itself before the check, so the stored file keeps
	 * the replaced name. A duplicate leaves the map unchanged and returns false.
	 */
	public boolean addC64File(C64File file) {
		file.setFilename(NormalizeFilename(file.getFilename()));
		if (c64Files.containsKey(file.getFilename())) return false;
		c64Files.put(file.getFilename(), file);
		return true;
	}
	public void addD64Disk(D64Disk disk) {
		d64Disks.add(disk);
	}

	public void postPassExecution() {
		String defaultFile = null;
		String firstFile = null;
		String anyFile = null;

		KickAssemblerParameters p = state.parameters;
		Logger log = state.log;
		SegmentManager segmentMgr = state.segmentMgr;

		// Add the default segment as an output file when it is used
		{
			Segment defaultSegment = segmentMgr.defaultSegment;
			boolean onlySegment = segmentMgr.getSegments().size() == 1;
			boolean usedDefaultSegment = !defaultSegment.isEmpty();
			// The default segment is written when it is the only segment, even if it is empty, or
			// when it holds anything.
			boolean addDefaultOutput = onlySegment || usedDefaultSegment;
			if (addDefaultOutput) {
				// A clash is raised as an error here, because addC64File would only return false
				// and skip the file.
				if (c64FileExist(p.outputfile)) {
					throw new AsmErrorException("Can't output default segment since a file called '" + p.outputfile + "' already exist");
				}
				addC64File(new C64File(p.outputfile, defaultSegment).setType(p.binFile ? C64FileType.bin : C64FileType.prg).setMbFiles(p.filesForEachMemBlock).setIsDefaultFile());
			}
		}

		// Write output files
		for (C64File c64File : c64Files.values()) {
			Segment segment = c64File.getSegment();
			// A whole file starts at the segment's lowest address. Only whole files can set
			// defaultFile and firstFile.
			if (!c64File.getMbFiles()) {
				if (c64File.isDefaultFile()) {
					defaultFile = c64File.getFilename();
				}
				if (firstFile == null) {
					firstFile = c64File.getFilename();
				}
				writeC64File(c64File.getFilename(), c64File.getType(), c64File.isDefaultFile(), segment.getMinAddress(), segment.flatten(false), log);
				DebugDumpWriter.writePrg(c64File.getFilename(), state, c64File.isDefaultFile());
			}
			if (c64File.getMbFiles()) {
				// Groups the non-virtual blocks by name, so blocks with the same name share one
				// file.
				HashMap<String, List<SegmentMemoryBlock>> map = new HashMap<String, List<SegmentMemoryBlock>>();
				for (SegmentMemoryBlock mb : segment.getOutputMemoryBlocks()) { 
					// Virtual blocks get no file of their own
					if (mb.isVirtual()) continue;
					
					List<SegmentMemoryBlock> list = map.get(mb.getName());
					if (list == null) {
						list = new ArrayList<SegmentMemoryBlock>();
						map.put(mb.getName(), list);
					}
					list.add(mb);
				}
				String[] fileExts =new String[] {".bin", ".prg"};
				// With "out.prg" and a block named "code", the base is "out" and the postfix
				// ".prg", giving "out_code.prg". A name ending in neither extension is kept whole
				// with no postfix, so "out" gives "out_code".
				Pair<String, String> pair = findFilenameBaseAndPostfix(c64File.getFilename(), fileExts);
				for (String name : map.keySet()) {
					String mbFilename = pair.getA() + "_" + name + pair.getB();
					List<SegmentMemoryBlock> list = map.get(name);
					if (list.size() != 1) {
						log.warn(list.size() + " blocks have the name '" + name + "'. They will be merged in the same file.");
					}
					// Blocks at 0x1000–0x1010 and 0x2000–0x2004 give a minimum of 0x1000 and a
					// maximum of 0x2004. That makes a 0x1004-byte array, and the gap between the
					// blocks holds the segment's fill byte.
					int minAddress = Integer.MAX_VALUE;
					int maxAddress = Integer.MIN_VALUE;
					for (SegmentMemoryBlock mb : list) {
						minAddress = Math.min(minAddress, mb.getStart());
						maxAddress = Math.max(maxAddress, mb.getEnd());
					}
					byte[] dest = new byte[maxAddress - minAddress];
					Arrays.fill(dest, segment.getFillByte());
					for (SegmentMemoryBlock mb : list) {
						byte[] bytes = mb.getBytes();
						int k = mb.getStart() - minAddress;
						// Each block is copied at its offset from minAddress, and a later block
						// overwrites an earlier one where they overlap.
						for (int i=0; i<bytes.length; ) dest[k++] = bytes[i++];
					}
					writeC64File(mbFilename, c64File.getType(), false, minAddress, dest, log);
				}
			}
		}
		
		for (D64Disk disk : d64Disks) {
			writeD64Disk(disk, log);
		}

		// Choose executeFileCandidate
		if (defaultFile != null) {
			executeFileCandidate = defaultFile;
		} else if (anyFile != null) {
			executeFileCandidate = anyFile;
		} else if (firstFile != null) {
			executeFileCandidate = firstFile;
		}
	}

	/**
	 * Tries the postfixes in the given order and splits off the first one that ends the name.
	 */
	private static Pair<String, String> findFilenameBaseAndPostfix(String file, String[] postfixes) {
		for (String postfix : postfixes) {
			if (file.endsWith(postfix)) {
				String filename = file.substring(0, file.length() - postfix.length());
				return new Pair<String, String>(filename, postfix);
			}
		}
		return new Pair<String, String>(file, "");
	}

	private void writeC64File(String filename, C64FileType type, boolean isDefaultFile, int startAddress, byte[] output, Logger log) {

		log.println("Writing prg file: " + filename);
		// The second argument is true for every file except the default one. The
		// try-with-resources block closes the stream even on failure.
		try (OutputStream file = state.outputMgr.OpenOutputStream(filename, !isDefaultFile)) {
			if (type == C64FileType.prg) {
				// The prg header is the start address in little-endian order, so 0x0801 is written
				// as 0x01, 0x08.
				file.write(new byte[]{(byte)(startAddress & 0xff), (byte)((startAddress & 0xff00) >> 8)});
			}
			file.write(output);
		} catch (AsmErrorException e) {
			throw e;
        } catch (Exception e) {
			throw new AsmErrorException("Problem while writing file '" + filename + "': " + e.getMessage(), null);
		}
	}

	/**
	 * Builds plugin data for each disk file from its parameters and the output memory blocks of
	 * its segment. It then runs the disk's writer with an engine bound to this state and the
	 * disk's range.
	 */
	private void writeD64Disk(D64Disk disk, Logger log) {
		List<PluginFileData> filesDatas = new ArrayList<PluginFileData>();
		for (D64File file : disk.diskFiles) {
			PluginParameterMap fileParameters = new PluginParameterMap(file.parameters);
			List<PluginMemoryBlock> mbs = PluginMemoryBlock.createList(file.segment.getOutputMemoryBlocks());
			filesDatas.add(new PluginFileData(fileParameters, mbs));
		}
		PluginParameterMap diskParameters = new PluginParameterMap(disk.diskParameters);
		PluginDiskData data = new PluginDiskData(diskParameters, filesDatas);
		PluginEngine engine = new PluginEngine(state, disk.range);
		try {
			disk.writer.execute(data, engine);
		} catch (AsmException e) {
        	throw e;
		}
    }

	/**
	 * Replaces every "%o", so "%o.prg" with "game" gives "game.prg". This needs
	 * inputfileWithoutExt to be non-null, or String.replace throws a NullPointerException.
	 */
	public String NormalizeFilename(String filename) { return filename.replace("%o", inputfileWithoutExt); }

}
