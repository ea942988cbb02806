package com.dallavo.bean;

/**
 * The old Yu screen's name for the recommended item bean, JPTJV4Bean.
 */
public class JPTJBean extends JPTJV4Bean {
}
