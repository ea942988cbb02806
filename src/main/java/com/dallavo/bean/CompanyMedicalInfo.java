package com.dallavo.bean;

/**
 * One entry of the drug company list (bigmedicalList).
 */
public class CompanyMedicalInfo {
}
