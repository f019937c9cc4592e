/*
 * Builds weather requests for a JSON web service, parses the reply into public fields (city,
 * country, current condition and temperature) and a list of WeatherRecord days, and logs every
 * step. WeatherUpDate is the periodic entry point: it counts calls down in UpTimeCnt and, when the
 * count reaches zero, starts a background thread that calls GetDataByName with either ClientIP or
 * Media_CityName. The public fields and WeatherDayList are written by that thread and read by
 * other code without locking, and bFetching keeps two fetches from overlapping. Media_CityChoose,
 * Media_CityName, ClientIP and Media_TextLang must be set before the call that triggers a fetch.
 */
package WeatherInfo;

import DataStructure.WeatherRecord.WeatherRecord;

import Tool.ErrLogFile.ErrLogFile;
import Tool.XyHttpGetTool.XyHttpGetTool;
import Tool.XyToolBox.XyToolBox;

import android.net.Uri;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfo {

    static final String SERVICE_KEY = "YOUR_HEWEATHER_KEY";
    /**
     * SERVICE_URL ends with '?', so each request appends its query parameters directly and joins
     * later ones with '&'.
     */
    static final String SERVICE_URL = "https://free-api.heweather.com/v5/weather?";

    private XyHttpGetTool myHttpObj = new XyHttpGetTool();

    public String City = "";
    public String Country = "";
    public String NowTmp = "";
    public String NowCondCode = "";
    public String NowCondTxt = "";
    public String DataStatus = "";
    /**
     * Refilled on each parse that gets past the status check; readers may see it partly cleared or
     * filled while a fetch thread runs.
     */
    public List<WeatherRecord> WeatherDayList = new ArrayList<WeatherRecord>();


    public String Media_CityChoose ="";
    public String Media_CityName ="";
    public String Media_TextLang ="";
    /**
     * Starting at 1 makes the first WeatherUpDate call count down to 0 and fetch at once.
     */
    public int UpTimeCnt = 1;
    public boolean bRegReDraw = false;  //是否需要更新描绘信息
    /**
     * True while a fetch thread runs; WeatherUpDate neither counts, reads the list nor starts
     * another fetch meanwhile.
     */
    volatile boolean bFetching = false;
    public String ClientIP = "";

    public int ObjID = 100;  //for debug

    private ErrLogFile myErrLog = new ErrLogFile();
    private XyToolBox myTool = new XyToolBox();

    /**
     * Sends a cityip= request and fills the fields and list. It returns true on a full parse that
     * passes CheckWeatherListDataIsOK and also when the status is not "ok". It returns false on a
     * JSONException or when the list fails the check, so callers read DataStatus to tell the true
     * cases apart.
     */
    public boolean GetDataByIP(String strIP){

        DataStatus = "";
        String strReq = SERVICE_URL;
        strReq += "cityip=" + strIP;
        // A language is sent only when Media_TextLang has at least two characters; otherwise the
        // service picks its default.
        if (Media_TextLang.length() >1){
            strReq += "&lang=" + Media_TextLang;
        }
        strReq += "&key=" + SERVICE_KEY;
        // the service key is masked in the log
        Log2Cat("xy weat","thread  WeatInfo ObjID==" + ObjID + "req city str==" + strReq.replace(SERVICE_KEY, "****"));
        String weatstr = myHttpObj.SendHTTPReq(strReq);
        String record = "";

        try {
            JSONObject root = new JSONObject(weatstr);

            Log2Cat("xy weat", "weatinfo parse 01");


            JSONArray rootArray = (JSONArray) root.get("HeWeather5");
            JSONObject rootOdj = rootArray.getJSONObject(0);
            DataStatus = (String) rootOdj.get("status");
            Log2Cat("xy weat"," Status info ==" + DataStatus);
            // An unsuccessful status returns before ClearWeatList, so the previous fields and days
            // stay in place.
            if (!DataStatus.equals("ok")){
                return true;
            }

            // Cleared only after the status is known to be "ok". If a later get throws, the list
            // keeps only the days added before the failure.
            ClearWeatList();

            //begin parse basic
            //-----------------------------
            JSONObject basicObj = myTool.getObjFromJSonObj(rootOdj, "basic");
            String strGet = myTool.getStrFromJSonObj(basicObj, "city");
            City = strGet;
            // A direct get throws JSONException when "cnty" is absent, which ends the parse with
            // false.
            strGet = (String) basicObj.get("cnty");
            Country = strGet;

            //begin parse now
            //-----------------------------
            JSONObject nowObj = (JSONObject) rootOdj.get("now");
            JSONObject condOj = (JSONObject) nowObj.get("cond");
            NowCondCode = (String) condOj.get("code");
            NowCondTxt = (String) condOj.get("txt");
            NowTmp = (String) nowObj.get("tmp");
            Log2Cat("xy weat", " Now info ==" + NowCondCode + "\t" + NowCondTxt + "    " + NowTmp);


            //begin parse daily forecast
            //-----------------------------
            JSONArray arrayDaily = (JSONArray) rootOdj.get("daily_forecast");
            int iSize = arrayDaily.length();
            for (int n = 0;n< iSize;n++){
                WeatherRecord myRecord = new WeatherRecord();
                JSONObject oneday = (JSONObject) arrayDaily.getJSONObject(n);
                //one day begin
                String date = (String) oneday.get("date");
                // record joins every day's values with '#' and keeps growing across loop passes;
                // it is used only for logging.
                record += date;
                record = record + "#";
                myRecord.date = date;
                JSONObject tmp = (JSONObject) oneday.get("tmp");
                String tmpmin = (String) tmp.get("min");
                record += tmpmin;
                record = record + "#";
                myRecord.tmpmin = tmpmin;
                String tmpmax = (String) tmp.get("max");
                record += tmpmax;
                record = record + "#";
                myRecord.tmpmax = tmpmax;
                JSONObject cond = (JSONObject) oneday.get("cond");
                String code_d = (String) cond.get("code_d");
                record += code_d; //code_d
                record = record + "#";
                myRecord.code_d = code_d;
                String txt_d = (String) cond.get("txt_d");
                record += txt_d;
                record = record + "#";
                myRecord.txt_d = txt_d;
                String hum = (String) oneday.get("hum");
                record += hum;
                record = record + "#";
                myRecord.hum = hum;
                Log2Cat("xy weat", "parse =" + cond);
                Log2Cat("xy weat", "base =" + record);
                PrintRecord(myRecord);
                //----
                WeatherDayList.add(myRecord);
            }

            //check weather data is ok
            if (CheckWeatherListDataIsOK()==false){
                return false;
            }
            else {
                Log2Cat("xy weat", "LIST data is OK ");
                int lll = WeatherDayList.size();
                for (int x=0;x<lll;x++){
                    PrintRecord(WeatherDayList.get(x));
                }
            }

        } catch (JSONException e) {
            Log2Cat("xy weat", "weatinfo err=" + e);
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Requests by city= with strName percent-encoded, so an IP address can also be passed here, as
     * WeatherUpDate does. A strOnlyKey longer than two characters switches to English and keeps
     * the existing list. The key "city" also stops right after City is set. Any other such key
     * runs the full parse and appends its days to the kept list.
     */
    public boolean GetDataByName(String strName, String strOnlyKey){

        DataStatus = "";
        boolean bOnlyOne = false;
        if (strOnlyKey.length() > 2){
            bOnlyOne = true;
        }


        String strReq = SERVICE_URL;
        strReq += "city=" + Uri.encode(strName);
        // In only-one mode lang=en overrides Media_TextLang, so the city name comes back in
        // English.
        if (bOnlyOne)strReq += "&lang=en"; else
            if (Media_TextLang.length() >1)strReq += "&lang=" + Media_TextLang;
        strReq += "&key=" + SERVICE_KEY;
        // the service key is masked in the log
        Log2Cat("xy weat","thread  WeatInfo ObjID==" + ObjID + "req IP str==" + strReq.replace(SERVICE_KEY, "****"));
        String weatstr = myHttpObj.SendHTTPReq(strReq);
        String record = "";

        try {
            JSONObject root = new JSONObject(weatstr);

            Log2Cat("xy weat", "weatinfo parse 01");


            JSONArray rootArray = (JSONArray) root.get("HeWeather5");
            JSONObject rootOdj = rootArray.getJSONObject(0);
            DataStatus = (String) rootOdj.get("status");
            Log2Cat("xy weat"," Status info ==" + DataStatus);
            if (!DataStatus.equals("ok")){
                return true;
            }

            // Keeping the list lets a name-only lookup update City without discarding the forecast
            // from the earlier call.
            if (!bOnlyOne){
                ClearWeatList();
            }

            //begin parse basic
            //-----------------------------
            JSONObject basicObj = myTool.getObjFromJSonObj(rootOdj, "basic");
            String strGet = myTool.getStrFromJSonObj(basicObj, "city");
            City = strGet;
            // Example: GetDataByName(name, "city") sets bOnlyOne because "city" is four characters
            // long, asks for lang=en, skips ClearWeatList and returns true here with City set.
            if (strOnlyKey.equals("city")){
                Log2Cat("xy weat","only get return ,  city == " + City);
                return true;
            }

            strGet = myTool.getStrFromJSonObj(basicObj, "cnty");
            Country = strGet;

            //begin parse now
            //-----------------------------
            JSONObject nowObj = myTool.getObjFromJSonObj(rootOdj, "now");
            JSONObject condOj = myTool.getObjFromJSonObj(nowObj, "cond");
            NowCondCode = myTool.getStrFromJSonObj(condOj,"code");
            NowCondTxt = myTool.getStrFromJSonObj(condOj,"txt");
            NowTmp = myTool.getStrFromJSonObj(nowObj,"tmp");
            Log2Cat("xy weat", " Now info ==" + NowCondCode + " " + NowCondTxt + "\t  " + NowTmp);


            //begin parse daily forecast
            //-----------------------------
            JSONArray arrayDaily = (JSONArray) rootOdj.get("daily_forecast");
            int iSize = arrayDaily.length();
            for (int n = 0;n< iSize;n++){
                WeatherRecord myRecord = new WeatherRecord();
                JSONObject oneday = (JSONObject) arrayDaily.getJSONObject(n);
                //one day begin
                String date = myTool.getStrFromJSonObj(oneday,"date");
                record += date;
                record = record + "#";
                myRecord.date = date;
                JSONObject oneJson = myTool.getObjFromJSonObj(oneday, "tmp");
                String tmpmin = myTool.getStrFromJSonObj(oneJson, "min");
                record += tmpmin;
                record = record + "#";
                myRecord.tmpmin = tmpmin;
                String tmpmax = myTool.getStrFromJSonObj(oneJson, "max");
                record += tmpmax;
                record = record + "#";
                myRecord.tmpmax = tmpmax;
                oneJson = myTool.getObjFromJSonObj(oneday, "cond");
                strGet = myTool.getStrFromJSonObj(oneJson, "code_d");
                record += strGet; //code_d
                record = record + "#";
                myRecord.code_d = strGet;
                strGet = myTool.getStrFromJSonObj(oneJson, "txt_d");
                record += strGet;
                record = record + "#";
                myRecord.txt_d = strGet;
                strGet = myTool.getStrFromJSonObj(oneday, "hum");
                record += strGet;
                record = record + "#";
                myRecord.hum = strGet;
                Log2Cat("xy weat", "parse =" + oneJson);
                Log2Cat("xy weat", "base =" + record);
                PrintRecord(myRecord);
                //----
                WeatherDayList.add(myRecord);
            }

            //check weather data is ok
            if (CheckWeatherListDataIsOK()==false){
                return false;
            }
            else {
                Log2Cat("xy weat", "LIST data is OK ");
                int lll = WeatherDayList.size();
                for (int x=0;x<lll;x++){
                    PrintRecord(WeatherDayList.get(x));
                }
            }

        } catch (JSONException e) {
            Log2Cat("xy weat", "weatinfo err=" + e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //----------
    //internal tool
    //----------

    public void PrintRecord(WeatherRecord mRecord){
        String str = "";
        str +=  "     date= " + mRecord.date;
        str += "     tmpmin= " + mRecord.tmpmin;
        str +=  "     tmpmax= " + mRecord.tmpmax;
        str +=  "     code_d= " + mRecord.code_d;
        str +=  "     txt_d= " + mRecord.txt_d;
        str += "     hum= " + mRecord.hum;
        Log2Cat("xy weat","Record :::: " + str);
    }

    //false if the list has fewer than 3 days or a bad condition code
    public boolean CheckWeatherListDataIsOK(){
        boolean bDataIsOk = true;
        int sizeArra = WeatherDayList.size();
        Log2Cat("xy weat", "data check ok***** size ==  " + sizeArra);
        if (sizeArra < 3)return false;
        for (int x=0; x < 3 ;x++){
            Log2Cat("xy weat", "txt == " + WeatherDayList.get(x).code_d);
            if (WeatherDayList.get(x).code_d.length()!=3)
                bDataIsOk = false;
        }
        return bDataIsOk;
    }

    //clear
    public void ClearWeatList(){
        Log2Cat("xy weat", "Clear Weat List");
        int sizeArra = WeatherDayList.size();
        // Removes from the last index down to 0, so no remaining element shifts before it is
        // removed.
        for (int x=sizeArra; x >= 1 ;x--){
            WeatherDayList.remove(x-1);
        }
    }
    /*
    获取指定日期是星期几
    */
    public int getWeekOfDate(String info) {
        String dateTime = info;
        Date date= null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (android.net.ParseException e) {
            Log2Cat("xy weat", "err=" + e.getMessage());
        }

        if (date==null) {
            return 100;
        }

        // The code table only labels the log line; the returned value is the plain index.
        String[] weekDaysCode = {"w0", "w1", "w2", "w3", "w4", "w5", "w6" };
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        Log2Cat("xy weat", "week " + weekDaysCode[intWeek]);
        return intWeek;
    }

    /**
     * Call this periodically. UpTimeCnt counts down one per call and starts a fetch when it
     * reaches 0, so the first call fetches. UpTimeCnt at 0 or below never fetches again. While a
     * fetch runs, a call does nothing.
     */
    public void WeatherUpDate(int FastTime){
        Log2Cat("xy weat"," weather up fun enter-point");
        int WEATHER_UP_WAIT_FAST = FastTime;
        // Example: FastTime 5 gives a slow wait of 60 calls. The choice at the next reset uses the
        // list as it stands before the new fetch starts.
        int WEATHER_UP_WAIT_SlOW = 12 * FastTime;	//slow time

        boolean bGet = false;
        // While a fetch runs the counter is not decremented, so the wait begins only after the
        // thread has finished.
        if (UpTimeCnt >0 && !bFetching){
            UpTimeCnt --;
            if (UpTimeCnt ==0) {
                bGet = true;
                // The counter is reset before the thread starts, so a fetch that then fails keeps
                // whichever wait was chosen here.
                if (CheckWeatherListDataIsOK())UpTimeCnt =WEATHER_UP_WAIT_SlOW;
                else UpTimeCnt = WEATHER_UP_WAIT_FAST;
            }
        }
        Log2Cat("xy weat","weather up fun 01 ---- time cnt== " + " " + UpTimeCnt);


        if (bGet){
            Log2Cat("xy weat"," thread WeatInfo ObjID==" + ObjID + "--city choose == " + Media_CityChoose + "  name==" + Media_CityName + "   ipadd==" + ClientIP);
            // Set on the calling thread before start(), so a call that comes in right after sees
            // the fetch as running.
            bFetching = true;
            new Thread(){
                public void run() {
                  try {
                    // Cleared first and then set from the last GetDataByName result, so a skipped
                    // fetch leaves it false.
                    bRegReDraw = false;
                    // A Media_CityChoose shorter than three characters selects the IP lookup.
                    // ClientIP must be longer than seven characters, and it is sent through
                    // GetDataByName as city=, not through GetDataByIP.
                    if (Media_CityChoose.length() < 3){
                        Log2Cat("xy weat"," thread WeatInfo ObjID==" + ObjID + " thread by ip== " + ClientIP);
                        if (ClientIP.length()>7){
                            bRegReDraw = GetDataByName(ClientIP, "");
                            // If City is still shorter than two characters, a second English
                            // request for only the city name follows. This also applies when City
                            // was blank from an earlier fetch and the first call returned a
                            // non-"ok" status.
                            if (City.length()<2)bRegReDraw = GetDataByName(ClientIP, "city");
                        }
                    }
                    else {
                        if (Media_CityName.length()>1){
                            Log2Cat("xy weat"," thread WeatInfo ObjID==" + ObjID + " thread by name");
                            bRegReDraw = GetDataByName(Media_CityName, "");
                            if (City.length()<2)bRegReDraw = GetDataByName(Media_CityName, "city");
                        }
                    }
                  } finally {
                    // The finally block clears the flag even if the fetch throws, so later
                    // WeatherUpDate calls can count down and fetch again.
                    bFetching = false;
                  }
                }
            }.start();
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////
    //---------------------------
    // Internal Log Function
    //---------------------------
    private void Log2Cat(String strModule ,String strDebug){
        // Each message goes both to the ErrLogFile and to the Android error log under the tag
        // "WeatherInfo", with the module and text joined by " || ".
        myErrLog.Write(strModule + "  || " + strDebug);
        Log.e("WeatherInfo",strModule+ "  || " + strDebug);
    }
}
