package garnemex.setup.features;

/**
 * A language feature as the assemble info lists it, for editors and other tools.
 */
public interface IFeature {
	/**
	 * As written in the source, e.g. ".byte" or "#import".
	 */
	public String getName();

	/**
	 * A short use of the feature.
	 */
	public String getExample();

	/**
	 * One line on what it does.
	 */
	public String getDescription();
}
