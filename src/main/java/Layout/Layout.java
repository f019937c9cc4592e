/*
 * Holds one region's position, size, background color, playback counters, scroll text and media
 * list as public fields that other code sets and reads.
 */
package Layout;

import java.util.ArrayList;
import java.util.List;

import media.Media;

public class Layout
{
	public String width;            //宽
	public String height;           //高
	public String top;				//顶部
	public String left;		//左侧
	public String bgcolor;		//背景色
	public int nCurrMediaNum;
	public int durationPass;

	public int CurPlayNo;

	public int ViewID;			//资源界面ID
	public String  name;			//资源名称

	public String content;			//滚动文字时使用 内容
	public List<Media> mediaArray;
	
	public Layout()
	{
		width = "";        
		height = "";        
		top = "";				
		left = "";		
		bgcolor = "";	
		nCurrMediaNum = 0;
		durationPass = 0;

		CurPlayNo = 0;
		ViewID = 0;
		name = "";			
		content = "";			
		
		// The list starts empty rather than null, so callers can add or iterate media at once.
		mediaArray = new ArrayList<Media>() ;
	}
}
