/*
 * Shows the product part of the instrument look-up screen. For categories other than 4 and 5 it
 * uses the parent's view. For 4 and 5 it inflates that category's layout, fetches the product by
 * approval number and fills the layout's text views when the reply arrives.
 * LookitUp_instrumentActivity's static category, device id and guid drive both the layout choice
 * and the request.
 */
package com.dallavo.shiyao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.HealthFoodProductInfo;
import com.dallavo.bean.InstrumentProductInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.parser.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Executors;

/**
 * 产品信息：LookitUp_instrumentActivity 的第一页。化妆品（分类 3）与 CosmeticInfoFragment 相同；
 * 医疗器械（4）、保健食品（5）按批准文号显示产品详情，内容与 InstrumentCompanyActivity、
 * HealthFoodCompanyActivity 一致。
 */
public class ProductInfoFragment extends CosmeticInfoFragment {

	/**
	 * Inflated view that setText searches; it is set only for categories 4 and 5.
	 */
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Category 3, and any other value apart from 4 and 5, keeps the parent's view.
		if (LookitUp_instrumentActivity.category != 4 && LookitUp_instrumentActivity.category != 5) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		contentView = inflater.inflate(LookitUp_instrumentActivity.category == 4
				? R.layout.instrument_product_info : R.layout.health_food_product_info, null);
		// The fetch starts with the view, and the fields keep their layout text until it returns.
		new ProductLoadTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
		return contentView;
	}

	private void setText(int id, String text) {
		((TextView) contentView.findViewById(id)).setText(text);
	}

	class ProductLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// If the encoding fails, result stays null, and onPostExecute leaves the view as
				// it is.
				result = HttpHelper.post(AppConstants.companyLicenceByCacheUrl + "?deviceId="
						+ LookitUp_instrumentActivity.deviceId + "&approvalNumber="
						+ URLEncoder.encode(LookitUp_instrumentActivity.guid, "utf-8")
						+ "&categoryId=" + LookitUp_instrumentActivity.category, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty reply leaves the layout's default text in place.
			if (result == null || result.length() == 0) {
				return;
			}
			// Strips the outer bracket pair, as the list fragments do, before parsing.
			String json = result.substring(1, result.length() - 1);
			// The category chooses the parser and must match the layout picked in onCreateView,
			// because each branch fills ids from its own layout.
			if (LookitUp_instrumentActivity.category == 4) {
				InstrumentProductInfo info = ResponseParser.getInstance().parseInstrumentProduct(json);
				// A null parse result leaves the view unfilled.
				if (info != null) {
					setText(R.id.tv_number, info.getRegisterCode());
					setText(R.id.tv_product_name, info.getProductName());
					setText(R.id.tv_product_address, info.getProductCompany());
					setText(R.id.tv_product_biaozhun, info.getProductStandard());
					setText(R.id.tv_product_properties, info.getProductStructure());
					setText(R.id.tv_range, info.getApplicationRange());
					setText(R.id.tv_guige, info.getProductModel());
					setText(R.id.tv_publish_date, info.getApprovalDate());
					setText(R.id.tv_valide_date, info.getValidDate());
				}
			} else {
				HealthFoodProductInfo info = ResponseParser.getInstance().parseHealthFoodProduct(json);
				if (info != null) {
					setText(R.id.tv_product_name, info.getProductName());
					setText(R.id.tv_proposer, info.getAssigneeName());
					setText(R.id.tv_health_fuction, info.getHealthFunction());
					setText(R.id.tv_make_up, info.getEffectiveComposition());
					setText(R.id.tv_range, info.getSuitableCrowd());
					setText(R.id.tv_eat_fuction, info.getUsedMethod());
					setText(R.id.tv_guige, info.getProductStandard());
					setText(R.id.tv_publish_date, info.getApprovalDate());
					setText(R.id.tv_2_date, info.getUpdateDate());
					setText(R.id.tv_number, info.getCompanyCode());
					setText(R.id.tv_pi_number, info.getApprovalNumber());
				}
			}
		}
	}
}
