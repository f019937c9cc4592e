/*
 * Holds one schedule entry as a set of public string fields. Each field starts as an empty string
 * rather than null and is read and written directly.
 */
package Schedule;

public class Schedule {
	public String layoutFile="";
	public String fromDT="";
	public String toDT="";
	public String moutDT="";
	public String depFiles="";
	public String defFile="";
	public String    volume="";
    public String    power="";
    public String    scheduleid="";
    public String    mstime="";
    public String    is_priority="";
    public String    CT_Spec_Feature="";
    public String    name="";
}
