package PrivaTra.TOLEAVEINFO;

public class TOLEAVEINFO {
    //       	<CLHP>鄂A123456</CLHP><!--车牌号码-->
    //       	<YWSJ>2013-12-09 12:12:22</YWSJ><!--通过时间-->
    //       	<DLZBZ>3130624.934 514631.819</DLZBZ><!--招标站路段桩号和方向-->
    //       	<CZJBH>33010001</CZJBH><!--所在车站编号-->
    //       	<JGSJ>7200</JGSJ><!--距离开出的时间单位秒-->

	//车牌号码
	public String CLHP = "";
	//通过时间日期
	public String YWSJ = "";
	//空格分开的两个字符串
	public String DLZBZ = "";
	//所在车站编号
	public String CZJBH = "";
	//距离开出的时间单位秒
	public String JGSJ = "";
	
	/**
	 * Every field starts as an empty string, never null; values stay as received text, e.g. JGSJ
	 * holds seconds as a string.
	 */
	public TOLEAVEINFO(){
		
		CLHP = "";
		YWSJ = "";
		DLZBZ = "";
		CZJBH = "";
		JGSJ = "";
		
	}
    
}
