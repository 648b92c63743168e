package garnemex.common.output;

import java.util.ArrayList;

/**
 * Builds a 35 or 40 track disk image in memory; files are laid out only when generateImage runs.
 */
public class D64Image {
	//D64 magic sectors per track ...
	private static final int[] sectorsPerTrack = {
		21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,
		19,19,19,19,19,19,19,
		18,18,18,18,18,18,
		17,17,17,17,17,17,17,17,17,17,
	};
	private boolean track18Split = true;
	private boolean useTrack18 = false;
	/**
	 * Where BAM entries for tracks past 35 start in the BAM sector; replaced per format.
	 */
	private int extraTracksBamOffset = 0xc0; //=192
	private int nrTracks = 35; //different for SpeedDos and DolphinDos
	public D64Image(){
		formatImage(Format.COMMODORE, true, false);
	}
	public static enum FileType {
		DEL(0x80),		//-
		SEQ(0x81),
		PRG(0x82),		//Otherwise known as an executable.
		USR(0x83),
		REL(0x84);
		
		private int id;
		FileType(int id){
			this.id = id;
		}
	};
	public static enum Format{
		COMMODORE,
		SPEEDDOS,
		DOLPHINDOS
	}
	public class D64ImageException extends RuntimeException{
		public D64ImageException(String message) {
			super(message);
		}
	}
	public class D64File {
		public byte[] name;		
		public FileType type;
		public int interleave = 10;
		public byte[] data;
		public boolean locked;
		public boolean visible;
		
		public int track = 0;
		public int sector = 0;
		public int nrSectors = 0;
	}
	private ArrayList<D64File> files = new ArrayList<>();
	private byte[] image;



