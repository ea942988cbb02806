package com.dallavo.bean;

/**
 * The old Yu screen's name for the masses' report bean, BXJB_bean.
 */
public class BXJBbean extends BXJB_bean {
}
