package com.aldatro.mss.bean;

/**
 * 搜索得到的网点.
 */
public class SearchNetWorkInfo extends NetWorkInfo {
}
