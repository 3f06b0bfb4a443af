/** The program's shared values. */
public final class Element
{
	/** The program's one Element. */
	public static final Element shared = new Element();
	
	/** The shared int values, indexed by id. */
	public int[] values = new int[ 1 ];
	
	/**
	 * Gets one of the shared values.
	 * @param i the id of the value.
	 * @return the i-th shared value.
	 */
	public final int getInt( final int i ) { return values[ i ]; }
	
	/**
	 * Combines two values.
	 * @return the sum of the two values.
	 */
	public static int combine( final int a, final int b ) { return a + b; }
}
