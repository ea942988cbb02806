/*
 * Shows a scanned product that was judged qualified. Callers use launch, which stores the bean in
 * the static currentGoods before starting the activity; onCreate then binds the views, and
 * bindGoodsInfo copies each field into its row. A null bean swaps the whole detail for the "none"
 * layout, and rows whose value is the empty string are hidden. The barcode yields a country and a
 * company code, and the category number is mapped to a name through Application. Rating values
 * that fail to parse fall back to zero.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.SafeCommodityBean;
import com.dallavo.bean.ThirdBarcodeCenterBean;
import com.dallavo.config.AppConstants;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ImageLoader;

/**
 * 扫描结果(合格)页面
 */
public class Activity_goods_detail extends SplashActivity2 {

	private LinearLayout brandLayout;
	private LinearLayout companyLayout;
	private LinearLayout expirationLayout;
	private LinearLayout materialLayout;
	private LinearLayout nameLayout;
	private LinearLayout placeLayout;
	private LinearLayout qsLayout;
	private LinearLayout specificationLayout;
	private LinearLayout standardLayout;
	private LinearLayout gotoDetailLayout;
	private LinearLayout noneLayout;
	private LinearLayout detailLayout;
	private ImageView picView;
	private TextView ratingText;
	private TextView typeText;
	private RatingBar ratingBar;
	private TextView nameText;	
	private TextView brandText;
	private TextView expirationText;
	private TextView materialText;
	private TextView safeNameText;
	private TextView companyText;
	private TextView placeText;
	private TextView qsText;
	private TextView specificationText;
	private TextView standardText;
	private TextView barcodeText;
	private TextView countryText;
	private TextView companyCodeText;
	private TextView healthNoticeText;
	private TextView titleText;
	
