package com.dallavo.bean;

/**
 * The old Yu screen's name for the product taken off sale bean, XiajiaProduct.
 */
public class SaleOFFBean extends XiajiaProduct {
}
