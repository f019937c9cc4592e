package media;

/**
 * Every string field starts non-null, so callers can compare without null checks. Numbers such as
 * TextSize and updateInterval are held as text and must be parsed before use.
 */
public class Media {
    public String type="";//媒体类型(img,word,html,video)
    public String duration="";//播放时长
    public String uriFile="";//源文件链接
    public String defFile="";//本地文件名
    public String direction="";//展示方向
    public String scrollSpeed="";//滚动速度
    public String color="";//背景色;
    public String text="";//文字
    public String xtext="";//日程控件文字
    public String fitText="";//是否自适应或压缩文字
    public String offsetLeft="";//左偏移
    public String offsetTop="";//顶偏移
    public String scaling="";//图片处理
    public String transparent = "";//是否透明
    public String days="";//播放日期
    public String citychoose="";//天气城市选择
    public String cityname="";//地名
    /**
     * Kept as six hex digits with no leading '#'.
     */
    public String textcolor="FF0000";// 文字默认颜色为红色 红绿蓝 各两位
    public String bg_color="000000";// 背景默认颜色为黑色 红绿蓝 各两位
    public String textlang="";//语言
    public String address="";//控件获取数据的地址
    public String updateInterval="120";//会议控件的更新时间 默认120
    public String bgradio="transparent";//轮播图的背景颜色配置(透明或黑色)
    public String TextSize="60";//文字大小
    public boolean bUpdateNeed=false;//媒体是否需要更新
    public String meetDataTag = "";//会议数据的更新条件
    public String disableSound = "";//是否关闭声音(为true则关闭声音)
    public String disableAnimat = "";//是否关闭图片动画(为true则关闭)
    public String clkweb = "";//点击打开的网页
}
