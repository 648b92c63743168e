package garnemex.plugins.interf.general;

import java.util.List;

/**
 * A value from the assembler's script language as a plugin sees it, e.g. an argument of a plugin
 * macro or a parameter of a segment modifier.
 * 
 * The get methods convert the value and signal an assembler error (at the value's source position)
 * when it has no such representation. Use the has methods to test first.
 */
public interface IValue {

	public int getInt();

	public double getDouble();

	public String getString();

	public boolean getBoolean();

	/**
	 * The elements of a list value. The returned list is read-only.
	 */
	public List<IValue> getList();

	public boolean hasIntRepresentation();

	public boolean hasDoubleRepresentation();

	public boolean hasStringRepresentation();

	public boolean hasBooleanRepresentation();

	public boolean hasListRepresentation();
}
