/*
 * Holds one key and its value as text, both starting empty.
 */
package Tool.xyKeyData;

public class xyKeyData
{
	public String key = "";
	public String val = "";
}
