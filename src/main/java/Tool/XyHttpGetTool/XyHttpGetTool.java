/*
 * Performs a blocking HTTP GET with the Apache DefaultHttpClient and returns the response body as
 * a string. An empty string comes back when the response has no entity or any exception is thrown.
 * Progress messages go to an ErrLogFile, which writes nothing unless its WrEnable is set.
 */
package Tool.XyHttpGetTool;

import Tool.ErrLogFile.ErrLogFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class XyHttpGetTool {
    private ErrLogFile myErrLog =new ErrLogFile();
    
	
    public XyHttpGetTool() {
    	
    }
    
	/**
	 * Reads line by line and appends \n after each line, so "a\r\nb" becomes "a\nb\n". Uses the
	 * platform default charset, closes the stream in all cases, and returns whatever was read
	 * before an IOException.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	public String SendHTTPReq(String myurl){
		String RetStr = "";
		String NewStr="";
		HttpClient httpclient = new DefaultHttpClient();
		Log2Cat("xy weat", "http 001");
		Log2Cat("xy weat", "get org url=="+myurl);
		// Only spaces are encoded; "a b" becomes "a%20b" and other characters pass through
		// unchanged.
		myurl=myurl.replaceAll(" ", "%20");
		NewStr=myurl;
		try {
			Log2Cat("xy weat", "get encode url=="+NewStr);
			HttpGet httpgets = new HttpGet(NewStr);
			HttpResponse response;
			response = httpclient.execute(httpgets);
		
			Log2Cat("xy weat", "http 002");
			// Get hold of the response entity
			HttpEntity entity = response.getEntity();
			Log2Cat("xy weat", "http 003");
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			if (entity != null) {
				Log2Cat("xy weat", "http 004");
				InputStream instreams = entity.getContent();
				String str = convertStreamToString(instreams);
				Log2Cat("xy weat", "Do something");
				Log2Cat("xy weat", "ret===" + str);
				RetStr = str;
				// Aborting after the body has been read fully ends the request and releases its
				// connection.
				httpgets.abort();
			}
		
		} catch (Exception e) {
			// Any exception, including a malformed URL rejected by HttpGet, leaves RetStr as "".
			Log2Cat("xy weat", "http err ==" + e);
			
			e.printStackTrace();
		}
		return RetStr;
	}

    
	/**
	 * Writes only to the file, not to Logcat.
	 */
	private void Log2Cat(String strModule,String strDebug){
		myErrLog.Write(strModule + "  || " + strDebug);
	}
}
