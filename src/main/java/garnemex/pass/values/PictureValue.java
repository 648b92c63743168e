/*
 * Wraps a picture as an immutable script value: a row-major array of pixel colors, width by
 * height, plus a color table built once in the constructor. Scripts read width and height as
 * variables and call getPixel, getMulticolorByte or getSinglecolorByte with x and y. Each call
 * goes through PictureXYFunction into a private method that range-checks the coordinates before
 * reading the pixel array. The two byte methods pass sampled pixels through the color table and
 * pack the low bits of its results into one byte.
 */
package garnemex.pass.values;

import java.util.HashMap;
import java.util.Map;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.exceptions.AsmException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.state.EvaluationState;

public class PictureValue extends ImmutableValue {
	/**
	 * Shared instance in the invalid state, built by the no-argument constructor.
	 */
	public static Value invalid = new PictureValue();
	private int[] pixels;
	private int width;
	private int height;
	private ColorMapper colorTable = null;
	private ConstantValueHolder widthHolder;
	private ConstantValueHolder heightHolder;

	public PictureValue() {
		setInvalid();
	}
	
	public PictureValue(int w, int h, int[] pixels, int[] colorMap) {
		this.pixels = pixels;
		width = w;
		height = h;
		widthHolder = new ConstantValueHolder(new NumberValue(w));
		heightHolder = new ConstantValueHolder(new NumberValue(h));
		
		// With a supplied color map, the table covers every distinct color in it; otherwise up to
		// four colors are taken from the pixels themselves, with 0 reserved first.
		if(colorMap != null) {
			colorTable = createColorTable(colorMap);
		} else {
			colorTable = createDefaultColorTable(pixels, 0);
		}
	}

	@Override
	public String getType() {
		return "Picture";
	}
	
	@Override
	public boolean hasString() {
		return true;
	}

	@Override
	public void getString(ToStringParams params) {
		params.sb().append( isInvalid() ? "<<Invalid Picture>>" : "<Picture| width:" +width+", height:" +height+">");
	}


	
	
	/**
	 * One table shared by all pictures, holding the standard functions plus the three coordinate
	 * functions added below.
	 */
	static FunctionTable functions = new StdFunctionTable(getStandardFunctions());
	static {
		functions.add(new PictureXYFunction("getPixel", NumberValue.invalid){
			@Override
			protected Value f(PictureValue pic, int x, int y, SourceRange range) {
				return new NumberValue(pic.getPixel(x, y, range));
			}});
		functions.add(new PictureXYFunction("getMulticolorByte", NumberValue.invalid){
			@Override
			protected Value f(PictureValue pic, int x, int y, SourceRange range) {
				return new NumberValue(pic.getMulticolorByte(x, y, range));
			}});
		functions.add(new PictureXYFunction("getSinglecolorByte", NumberValue.invalid){
			@Override
			protected Value f(PictureValue pic, int x, int y, SourceRange range) {
				return new NumberValue(pic.getSinglecolorByte(x, y, range));
			}});
	}
	/**
	 * Adapts a three-argument call (picture, x, y) to f: the first argument is cast to
	 * PictureValue and the other two are converted with getInt before f runs.
	 */
	public static abstract class PictureXYFunction extends Function{
		public PictureXYFunction(String name, Value defaultReturnValue){
			super(name, 3, defaultReturnValue);
		}
		@Override
		public Value execute(Value[] paramValues, EvaluationState state, SourceRange range) {
			PictureValue pic = (PictureValue) paramValues[0];
			int x = paramValues[1].getInt(range);
			int y = paramValues[2].getInt(range);
			return f(pic, x, y, range);
		}
		protected abstract Value f(PictureValue pic, int x, int y, SourceRange range);
	}
	
	
	@Override
	public FunctionTable getFunctions() {
		return functions;
	}
	
	
	@Override
	public IValueHolder localGetVariable(String name, SourceRange range) throws AsmException {
		// An invalid picture answers every name, not only width and height, with an invalid
		// number.
		if(isInvalid()){
			return new ConstantValueHolder(NumberValue.invalid) ;
		} else if(name.equals("width")) {
			return widthHolder;
		} else if(name.equals("height")) {
			return heightHolder;
		}
		return null;
	}

	
	private int getPixel(int x, int y, SourceRange range) throws AsmException {
		if(x<0 || width<=x) {
			throw new AsmErrorException("x coordinate out of range : " +x, range);
		}
		if(y<0 || height<=y) {
			throw new AsmErrorException("y coordinate out of range : " +y, range);
		}
		// Row-major index: with width 320, pixel (5, 2) is element 5 + 2*320 = 645; the top byte
		// is masked off so only the 24-bit color is returned.
		return pixels[x + y*width] & 0xffffff;
	}
	
