/*
 * Shows one product's details in a fragment. On view creation it binds eight text views, changes
 * one label when the shared category is 3, and starts a background request. The request URL is
 * built from static fields on LookitUp_instrumentActivity: deviceId, a URL-encoded guid and
 * category. The response string loses its first and last characters, is parsed into a
 * CosmeticProductInfo, and is copied field by field into the views on the UI thread.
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
import com.dallavo.bean.CosmeticProductInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.parser.ResponseParser;
import com.dallavo.http.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Executors;

public class CosmeticInfoFragment extends Fragment {

	private TextView productNameView, productTypeView, companyView, addressView,
			licenseView, statusView, dateView, descView ;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with no parent, so the layout's root attributes are not resolved against
		// container; the returned view is attached by the fragment machinery.
		View contentView = inflater.inflate(R.layout.item_conmetic_fragment, null);
		
		productNameView = (TextView) contentView.findViewById(R.id.tv_product_name);
		productTypeView = (TextView) contentView.findViewById(R.id.tv_product_type);
		companyView = (TextView) contentView.findViewById(R.id.tv_product_company);
		addressView = (TextView) contentView.findViewById(R.id.tv_product_address);
		licenseView = (TextView) contentView.findViewById(R.id.tv_pi_number);
		statusView = (TextView) contentView.findViewById(R.id.tv_state);
		dateView =(TextView) contentView.findViewById(R.id.tv_publish_date);
		descView = (TextView) contentView.findViewById(R.id.tv_product_desc);
		
		// Only category 3 replaces the flag label's text; every other category keeps the text from
		// the layout.
		if(LookitUp_instrumentActivity.category == 3) {
			TextView flagView = (TextView) contentView.findViewById(R.id.tv_flag);
			flagView.setText("卫生许可证");
		}
		
		// Each view creation starts a new task on a new cached pool. No arguments are passed,
		// because the task reads the static fields itself.
		new ProductInfoTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
		
		return contentView;
	}
	
	class ProductInfoTask extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {
			
			return fetchProductInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showProductInfo(result);
		}
		
		protected String fetchProductInfo(String... params) {
	    	
	    	String productInfoString = null;
			try {
				// Only guid is URL-encoded as UTF-8; deviceId and category are appended as they
				// are. If encoding fails, null is returned and passed on to onPostExecute.
				String url = AppConstants.companyLicenceByCacheUrl + "?deviceId="+LookitUp_instrumentActivity.deviceId+"&approvalNumber="+URLEncoder.encode(LookitUp_instrumentActivity.guid,"utf-8")+"&categoryId="+LookitUp_instrumentActivity.category;
				productInfoString = HttpHelper.get(url, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			return productInfoString;
	    	
	    }
		
		protected void showProductInfo(String productInfo) {
			super.onPostExecute(productInfo);
			//解析productInfo
			if(productInfo.length() != 0) {
				// One character is cut from each end before parsing, e.g. a 10-character response
				// hands characters 1 to 8 to the parser.
				CosmeticProductInfo info = ResponseParser.getInstance().parseCosmeticProduct(productInfo.substring(1, productInfo.length() - 1));
				// A null parse result leaves every view showing its layout text.
				if(info != null) {
					productNameView.setText(info.getProductName());
					productTypeView.setText(info.getProductCategory());
					companyView.setText(info.getCompany());
					addressView.setText(info.getCompanyAddress());
					licenseView.setText(info.getLicenseNumber());
					statusView.setText(info.getAppprovalStatus());
					dateView.setText(info.getApprovalDate());
					descView.setText(info.getProductRemarks());
				}
			}
		}
		
	}
	
}
