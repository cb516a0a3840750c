/*
 * Translates numeric channel code strings into channel name strings through a fixed lookup table.
 * The table is a static map filled by the private constructor, so it stays empty until getInstance
 * has created the singleton once. Because getChannel is an instance method, callers always reach
 * it through getInstance, which guarantees the map is filled.
 */
package com.bribenex.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class ChannelUtils {

	private static ChannelUtils instance;
	
	/**
	 * Several codes map to the same name, so the table cannot be inverted to recover a unique
	 * code. The codes are not contiguous, and some sit in separate ranges.
	 */
	private static final Map<String, String> CHANNEL_MAP = new HashMap<String, String>();
	
	/**
	 * Because the constructor writes into the static map, building the object a second time would
	 * only overwrite the same entries with the same values.
	 */
	private ChannelUtils(){
		
		CHANNEL_MAP.put("1000","HUAQING");
		CHANNEL_MAP.put("1001","QIHOO");
		CHANNEL_MAP.put("1002","XIAOMI");
		CHANNEL_MAP.put("1003","BAIDU");
		CHANNEL_MAP.put("1004","SOGOU");
		CHANNEL_MAP.put("1005","WANDOUJIA");
		CHANNEL_MAP.put("1006","UC");
		CHANNEL_MAP.put("1007","HUAWEI");
		CHANNEL_MAP.put("1008","LENOVO");
		CHANNEL_MAP.put("1009","OPPO");
		CHANNEL_MAP.put("1010","GIONEE");
		CHANNEL_MAP.put("1011","COOLPAD");
		CHANNEL_MAP.put("1012","VIVO");
		CHANNEL_MAP.put("1013","MEIZU");
		CHANNEL_MAP.put("1014","HTC");
		CHANNEL_MAP.put("1015","YOUKU");
		CHANNEL_MAP.put("1016","PPS");
		CHANNEL_MAP.put("1017","ANZHI");
		CHANNEL_MAP.put("1018","PIPAW");
		CHANNEL_MAP.put("1019","APPCHINA");
		CHANNEL_MAP.put("1020","DANG");
		CHANNEL_MAP.put("1021","MUZHIWAN");
		CHANNEL_MAP.put("2000","KUAIFA");
		CHANNEL_MAP.put("1022","ITOOLS");
		CHANNEL_MAP.put("1023","Nduo");
		CHANNEL_MAP.put("1024","4399");
		CHANNEL_MAP.put("1025","YOUMI");
		CHANNEL_MAP.put("1026","MUMAYI");
		CHANNEL_MAP.put("1027","JIFENG");
		CHANNEL_MAP.put("1028","YONGLONG");
		CHANNEL_MAP.put("1029","YOUYOU");
		CHANNEL_MAP.put("1030","SINA");
		CHANNEL_MAP.put("1031","KUGOU");
		CHANNEL_MAP.put("1032","XUNLEI");
		CHANNEL_MAP.put("1033","PPTV");
		CHANNEL_MAP.put("1034","KUWO");
		CHANNEL_MAP.put("1035","BAOFENG");
		CHANNEL_MAP.put("1036","LETV");
		CHANNEL_MAP.put("1037","UUCUN");
		CHANNEL_MAP.put("1038","KAOPU");
		CHANNEL_MAP.put("1039","ZHUOYI");
		CHANNEL_MAP.put("1040","PAOJIAO");
		CHANNEL_MAP.put("1041","XXZHUSHOU");
		CHANNEL_MAP.put("1042","GOOGLE");
		CHANNEL_MAP.put("1043","TENCENT");
		CHANNEL_MAP.put("1048","SAMSUNG");
		CHANNEL_MAP.put("1049","DOUYU");
		CHANNEL_MAP.put("1050","JRTT");
		CHANNEL_MAP.put("1051","NUBIA");
		CHANNEL_MAP.put("1060","YESHEN");
		CHANNEL_MAP.put("1061","ITOOLS_ANDROID");
		CHANNEL_MAP.put("1062","LEYOU");
		CHANNEL_MAP.put("1063","PAIPAI");
		CHANNEL_MAP.put("1064","XIAO7");     //小七
		CHANNEL_MAP.put("1065","BENSJ");    //奔三季
		CHANNEL_MAP.put("1066","GAMEFAN");
		CHANNEL_MAP.put("1067","91A");
		CHANNEL_MAP.put("1068","AIWAN");
		CHANNEL_MAP.put("1069","DIANYOU");            //点游ios
		CHANNEL_MAP.put("2010","YIJIE");           //亿界
		CHANNEL_MAP.put("1070","QSZS");
		CHANNEL_MAP.put("1071","IFENG");
		CHANNEL_MAP.put("1072","57K");
		CHANNEL_MAP.put("1073","AILEYOU");
		CHANNEL_MAP.put("1074","LEHAIHAI");
		CHANNEL_MAP.put("1076","TIEXIE");
		CHANNEL_MAP.put("1077","HANFENG");
		CHANNEL_MAP.put("1078","YAOWANG");
		CHANNEL_MAP.put("1079","MIGU");
		CHANNEL_MAP.put("1125","MEITU");
		CHANNEL_MAP.put("1130","MUMU");
		CHANNEL_MAP.put("1122","HUAQING");
		CHANNEL_MAP.put("1131","PLAY800");
		CHANNEL_MAP.put("1132","JRYX");
		CHANNEL_MAP.put("1133","HUANJUYOU");
		CHANNEL_MAP.put("1134","XIANTU");
		CHANNEL_MAP.put("1135","DACHEN");//大橙
		CHANNEL_MAP.put("1136","HUAQING");//欢玩
		CHANNEL_MAP.put("1137","HUAQING");//海游
	}
	
	/**
	 * The instance is created on the first call; later calls return the same instance, with the
	 * map already filled.
	 */
	public static ChannelUtils getInstance(){
		if (instance==null){
			instance = new ChannelUtils();
		}
		return instance;
	}
	
	/**
	 * Null or empty input returns the empty string, but a code missing from the table returns
	 * null, so callers must handle both. For example, "1000" returns its name, while "9999"
	 * returns null.
	 */
	public String getChannel(String channel){
		if (channel == null || "".equals(channel)){
			return "";
		}
		return CHANNEL_MAP.get(channel);
	}
	
}
