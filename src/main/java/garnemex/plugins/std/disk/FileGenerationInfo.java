package garnemex.plugins.std.disk;

import garnemex.common.output.D64Image;

/**
 * What C1541DiskWriter remembers of a file it added to the image: the name as written in the
 * source and where the image put the file, for the showInfo listing.
 */
public class FileGenerationInfo {
	public String name;
	public D64Image.D64File d64file;
}
