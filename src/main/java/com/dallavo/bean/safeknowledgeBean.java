package com.dallavo.bean;

/**
 * The old Yu screen's name for the news item bean, ExposureBean.
 */
public class safeknowledgeBean extends ExposureBean {
}
