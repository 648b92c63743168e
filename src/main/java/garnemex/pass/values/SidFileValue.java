/*
 * Parses a SID music file held as a byte array and exposes its header fields and data to scripts.
 * The constructor checks the format tag and finds the load location and the offset of the data
 * bytes. Header fields are read on demand from fixed offsets with getInt, which reads big-endian,
 * and getString, which stops at a zero byte. Data bytes after the offset are reached through the
 * getData function and by iterating the value, both bounded by hasDataIdx.
 */
package garnemex.pass.values;

import java.util.Iterator;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.exceptions.AsmException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.pass.values.valueiterator.IValueIterator;
import garnemex.pass.values.valueiterator.StdValueIterator;
import garnemex.state.EvaluationState;

public class SidFileValue extends ImmutableValue {

	/**
	 * Shared instance in the invalid state, with no file bytes.
	 */
	public static Value invalid = new SidFileValue();
	/**
	 * Byte offsets of the header fields within the file.
	 */
	private static int  POS_HEADER        = 0,
						POS_VERSION  	  = 4,
						POS_DATAOFFSET    = 6,
						POS_LOADADDR  	  = 8,
						POS_INITADDR  	  = 10,
						POS_PLAYADDR  	  = 12,
						POS_SONGS	 	  = 14,
						POS_STARTSONG 	  = 16,
						POS_SPEED 	  	  = 18,
						POS_NAME			  = 22,	// 32 bytes
						POS_AUTHOR		  = 54,	// 32 bytes
						POS_COPYRIGHT     = 86,	// 32 bytes
						POS_FLAGS         = 118;		// v2 only
	private static int  POS_STARTPAGE     = 120, // v2 only
						POS_PAGELENGTH    = 121;	// v2 only

	private static String FM_PSID = "PSID"; // ASCII string
	private static String FM_RSID = "RSID"; // ASCII string
	
	protected byte[] file;
	private int dataOffset;
	private int location;
	private ConstantValueHolder sizeHolder;
	
	public SidFileValue() {
		setInvalid();
	}
	
	public SidFileValue(byte[] file, SourceRange sourceRange) {
		this.file = file;
		// Up to 32 bytes are read, but the text ends at the first zero byte, so the file is
		// accepted only when that text is exactly PSID or RSID.
		String format = getString(POS_HEADER, 32, file);
		if(format.equals(FM_PSID) || format.equals(FM_RSID)) {
			this.dataOffset = getInt(POS_DATAOFFSET, 2, file);
			this.location = getInt(POS_LOADADDR, 2, file);
			// A zero load address in the header means the address sits little-endian in the first
			// two data bytes: 0x00, 0x10 gives 0x1000, and those two bytes are then skipped.
			if(this.location == 0){
				this.location = (file[dataOffset] & 0xff) + 256*(file[dataOffset+1] & 0xff);
				++dataOffset;
				++dataOffset;
			}
			// Size is the count of bytes from the data offset to the end of the file.
			this.sizeHolder = new ConstantValueHolder(new NumberValue(file.length - dataOffset));
		} else {
			throw new AsmErrorException("Unknown sid format : "+format, sourceRange);
		}
	}

	@Override
	public String getType() {
		return "SID file";
	}
	
	@Override
	public boolean hasString() {
		return true;
	}

	@Override
	public void getString(ToStringParams params) {
		if(isInvalid()) {
			params.sb().append("<<Invalid Sid File>>");
		} else {
			StringBuilder builder = params.sb();
			builder.append("<SidFile|");
			builder.append(" name: \"" + getString(POS_NAME, 32, file) + "\"");
			builder.append(", author: \"" + getString(POS_AUTHOR, 32, file) + "\"");
			builder.append(", copyright: \"" + getString(POS_COPYRIGHT, 32, file) + "\"");
			// Addresses and size print as hex with a dollar prefix.
			builder.append(", location: $"+Integer.toHexString(location));
			builder.append(", size: $" + Integer.toHexString(file.length - dataOffset));
			builder.append(", init: $"+Integer.toHexString((getInt(POS_INITADDR, 2, file))));
			builder.append(", play: $"+Integer.toHexString(getInt(POS_PLAYADDR, 2, file)));
			builder.append(">");
		}
	}

