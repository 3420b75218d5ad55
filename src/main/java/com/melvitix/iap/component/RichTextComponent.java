/*
 * Draws a rich-text list item by serializing its bean through Gson into a JSON object and letting
 * drawRichTextComp build one or more fixed-aspect RelativeLayout panels of absolutely placed
 * images and text, scaled from a design size to the screen content width. onBindViewHolder draws
 * once from the bean alone, then, when the login rule allows, posts the bean's parameters to its
 * interface and redraws from the response, which is merged into ContentList. The isDrawViewed flag
 * is shared by every bind on this handler instance and blocks redrawing until isRefreshed clears
 * it. Taps on panels and elements are passed to RouterControl as JSON, with the row JSON added for
 * list rows.
 */
package com.melvitix.iap.component;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.RichTextBean;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.NetworkUtil;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.utils.StringValidator;
import com.melvitix.iap.viewholder.RichTextViewHolder;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichTextComponent implements RecyclerItemHandler {

    /**
     * Set after a draw finishes without an exception in onBindViewHolder; while true, every later
     * bind does nothing, so containers keep the views they already have. Only isRefreshed sets it
     * back to false.
     */
    private boolean isDrawViewed;

    @Override
    public boolean isSupportType(List<Object> datas, int position) {
        return datas.get(position) instanceof RichTextBean;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_rich_text, parent, false);
        return new RichTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> datas, int position, RecyclerView.ViewHolder holder) {

        try {
            RichTextBean richBean = (RichTextBean) datas.get(position);
            final RichTextViewHolder richViewHolder = (RichTextViewHolder) holder;
            if (!isDrawViewed) {
                // Cleared first because drawRichTextComp only appends panels when it is called
                // without a response.
                richViewHolder.getContainer().removeAllViews();
                // The background is applied only when StringValidator.isColor accepts the value,
                // so Color.parseColor is reached only with a validated string.
                if (!TextUtils.isEmpty(richBean.getBackground()) && StringValidator.isColor(richBean.getBackground())) {
                    richViewHolder.getContainer().setBackgroundColor(Color.parseColor(richBean.getBackground()));
                }
                // The bean's fields become JSON keys under Gson's serialization, and
                // drawRichTextComp reads them (ImageSize, StyleList, ContentList and so on). The
                // same srcJson is passed again to the response redraw, which rewrites its
                // ContentList in place.
                final JSONObject srcJson = new JSONObject(new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(richBean));
                // First pass with a null response, drawn only from the content carried in the
                // bean.
                drawRichTextComp(context, richViewHolder.getContainer(), srcJson, null);
                // Example: a flag of "1" requests only when AppConfig.isLogin is true, "0" always
                // requests, and any other value, null included, never requests.
                if (("1".equals(richBean.getInterfaceNeedLogin()) && AppConfig.isLogin) ||
                        "0".equals(richBean.getInterfaceNeedLogin())) {
                    reqInterface(context, richBean, srcJson, richViewHolder);
                }
                // Reached only when nothing above threw, so a failed draw leaves the flag false
                // and the next bind tries again.
                isDrawViewed = true;
            }
        } catch (Exception e) {
            // Any failure from JSON parsing, number parsing or the casts is logged and swallowed,
            // so the container may be left partly drawn.
            e.printStackTrace();
            Logger.e(e, "出错啦");
        }

    }

    /**
     * Does nothing when the interface name is empty. Otherwise it appends the name to a fixed
     * gateway base, flattens the Params JSON string into a string map and posts it. On success the
     * response text is parsed and drawn over the same container with the same srcJson. A Params
     * value that is not valid object text throws JSONException to the caller.
     */
    private void reqInterface(final Context context, RichTextBean richBean, final JSONObject srcJson, final RichTextViewHolder richViewHolder) throws Exception {

        if (!TextUtils.isEmpty(richBean.getInterface())) {

            String astHost = "http://gateway.example:1333/apigate/appTrans.do";
            // Plain concatenation, so the interface value must carry any separator it needs.
            final String transPath = astHost + richBean.getInterface();
            Logger.d("解析GO数据阶段:交易接口:" + richBean.getInterface() + "+交易地址全路径:" + transPath);

            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(richBean.getParams())) {
                JSONObject jsonObject = new JSONObject(richBean.getParams());
                Iterator<String> keyIterator = jsonObject.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    // Empty keys are dropped. optString turns numbers and nested objects into
                    // their string form, so every value is sent as text.
                    if (!TextUtils.isEmpty(key)) {
                        params.put(key, jsonObject.optString(key));
                    }
                }
            }
            NetworkUtil.getInstance(context).requestPostPlain(transPath, context, params, new NetworkUtil.RequestCallback() {
                @Override
                public void onSuccess(Object success) {
                    try {
                        JSONObject respJson = new JSONObject(success.toString());
                        // Second pass with the response: drawRichTextComp rebuilds ContentList
                        // from it and clears the container before drawing.
                        drawRichTextComp(context, richViewHolder.getContainer(), srcJson, respJson);

                    } catch (JSONException e) {
                        // Only JSONException is caught here; the response is not drawn and nothing
                        // is logged through Logger.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object error) {
                    if (error != null) {
                        Logger.json(error.toString());
                    }
                }
            });

        }
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    /**
     * 解析和绘制图文类GO
     *
     * @param srcJson   源JSON
     * @param respJson  交易返回数据JSON 可为空
     */
    private void drawRichTextComp(final Context context, final LinearLayout container, final JSONObject srcJson, JSONObject respJson) throws JSONException {

        // Draws into the container in place. With a response it first rebuilds ContentList, then
        // it needs a numeric ImageSize, then it adds one panel when ContentList is empty or one
        // panel per row otherwise. Inside each panel, StyleList elements are placed by their
        // scaled Frame.
        if (null == srcJson)
            return;

        // Rows come from respJson[ContentListKey], or from respJson itself as a single row when
        // the key is empty or names a missing or empty array. Each row gets every key it lacks
        // from the first original ContentList entry, which serves as a template. Example: template
        // {"Name":"-","Price":"0"} plus row {"Name":"A"} gives {"Name":"A","Price":"0"}.
        if (null != respJson) {
            JSONArray contentList;
            JSONObject defaultObj = null;
            // new JSONArray throws JSONException when ContentList is non-empty text that is not an
            // array; an empty array leaves no template.
            if (TextUtils.isEmpty(srcJson.optString("ContentList")) || ((contentList = new JSONArray(srcJson.optString("ContentList"))) == null || contentList.length() == 0)) {
            } else {
                defaultObj = contentList.optJSONObject(0);
            }

            //要取的字段的json数组，如果取不到或者取到为空，则表示从当前json取值
            String listKey = srcJson.optString("ContentListKey");
            JSONArray newContentList;

            if (TextUtils.isEmpty(listKey)) {
                newContentList = new JSONArray();
                newContentList.put(respJson);
            } else {
                newContentList = respJson.optJSONArray(listKey);
                if (newContentList == null || newContentList.length() == 0) {
                    newContentList = new JSONArray();
                    newContentList.put(respJson);
                }
            }
            if (null != defaultObj) {
                JSONArray nList = newContentList;
                for (int i = 0; i < nList.length(); i++) {
                    JSONObject g = nList.optJSONObject(i);
                    if (g == null)
                        continue;
                    Iterator<String> iterator = defaultObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Values already in the row win over the template values.
                        if (!g.has(key)) {
                            g.put(key, defaultObj.opt(key));
                        }
                    }
                }
            }
            // Writes the merged rows into srcJson itself, so they replace the bean's original rows
            // for this draw and for any later one.
            srcJson.put("ContentList", newContentList);
            // Clears the first-pass views so the response panels replace them rather than being
            // added after them.
            container.removeAllViews();
        }

        JSONObject imageSize = srcJson.optJSONObject("ImageSize");
        // Without a numeric Width and Height nothing is drawn; on the response pass the container
        // has already been cleared and stays empty.
        if (null == imageSize || TextUtils.isEmpty(imageSize.optString("Width"))
                || TextUtils.isEmpty(imageSize.optString("Height"))
                || !NetworkUtil.isNumeric(imageSize.optString("Width"))
                || !NetworkUtil.isNumeric(imageSize.optString("Height")))
            return;
        // A Width of 0 makes the panel-height division below throw ArithmeticException.
        int orgWidth = Integer.parseInt(imageSize.optString("Width"));
        // Panel height = content width × Height ÷ Width in integer math. Example: content width
        // 1080 and ImageSize 750×300 give 1080*300/750 = 432 px.
        int orgHeight = Integer.parseInt(imageSize.optString("Height"));
        //总容器的高度
        int totalDef = ScreenUtil.getContentWidth(context) * orgHeight / orgWidth;

        // An empty ContentList gives a single panel drawn from srcJson alone; otherwise every
        // object row gets its own panel.
        String contentList = srcJson.optString("ContentList");

        if (TextUtils.isEmpty(contentList)) {
            final RelativeLayout layout = new RelativeLayout(context);
            LinearLayout.LayoutParams layoyutParams = new LinearLayout.LayoutParams(ScreenUtil.getContentWidth(context), totalDef);
            // A single panel has no bottom gap.
            layoyutParams.bottomMargin = 0;
            layout.setLayoutParams(layoyutParams);

            //设置背景图片
            if (!TextUtils.isEmpty(srcJson.optString("BgImageUrl"))) {
                // The background bitmap is set only when it loads; failures leave the panel
                // without a background.
                final Target bgTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                // Picasso holds Targets weakly, so storing the target as the view's tag keeps it
                // alive until the bitmap arrives.
                layout.setTag(bgTarget);
                // Resized to exactly the panel size, so the background fills it without further
                // scaling.
                Picasso.with(context).load(srcJson.optString("BgImageUrl"))
                        .resize(ScreenUtil.getContentWidth(context), totalDef).into(bgTarget);

            }

            // The panel is clickable only when RouterControl accepts srcJson; the tap routes the
            // whole srcJson with no row.
            if (RouterControl.getInstance(context).routeJsonString(srcJson.toString()))
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouterControl.getInstance(context).routeJson(context, srcJson.toString(), null);
                    }
                });

            // Each StyleList entry needs a Frame "x,y,w,h" in design units and a Type of "P" for
            // an image or "W" for text.
            JSONArray styleList = srcJson.optJSONArray("StyleList");
            if (null != styleList && styleList.length() != 0) {

                for (int i = 0; i < styleList.length(); i++) {
                    JSONObject compObj = styleList.optJSONObject(i);
                    if (null == compObj)
                        continue;
                    if (TextUtils.isEmpty(compObj.optString("Frame")))
                        continue;
                    // A Frame must split into exactly four non-empty parts. A part that is not an
                    // integer makes Integer.parseInt throw NumberFormatException out of this
                    // method.
                    String[] frame = compObj.optString("Frame").split(",");
                    if (null == frame || frame.length != 4
                            || TextUtils.isEmpty(frame[0]) || TextUtils.isEmpty(frame[1])
                            || TextUtils.isEmpty(frame[2]) || TextUtils.isEmpty(frame[3]))
                        continue;

                    // Example: content width 1080 over design width 750 gives a ratio of 1.44, and
                    // Frame "100,50,200,80" becomes left 144, top 72, width 288 and height 115
                    // (115.2 truncated).
                    float ratio = ((float) ScreenUtil.getContentWidth(context) / orgWidth);
                    int left = (int) (Integer.parseInt(frame[0]) * ratio);
                    int top = (int) (Integer.parseInt(frame[1]) * ratio);
                    int width = (int) (Integer.parseInt(frame[2]) * ratio);
                    int height = (int) (Integer.parseInt(frame[3]) * ratio);

                    // Elements without a Type are skipped, and types other than "P" and "W" add
                    // nothing.
                    if (!compObj.has("Type") || TextUtils.isEmpty(compObj.optString("Type"))) {
                        continue;
                    }
                    if ("P".equals(compObj.optString("Type"))) {
                        //绘制图片
                        final String imageUrl = compObj.optString("ImageUrl");
                        // An element is skipped for an empty URL, a negative size, or both sizes
                        // zero; a single zero dimension still passes.
                        if (TextUtils.isEmpty(imageUrl) || (width < 0 || height < 0) || (width == 0 && height == 0))
                            continue;

                        ImageView imageView = new ImageView(context);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                        // Inside the RelativeLayout, the scaled left and top margins alone set
                        // each element's absolute position.
                        params.setMargins(left, top, 0, 0);

                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setLayoutParams(params);
                        // FIT_XY and resize to the exact frame stretch the image to fill it;
                        // RGB_565 has no alpha channel, so transparency is lost.
                        Picasso.with(context)
                                .load(imageUrl).config(Bitmap.Config.RGB_565).resize(width, height)
                                .into(imageView);

                        if (RouterControl.getInstance(context).routeJsonString(compObj.toString())) {
                            // The panel's Title is copied into an element that lacks one, so the
                            // route target receives it. This changes the element inside srcJson's
                            // StyleList, so the title stays for later redraws.
                            if (srcJson.has("Title") && !compObj.has("Title")) {
                                compObj.put("Title", srcJson.optString("Title"));
                            }

                            imageView.setClickable(true);

                            final JSONObject finalCompObj = compObj;
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RouterControl.getInstance(context).routeJson(context, finalCompObj.toString(), null);
                                }
                            });
                        }

                        layout.addView(imageView);
                    } else if ("W".equals(compObj.optString("Type"))) {
                        //绘制文字
                        JSONObject textPropertyObj = compObj.optJSONObject("TextProperty");
                        if (null == textPropertyObj)
                            continue;
                        String textTitle = textPropertyObj.optString("Title");
                        if (TextUtils.isEmpty(textTitle)) {
                            continue;
                        }

                        // With a null row, findPlaceHolder returns the title unchanged, so
                        // placeholders in a single panel are shown literally.
                        String finalText = findPlaceHolder(null, i, textTitle);

                        TextView textView = new TextView(context);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                        params.setMargins(left, top, 0, 0);

                        textView.setLayoutParams(params);
                        // Font padding is removed so the text fits within the scaled frame height.
                        textView.setIncludeFontPadding(false);

                        //设置文字字体
                        String font = textPropertyObj.optString("Font");
                        // Font is in design units and scaled by the ratio into pixels. An empty or
                        // non-numeric value gives 40 px. Example: Font 28 at ratio 1.44 gives
                        // 40.32 px.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextUtils.isEmpty(font) ? 40 : ((TextUtils.isEmpty(font) || NetworkUtil.isNumeric(font)) ? Integer.parseInt(font) * ratio : 40));

                        //设置文字颜色
                        String color = textPropertyObj.optString("Color");
                        // Color is applied only when StringValidator.isColor accepts it; otherwise
                        // the text is black.
                        textView.setTextColor(TextUtils.isEmpty(color) ? Color.BLACK : ((TextUtils.isEmpty(color) || StringValidator.isColor(color)) ? Color.parseColor(color) : Color.BLACK));

                        //设置文字位置
                        String alignment = textPropertyObj.optString("Alignment");
                        // Left and Right match without regard to case; any other value, including
                        // empty, centers horizontally. The text is always centered vertically.
                        if ("Left".equalsIgnoreCase(alignment)) {
                            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if ("Right".equalsIgnoreCase(alignment)) {
                            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        } else if ("Center".equalsIgnoreCase(alignment)) {
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                        } else {
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                        }

                        //设置文本
                        textView.setText(finalText);

                        // The check runs before Title is copied in, so acceptance depends only on
                        // the element's own keys.
                        if (RouterControl.getInstance(context).routeJsonString(compObj.toString())) {
                            if (srcJson.has("Title") && !compObj.has("Title")) {
                                compObj.put("Title", srcJson.optString("Title"));
                            }
                            textView.setClickable(true);
                            final JSONObject finalCompObj = compObj;
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RouterControl.getInstance(context).routeJson(context, finalCompObj.toString(), null);
                                }
                            });
                        }

                        layout.addView(textView);
                    }
                }
            }

            // The single panel is added only after all of its elements have been added to it.
            container.addView(layout);
        } else {
            JSONArray contentListJson = new JSONArray(contentList);
            for (int j = 0; j < contentListJson.length(); j++) {
                JSONObject subRichBean = contentListJson.optJSONObject(j);
                if (null == subRichBean)
                    continue;
                final RelativeLayout layout = new RelativeLayout(context);
                LinearLayout.LayoutParams layoyutParams = new LinearLayout.LayoutParams(ScreenUtil.getContentWidth(context), totalDef);
                // Example: three rows get gaps of 12 dp, 12 dp and 0, so only the last panel has
                // no bottom margin.
                layoyutParams.bottomMargin = CommonUtils.dpToPx(context, 12.0F);
                if (contentListJson.length() == 1 || j == contentListJson.length() - 1)
                    layoyutParams.bottomMargin = 0;
                layout.setLayoutParams(layoyutParams);

                //设置背景图片
                if (!TextUtils.isEmpty(srcJson.optString("BgImageUrl"))) {
                    // Every row panel loads the same background separately and keeps its own
                    // target tag.
                    final Target bgTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                    layout.setTag(bgTarget);
                    Picasso.with(context).load(srcJson.optString("BgImageUrl"))
                            .resize(ScreenUtil.getContentWidth(context), totalDef).into(bgTarget);

                }

                // Unlike the single panel, the route here also receives the row JSON as its third
                // argument.
                if (RouterControl.getInstance(context).routeJsonString(srcJson.toString()))
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouterControl.getInstance(context).routeJson(context, srcJson.toString(), subRichBean.toString());
                        }
                    });

                JSONArray styleList = srcJson.optJSONArray("StyleList");
                if (null != styleList && styleList.length() != 0) {

                    for (int i = 0; i < styleList.length(); i++) {
                        JSONObject compObj = styleList.optJSONObject(i);
                        if (null == compObj)
                            continue;
                        if (TextUtils.isEmpty(compObj.optString("Frame")))
                            continue;
                        String[] frame = compObj.optString("Frame").split(",");
                        if (null == frame || frame.length != 4
                                || TextUtils.isEmpty(frame[0]) || TextUtils.isEmpty(frame[1])
                                || TextUtils.isEmpty(frame[2]) || TextUtils.isEmpty(frame[3]))
                            continue;

                        float ratio = ((float) ScreenUtil.getContentWidth(context) / orgWidth);
                        int left = (int) (Integer.parseInt(frame[0]) * ratio);
                        int top = (int) (Integer.parseInt(frame[1]) * ratio);
                        int width = (int) (Integer.parseInt(frame[2]) * ratio);
                        int height = (int) (Integer.parseInt(frame[3]) * ratio);


                        if (!compObj.has("Type") || TextUtils.isEmpty(compObj.optString("Type"))) {
                            continue;
                        }

                        // A final alias so the click closures below can capture the element.
                        final JSONObject finalCompObj = compObj;
                        if ("P".equals(compObj.optString("Type"))) {
                            //绘制图片
                            String imageUrl = compObj.optString("ImageUrl");
                            if (TextUtils.isEmpty(imageUrl) || (width < 0 || height < 0) || (width == 0 && height == 0))
                                continue;
                            ImageView imageView = new ImageView(context);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                            params.setMargins(left, top, 0, 0);

                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setLayoutParams(params);
                            Picasso.with(context)
                                    .load(imageUrl).config(Bitmap.Config.RGB_565).resize(width, height)
                                    .into(imageView);

                            if (RouterControl.getInstance(context).routeJsonString(finalCompObj.toString())) {
                                if (srcJson.has("Title") && !finalCompObj.has("Title")) {
                                    finalCompObj.put("Title", srcJson.optString("Title"));
                                }

                                imageView.setClickable(true);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        RouterControl.getInstance(context).routeJson(context, finalCompObj.toString(), subRichBean.toString());
                                    }
                                });
                            }

                            layout.addView(imageView);
                        } else if ("W".equals(compObj.optString("Type"))) {
                            //绘制文字
                            JSONObject textPropertyObj = compObj.optJSONObject("TextProperty");
                            if (null == textPropertyObj)
                                continue;

                            String textTitle = textPropertyObj.optString("Title");
                            if (TextUtils.isEmpty(textTitle)) {
                                continue;
                            }
                            // Placeholders in the text are filled from this row's values.
                            String finalText = findPlaceHolder(subRichBean, i, textTitle);

                            TextView textView = new TextView(context);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                            params.setMargins(left, top, 0, 0);

                            textView.setLayoutParams(params);
                            textView.setIncludeFontPadding(false);

                            //设置文字字体
                            String font = textPropertyObj.optString("Font");
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextUtils.isEmpty(font) ? 40 : ((TextUtils.isEmpty(font) || NetworkUtil.isNumeric(font)) ? Integer.parseInt(font) * ratio : 40));
                            //设置文字颜色
                            String color = textPropertyObj.optString("Color");
                            textView.setTextColor(TextUtils.isEmpty(color) ? Color.BLACK : ((TextUtils.isEmpty(color) || StringValidator.isColor(color)) ? Color.parseColor(color) : Color.BLACK));
                            //设置文字位置
                            String alignment = textPropertyObj.optString("Alignment");

                            if ("Left".equalsIgnoreCase(alignment)) {
                                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            } else if ("Right".equalsIgnoreCase(alignment)) {
                                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            } else if ("Center".equalsIgnoreCase(alignment)) {
                                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                            } else {
                                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                            }
                            textView.setText(finalText);

                            // Element routing also receives this row's JSON, so the target sees
                            // both the element and its data.
                            if (RouterControl.getInstance(context).routeJsonString(finalCompObj.toString())) {
                                if (srcJson.has("Title") && !finalCompObj.has("Title")) {
                                    finalCompObj.put("Title", srcJson.optString("Title"));
                                }

                                textView.setClickable(true);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        RouterControl.getInstance(context).routeJson(context, finalCompObj.toString(), subRichBean.toString());
                                    }
                                });
                            }

                            layout.addView(textView);
                        }

                    }
                }

                // Panels are appended in row order.
                container.addView(layout);
            }

        }

    }

    /**
     * 组装文字下的占位符
     *
     * @param finalText 带占位符的字段
     */
    private String findPlaceHolder(JSONObject json, int n, String finalText) {
        // Only the first "{{" and the first "}}" are examined, and the text between them is the
        // key. If the row has that key, every "{{key}}" is replaced by the row's optString value,
        // with quoteReplacement so "$" and "\" stay literal. Example: "Total: {{amt}}" with row
        // {"amt":"12.5"} gives "Total: 12.5". Any other placeholder stays as written.
        if (null != json) {
            int begin = finalText.indexOf("{{");
            int end = finalText.indexOf("}}");
            // Example: "}}{{x}}" has begin 2 and end 0, so the text is returned unchanged.
            if (finalText.contains("{{") && finalText.contains("}}") && begin < end) {
                String placeHolderStr = finalText.substring(begin + 2, end);
                if (!TextUtils.isEmpty(placeHolderStr) && json.has(placeHolderStr)) {
                    if (json.has(placeHolderStr)) {

                        finalText = finalText.replaceAll("\\{\\{" + placeHolderStr + "\\}\\}", Matcher.quoteReplacement(json.optString(placeHolderStr)));
                    }
                }
            }
        }
        return finalText;
    }

    /**
     * Builds a LayoutTransition for the container, set through setLayoutTransition, in which each
     * appearing view scales up from half size and fades in from transparent, with appearances
     * staggered by 500 ms.
     */
    private void animationConfig(LinearLayout container) {
        LayoutTransition transition = new LayoutTransition();

        transition.setStagger(LayoutTransition.APPEARING, 500);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(container,
                PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));

        transition.setAnimator(LayoutTransition.APPEARING, animator);
        container.setLayoutTransition(transition);
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean isRefreshed(List<Object> datas, int position) {
        // Returns true and clears isDrawViewed only when the bean needs login and the user is
        // logged in, so the next bind redraws and requests again. Any other flag returns false and
        // keeps the drawn views.
        RichTextBean richBean = (RichTextBean) datas.get(position);
        if ("1".equals(richBean.getInterfaceNeedLogin()) && AppConfig.isLogin) {
            isDrawViewed = false;
            return true;
        }
        return false;
    }


}
