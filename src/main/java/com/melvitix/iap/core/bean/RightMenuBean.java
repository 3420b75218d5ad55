package com.melvitix.iap.core.bean;

import java.io.Serializable;

/**
 * 标题栏右菜单模型类
 *
 */
public class RightMenuBean extends MenuBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
