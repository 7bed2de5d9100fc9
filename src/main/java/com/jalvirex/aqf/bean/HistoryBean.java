package com.jalvirex.aqf.bean;

/**
 * 搜索历史记录. Same fields as CodeTableBean; a separate type only so the history list can be
 * told apart from search results.
 */
public class HistoryBean extends CodeTableBean {

}
