/*
 * Holds the bytes emitted into one memory block as an ordered list of entries, together with its
 * start address and size. Entries are either added already filled or created empty and filled
 * later; two counters track how many are still unfilled or of unknown length. getNoOfBytes and
 * getEnd return -1 until the block is closed and every length is known. The start is either set
 * directly or resolved lazily from a resolver, and getBytes concatenates and caches the entry
 * bytes; the static comparator orders blocks by start, size, virtual flag, bytes and name.
 */
package garnemex.state.segments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.segments.resolvers.IStartResolver;

public class SegmentMemoryBlock {

	public static final Comparator<SegmentMemoryBlock> comparator = getComparator();
	
	
	/**
	 * An entry whose length can become known before its bytes; that length is added to the
	 * enclosing block's byte count at most once.
	 */
	public class Entry {
		private boolean isLengthResolved = false;
		private byte[] bytes;
		private SourceRange range;
		private int resolvedLength = -1;
		
		
		public void setNoOfBytes(int noOfBytes) {
			if (isLengthResolved) {
				// Repeating the same length is ignored, but a different one throws, so a length
				// reported early must match the bytes filled in later.
				if (this.resolvedLength != noOfBytes) {
					throw new ShouldNotBeHereException("Inconsistent bytecount. Contact the author!");
				}
				return;
			}
			this.resolvedLength = noOfBytes;
			SegmentMemoryBlock.this.noOfBytes += noOfBytes;
			// Balances the increment made in createNewEntry, so the counters only make sense for
			// entries created there.
			unresolvedLengths--;
			isLengthResolved = true;
		}
		
		public void fillEntry(byte[] bytes, SourceRange range) {
			// The first fill wins and later calls are ignored; the length goes through
			// setNoOfBytes, so it must match any length reported earlier.
			if (this.bytes != null) return;
			this.bytes = bytes;
			this.range = range;
			unfilledEntries--;
			this.setNoOfBytes(bytes.length);
		}
		public boolean isFilled() {
			return bytes != null;
		}
		public byte[] getBytes() {
			return bytes;
		}
		public SourceRange getRange() {
			return range;
		}
		public Entry() { }
		/**
		 * Used by addDoneEntry: the entry is filled but not marked length-resolved, and the
		 * block's counters are left untouched.
		 */
		public Entry(byte[] bytes, SourceRange range) {
			this.bytes = bytes;
			this.range = range;
		}
		
	}
	
	/**
	 * Shared by every block; the pre-increment in the constructor gives the first block number 1.
	 */
	private static long nextBlockSequenceNo = 0;
	
	private boolean isVirtual;
	private long seqenceNo;
	private int level;
	
	private String name;
	private IStartResolver startResolver = null;
	/**
	 * -1 means not yet known; getStart then asks the resolver.
	 */
	private int start = -1;
	
	private ArrayList<Entry> entries = new ArrayList<Entry>();
	private boolean closedForNewEntries = false;
	private int unfilledEntries=0;
	private int unresolvedLengths=0;
	
	private int noOfBytes = 0;
	private byte[] bytes = null;
	
	public SegmentMemoryBlock(String name, boolean isVirtual) {
		this.name = name;
		this.isVirtual = isVirtual;
		this.seqenceNo = ++nextBlockSequenceNo;
	}

	/**
	 * Keeps the given sequence number and start and does not advance the shared counter.
	 */
	public SegmentMemoryBlock(String name, long seqNo, int start) {
		this.name = name;
		this.isVirtual = false;
		this.seqenceNo = seqNo;
		this.start = start;
	}
	
	public void setStart(int start) {
		this.start = start;
	}
	public void setStartResolver(IStartResolver resolver) {
		this.startResolver = resolver;
	}

	public boolean isVirtual() {
		return isVirtual;
	}


	public void closeForNewEntries() {
		this.closedForNewEntries = true;
	}

