package com.melvitix.iap.core.bean;

import java.io.Serializable;

/**
 * 标题栏左菜单模型类
 *
 */
public class LeftMenuBean extends MenuBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
