/*
 * Supplies the product rows of the company being looked up. The URL carries
 * LookitUp_medicalActivity's device id, trimmed and URL-encoded title and the page, asks for ten
 * rows per page, and sends pageType as categoryId.
 */
package com.dallavo.shiyao;

import android.content.Context;

import com.dallavo.bean.CompanyMedicalInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.parser.ResponseParser;
import com.dallavo.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 企业药品：LookitUp_medicalActivity 所查企业的药品列表（每页10条），点击进入 Medical_companyMedical
 */
public class MedicalInfoFragment extends CompanyRowsFragment<CompanyMedicalInfo> {

	@Override
	protected String listUrl(int page) {
		try {
			return AppConstants.companyCommodityListUrl + "deviceId="
					+ LookitUp_medicalActivity.deviceId + "&name="
					+ URLEncoder.encode(NetworkUtils.formatParam(LookitUp_medicalActivity.title), "utf-8")
					+ "&page=" + page + "&rows=10&categoryId=" + LookitUp_medicalActivity.pageType;
		} catch (UnsupportedEncodingException e) {
			// Java requires UTF-8 support, so this is reached only on a runtime without it.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected List<CompanyMedicalInfo> parse(String json) {
		return ResponseParser.getInstance().parseCompanyMedicalList(json);
	}

	@Override
	protected String[] rowTexts(CompanyMedicalInfo item) {
		// Each row shows the approval number, product name and maker; the approval number also
		// picks the detail screen that opens.
		return new String[] { item.getApprovalNumber(), item.getProductName(), item.getManuName() };
	}

	@Override
	protected void open(Context context, CompanyMedicalInfo item) {
		Medical_companyMedical.start(context, item.getApprovalNumber());
	}
}
