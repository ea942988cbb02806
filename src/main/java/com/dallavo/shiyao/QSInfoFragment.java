/*
 * Shows one QS licence record. onCreateView binds nine TextViews and starts a QSInfoLoader on a
 * new cached thread pool. The loader posts the approval number from
 * LookitUp_renzhenActivity.content, together with its deviceId and pageType. It then drops the
 * first and last characters of the response, parses them into a QSBean and fills the views on the
 * UI thread.
 */
package com.dallavo.shiyao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.QSBean;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.parser.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Executors;

public class QSInfoFragment extends Fragment {

	/**
	 * Each field is bound in initViews and written only by showQSInfo.
	 */
	private TextView tvId;
	private TextView tvCompanyName;
	private TextView tvProductName;
	private TextView tvAddress;
	private TextView tvProductAddress;
	private TextView tvType;
	private TextView tvBeginDate;
	private TextView tvEndDate;
	private TextView tvUnit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_qsfragment, null);
		initViews(view);
		// initViews runs first because the loader's onPostExecute writes into the bound views.
		new QSInfoLoader().executeOnExecutor(Executors.newCachedThreadPool(),
				new String[0]);
		return view;
	}

	private void initViews(View view) {
		tvId = (TextView) view.findViewById(R.id.tv_id);
		tvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
		tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
		tvAddress = (TextView) view.findViewById(R.id.tv_address);
		tvProductAddress = (TextView) view
				.findViewById(R.id.tv_product_address);
		tvType = (TextView) view.findViewById(R.id.tv_type);
		tvBeginDate = (TextView) view.findViewById(R.id.tv_begin_date);
		tvEndDate = (TextView) view.findViewById(R.id.tv_end_date);
		tvUnit = (TextView) view.findViewById(R.id.tv_unit);
	}

	class QSInfoLoader extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchQSInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showQSInfo(result);
		}

		/**
		 * content is URL-encoded as it is, without passing through NetworkUtils.formatParam. If
		 * encoding throws, null is returned and no request is made.
		 */
		protected String fetchQSInfo(String... params) {
			String result = null;
			try {
				result = HttpHelper.post(AppConstants.companyLicenceByCacheUrl
						+ "?deviceId=" + LookitUp_renzhenActivity.deviceId + "&approvalNumber="
						+ URLEncoder.encode(LookitUp_renzhenActivity.content, "utf-8")
						+ "&categoryId=" + LookitUp_renzhenActivity.pageType, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void showQSInfo(String jsonResult) {
			super.onPostExecute(jsonResult);
			// An empty response leaves the views unchanged.
			if (jsonResult.length() != 0) {
				// For example, a 10-character response passes indices 1 through 8 to the parser.
				QSBean qsBean = ResponseParser.getInstance().parseQsBean(
						jsonResult.substring(1, jsonResult.length() - 1));
				if (qsBean != null) {
					// Appending "" turns the value into a string whatever type getQsnumber
					// returns.
					tvId.setText(qsBean.getQsnumber() + "");
					tvCompanyName.setText(qsBean.getCompanyName());
					tvProductName.setText(qsBean.getProductName());
					tvAddress.setText(qsBean.getCompanyAddress());
					tvProductAddress.setText(qsBean.getProductAddress());
					// View names differ from the fields they show: tvType shows the check mode,
					// tvBeginDate the licence date and tvEndDate the valid date.
					tvType.setText(qsBean.getCheckMode());
					tvBeginDate.setText(qsBean.getLicenseDate());
					tvEndDate.setText(qsBean.getValidDate());
					tvUnit.setText(qsBean.getLicenseUnit());
				}
			}
		}
	}
}
