/*
 * Plain holder of weather values kept as strings, each field defaulting to an empty string.
 */
package DataStructure.WeatherRecord;

public class WeatherRecord
{
	public String date = "";
	public String tmpmin = "";
	public String tmpmax = "";
	public String code_d = "";
	public String txt_d = "";
	public String hum = "";

	private void Log2Cat(String strModule, String strDebug)
	{
	}

}
