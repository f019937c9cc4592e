/*
 * Plain holder for a bus's longitude and latitude text, nearest site id and bus-to-site rate,
 * starting empty or zero.
 */
package PrivaTra.qdBusGps;


public class qdBusGps
{


	public String LONGITUDE = "";

	public String LATITUDE = "";

	public String mSiteId_NearBus = "";
	public double dRate_Bus2Site = 0.0;

	public qdBusGps()
	{

        LONGITUDE = "";

        LATITUDE = "";

        mSiteId_NearBus = "";
        dRate_Bus2Site = 0.0;

	}


}
