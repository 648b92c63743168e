package garnemex.pass.values;

import java.util.Map;

/**
 * A colour mapper given by a fixed table from 24-bit RGB colour to colour index.
 */
public class ColorTable implements ColorMapper {
	private Map<Integer, Integer> colorMap;

	/**
	 * @param colorMap	keys are 24-bit RGB colours (no alpha byte)
	 */
	public ColorTable(Map<Integer, Integer> colorMap) {
		this.colorMap = colorMap;
	}

	/**
	 * The alpha byte of the pixel is dropped before the lookup. A colour missing from the table
	 * gives index 0, the same index the colour 0 read past a picture's right edge usually gets.
	 */
	@Override
	public int getColor(int color) {
		Integer index = colorMap.get(color & 0xffffff);
		return index == null ? 0 : index;
	}
}
