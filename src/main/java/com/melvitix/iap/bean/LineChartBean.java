package com.melvitix.iap.bean;

import java.io.Serializable;

/**
 * The Chart floor; it carries no data of its own, the chart loads its figures itself.
 */
public class LineChartBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Read from the serialised bean to find its component in component_config.
     */
    private String Type = "Chart";
}