	public long getSequenceNo() {
		return this.seqenceNo;
	}

	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}


	public String getName() {
		return name;
	}
	public int getStart() {
		// Resolved on first use and cached; if the resolver returns a negative value, the next
		// call asks it again.
		if (start < 0 && this.startResolver != null) {
			this.start = this.startResolver.resolve();
		}
		return start;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	
	public void addDoneEntry(Entry entry) {
		if (closedForNewEntries) throw new ShouldNotBeHereException("Can't add entries to a closed block.");
		if (!entry.isFilled()) throw new ShouldNotBeHereException("Entries must be filled when directly added.");
		this.entries.add(entry);
		// Counts the bytes directly, since a filled entry never passes through setNoOfBytes.
		this.noOfBytes += entry.bytes.length;
	}
	public void addDoneEntry(byte[] bytes, SourceRange range) {
		if (closedForNewEntries) throw new ShouldNotBeHereException("Can't add entries to a closed block.");
		this.entries.add(new Entry(bytes, range));
		this.noOfBytes += bytes.length;
	}

	public Entry createNewEntry() {
		if (closedForNewEntries) throw new ShouldNotBeHereException("Can't create entres on a closed memoryblock.");
		
		Entry result = new Entry();
		this.entries.add(result);
		// Both counters grow together, so the block is finished only once every entry created here
		// has been filled.
		unfilledEntries++; unresolvedLengths++;
		return result;
	}

	
	
	public boolean isFinished() {
		// Calling this may trigger start resolution through getStart.
		return closedForNewEntries && unfilledEntries <= 0 && getStart() >= 0;
	}
	
	public boolean isEmpty() {
		// Counts only bytes already known, so pending entries of unknown length do not make a
		// block non-empty.
		return this.noOfBytes == 0;
	}


	public int getNoOfBytes() {
		if (!closedForNewEntries || unresolvedLengths > 0) return -1;
		return this.noOfBytes;
	}

	/**
	 *  Returns -1 if the block is not finished
	 */
	public int getEnd() {
		if (!closedForNewEntries) return -1;
		int start = getStart();
		int noOfBytes = getNoOfBytes();
		if (start < 0 || noOfBytes < 0) return -1;
		// Exclusive end: start 0x1000 with 5 bytes returns 0x1005.
		return start + noOfBytes;
	}

	
	public byte[] getBytes() {
		// Built once and cached, and every entry must be filled by then, since each entry's bytes
		// are copied. A total that differs from noOfBytes throws.
		if (bytes == null) {
			byte[] bytes = new byte[this.noOfBytes];
			int copyStart = 0;
			for(Entry e : this.entries) {
				int len = e.bytes.length;
				System.arraycopy(e.bytes, 0, bytes, copyStart, e.bytes.length);
				copyStart += len;
			}
			if (copyStart != bytes.length) {
				throw new ShouldNotBeHereException("Invalid number of bytes in memblock! Contact the author.");
			}
			this.bytes = bytes;
		}
		return this.bytes;
	}


	
	

	public boolean hasSameContent(SegmentMemoryBlock other, boolean compareName) {
		if (this.isVirtual != other.isVirtual) return false;
		// Compares the raw start field, so an unresolved start of -1 is compared as it stands.
		if (this.start != other.start) return false;
		if (compareName && !this.name.equals(other.name)) return false;
		return Arrays.equals(this.getBytes(), other.getBytes());
	}
	
	
	// Comparator
	private static Comparator<SegmentMemoryBlock> getComparator() {
		return new Comparator<SegmentMemoryBlock>() {
			@Override
			public int compare(SegmentMemoryBlock o1, SegmentMemoryBlock o2) {
				int result = Integer.compare(o1.getStart(), o2.getStart());
				if (result != 0) return result;
				
				// Equal sizes here let the byte loop below index both arrays by the first array's
				// length.
				result = Integer.compare(o1.getNoOfBytes(), o2.getNoOfBytes());
				if (result != 0) return result;
				
				result = Boolean.compare(o1.isVirtual(), o2.isVirtual());
				if (result != 0) return result;

				
				byte[] ba = o1.getBytes();
				byte[] bb = o2.getBytes();
				for(int i=0; i<ba.length; i++) {
					result = Byte.compare(ba[i], bb[i]);
					if (result != 0) return result;
				}
				// Blocks alike in start, size, flag and bytes are finally ordered by name.
				return o1.getName().compareTo(o2.getName());
			}
		};
	}
	
	
	
}
