package garnemex.plugins.interf.general;

/**
 * The named parameters given to a plugin, e.g. [name="GAME", interleave=10] of a disk or a file,
 * or the parameters of a segment that uses a segment modifier. The values are already evaluated.
 * 
 * Getters with a default value return it when the parameter isn't given. Conversion problems are
 * signalled as assembler errors at the parameter's position.
 */
public interface IParameterMap {

	/**
	 * The value of the parameter, or null when it isn't given.
	 */
	public IValue getValue(String name);

	public String getStringValue(String name, String defaultValue);

	public boolean getBoolValue(String name, boolean defaultValue);

	public int getIntValue(String name, int defaultValue);

	/**
	 * Reads a string parameter as the name of one of the enum's constants. A name that matches no
	 * constant is an error.
	 */
	public <T extends Enum<?>> T getEnumValue(Class<T> enumClass, String name, T defaultValue);

	/**
	 * Where the parameter is given in the source, for error messages. Null when it isn't given.
	 */
	public ISourceRange getSourceRange(String name);
}