	private int getMulticolorByte(int x, int y, SourceRange range) throws AsmException {
		// x counts bytes, not pixels, so byte column 1 starts at pixel 8; only that first pixel is
		// checked against the width.
		int i = x*8;
		if(i<0 || width<=i) {
			throw new AsmErrorException("byte x coordinate out of range : " +x, range);
		}
		if(y<0 || height<=y) {
			throw new AsmErrorException("y coordinate out of range : " +y, range);
		}
		int idx = i + y*width;
		
		int col1, col2, col3, col4;
		col1 = pixels[idx];
		// Every second pixel is sampled, so each of the four samples covers a two-pixel-wide cell;
		// samples past the row end use 0.
		col2 = i+2>=width ? 0 : pixels[idx+2];
		col3 = i+4>=width ? 0 : pixels[idx+4];
		col4 = i+6>=width ? 0 : pixels[idx+6];

		// The first sample lands in bits 7-6: table results 1, 2, 3, 0 give 01 10 11 00, which is
		// 0x6C.
		return ((colorTable.getColor(col1) & 3) << 6) | ((colorTable.getColor(col2) & 3) << 4) | ((colorTable.getColor(col3) & 3) << 2) | ((colorTable.getColor(col4) & 3) << 0);
	}
	
	private int getSinglecolorByte(int x, int y, SourceRange range) throws AsmException {
		int i = x*8;
		if(i<0 || width<=i) {
			throw new AsmErrorException("byte x coordinate out of range : " +x, range);
		}
		if(y<0 || height<=y) {
			throw new AsmErrorException("y coordinate out of range : " +y, range);
		}
		int idx = i + y*width;
		
		int col1, col2, col3, col4, col5, col6, col7, col8;
		col1 = pixels[idx];
		col2 = i+1>=width ? 0 : pixels[idx+1];
		col3 = i+2>=width ? 0 : pixels[idx+2];
		col4 = i+3>=width ? 0 : pixels[idx+3];
		col5 = i+4>=width ? 0 : pixels[idx+4];
		col6 = i+5>=width ? 0 : pixels[idx+5];
		col7 = i+6>=width ? 0 : pixels[idx+6];
		col8 = i+7>=width ? 0 : pixels[idx+7];

		// All eight pixels are sampled, the leftmost going to bit 7, and only the lowest bit of
		// each table result is kept.
		return ((colorTable.getColor(col1) & 1) << 7) | ((colorTable.getColor(col2) & 1) << 6) | 
				((colorTable.getColor(col3) & 1) << 5) | ((colorTable.getColor(col4) & 1) << 4) | 
				((colorTable.getColor(col5) & 1) << 3) | ((colorTable.getColor(col6) & 1) << 2) | 
				((colorTable.getColor(col7) & 1) << 1) | ((colorTable.getColor(col8) & 1) << 0);
	}
	
	private static ColorTable createDefaultColorTable(int[] colors, int transparentColor) {
		Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
		int index = 0;
		
		// A non-negative transparent color takes index 0 before any pixel is looked at.
		if(transparentColor >= 0) {
			colorMap.put(transparentColor, index++);
		}

		// Process pixels
		for(int i=0; i<colors.length && index<4; ++i) {
			int col = colors[i] & 0xffffff;
			Integer prevColIdx = colorMap.get(col);
			if(prevColIdx == null) {
				colorMap.put(col, index++);
			}
		}

		return new ColorTable(colorMap);
	}
	
	private static ColorTable createColorTable(int[] colors) {
		Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
		int index = 0;
		
		// Each distinct 24-bit color gets the next index in order of first appearance; repeats
		// keep their first index and the count has no limit.
		for(int i=0; i<colors.length; ++i) {
			int col = colors[i] & 0xffffff;
			Integer prevColIdx = colorMap.get(col);
			if(prevColIdx == null) {
				colorMap.put(col, index++);
			}
		}

		return new ColorTable(colorMap);
	}
	
}
