/*
 * Loads the quotation XML resource once into two lists of fragment configurations plus a
 * name-to-value map. It also holds shared settings: the refresh interval, the registered quotation
 * services and the theme plans. Each lookup method calls loadQuotationConfig first, so callers
 * need not load explicitly, and parsing happens only while both fragment lists are empty.
 * initThemePlan must run before getCurrentTheme can return a plan, and sCurThemeIndex picks which
 * plan it returns.
 */
package com.jalvirex.aqf.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.android.thinkive.framework.util.ResourceUtil;
import com.jalvirex.aqf.bean.FragmentConfig;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.services.BasicQuntationService;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuotationConfigUtils {
	/**
	 * Opened lazily from the quotation_configuration XML resource, then closed and set back to
	 * null after every parse attempt, so a later parse reopens it from the start.
	 */
	private static XmlResourceParser xmlParser = null;
	/**
	 * Entries from moduleFragment elements, in file order; getModuleList searches only this list.
	 */
	private static List<FragmentConfig> mModuleFragmentsList = new ArrayList<FragmentConfig>();
	/**
	 * Entries from fragment elements, in file order.
	 */
	private static List<FragmentConfig> mFragmentsList = new ArrayList<FragmentConfig>();

	public static HashMap<String, String> getConfig() {
		return config;
	}
	public static void setConfig(HashMap<String, String> config) {
		QuotationConfigUtils.config = config;
	}
	/**
	 * Filled from item elements keyed by their name attribute, so a repeated name keeps the last
	 * value; after setConfig swaps in another map, later parses put items into that one.
	 */
	private static HashMap<String, String> config = new HashMap<String, String>();

	private final static String ITEM_TAG = "item";

	// tag的字段,与xml文档的一致
	private final static String FRAGMENTS_TAG_NAME = "fragments";
	private final static String MODULES_FRAGMENT_TAG_NAME = "moduleFragment";
	private final static String FRAGMENT_TAG_NAME = "fragment";
	private final static String MODULES_TAG_NAME = "modules";
	private final static String MODULE_TAG_NAME = "module";

	public static QuotationConfigUtils quotationConfigUtils = null;
	
	/**
	 * Services restarted by restartQuotationTimer; nothing in this class adds to it.
	 */
	public static ArrayList<BasicQuntationService> sServiceArrayList = new ArrayList<BasicQuntationService>();
	
	//行情用到的，行情刷新时间间隔
	public static int sPriceRefreshInterval = 3000;

	public static boolean sPriceChage = false;
	
	public static String sThemeColor = "#dd3434";
	
	public static String sPriceUpColor = "#ff3300";
	
	public static String sPriceDownColor = "#388f3c";
	
	public static String sPriceNorColor = "#999999";
	
	public static String sPricelowColor = "#666666";
	
	public static long time = 0;
	
	/**
	 * Index into sThemePlans; after a single initThemePlan call, 0 selects the blue plan and 1 the
	 * red one.
	 */
	public static int sCurThemeIndex = 0;
	public static ArrayList<ThemePlan> sThemePlans = new ArrayList<ThemePlan>();

	public static void loadQuotationConfig( Context context )
	{

		// Parses only while both fragment lists are empty, so a file with no fragment or
		// moduleFragment entries is parsed again, and its items put again, on every call.
		if( mModuleFragmentsList.size() + mFragmentsList.size() == 0 )
		{
			if( xmlParser == null )
			{
				xmlParser = context.getResources().getXml(ResourceUtil.getResourceID(context, "xml",
						"quotation_configuration"));
			}
			// fc and modules hold the element being built; a modules block is attached to
			// whichever fragment was started most recently.
			FragmentConfig fc = null;
			List<String> modules = null;
			String moduleValue;
			String itemName, itemValue;
			try {
				while (true) {
					// Steps one parse event at a time; getName gives a tag name only for start and
					// end tags, which are the only cases that read it.
					xmlParser.next();
					String tagName = xmlParser.getName();

					switch (xmlParser.getEventType()) {
						case XmlPullParser.START_TAG: {
							// 判断当前标签的名称并进行处理
							if (FRAGMENTS_TAG_NAME.equalsIgnoreCase(tagName)) // fragments标签无需处理

							{

							} else if (MODULES_FRAGMENT_TAG_NAME.equalsIgnoreCase(tagName) ||

									FRAGMENT_TAG_NAME.equalsIgnoreCase(tagName)) {
								// 创建FragmentsConfig对象
								fc = new FragmentConfig();
								// 使用Class.forName()方法获取该类的Class类对象，
								// 并将该类对象设置为fc的fragmentClz变量值
								Class clz = Class.forName(xmlParser.getAttributeValue(null, "classPath"));
								// An unknown classPath throws here, which ends the whole parse at
								// this element.
								fc.setFragmentClz(clz);

							} else if (MODULES_TAG_NAME.equalsIgnoreCase(tagName)) {
								// 创建保存模块编号的线性表
								modules = new ArrayList<String>();
							} else if (MODULE_TAG_NAME.equalsIgnoreCase(tagName)) {
								// 获取module编号并将其添加到modules中
								moduleValue = xmlParser.getAttributeValue(null, "value");
								// A module element must come after a modules start tag; otherwise
								// modules is null and the resulting exception ends parsing.
								modules.add(moduleValue);
							} else if (ITEM_TAG.equalsIgnoreCase(tagName)) {
								itemName = xmlParser.getAttributeValue(null,"name");
								itemValue = xmlParser.getAttributeValue(null,"value");
								config.put(itemName, itemValue);
							}
							break;
						}

						case XmlPullParser.END_TAG: {
							if (MODULES_TAG_NAME.equalsIgnoreCase(tagName)) {

								// A modules block that closes before any fragment has started
								// leaves fc null, and the exception ends parsing.
								fc.setModulesList(modules);
							} else if (MODULES_FRAGMENT_TAG_NAME.equalsIgnoreCase(tagName)) {

								// The fragment is stored only at its end tag, after its modules
								// list has been attached.
								mModuleFragmentsList.add(fc);
							} else if (FRAGMENT_TAG_NAME.equalsIgnoreCase(tagName)) {

								mFragmentsList.add(fc);
							}
							break;
						}
						default:
							break;

					}
					// Checked after the switch so the END_DOCUMENT event ends the otherwise
					// endless loop.
					if (xmlParser.getEventType() == XmlPullParser.END_DOCUMENT) {
						break;
					}

				}
			} catch (Exception e) {
				// The failure is only logged; entries stored before it stay, and if any were
				// stored the guard above blocks any later retry.
				Log.d("解析行情配置文件失败", "解析行情配置文件失败");
			} finally {
				// Runs on success and failure alike, so the parser is released either way.
				if (xmlParser != null) {
					xmlParser.close();
					xmlParser = null;
				}

			}

		}

	}

	/**
	 * Returns the configuration whose class has the same canonical name as clz, ignoring case, or
	 * null when nothing matches or the search throws, for example on a null clz.
	 */
	public static FragmentConfig getFragmentConfig(Context context, Class clz) {
        try{
		//配置文件尚未加载时在这里加载
		loadQuotationConfig( context );
       
        // moduleFragment entries are searched before fragment entries, so a class listed in both
        // resolves to its moduleFragment configuration.
        for (int i = 0; i < mModuleFragmentsList.size(); i++) {
			final FragmentConfig fc = mModuleFragmentsList.get(i);
			if (fc.getFragmentClz().getCanonicalName()
					.equalsIgnoreCase(clz.getCanonicalName())) {
				return fc;
			}

		}

		for (int i = 0; i < mFragmentsList.size(); i++) {
			final FragmentConfig fc = mFragmentsList.get(i);
			if (fc.getFragmentClz().getCanonicalName()
					.equalsIgnoreCase(clz.getCanonicalName())) {
				return fc;
			}
       }
        }catch(Exception e){
                   e.printStackTrace();
        }
        return null;
	}

	/**
	 * Matches the same way as getFragmentConfig but only over moduleFragment entries; returns null
	 * when nothing matches or the match had no modules block, and exceptions are not caught here.
	 */
	public static List<String> getModuleList(Context context , Class clz) {
		loadQuotationConfig( context );
		if (mModuleFragmentsList != null) {
			for (int i = 0; i < mModuleFragmentsList.size(); i++) {

				final FragmentConfig fc = mModuleFragmentsList.get(i);
				if (fc.getFragmentClz().getCanonicalName()
						.equalsIgnoreCase(clz.getCanonicalName())) {
					return fc.getModulesList();
				}
			}
		}
		return null;
	}

	/**
	 * Builds a new list on each call with the fragment classes in file order; it is empty when
	 * loading failed before any fragment was stored.
	 */
	public static List<Class> getFragmentList(Context context)
	{
		final List<Class> fglist = new ArrayList<Class>();
		loadQuotationConfig( context );
		for (int i = 0; i < mFragmentsList.size(); i++) {
			fglist.add(mFragmentsList.get(i).getFragmentClz());
		}
		return fglist;
	}

	/**
	 * Same as getFragmentList, but for moduleFragment entries.
	 */
	public static List<Class> getModuleFragmentList(Context context) {
		final List<Class> fglist = new ArrayList<Class>();
		loadQuotationConfig( context );
		for (int i = 0; i < mModuleFragmentsList.size(); i++) {
			fglist.add(mModuleFragmentsList.get(i).getFragmentClz());
		}
		return fglist;
	}

	public static String getConfigValue(String name) {

		// A missing name and a name stored with a null value both yield the empty string, so
		// callers never receive null.
		return config.get(name) == null ? "" :  config.get(name);

	}
	/**
	 * 重启行情定时刷新
	 * @param periodMillis 刷新间隔（毫秒），同 REFRESH_TIME
	 */
	public static void restartQuotationTimer(int periodMillis) {
		
		// The value is stored as given: sPriceRefreshInterval is in milliseconds.
		sPriceRefreshInterval = periodMillis;
		
		// Each active service is stopped and then resumed; inactive services are left untouched.
		for (BasicQuntationService service : sServiceArrayList) {
			if (service.isActive()) {
				service.onStop();
				service.onResume();
			}
		}
	}
	
	/**
	 * 初始化组主题方案
	 */
	public static void initThemePlan(Context context){
		// Appends the blue plan and then the red plan, resolving each drawable by name through
		// ResourceUtil; sThemePlans is not cleared first, so a second call leaves four entries in
		// blue, red, blue, red order.
		ThemePlan themePlan;
		
		// 蓝色组方案
				themePlan = new ThemePlan();
				themePlan.setThemePlanName("blue_theme");
				themePlan.setThemeColor("#009be7");
				themePlan.setArrowUpImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_common_functionbar_arrow_up"));
				themePlan.setArrowDownImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_common_functionbar_arrow_down"));
				themePlan.setAddOptionalBigImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_add_zxg_big"));
				themePlan.setAddOptionalSmallImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_add_zxg"));
				themePlan.setDeleteOptionalSmallImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_unadd_zxg"));
				themePlan.setRadioBgResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_selector_radiobutton_threeline_bg"));
				themePlan.setRadioTextResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_selector_radiobutton_textcolor"));
				themePlan.setRefreshResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_price_refresh_progressbar_drawable"));
				themePlan.setCornnerBorderLineResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_shape_round_border"));
				themePlan.setCornnerBorderLineSolidResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_cornner_borderline_solid"));
				themePlan.setCornnerSolidResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_cornner_solid"));
				themePlan.setNoCornnerBorderLineResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_no_cornner_borderline"));
				themePlan.setCancelImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_cancel"));
				themePlan.setSelectImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_select"));
				themePlan.setSelectLvBgResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_selector_ndo_target_contract_lv_item_bg"));
				themePlan.setSelectLvTcResourcesId(ResourceUtil.getResourceID(context, "drawable",
						"theme_blue_selector_ndo_target_contract_lv_item_tc"));
				
				// Blue is added first, so it sits at index 0.
				sThemePlans.add(themePlan);

		
	
		// 红色组方案
		themePlan = new ThemePlan();
		themePlan.setThemePlanName("red_theme");
		themePlan.setThemeColor("#d70b17");
		themePlan.setArrowUpImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_common_functionbar_arrow_up"));
		themePlan.setArrowDownImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_common_functionbar_arrow_down"));
		themePlan.setAddOptionalBigImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_add_zxg_big"));
		themePlan.setAddOptionalSmallImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_add_zxg"));
		themePlan.setDeleteOptionalSmallImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_unadd_zxg"));
		themePlan.setRadioBgResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_selector_radiobutton_threeline_bg"));
		themePlan.setRadioTextResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_selector_radiobutton_textcolor"));
		themePlan.setRefreshResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_price_refresh_progressbar_drawable"));
		themePlan.setCornnerBorderLineResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_shape_round_border"));
		themePlan.setCornnerBorderLineSolidResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_cornner_borderline_solid"));
		themePlan.setCornnerSolidResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_cornner_solid"));
		themePlan.setNoCornnerBorderLineResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_no_cornner_borderline"));
		themePlan.setCancelImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_cancel"));
		themePlan.setSelectImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_select"));
		themePlan.setSelectLvBgResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_selector_ndo_target_contract_lv_item_bg"));
		themePlan.setSelectLvTcResourcesId(ResourceUtil.getResourceID(context, "drawable",
				"theme_red_selector_ndo_target_contract_lv_item_tc"));
		
		sThemePlans.add(themePlan);
		

		}

	/**
	 * 获取当前组主题方案
	 * @return
	 */
	public static ThemePlan getCurrentTheme(){
		// Returns null while the index is past the end, for example before initThemePlan has run
		// and the size is 0; a negative index passes this check and makes get throw.
		if(sThemePlans.size()>sCurThemeIndex){
			return sThemePlans.get(sCurThemeIndex);
		}
		return null;
	}

}
