package com.dallavo.shiyao;

/**
 * 企业保健食品：查询企业的保健食品列表（分类 5），点击进入保健食品详情
 */
public class EnterpriseHealthFoodFragment extends CompanyListFragment {
}
