/*
 * Reads the component_config XML resource and collects, in document order, each component element
 * whose type attribute equals the requested type and that names a class. Each match becomes a
 * ComPonent entry with value set to the type and name set to the class.
 */
package com.melvitix.iap.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.cn.tzsmk.R;
import com.melvitix.iap.core.bean.ComPonent;

import java.util.ArrayList;

/**
 * Xml-based component config parser
 */

public final class ComponentConfigParser {

    public static ArrayList<ComPonent> loadComponents(Context context, String type) {
        ArrayList<ComPonent> components = new ArrayList<>();

        // A missing context or type yields an empty list, never null.
        if (context == null || TextUtils.isEmpty(type)) {
            com.orhanobut.logger.Logger.d("查找楼层条件不足:上下文为空或者楼层Type为空");
            return components;
        }

        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(R.xml.component_config);

            // Pulls events until END_DOCUMENT; parser.next() at the loop end advances past each
            // event, including those the switch ignores.
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlResourceParser.START_TAG:
                        if ("component".equals(parser.getName())) {
                            String componentType = parser.getAttributeValue(null, "type");
                            // Duplicates are kept: two matching elements produce two entries.
                            if (!TextUtils.isEmpty(componentType) && type.equals(componentType)) {
                                String className = parser.getAttributeValue(null, "class");

                                if (!TextUtils.isEmpty(className)) {
                                    ComPonent component = new ComPonent();
                                    component.setValue(componentType);
                                    component.setName(className);
                                    components.add(component);
                                }
                            }
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        break;
                }

                parser.next();
            }
        } catch (Resources.NotFoundException e) {
            // Parse failures are logged, and whatever matched before the failure is still
            // returned.
            com.orhanobut.logger.Logger.e(e, "配置文件未找到");
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e(e, "解析配置文件异常");
        } finally {
            // The parser is closed on every path, including failures.
            if (parser != null) {
                parser.close();
            }
        }

        return components;
    }
}