	public D64Image(Format format, boolean track18Split, boolean useTrack18){
		formatImage(format, track18Split, useTrack18);

		// D64 format: 
		// Sector length = 256 bytes
		// Track = 17-21 sectors
		// Track 18 Sector 0: Used for BAM
		// Track 18 Sector 1: First directory sector
		// Use track 1 sector 0 for first file
		
	}
	/**
	 * Disk name is 16 bytes at BAM offset 0x90; longer names are cut, shorter ones padded with
	 * 0xa0.
	 */
	public void setName(byte[] name){
		int offset = linearSector(18,0) * 256;
		for(int i = 0 ; i < 16;i++){
			if (i < name.length)
				image[offset+0x90+i] = name[i];
			else
				image[offset+0x90+i] = (byte)0xa0;
		}
	}
	/**
	 * Five bytes at BAM offset 0xa2, padded with 0xa0 like the name.
	 */
	public void setID(byte[] idName){
		int offset = linearSector(18,0) * 256;
		for(int i = 0 ; i < 5;i++){
			if (i < idName.length)
				image[offset+0xa2+i] = idName[i];
			else
				image[offset+0xa2+i] = (byte)0xa0;
		}
	}
	public D64File addFile(byte[] name, byte[] data) {
		return addFile(name, FileType.PRG, 10, data, false, true);
	}
	/**
	 * Only records the file; no sectors are used until generateImage.
	 */
	public D64File addFile(byte[] name, FileType type, int interleave, byte[] data, boolean locked, boolean visible) {
		D64File file = new D64File();
		
		file.name = name;
		file.type = type;
		file.interleave = interleave;
		file.data = data;
		file.locked = locked;
		file.visible = visible;
		
		files.add(file);
		
		return file;
		
	}
	/**
	 * Calling this twice lays the files out again on an already filled BAM.
	 */
	public byte[] generateImage() {
		int totalVisibleFiles = 0;
		for(D64File file : files)
			if (file.visible) totalVisibleFiles++;
		// Track 18 has 19 sectors; besides the BAM at sector 0 that leaves 18 directory sectors of 8
		// entries, 144 in all.
		int maxVisibleFiles = 8 * (sectorsPerTrack[17] - 1); // 8 * 18
		if (totalVisibleFiles > maxVisibleFiles)
			throw new D64ImageException(String.format("Too many visible files. Got %d, max is %d.",
					 totalVisibleFiles, 
					 maxVisibleFiles
				));
				
		

		
		// Reserve space on directory track for new files
		for(int x = 0; x < (totalVisibleFiles-1)/8+1;x++)
			markSector(18, x+1, false);  
		
		// Allocation starts at track 1 sector 0 and continues from where the previous file ended.
		int track = 1;
		int sector = 0;
		int sz = 0;
	
		int position = 0, dataPosition;
		
		int lastsector = linearSector(track, sector)*256;
		
		for(D64File file : files) {
			// Allocate sectors and write file data
			int needsectors = file.data.length;
			
			dataPosition = 0;
			while(needsectors > 0) {		
				int ok = 0;
				int freeSector = 0;
				while (ok == 0){
					
					// Scans the whole track starting at the current sector and wrapping, e.g. from
					// sector 15 on a 21 sector track it checks 15..20 then 0..14.
					for (int searchSector = sector; searchSector < sector + sectorsPerTrack[track - 1]; searchSector++){
						freeSector = searchSector % sectorsPerTrack[track - 1];                    	

						if (isSectorFree(track, freeSector)) 	{
							ok = 1;
							break;
						}
					}	                                	
					if (ok == 0) {
						track++;
						sector = 0;
						// Track 18 holds the BAM and directory, so it is skipped unless useTrack18
						// is set.
						if (!useTrack18 && track == 18) {
							// Without a split, a file that would span track 18 is freed and
							// restarted from track 19 so it stays in one piece.
							if (!track18Split) {
								// Release the sectors already written for this file and start it again after track 18
								if (file.nrSectors > 0) {
									int linkTrack = file.track;
									int linkSector = file.sector;
									while (linkTrack != 0) {
										markSector(linkTrack, linkSector, true);
										int linkOffset = linearSector(linkTrack, linkSector)*256;
										// Follows the chain links written so far; a link track of
										// 0 ends it.
										linkTrack = image[linkOffset+0]&0xff;
										linkSector = image[linkOffset+1]&0xff;
										for (int c = 0; c < 256; c++) image[linkOffset+c] = 0;
									}
								}
								needsectors = file.data.length;
								file.nrSectors = 0;
								dataPosition = 0;
							}
							track = 19;
						}
						if (track == nrTracks + 1)
							throw new D64ImageException("Disk is full!");
					}
	
				} 
				sector = freeSector;             
	
				position = linearSector(track, freeSector)*256;
				// The first sector goes in the directory entry; later ones are linked from the
				// previous sector's first two bytes.
				if (needsectors == file.data.length) {
					file.track = track;
					file.sector = sector;
				} else {
					image[lastsector+0] = (byte)track;
					image[lastsector+1] = (byte)sector;
				}			
				 
				// Each sector carries 254 data bytes after its 2 byte link, so a 600 byte file
				// uses 254+254+92.
				sz = Math.min(254, needsectors);
				for(int d=0; d < sz; d++)
					image[position+2+d] = file.data[d+dataPosition];

				needsectors -= sz; 
				dataPosition += sz;

				lastsector = position;
				markSector(track, freeSector, false);		
				file.nrSectors++;
				// Interleave spaces consecutive sectors; the search wraps modulo the track length.
				sector = freeSector + file.interleave;	
			}
			// Last sector: track 0 ends the chain and the second byte is the index of the last
			// used byte, sz+1.
			image[lastsector+0] = 0;
			image[lastsector+1] = (byte)(sz + 1);
		}
		// Now make directory entries
		int currentSector = 1;
		int sectorPosition = 0;
		for(D64File file : files) {
			
			if (!file.visible) continue;   //if not visible skip the directory stuff, go straight to next file

			position = linearSector(18, currentSector)*256 + sectorPosition * 32;
			
			markSector(18, currentSector, false); 
			
			//Next dir-sector position.
			if (sectorPosition == 0) {
				// Only the first entry of each directory sector holds the link to the next
				// directory sector; 0/0xff marks the last one.
				if (totalVisibleFiles > 8 && currentSector < sectorsPerTrack[18]-1) {
					image[position+0] = 18;
					image[position+1] = (byte)(currentSector + 1);
				} else {
					image[position+0] = 0;
					image[position+1] = -1;
				}
			} else {
				
				image[position+0] = 0;
				image[position+1] = 0;
			}
	
			
			//File type, bit 6 marks the file as locked
			image[position+2] = (byte)(file.type.id | (file.locked ? 0x40 : 0x00));
			
			image[position+3] = (byte)file.track;
			image[position+4] = (byte)file.sector;
			
			for(int d = 0 ; d < 16; d++)  {
				if (d < file.name.length)
					image[position+5+d] = file.name[d];
				else
					image[position+5+d] = (byte)0xa0;
			}
			// File size in sectors
			image[position+0x1e] = (byte)(file.nrSectors & 255);
			// Size is a little endian 16 bit sector count.
			image[position+0x1f] = (byte)(file.nrSectors >> 8);

			sectorPosition++;
			if(sectorPosition == 8){
				sectorPosition = 0;
				currentSector++;
			}

			// Counting down changes the linking test, so a later directory sector links on only
			// while more than 8 visible files remain.
			totalVisibleFiles--;
		}
		return image;
	}
	private void formatImage(Format format, boolean track18Split, boolean useTrack18){
		
		switch(format){
			case COMMODORE: nrTracks = 35; break;
			case SPEEDDOS: 
				nrTracks = 40;
				extraTracksBamOffset = 0xac; 
				break;
			case DOLPHINDOS:
				nrTracks = 40;
				extraTracksBamOffset = 0xc0; 
				break;
		}
		this.track18Split = track18Split;
		this.useTrack18 = useTrack18;
		
		int totalSectors = 0;
		// Image size is the sum of sectors on the used tracks: 683 sectors for 35 tracks, 768 for
		// 40.
		for(int track=0;track < nrTracks ;track++){
			totalSectors += sectorsPerTrack[track];
		}

		image = new byte[totalSectors * 256];  
		// -----------Prefill BAM--------------
		// the header is track 18 sector 0
		int initPos = linearSector(18, 0)*256;

		image[initPos + 0x00] = 18; //BAM Dir track
		image[initPos + 0x01] = 1;  //BAM Dir sector (sector 0 is BAM, sector 1 is first directory)
		image[initPos + 0x02] = 'A'; //DOS version characr
		
		// Starts from all sectors free so markSector's change counting builds each track's free
		// count from zero.
		for (int track = 1; track <= nrTracks; track++)
			for (int sector = 0; sector < sectorsPerTrack[track-1]; sector++)
				markSector(track, sector, true); // mark all free
		// Fills 0x90..0xaa with 0xa0 (-96 as a signed byte), covering name and id.
		for (int offset = 0x90; offset <= 0xaa; offset++) image[initPos + offset] = -96;   /* pad disk name and id with spaces */


		markSector(18, 0, false); // Reserve for information sector
		//---------------------------------
	}
	/**
	 * Tracks are 1 based and sectors 0 based; the result is the sector index from the start of the
	 * image.
	 */
	private int linearSector(int track, int relSector) {
		if (track < 1 || track > nrTracks)
			throw new D64ImageException(String.format("D64Image: Tried to access track %d (Allowed range is [1..%d])",track, nrTracks));
		if (relSector < 0 || relSector >= sectorsPerTrack[track - 1])
			throw new D64ImageException(String.format("D64Image: Tried to access sector %d on track %d (Allowed range for this sector is [0..%d]",relSector, track, sectorsPerTrack[track - 1]));
		
		int retVal = 0;
		for(int idx = 0; idx < track-1; idx++)
			retVal += sectorsPerTrack[idx];
		retVal += relSector;

		return retVal; 
	}
	private int getBamForTrack(int track) {
		int pos= linearSector(18, 0) * 256;
		// Use extra tracks area, if needed.
		if (track > 35) {
			track -= 36;
			pos = linearSector(18, 0) * 256 + extraTracksBamOffset;  
		}
		// Track 1 entry sits at offset 4, after the 4 header bytes.
		return pos + track * 4;  //4 bytes a track
	}
	private boolean isSectorFree(int track, int relSector) {
		// BAM entry: free sector count followed by the free-sector bitmap
		int posBAM = getBamForTrack(track);
		
		int ddrOffset = 1 + relSector / 8;
		// Bit n of byte 1+n/8 is set when sector n is free; e.g. sector 10 is bit 2 of byte 2.
		int mask = 1 << (relSector & 7);

		return ((image[posBAM + ddrOffset] & mask) != 0);
	}
	private void markSector(int track, int relSector, boolean free) {
		// Returns early when the state already matches, so the free count changes only on a real
		// change.
		if (free == isSectorFree(track, relSector)) return;
		
		int posBAM = getBamForTrack(track);

		// How many free sectors on this track?
		if (free)
			image[posBAM]++;
		else
			image[posBAM]--; 
		
		// Set or clear the sector's bit
		int ddrOffset = 1 + relSector / 8;
		int mask = 1 << (relSector & 7);
		
		if (free)
			image[posBAM + ddrOffset] |= mask; 
		else image[posBAM + ddrOffset] &= ~mask; 
	}
}