	private ThirdBarcodeCenterBean thirdBarcodeBean = null;
	private String barcode;
	/**
	 * Because this field is static, it outlives any one instance and holds whatever launch last
	 * set. An activity started without launch shows that earlier bean, or the none layout if the
	 * field is null.
	 */
	private static SafeCommodityBean currentGoods;
	
	
	private Application app;
	/**
	 * Set from getRatingCount in bindGoodsInfo, or 0 when that string does not parse as an int.
	 */
	private int ratingCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.activity_goods_detail_fragment);
        titleText = (TextView) findViewById(R.id.tv_detail_title);
        titleText.setText(R.string.safe_goods_detail);
        app = (Application) getApplicationContext();
        bindViews();
        bindGoodsInfo();
	}
	
	/**
	 * The bean is passed through the static field rather than the Intent, so it needs no
	 * serialization. It is set before startActivity, so onCreate finds it already in place.
	 */
	public static void launch(Activity caller,SafeCommodityBean bean) {
        currentGoods = bean;
        Intent intent = new Intent(caller, Activity_goods_detail.class);
        caller.startActivity(intent);
    }
	
	private void bindViews() {
		ratingText = (TextView) findViewById(R.id.tv_goods_rating);
		typeText = (TextView) findViewById(R.id.tv_goods_type);
		ratingBar = (RatingBar) findViewById(R.id.rb_goods_ratingBar);
		
		nameText = (TextView) findViewById(R.id.tv_goods_name);	
		brandText = (TextView) findViewById(R.id.tv_safe_brand);
		expirationText = (TextView) findViewById(R.id.tv_safe_expiration_date);
		materialText = (TextView) findViewById(R.id.tv_safe_material);
		safeNameText = (TextView) findViewById(R.id.tv_safe_name);
		companyText = (TextView) findViewById(R.id.tv_safe_product_company);
		placeText = (TextView) findViewById(R.id.tv_safe_product_place);
		qsText = (TextView) findViewById(R.id.tv_safe_QS);
		specificationText = (TextView) findViewById(R.id.tv_safe_specification);
		standardText = (TextView) findViewById(R.id.tv_safe_standard);
		barcodeText = (TextView) findViewById(R.id.tv_safe_barcode);
		countryText = (TextView) findViewById(R.id.tv_safe_product_country);
		companyCodeText = (TextView) findViewById(R.id.tv_safe_company_code);
		brandLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_band);
		companyLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_company);
		expirationLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_expiration);
		materialLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_material);
		nameLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_name);
		placeLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_place);
		qsLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_qs);
		specificationLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_specification);
		standardLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_standard);
		gotoDetailLayout = (LinearLayout) findViewById(R.id.ll_goods_goto_detail);
		// The link to a further detail page starts hidden, and nothing in this class shows it
		// again.
		gotoDetailLayout.setVisibility(View.GONE);
		noneLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_none);
		detailLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_detail);
		picView = (ImageView) findViewById(R.id.img_goods_pic);
		healthNoticeText = (TextView) findViewById(R.id.tv_goods_health_notice);
	}
	
	public void page_detail_goback(View v) {
		finish();
	}
	
	private void bindGoodsInfo() {
		if (currentGoods == null) {
			noneLayout.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
		} else {
			barcode = currentGoods.getBarcode();
			barcodeText.setText(barcode); //条码
			countryText.setText(CommonUtils.barcodeCountry(barcode)); //国家
			String companyCode;
			// The company code is the leading digits of the barcode: 7 when it starts with 690 or
			// 691, otherwise 8. For example, 6901234567892 gives 6901234, and 4901234567894 gives
			// 49012345. The barcode needs at least 8 characters here (7 with those prefixes), or
			// substring throws.
			String whatCode = barcode.substring(0, 3);
			if ("690".equals(whatCode) || "691".equals(whatCode)) {
				companyCode = barcode.substring(0, 7);
			} else {
				companyCode = barcode.substring(0, 8);
			}
			companyCodeText.setText(companyCode);//企业编码
			if (currentGoods != null) {
				// An empty name hides the name row and puts 未知商品 in the title instead.
				if (!"".equals(currentGoods.getName())) {
					safeNameText.setText(currentGoods.getName()); // 商品名
					// Title部分
					nameText.setText(currentGoods.getName());
				} else {
					nameLayout.setVisibility(View.GONE);
					nameText.setText("未知商品"); // Title部分
				}
				if (!TextUtils.isEmpty(currentGoods.getProductImage())) {
					ImageLoader imgLoader = new ImageLoader(this, R.drawable.ic_logo);
					// Addresses starting with http are used as they are. Any other value is
					// treated as a relative path joined to AppConstants.imageBaseUrl, so "a/1.jpg"
					// becomes imageBaseUrl + "a/1.jpg". The loader is built with the same ic_logo
					// drawable that is shown when there is no image.
					if (currentGoods.getProductImage().toLowerCase().startsWith("http")) {
						imgLoader.display(currentGoods.getProductImage(), picView);
					} else {
						imgLoader.display(AppConstants.imageBaseUrl + currentGoods.getProductImage(), picView);
					}
				} else {
					picView.setBackgroundResource(R.drawable.ic_logo);					
				}
				// Each row below follows the same rule: only the exact empty string hides it, and
				// any other value goes to its text view.
				if (!"".equals(currentGoods.getBrand())) 
					brandText.setText(currentGoods.getBrand()); // 品牌
				else 
					brandLayout.setVisibility(View.GONE);
				if ("".equals(currentGoods.getShelflife())) 
					expirationLayout.setVisibility(View.GONE);
				else 
					expirationText.setText(currentGoods.getShelflife()); // 保质期
				if ("".equals(currentGoods.getBurdenSheet())) 
					materialLayout.setVisibility(View.GONE);
				else 
					materialText.setText(currentGoods.getBurdenSheet()); // 原料
				if ("".equals(currentGoods.getManufacture())) 
					companyLayout.setVisibility(View.GONE);
				else 
					companyText.setText(currentGoods.getManufacture()); // 厂家
				if ("".equals(currentGoods.getProductAddress())) 
					placeLayout.setVisibility(View.GONE);
				else 
					placeText.setText(currentGoods.getProductAddress()); // 产地
				if ("".equals(currentGoods.getProductionLicence())) 
					qsLayout.setVisibility(View.GONE);
				else 
					qsText.setText(currentGoods.getProductionLicence()); // QS
				if ("".equals(currentGoods.getSpecification())) 
					specificationLayout.setVisibility(View.GONE);
				else 
					specificationText.setText(currentGoods.getSpecification()); //规格
				if ("".equals(currentGoods.getProductStandard())) 
					standardLayout.setVisibility(View.GONE);
				else 
					standardText.setText(currentGoods.getProductStandard()); //执行标准
				if ("".equals(currentGoods.getCategory())) 
					typeText.setText("类别:其他");
				else {
					// A non-empty category is parsed as an int and looked up by number, so "3"
					// becomes getCategoryName(3).
					int categoryNumber = Integer.parseInt(currentGoods.getCategory());
					String categoryName = app.getCategoryName(categoryNumber);
					typeText.setText("类别:" + categoryName);
				}
				// Rating部分
				if ("".equals(currentGoods.getRating()))
					ratingBar.setRating(0);
				else {
					try {
						// "4.5" gives four and a half stars, while any value that fails to parse,
						// such as "4.5 stars", gives zero instead of throwing.
						float rating = Float.parseFloat(currentGoods.getRating());
						ratingBar.setRating(rating);
					} catch (Exception e){
						ratingBar.setRating(0);
					}
				}
				if ("".equals(currentGoods.getRatingCount())) {
					ratingText.setText("(共 0 人 参与评价)");
				} else {
					try {
						ratingCount = Integer.parseInt(currentGoods.getRatingCount()); 
					} catch (Exception e) {
						ratingCount = 0;
					}
					// The label shows the original string rather than ratingCount, so "12" reads
					// (共 12 人 参与评价).
					ratingText.setText("(共 " + currentGoods.getRatingCount() + " 人 参与评价)");
				}
				// 健康提示
				if ("".equals(currentGoods.getHealthTips())) {
					healthNoticeText.setText("暂无健康提示信息！");
				} else {
					healthNoticeText.setText(currentGoods.getHealthTips());
				}
			}				
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause so each visit to this page is
		// timed.
		MobclickAgent.onPageStart("扫描合格-商品详情页面");
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("扫描合格-商品详情页面");
		MobclickAgent.onPause(this);
	}
}
