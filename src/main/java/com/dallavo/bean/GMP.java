package com.dallavo.bean;

/**
 * One entry of the GMP list (gmpListJson).
 */
public class GMP {
}
