/*
 * Supplies the GMP certificate rows of the company being looked up. The URL carries
 * LookitUp_medicalActivity's device id and its trimmed, URL-encoded title, and asks for ten rows
 * per page.
 */
package com.dallavo.shiyao;

import android.content.Context;

import com.dallavo.bean.GMP;
import com.dallavo.config.AppConstants;
import com.dallavo.parser.ResponseParser;
import com.dallavo.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * GMP认证：LookitUp_medicalActivity 所查企业的GMP证书列表（每页10条），点击进入 Medical_GMP_detail
 */
public class GmpInfoFragment extends CompanyRowsFragment<GMP> {

	@Override
	protected String listUrl(int page) {
		try {
			return AppConstants.gmpListByCacheUrl + "deviceId="
					+ LookitUp_medicalActivity.deviceId + "&name="
					+ URLEncoder.encode(NetworkUtils.formatParam(LookitUp_medicalActivity.title), "utf-8")
					+ "&page=" + page + "&rows=10";
		} catch (UnsupportedEncodingException e) {
			// Java requires UTF-8 support, so this is reached only on a runtime without it.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected List<GMP> parse(String json) {
		return ResponseParser.getInstance().parseGmpList(json);
	}

	@Override
	protected String[] rowTexts(GMP item) {
		// Each row shows the certificate number, manufacturer and certification scope; the number
		// also picks the detail screen that opens.
		return new String[] { item.getGmpNumber(), item.getManufacturerName(), item.getCertificationScope() };
	}

	@Override
	protected void open(Context context, GMP item) {
		Medical_GMP_detail.start(context, item.getGmpNumber());
	}
}
