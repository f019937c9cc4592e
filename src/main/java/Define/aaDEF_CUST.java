/*
 * Empty class with only a private tag string and a no-op constructor.
 */
package Define;

public class aaDEF_CUST
{
	private final String TAG = "xy define";

	public aaDEF_CUST()
	{
		
	}
}
