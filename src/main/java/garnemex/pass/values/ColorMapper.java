package garnemex.pass.values;

/**
 * Maps a pixel's RGB colour to the colour index a picture's bytes are built from.
 */
public interface ColorMapper {
	public int getColor(int color);
}
