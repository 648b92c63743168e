/*
 * Counts the assertions made and, separately, how many of them failed.
 */
package garnemex.state;

public class AssertManager {
	private int noOfAsserts = 0;
	private int noOfFailedAsserts = 0;
	
	public void madeAssert(boolean failed) {
		noOfAsserts++;
		if (failed) noOfFailedAsserts++;
	}

	public int getNoOfAsserts() { return noOfAsserts; }
	public int getNoOfFailedAsserts() { return noOfFailedAsserts; }
}
