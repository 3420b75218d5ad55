/*
 * Turns one floor's JSON and its BaseInfo into an entity object by asking a fixed list of block
 * parsers, in registration order, whether they accept the data. The first parser that accepts
 * produces the result. The constructor fills that list once, so parseFloor works on any instance
 * right after construction. Empty JSON, a null BaseInfo or no accepting parser all give null and a
 * debug log.
 */
package com.melvitix.iap.core;

import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.melvitix.iap.core.bean.BaseInfo;
import com.melvitix.iap.parser.AdsBlockParser;
import com.melvitix.iap.parser.ArticleBlockParser;
import com.melvitix.iap.parser.ArticlesBlockParser;
import com.melvitix.iap.parser.BootStrapMenuBlockParser;
import com.melvitix.iap.parser.ChartBlockParser;
import com.melvitix.iap.parser.FloorRechargeTipsParser;
import com.melvitix.iap.parser.IconsBlockParser;
import com.melvitix.iap.parser.ImageBlockParser;
import com.melvitix.iap.parser.ImageMapBlockParser;
import com.melvitix.iap.parser.ListMenuBlockParser;
import com.melvitix.iap.parser.LogoutBlockParser;
import com.melvitix.iap.parser.MenuIconBlockParser;
import com.melvitix.iap.parser.MoreIconBlockParser;
import com.melvitix.iap.parser.NewsBlockParser;
import com.melvitix.iap.parser.NowordsMenuBlockParser;
import com.melvitix.iap.parser.RichTextParser;
import com.melvitix.iap.parser.RightIconParser;
import com.melvitix.iap.parser.SeparatorParser;
import com.melvitix.iap.parser.SettingStyleParser;
import com.melvitix.iap.parser.UserDefinedParser;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class FloorDataParser {
	/**
	 * Keys are 1-based registration positions, and SparseArrayCompat keeps keys sorted, so
	 * iterating with valueAt visits parsers in the order they were added.
	 */
	protected SparseArrayCompat<BaseInfoProcessor> parsers = new SparseArrayCompat<>();

	public FloorDataParser() {
		registerParsers();
	}

	private void addParser(BaseInfoProcessor processor) {
		if (processor == null) {
			Logger.d("新加的楼层实体解析器不能为空");
		} else {
			// The key is the size before insertion plus one: the first parser gets key 1 and the
			// second key 2. A null processor is logged and skipped, so the keys stay contiguous.
			int index = parsers.size();
			parsers.put(index + 1, processor);
		}
	}

	/**
	 * 解析楼层数据成实体对象
	 * 
	 * @param floorData
	 *            楼层的json数据
	 * @param baseInfo
	 *            楼层的基本信息
	 * @return 楼层实体对象 ,可能为空
	 */
	public Object parseFloor(JSONObject floorData, BaseInfo baseInfo) {
		Object tb = null;
		if (floorData == null || floorData.length() == 0
				|| TextUtils.isEmpty(floorData.toString())) {
			Logger.d("传递过来的楼层json数据为空");
		} else if (baseInfo == null) {
			Logger.d("传递过来的基本信息BaseInfo对象为空");
		} else {
			int count = parsers.size();
			// The first accepting parser wins, so when two parsers would accept the same data,
			// registration order decides which one handles it.
			for (int i = 0; i < count; i++) {
				BaseInfoProcessor processor = parsers.valueAt(i);
				if (processor.accept(floorData, baseInfo)) {
					tb = processor.process(floorData, baseInfo);
					if (tb == null) {
						Logger.d("楼层实体解析器结果返回为空");
					}
					// Returns even when the result is null, so later parsers are never tried once
					// one has accepted.
					return tb;
				}
			}
			Logger.d("未能找到符合的楼层实体解析器,结果返回为空,楼层数据：\r\n" + floorData);
		}
		return tb;
	}

	/**
	 * 注册解析器
	 */
	private void registerParsers() {
		// The order of these calls sets lookup priority: a parser listed earlier is asked before
		// every parser after it.
		addParser(new AdsBlockParser());
		addParser(new ArticleBlockParser());
		addParser(new ArticlesBlockParser());
		addParser(new IconsBlockParser());
		addParser(new ImageMapBlockParser());
		addParser(new ImageBlockParser());
		addParser(new MenuIconBlockParser());
		addParser(new MoreIconBlockParser());
		addParser(new NowordsMenuBlockParser());
		addParser(new RightIconParser());
		addParser(new SeparatorParser());
		addParser(new SettingStyleParser());
		addParser(new ListMenuBlockParser());
		addParser(new RichTextParser());
		addParser(new NewsBlockParser());
		addParser(new ChartBlockParser());
		addParser(new LogoutBlockParser());
		addParser(new BootStrapMenuBlockParser());
		addParser(new UserDefinedParser());
		addParser(new FloorRechargeTipsParser());
	}
}
