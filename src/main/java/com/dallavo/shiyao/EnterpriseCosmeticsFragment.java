package com.dallavo.shiyao;

/**
 * 企业化妆品：查询企业的化妆品列表（分类 3），点击进入化妆品详情
 */
public class EnterpriseCosmeticsFragment extends CompanyListFragment {
}
