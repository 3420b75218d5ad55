/*
 * Serializable holder pairing an int type tag, such as TYPE_FIRST_ITEM or TYPE_SECOND_ITEM, with
 * an untyped data payload.
 */
package com.melvitix.iap.ui;

import java.io.Serializable;

public class ItemModel implements Serializable {
    public static final int TYPE_FIRST_ITEM = 1001;
    public static final int TYPE_SECOND_ITEM = 1002;

    public int type;
    public Object data;

    public ItemModel(int type, Object data){
        this.type = type;
        this.data = data;
    }
}
