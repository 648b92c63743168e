/*
 * Builds the script functions that create lists and hashtables and that load binary, SID and
 * picture files. The three loaders go through readFile, which opens the named file through the
 * evaluation state's file manager and reads its bytes. loadBinary then splits those bytes into
 * blocks by a template, LoadSid hands them whole to SidFileValue, and loadPicture decodes them as
 * an image. Overloads such as List and List(n) share a name and differ only in argument count. The
 * library defines no constants.
 */
package garnemex.state.libraries;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.nonasm.tools.StreamUtil;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.special.Function1Arg;
import garnemex.pass.function.special.Function2ArgSta;
import garnemex.pass.function.special.ValFunction1ArgSta;
import garnemex.pass.valuerep.ListRep;
import garnemex.pass.values.BinaryFileValue;
import garnemex.pass.values.HashtableValue;
import garnemex.pass.values.ListValue;
import garnemex.pass.values.PictureValue;
import garnemex.pass.values.SidFileValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Constructors of the script's collections and the file loaders:
 * List() and List(n) (n null elements), Hashtable(), LoadBinary(file) and LoadBinary(file,
 * template) (see BinaryFileValue.templateToBlocks), LoadSid(file), and LoadPicture(file) and
 * LoadPicture(file, colors), where colors is a list of RGB colours that get the indexes 0, 1, 2...
 * Files are found as imports are (FileManager), and a loader reads its file again each pass.
 */
public class StdConstructorLibrary implements ILibrary {

	private List<Function> functions = new ArrayList<>();

	public StdConstructorLibrary() {
		functions.add(new Function("List", 0, ListValue.invalid) {
			@Override
			public Value execute(Value[] args, EvaluationState state, SourceRange range) {
				return new ListValue(0);
			}
		});
		functions.add(new Function1Arg("List", ListValue.invalid, (size, range) -> new ListValue(size.getInt(range))));
		functions.add(new Function("Hashtable", 0, HashtableValue.invalid) {
			@Override
			public Value execute(Value[] args, EvaluationState state, SourceRange range) {
				return new HashtableValue();
			}
		});

		// The one-argument form reuses loadBinary and passes an empty template rather than having
		// its own path.
		functions.add(new ValFunction1ArgSta<Value>("LoadBinary", BinaryFileValue.invalid, (file, state, range) -> loadBinary(file, "", state, range)));
		functions.add(new Function2ArgSta("LoadBinary", BinaryFileValue.invalid, (file, template, state, range) -> loadBinary(file, template.getString(range), state, range)));
		functions.add(new ValFunction1ArgSta<Value>("LoadSid", SidFileValue.invalid, (file, state, range) -> new SidFileValue(readFile(file, state, range), range)));
		functions.add(new ValFunction1ArgSta<Value>("LoadPicture", PictureValue.invalid, (file, state, range) -> loadPicture(file, null, state, range)));
		functions.add(new Function2ArgSta("LoadPicture", PictureValue.invalid, (file, colors, state, range) -> loadPicture(file, colors, state, range)));
	}

	private static Value loadBinary(Value file, String template, EvaluationState state, SourceRange range) {
		byte[] bytes = readFile(file, state, range);
		return new BinaryFileValue(bytes, BinaryFileValue.templateToBlocks(template, bytes.length, range));
	}

	/**
	 * Reads any format ImageIO knows (png, gif, bmp, jpg).
	 */
	private static Value loadPicture(Value file, Value colors, EvaluationState state, SourceRange range) {
		BufferedImage image;
		try {
			// ImageIO.read returns null when no installed reader recognises the data. Catching
			// IOException and setting null here sends both failures to the same "Can't read
			// picture" error.
			image = ImageIO.read(new ByteArrayInputStream(readFile(file, state, range)));
		} catch (IOException e) {
			image = null;
		}
		if (image == null)
			throw new AsmErrorException("Can't read picture: " + file.getString(range), range);

		int width = image.getWidth();
		int height = image.getHeight();
		// With a scan size of width, the array is filled row by row, so pixel (x, y) sits at
		// y*width + x. For a 320-wide image, (1, 2) is at index 641. Each entry is a packed ARGB
		// int.
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);

		int[] colorMap = null;
		// colorMap stays null for the one-argument LoadPicture. Otherwise, element i of the list,
		// read with getInt, becomes entry i of the map.
		if (colors != null) {
			List<Value> colorList = ListRep.getList(colors, range);
			colorMap = new int[colorList.size()];
			for (int i = 0; i < colorMap.length; i++)
				colorMap[i] = colorList.get(i).getInt(range);
		}
		return new PictureValue(width, height, pixels, colorMap);
	}

	private static byte[] readFile(Value file, EvaluationState state, SourceRange range) {
		String fileName = file.getString(range);
		byte[] bytes = StreamUtil.readBytes(state.fileMgr.openFileOrFail(fileName, false, range));
		// A null from readBytes becomes an assembly error that names the file and points at the
		// calling expression's range.
		if (bytes == null)
			throw new AsmErrorException("Can't read file: " + fileName, range);
		return bytes;
	}

	@Override
	public List<LibConstant> getConstants() {
		return List.of();
	}

	@Override
	public List<Function> getFunctions() {
		return functions;
	}
}
