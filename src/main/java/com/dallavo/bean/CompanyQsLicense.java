package com.dallavo.bean;

/**
 * Food production licence (QS) of a company, from the companyQsLicense key: the same fields as
 * QSBean, which reads that key for the look-up screens.
 */
public class CompanyQsLicense extends QSBean {
}
