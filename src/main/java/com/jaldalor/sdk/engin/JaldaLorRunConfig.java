/*
 * Holds the SDK's start-up settings: app key, channel, channel name, screen orientation and a map
 * of any further string attributes. They are set either through the public constructor and
 * setters, or by initFromXML, which reads the attributes of a ParameterConfig element in an XML
 * file in the app's assets. JaldaLorSDKController copies the single values when it is built but
 * keeps a reference to the same extra-attribute map, so attributes added here later are still
 * visible there.
 */
package com.jaldalor.sdk.engin;

import android.content.Context;

import com.kk.library.utils.KLog;
import com.jaldalor.sdk.utils.NotProguard;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class JaldaLorRunConfig implements NotProguard{
	private Context context;
	private String appKey;
	private String channel;
	private String channelName;
	/**
	 * These are the values getScreenOrientation returns. initFromXML maps the text LANDSCAPE (in
	 * any case) to 0, PORTRAIT to 1, and every other value to 4.
	 */
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
	public static final int SCREEN_ORIENTATION_AUTO = 4;
	
	private Map<String,String> extraAttrMap;
	
	
	/**
	 * Portrait stays in place when the public constructor is used or the XML has no
	 * screenOrientation attribute.
	 */
	private int screenOrientation = SCREEN_ORIENTATION_PORTRAIT;
	
	
	/**
	 * Only initFromXML uses this, so appKey, channel and channelName stay null until matching
	 * attributes are read.
	 */
	private JaldaLorRunConfig(Context context){
		this.context = context;
		this.extraAttrMap = new HashMap<String,String>();
	}
	
	public JaldaLorRunConfig(Context context, String appKey, String channel, String channelName) {
		this.context = context;
		this.appKey = appKey;
		this.channel = channel;
		this.channelName = channelName;
		this.extraAttrMap = new HashMap<String,String>();
	}
	
	/**
	 * Setting an existing key replaces its value; the XML loader writes unrecognised
	 * ParameterConfig attributes into this same map.
	 */
	public void setExtraAttribute(String key , String value){
		this.extraAttrMap.put(key, value);
	}
	
	public String getExtraAttribute(String key){
		return this.extraAttrMap.get(key);
	}
	
	/**
	 * Returns the live map, not a copy, so changes made through it change this config.
	 */
	public Map<String,String> getExtraAttributeMap(){
		return this.extraAttrMap;
	}

	/**
	 * @return the appKey
	 */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}
	
	/**
	 * @return the channelName
	 */
	public String getChannelName() {
		return channelName;
	}	
	
	public void setChannelName(String channelName){
		this.channelName = channelName;
	}
	
	public void setAppKey(String appKey){
		this.appKey = appKey;
	}
	
	public void setChannel(String channel){
		this.channel = channel;
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}
	
	/**
	 * @return the screenOrientation
	 */
	public int getScreenOrientation() {
		return screenOrientation;
	}

	/**
	 * @param screenOrientation the screenOrientation to set
	 */
	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	/**
	 * 从默认的XML文件读取基础配置
	 * 
	 * @param context
	 * @return
	 */
	public static JaldaLorRunConfig initFromXML(Context context) {
		// Reads the asset named JaldaLorSDK.xml.
		return initFromXML(context, "JaldaLorSDK.xml");
	}

    /**
     * 从给定的XML文件读取基础配置
     * 
     * @param context
     * @param xmlFileName
     * @return
     */
	public static JaldaLorRunConfig initFromXML(Context context, String xmlFileName) {
		InputStream input = null;
		try {
			// The config is built first so each recognised attribute can be written straight into
			// its fields while parsing.
			JaldaLorRunConfig config = new JaldaLorRunConfig(context);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// The file is read from the APK assets; if it is absent, open throws and the catch
			// below turns that into a RuntimeException.
			input = context.getAssets().open(xmlFileName);
			parser.setInput(input,"UTF-8");
			int elementType = parser.getEventType();
			int attrCount;
			// True between the start and end tags of a Tracker element, so only tags nested inside
			// it take the third branch below.
			boolean isTrackerElement = false;
			boolean trackerEnable;
			Map<String , String> trackerAttrMap;
			// Each pass refreshes elementType from the parser's current event at the top, and
			// next() advances the parser at the bottom.
			while (elementType != XmlPullParser.END_DOCUMENT) {
				elementType = parser.getEventType();
				switch (elementType) {
				case XmlPullParser.START_TAG:
					// Attribute names are matched exactly and case-sensitively. If ParameterConfig
					// appears more than once, or an attribute repeats, the last value read wins.
					if (parser.getName().equals("ParameterConfig")) {
						String attrName;
						String attrValue;
						attrCount = parser.getAttributeCount();
						for (int i = 0; i < attrCount; i++) {
							attrName = parser.getAttributeName(i);
							attrValue = parser.getAttributeValue(i);
							KLog.i("attrName="+attrName+",attrValue="+attrValue);

							if ("channel".equals(attrName)) {
								config.channel = attrValue;
							}else if("appkey".equals(attrName)){
								config.appKey = attrValue;
							}else if("paychannel".equals(attrName)){
								// The paychannel attribute fills channelName, not channel.
								config.channelName = attrValue;
							}else if("screenOrientation".equals(attrName)){
								if ("LANDSCAPE".equalsIgnoreCase(attrValue)) {
									config.screenOrientation = SCREEN_ORIENTATION_LANDSCAPE;
								}else if("PORTRAIT".equalsIgnoreCase(attrValue)){
									config.screenOrientation = SCREEN_ORIENTATION_PORTRAIT;
								}else{
									config.screenOrientation = SCREEN_ORIENTATION_AUTO;
								}
							}else{
								// Any other name is kept as an extra attribute; for example,
								// foo="1" makes getExtraAttribute("foo") return "1".
								config.extraAttrMap.put(attrName, attrValue);
							}
						}
					} else if ("Tracker".equals(parser.getName())) {
						// The Tracker tag's own attributes are not read; it only switches on the
						// handling of nested tags.
						isTrackerElement = true;
					}else if(isTrackerElement){
						trackerAttrMap = new HashMap<String,String>();
						attrCount = parser.getAttributeCount();
						trackerEnable = false;
						for (int i = 0; i < attrCount; i++) {
							String attrName = parser.getAttributeName(i);
							String attrValue = parser.getAttributeValue(i);
							if("enabled".equals(attrName)){
								trackerEnable = Boolean.parseBoolean(attrValue);
							}else{
								trackerAttrMap.put(attrName, attrValue);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("Tracker".equals(parser.getName())) {
						isTrackerElement = false;
					}
					break;
				default:
					break;
				}
				parser.next();
			}
			return config;
		} catch (Exception e) {
			// Every failure, from a missing asset to malformed XML, is logged and rethrown
			// unchecked, so callers get either a filled config or an exception, never null.
			KLog.w("TivicloudRunConfig", "Cannot init RunConfig from XML");
			throw new RuntimeException("Cannot init RunConfig from XML.");
		} finally {
			// The stream is closed on both the success and failure paths; an error while closing
			// is ignored so it cannot replace the result or the exception.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
