/*
 * Holds the label strings for asset use states: in use, under repair, moving, invalid and
 * scrapped.
 */
package com.lorvavik.asset.util;

public class CommonConstant {
    public static final String INUSE = "在用";
    public static final String REPAIR = "维修中";
    public static final String MOVE = "转移中";
    public static final String INVALID = "作废";
    public static final String OBSOLESCENCE = "报废";
}
