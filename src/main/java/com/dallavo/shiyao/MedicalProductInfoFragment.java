/*
 * Shows the details of one drug product. onCreateView inflates the layout, binds the ten TextViews
 * and starts a ProductInfoLoader on a new cached thread pool. The loader builds its query from
 * static fields of LookitUp_medicalActivity and posts it off the UI thread. Back on the UI thread
 * it trims the response, parses it with ResponseParser into a MedicalProducInfo and copies each
 * field into its view. The views must be bound before the result arrives, which the order in
 * onCreateView ensures.
 */
package com.dallavo.shiyao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.MedicalProducInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.parser.ResponseParser;
import com.dallavo.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Executors;

/**
 * 药品信息
 * 
 */
public class MedicalProductInfoFragment extends Fragment {

	/**
	 * Each field is set once by initViews and written only by showProductInfo.
	 */
	private TextView tvNumber;
	private TextView tvProductName;
	private TextView tvEnName;
	private TextView tvType;
	private TextView tvGuige;
	private TextView tvProductCompany;
	private TextView tvProductAddress;
	private TextView tvProductType;
	private TextView tvPublishDate;
	private TextView tvMedicalCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container passed in is not used here.
		View view = inflater.inflate(R.layout.item_medical_productinfo, null);
		initViews(view);

		// The views are bound first because onPostExecute writes into them. The task gets no
		// arguments, since its inputs are static fields, and each call makes its own cached thread
		// pool.
		new ProductInfoLoader().executeOnExecutor(
				Executors.newCachedThreadPool(), new String[0]);
		return view;
	}

	private void initViews(View view) {
		tvNumber = (TextView) view.findViewById(R.id.tv_number);
		tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
		tvEnName = (TextView) view.findViewById(R.id.tv_en_name);
		tvType = (TextView) view.findViewById(R.id.tv_type);
		tvGuige = (TextView) view.findViewById(R.id.tv_guige);
		tvProductCompany = (TextView) view.findViewById(R.id.tv_product_company);
		tvProductAddress = (TextView) view.findViewById(R.id.tv_product_address);
		tvProductType = (TextView) view.findViewById(R.id.tv_product_type);
		tvPublishDate = (TextView) view.findViewById(R.id.tv_publish_date);
		tvMedicalCode = (TextView) view.findViewById(R.id.tv_medical_code);
	}

	/**
	 * Fetches in doInBackground and shows the result in onPostExecute, so network work stays off
	 * the UI thread and view updates stay on it.
	 */
	class ProductInfoLoader extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchProductInfo(params);
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			showProductInfo(jsonResult);
		}

		protected String fetchProductInfo(String... params) {
			String result = null;
			try {
				// Logs the same URL that is posted below, under the tag "info".
				Log.i("info",
						"-----url:"
								+ AppConstants.companyLicenceByCacheUrl
								+ "?deviceId="
								+ LookitUp_medicalActivity.deviceId
								+ "&approvalNumber="
								+ URLEncoder.encode(
										NetworkUtils.formatParam(LookitUp_medicalActivity.content),
										"utf-8") + "&categoryId="
								+ LookitUp_medicalActivity.pageType);
				// Query values come from static fields of LookitUp_medicalActivity. content
				// goes through NetworkUtils.formatParam and then UTF-8 URL encoding. If encoding
				// throws, no request is made and null is returned.
				result = HttpHelper.post(AppConstants.companyLicenceByCacheUrl
						+ "?deviceId=" + LookitUp_medicalActivity.deviceId
						+ "&approvalNumber="
						+ URLEncoder.encode(
								NetworkUtils.formatParam(LookitUp_medicalActivity.content),
								"utf-8")
						+ "&categoryId="
						+ LookitUp_medicalActivity.pageType, null, null);

			} catch (UnsupportedEncodingException e) {
				// After an encoding failure the stack trace is printed and result stays null.
				e.printStackTrace();
			}
			return result;
		}

		protected void showProductInfo(String jsonResult) {
			super.onPostExecute(jsonResult);
			// An empty response leaves every view as it was.
			if (jsonResult.length() != 0) {
				// The first and last characters are dropped before parsing. For example, a
				// 12-character response keeps indices 1 through 10.
				MedicalProducInfo medicalProducInfo = ResponseParser
						.getInstance().parseMedicalProduct(
								jsonResult.substring(1,
										jsonResult.length() - 1));
				// If parsing yields null, the views keep their layout defaults.
				if (medicalProducInfo != null) {
					tvNumber.setText(medicalProducInfo.getApprovalNumber());
					tvProductName.setText(medicalProducInfo.getProductName());
					tvEnName.setText(medicalProducInfo.getProductNameEn());
					// View names do not match field names: tvType gets getDurgForm, and tvGuige
					// gets getProductionRange.
					tvType.setText(medicalProducInfo.getDurgForm());
					tvGuige.setText(medicalProducInfo.getProductionRange());
					tvProductCompany.setText(medicalProducInfo.getManuName());
					tvProductAddress.setText(medicalProducInfo
							.getProductAddresses());
					tvProductType.setText(medicalProducInfo
							.getProductCategory());
					tvPublishDate.setText(medicalProducInfo.getApprovalDate());
					tvMedicalCode.setText(medicalProducInfo.getDrugCode());
				}
			}
		}
	}

}
