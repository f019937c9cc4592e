/*
 * Holds one site's fields as public strings that start empty, together with the list of
 * TOLEAVEINFO records collected for it; it has no behaviour of its own.
 */
package PrivaTra.ZQinDaoSiteInfo;

import PrivaTra.TOLEAVEINFO.TOLEAVEINFO;

import java.util.ArrayList;
import java.util.List;

public class ZQinDaoSiteInfo {
    
    public List<TOLEAVEINFO> mBusPosList = new ArrayList<TOLEAVEINFO>();
    public String SITERECID = "";
    public String SITECODE = "";
    public String SITENAME = "";
    //上行北  下行南
    public String UPDOWNFLAG = "";
    public String WDZB = "";
    public String JDZB = "";
    //用来记录下在回传的trans数据的字符串中哪里开始是关于这个站点的数据
    public String TOLEAVEINFO_KEY = "";
    
    public String SITETYPE = "";
    
}