	@Override
	public IValueHolder localGetVariable(String name, SourceRange sr) throws AsmException {
		// Every name except location and size is read from the header bytes again on each lookup.
		if(name.equals("header")){
			return new ConstantValueHolder(new StringValue(getString(POS_HEADER, 4, file)));
		}
		if(name.equals("version")){
			return new ConstantValueHolder(new NumberValue(getInt(POS_VERSION, 2, file)));
		}
		if(name.equals("location")){
			return new ConstantValueHolder(new NumberValue(location));
		}
		if(name.equals("init")){
			return new ConstantValueHolder(new NumberValue(getInt(POS_INITADDR, 2, file)));
		}
		if(name.equals("play")){
			return new ConstantValueHolder(new NumberValue(getInt(POS_PLAYADDR, 2, file)));
		}
		if(name.equals("songs")){
			return new ConstantValueHolder(new NumberValue(getInt(POS_SONGS, 2, file)));
		}
		if(name.equals("startSong")){
			return new ConstantValueHolder(new NumberValue(getInt(POS_STARTSONG, 2, file)));
		}
		if(name.equals("speed")){
			// speed is four bytes wide, unlike the two-byte fields above it.
			return new ConstantValueHolder(new NumberValue(getInt(POS_SPEED, 4, file)));
		}
		if(name.equals("name")){
			return new ConstantValueHolder(new StringValue(getString(POS_NAME, 32, file)));
		}
		if(name.equals("author")){
			return new ConstantValueHolder(new StringValue(getString(POS_AUTHOR, 32, file)));
		}
		if(name.equals("copyright")){
			return new ConstantValueHolder(new StringValue(getString(POS_COPYRIGHT, 32, file)));
		}
		if(name.equals("size")){
			return this.sizeHolder;
		}
		if(name.equals("flags")){
			// These three fields are read only from version 2 on; earlier files give the null
			// value.
			return new ConstantValueHolder( getVersion()<2 ? NullValue.instance : new NumberValue(getInt(POS_FLAGS, 2, file)));
		}
		if(name.equals("startpage")){
			return new ConstantValueHolder( getVersion()<2 ? NullValue.instance : new NumberValue(getInt(POS_STARTPAGE, 1, file))); 
		}	
		if(name.equals("pagelength")){
			return new ConstantValueHolder( getVersion()<2 ? NullValue.instance : new NumberValue(getInt(POS_PAGELENGTH, 1, file)));
		}
		return null;
	}
	private int getVersion() {
		return getInt(POS_VERSION, 2, file);
	}
	/**
	 * Big-endian read of n unsigned bytes: bytes 0x10, 0x00 give 0x1000.
	 */
	private int getInt(int pos, int n, byte[] file) {
		int val = 0;
		for(int idx=0; idx<n; ++idx){
			if(idx>0) val <<= 8;
			int b = file[pos+idx]&0xff;
			val += b;
		}
		return val;
	}
	
	private String getString(int pos, int n, byte[] file) {
		// Calculate actual string length
		char[] chars = new char[n];
		int idx = 0;
		// Each byte becomes one char of the same value; reading stops at a zero byte, after n
		// bytes, or at the end of the file, whichever comes first.
		for(idx=0; idx<n && pos+idx<file.length; ++idx) {
			byte b = file[pos+idx];
			if(b == 0) {
				break;
			}
			chars[idx] = (char)(b & 0xff);
		}
		return String.valueOf(chars, 0, idx);
	}
	
	public boolean hasDataIdx(int idx) {
		// idx counts from the data offset, not from the start of the file.
		return 0 <= idx && this.dataOffset + idx < this.file.length;
	}
	public Value getData(int idx) {
		return new NumberValue(this.file[this.dataOffset + idx] & 0xff);
	}
	
	
	@Override
	public FunctionTable getFunctions() {
		return functions;
	}
	
	static FunctionTable functions = new StdFunctionTable(getStandardFunctions());
	
	static {
		functions.add(new Function("getData", 2, NumberValue.invalid) {
			@Override
			public Value execute(Value[] paramValues, EvaluationState state, SourceRange range) {
				SidFileValue file = (SidFileValue) paramValues[0];
				int idx = paramValues[1].getInt(range);
				
				// Out-of-range indices raise an assembler error before any array access.
				if(!file.hasDataIdx(idx)) {
					throw new AsmErrorException("Index ("+idx+") out of range", range);
				}
				return file.getData(idx);
			}
		});
	}
	
	@Override
	public boolean hasIterator() {
		return true;
	}

	@Override
	public IValueIterator getIterator(SourceRange sr) {
		return new StdValueIterator(new MusicIterator()); 
	}
	
	/**
	 * Walks the data bytes from index 0 until hasDataIdx fails, returning each as an unsigned
	 * number read from the enclosing value's file and data offset.
	 */
	class MusicIterator implements Iterator<Value>
	{
		private int idx = 0;

		@Override
		public boolean hasNext() {
			return hasDataIdx(idx);
		}

		@Override
		public Value next() {
			return getData(idx++);
		}
	}
}
