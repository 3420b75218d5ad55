/*
 * Keeps a table of row handlers keyed by view type and uses it to create, bind and track
 * RecyclerView rows. Because resolveType returns the row position as the view type, each row gets
 * its own key. createViewHolder first tries the handler stored under that key. Otherwise it reads
 * the row's Type field, instantiates the configured handler classes for it and keeps the first
 * that accepts the row. That handler is cached under the key and set as the view's tag, which the
 * bind, attach and detach methods read back.
 */
package com.melvitix.iap.core;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.melvitix.iap.component.EmptyComponent;
import com.melvitix.iap.core.bean.ComPonent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ComponentManager {
    /**
     * Keys are view types. The two negative keys are reserved by InComponent; the rest hold
     * handlers added in order or cached by createViewHolder.
     */
    protected SparseArrayCompat<RecyclerItemHandler> components = new SparseArrayCompat<>();

    protected enum InComponent {
        Empty(-2),
        Footer(-1);

        private final int value;

        InComponent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Probes upward from the starting key until components.get(i) returns null, so an added item
     * takes the first free key and never replaces an existing entry.
     */
    public ComponentManager addComponent(RecyclerItemHandler item) {
        // Example: with only the reserved keys -2 and -1 stored, size is 2, so key 2 is tried
        // first.
        int i = components.size();
        while (components.get(i) != null){
            i++;
        }
        return addComponent(i,false,item);
    }

    public ComponentManager addComponent(int position, RecyclerItemHandler item) {
        return addComponent(position, false,item);
    }

    public ComponentManager addComponent(int position, boolean isOverride, RecyclerItemHandler item) {
        if(item == null){
            com.orhanobut.logger.Logger.d("添加的组件是空的", new Object[0]);
        }else {
            // put replaces any handler already stored at this key.
            components.put(position, item);
        }
        return this;
    }

    public ComponentManager removeComponent(RecyclerItemHandler item) {
        if(item == null) {
            com.orhanobut.logger.Logger.d("删除的组件是空的", new Object[0]);
        } else {
            // indexOfValue compares by reference and returns the first match, so a handler stored
            // under several keys loses only one key per call.
            int index = components.indexOfValue(item);
            if(index >= 0) {
                components.removeAt(index);
            }
        }
        return this;
    }

    public ComponentManager removeComponent(int position) {
        // A key that isn't present leaves the table unchanged.
        components.remove(position);
        return this;
    }

    public int resolveType(List<Object> items, int position) {
        // items is not consulted; the view type is simply the position.
        return position;
    }

    public RecyclerView.ViewHolder createViewHolder(Context context, List<Object> items, ViewGroup parent, int viewType) {
        try {
            // viewType equals the row position here, so it serves both as the table key and as the
            // index into items.
            RecyclerItemHandler component = getComponent(resolveType(items, viewType));
            // A cached handler that rejects this row is dropped, so the configuration lookup below
            // runs again.
            if(component != null && !component.isSupportType(items, viewType)) {
                component = null;
            }

            // Round-tripping the item through Gson yields a JSONObject whatever the item's class,
            // so its Type field can be read.
            JSONObject jsonItem = new JSONObject(new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(items.get(viewType)));
            if(component == null) {
                /*
                    * 从配置文件中加载对应type的楼层组件
                    * */
                if(!TextUtils.isEmpty(jsonItem.optString("Type"))) {
                    ArrayList<ComPonent> componentAttr = ComponentConfigParser.loadComponents(context, jsonItem.optString("Type"));
                    RecyclerItemHandler matched = null;
                    for(int i = 0; i < componentAttr.size(); i++) {
                        ComPonent cont = componentAttr.get(i);
                        // Entries without a class name are skipped. Candidates are tried in
                        // configuration order, and the first that supports the row wins.
                        if(cont != null && !TextUtils.isEmpty(cont.getName())) {
                            // Needs an accessible no-argument constructor; a missing class or a
                            // failed cast throws and lands in the catch below.
                            RecyclerItemHandler candidate = (RecyclerItemHandler) Class.forName(cont.getName()).newInstance();
                            if(candidate != null && candidate.isSupportType(items, viewType)) {
                                matched = candidate;
                                break;
                            }
                        }

                    }
                    component = matched;

                }else {
					com.orhanobut.logger.Logger.d("报文数据无Type字段，请确认："+jsonItem.toString(), new Object[0]);
                }
            }

            if(component != null) {
                // Caches the matched handler under its view type, the key getComponent looks up.
                addComponent(viewType, component);
                RecyclerView.ViewHolder u = component.onCreateViewHolder(context, parent);
                // The tag carries the handler to bindViewHolder and the attach and detach
                // callbacks, so they need no new lookup.
                u.itemView.setTag(component);
                return u;
            }else {
				com.orhanobut.logger.Logger.d("配置文件未找到TYPE="+jsonItem.optString("Type")+"的楼层,请确认:"+jsonItem.toString(), new Object[0]);
            }

        } catch(Exception e) {
            e.printStackTrace();
			com.orhanobut.logger.Logger.e(e, "加载ViewHolder错误，请检查");
        }

        // Reached when no handler matches or any step above throws; this holder is not tagged
        // here.
        return new EmptyComponent().onCreateViewHolder(context, parent);
    }

    public void bindViewHolder(Context context, List<Object> items, int position, RecyclerView.ViewHolder holder) {
        // Rows whose view carries no handler tag are skipped.
        if(holder.itemView.getTag() != null) {
            RecyclerItemHandler component = (RecyclerItemHandler) (holder.itemView.getTag());
            if(component != null) {
                component.onBindViewHolder(context, items, position, holder);
            }
        }
    }


    public void onViewAttached(Context context, RecyclerView.ViewHolder holder){
        if(holder.itemView.getTag() != null) {
            RecyclerItemHandler component = (RecyclerItemHandler) (holder.itemView.getTag());
            if(component != null) {
                component.onViewAttachedToWindow(context,holder);
            }
        }
    }

    public void onViewDetached(Context context, RecyclerView.ViewHolder holder){
        if(holder.itemView.getTag() != null) {
            RecyclerItemHandler component = (RecyclerItemHandler) (holder.itemView.getTag());
            if(component != null) {
                component.onViewDetachedFromWindow(context,holder);
            }
        }
    }

    /**
     * Returns null for a key with no handler.
     */
    public RecyclerItemHandler getComponent(int index) {
        return components.get(index);
    }
}
