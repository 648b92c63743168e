package garnemex.setup.features;

/**
 * The kinds of language feature listed in the assemble info.
 */
public enum FeatureType {
	directive,
	preprocessorDirective
}
