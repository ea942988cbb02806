package com.dallavo.shiyao;

/**
 * 企业医疗器械：查询企业的医疗器械列表（分类 4），点击进入医疗器械详情
 */
public class EnterpriseInstrumentFragment extends CompanyListFragment {
}
