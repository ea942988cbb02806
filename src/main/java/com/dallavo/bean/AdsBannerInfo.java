package com.dallavo.bean;

/**
 * One banner advert of the main screen.
 */
public class AdsBannerInfo {
}
