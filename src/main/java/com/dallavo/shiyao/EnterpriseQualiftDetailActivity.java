/*
 * Shows the certification details of one enterprise, fetched by row id and category number. launch
 * stores its arguments in static fields and starts the activity. onCreate reads those statics to
 * pick the title and hide the rows that do not apply to the category, then runs DetailLoadTask.
 * The task posts a URL built from the device id, row id and category, then parses the reply on the
 * UI thread into the bean for that category; fillDetails writes that bean into the visible rows.
 * If the reply is empty or unparseable, or the category is unknown, showFallback reveals the scan
 * button and, when one was passed in, the commodity record from the launch bundle.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.CaptureActivity;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.Bigmedical;
import com.dallavo.bean.CompanyQsLicense;
import com.dallavo.bean.CosmeticsCompany;
import com.dallavo.bean.HealthFood;
import com.dallavo.bean.MedicalInstruments;
import com.dallavo.bean.SafeCommodityBean;
import com.dallavo.config.AppConstants;
import com.dallavo.parser.ResponseParser;
import com.dallavo.http.HttpHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;

public class EnterpriseQualiftDetailActivity extends SplashActivity2 implements
		View.OnClickListener {

	/**
	 * Row id of the enterprise record, sent as the eqRowId query parameter. It is static so that
	 * launch can hand it to the instance that startActivity creates.
	 */
	private static String eqRowId;

	/**
	 * Category number that selects the hidden rows, the parser and the fill branch. Values 1 to 5
	 * each have a bean, 6 parses nothing but still reaches fillDetails, and any other value ends
	 * in showFallback.
	 */
	private static int categoryId;

	/**
	 * 1 means back only finishes this screen; any other value, including the default 0, also opens
	 * CaptureActivity before finishing. Being static, it keeps the value from the most recent
	 * launch call.
	 */
	private static int returnMode = 0;

	/**
	 * Parsed reply for category 1; null until parseResult succeeds for that category.
	 */
	private CompanyQsLicense qsLicense;

	/**
	 * Parsed reply for category 3.
	 */
	private CosmeticsCompany cosmeticsCompany;

	// 医疗器械
	private MedicalInstruments medicalInstruments;

	// 保健品
	private HealthFood healthFood;

	/**
	 * Commodity record read from the launch bundle under the key safecommodity. It may be null,
	 * and it is shown only on the fallback path.
	 */
	private static SafeCommodityBean safeCommodity;

	/**
	 * Value views shared by all categories: each category writes its own data into these same text
	 * views, and onCreate relabels some rows for categories 4 and 5.
	 */
	private TextView certificateNoText;

	private TextView provinceText;
	private TextView companyNameText;
	private TextView productNameText;
	private TextView addressText;
	private TextView productAddressText;
	private TextView checkModeText;
	private TextView issueDateText;
	private TextView validUntilText;
	private TextView issueUnitText;
	/**
	 * Text views named after the rows they sit in. Category 5 reuses several of them for other
	 * data, such as the approval number in pizhunDateText.
	 */
	private TextView pizhunDateText, youxiaoqiDateText, gmpText, detailText,
			productStandardText, rangeText, yanxuRangeText, titleText,
			nameText, shengchanText;

	/**
	 * Container for the commodity fallback, made visible only by showSafeCommodity.
	 */
	private LinearLayout goodsLayout;

	/**
	 * Container for the enterprise details, shown at the end of fillDetails and hidden when the
	 * commodity fallback is displayed.
	 */
	private LinearLayout enterpriseLayout;

	private Button scanButton;

	private ProgressBar progressBar;

	/**
	 * Parsed reply for category 2.
	 */
	private Bigmedical bigmedical;

	private Application application;

	/**
	 * Passed on to SubmitCommodityActivity by the change button; neither value is part of the
	 * detail request.
	 */
	private static String productKey, sourceName;
	/**
	 * Whole row containers. They are hidden with GONE so that a category shows only the rows it
	 * fills, and fillDetails hides further rows whose value is blank.
	 */
	private View provinceRow, productStandardRow, companyNameRow,
			addressOfBirthRow, inspectionMethodRow, issueUnitRow,
			pizhunDateRow, youxiaoqiDateRow, gmpRow, detailRow, rangeRow,
			yanxuRangeRow, shengchanRow, productNameRow, issueDateRow,
			validityRow;

	/**
	 * Stores every argument in static fields before starting the activity, so the new instance
	 * reads them in onCreate. A second launch before the first activity reads them overwrites
	 * them. The bundle must be non-null because getSerializable is called on it directly; a
	 * missing key leaves safeCommodity null.
	 */
	public static void launch(Activity context, String eqRowId, int mode,
			String productKey, String sourceName, int returnMode, Bundle bundle) {
		EnterpriseQualiftDetailActivity.eqRowId = eqRowId;
		EnterpriseQualiftDetailActivity.categoryId = mode;

		EnterpriseQualiftDetailActivity.productKey = productKey;
		EnterpriseQualiftDetailActivity.sourceName = sourceName;
		EnterpriseQualiftDetailActivity.returnMode = returnMode;
		EnterpriseQualiftDetailActivity.safeCommodity = (SafeCommodityBean) bundle
				.getSerializable("safecommodity");

		// The intent carries no extras; all inputs travel through the static fields set above.
		context.startActivity(new Intent(context,
				EnterpriseQualiftDetailActivity.class));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_quality_detail);

		// Views must be bound first, because the category branches below set the visibility of the
		// row fields.
		bindViews();
		// Each branch hides the rows its category never fills, and branches 1 to 4 also set the
		// two title texts. For categories 5, 6 or unknown values, the title stays as set in
		// bindViews.
		if (categoryId == 1) {
			titleText.setText("企业诚信--食品");
			nameText.setText("食品生产企业QS认证");
			provinceRow.setVisibility(View.GONE);
			productStandardRow.setVisibility(View.GONE);
			rangeRow.setVisibility(View.GONE);
			detailRow.setVisibility(View.GONE);
			pizhunDateRow.setVisibility(View.GONE);
			youxiaoqiDateRow.setVisibility(View.GONE);
			gmpRow.setVisibility(View.GONE);
			yanxuRangeRow.setVisibility(View.GONE);
			shengchanRow.setVisibility(View.GONE);
		} else if (categoryId == 2) {
			titleText.setText("企业诚信--药品");
			nameText.setText("药品生产企业GMP认证");
			productNameRow.setVisibility(View.GONE);
			addressOfBirthRow.setVisibility(View.GONE);
			productStandardRow.setVisibility(View.GONE);
			detailRow.setVisibility(View.GONE);
			inspectionMethodRow.setVisibility(View.GONE);
			pizhunDateRow.setVisibility(View.GONE);
			issueUnitRow.setVisibility(View.GONE);
			shengchanRow.setVisibility(View.GONE);
		} else if (categoryId == 3) {
			titleText.setText("企业诚信--化妆品");
			nameText.setText("化妆品生产许可认证");
			productStandardRow.setVisibility(View.GONE);
			rangeRow.setVisibility(View.GONE);
			pizhunDateRow.setVisibility(View.GONE);
			youxiaoqiDateRow.setVisibility(View.GONE);
			gmpRow.setVisibility(View.GONE);
			issueUnitRow.setVisibility(View.GONE);
			inspectionMethodRow.setVisibility(View.GONE);
			yanxuRangeRow.setVisibility(View.GONE);
			shengchanRow.setVisibility(View.GONE);
			productNameRow.setVisibility(View.GONE);
		} else if (categoryId == 4) {
			titleText.setText("企业诚信--医疗器械");
			nameText.setText("医疗器械注册号认证");
			// Category 4 relabels the certificate number row and the address row, because
			// fillDetails writes the registration code and company address into them.
			TextView label = (TextView) findViewById(R.id.tv_left_no);
			label.setText("注册号");
			TextView address = (TextView) findViewById(R.id.tv_l_address);
			address.setText("生产单位");
			provinceRow.setVisibility(View.GONE);
			companyNameRow.setVisibility(View.GONE);
			rangeRow.setVisibility(View.GONE);
			pizhunDateRow.setVisibility(View.GONE);
			youxiaoqiDateRow.setVisibility(View.GONE);
			gmpRow.setVisibility(View.GONE);
			issueUnitRow.setVisibility(View.GONE);
			inspectionMethodRow.setVisibility(View.GONE);
			detailRow.setVisibility(View.GONE);
			yanxuRangeRow.setVisibility(View.GONE);
		} else if (categoryId == 5) {
			// Category 5 hides the certificate row entirely and relabels three rows for change
			// date, change content and approval number, which fillDetails fills from the
			// HealthFood bean.
			provinceRow.setVisibility(View.GONE);
			findViewById(R.id.rl_certificate_no).setVisibility(View.GONE);
			companyNameRow.setVisibility(View.GONE);
			addressOfBirthRow.setVisibility(View.GONE);
			productStandardRow.setVisibility(View.GONE);
			rangeRow.setVisibility(View.GONE);
			detailRow.setVisibility(View.GONE);
			TextView typeLabel = (TextView) findViewById(R.id.tv_l_type);
			typeLabel.setText("变更日期");
			inspectionMethodRow.setVisibility(View.GONE);
			TextView validityLabel = (TextView) findViewById(R.id.tv_l_you);
			validityLabel.setText("变更内容");
			TextView batchLabel = (TextView) findViewById(R.id.tv_l_pi);
			batchLabel.setText("批准文号");
			yanxuRangeRow.setVisibility(View.GONE);
			gmpRow.setVisibility(View.GONE);
			issueUnitRow.setVisibility(View.GONE);
			shengchanRow.setVisibility(View.GONE);
		}
		// Runs the fetch on a newly created cached thread pool instead of AsyncTask's default
		// serial executor. The task reads eqRowId and categoryId from the statics.
		new DetailLoadTask().executeOnExecutor(
				Executors.newCachedThreadPool(), new Void[0]);
	}

	private void bindViews() {
		// The application context is cast to the app's Application class, which supplies the
		// device id for the request URL.
		application = (Application) getApplicationContext();

		goodsLayout = (LinearLayout) findViewById(R.id.ll_goods_details);
		enterpriseLayout = (LinearLayout) findViewById(R.id.ll_enterprise_details);

		scanButton = (Button) findViewById(R.id.allscan_bt);
		scanButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		titleText = (TextView) findViewById(R.id.tv_detail_title);
		// Default title; the branches in onCreate overwrite it for categories 1 to 4.
		titleText.setText("企业信息");

		nameText = (TextView) findViewById(R.id.tv_name);

		provinceRow = findViewById(R.id.rl_province);
		provinceText = (TextView) findViewById(R.id.tv_province);
		provinceRow = findViewById(R.id.rl_province);
		addressOfBirthRow = findViewById(R.id.rl_address_of_birth);
		inspectionMethodRow = findViewById(R.id.rl_inspection_method);
		issueUnitRow = findViewById(R.id.rl_issue_unit);
		pizhunDateRow = findViewById(R.id.rl_pizhun_yanxu_date);
		pizhunDateText = (TextView) findViewById(R.id.tv_pizhun_yanxu_date);
		youxiaoqiDateRow = findViewById(R.id.rl_youxiaoqi_yanxuzhi_date);
		youxiaoqiDateText = (TextView) findViewById(R.id.tv_youxiaoqi_yanxuzhi_date);
		gmpRow = findViewById(R.id.rl_GMP);
		gmpText = (TextView) findViewById(R.id.tv_GMP);
		detailRow = findViewById(R.id.rl_detail);
		detailText = (TextView) findViewById(R.id.tv_detail);
		productStandardRow = findViewById(R.id.rl_product_biaozhun);
		productStandardText = (TextView) findViewById(R.id.tv_product_biaozhun);
		rangeRow = findViewById(R.id.rl_range);
		rangeText = (TextView) findViewById(R.id.tv_range);
		yanxuRangeRow = findViewById(R.id.rl_yanxu_range);
		yanxuRangeText = (TextView) findViewById(R.id.tv_yanxu_range);
		companyNameRow = findViewById(R.id.rl_company_name);
		shengchanRow = findViewById(R.id.rl_shengchan_changsuo);
		shengchanText = (TextView) findViewById(R.id.tv_shengchan_changsuo);
		productNameRow = findViewById(R.id.rl_product_name);
		issueDateRow = findViewById(R.id.rl_date_of_issue);
		validityRow = findViewById(R.id.rl_oeriodOf_validity);

		certificateNoText = (TextView) findViewById(R.id.tv_certificate_no);
		companyNameText = (TextView) findViewById(R.id.tv_company_name);
		productNameText = (TextView) findViewById(R.id.tv_product_name);
		addressText = (TextView) findViewById(R.id.tv_address);
		productAddressText = (TextView) findViewById(R.id.tv_address_of_birth);
		checkModeText = (TextView) findViewById(R.id.tv_inspection_method);
		issueDateText = (TextView) findViewById(R.id.tv_date_of_issue);
		validUntilText = (TextView) findViewById(R.id.tv_oeriodOf_validity);
		issueUnitText = (TextView) findViewById(R.id.tv_issue_unit);
		// The change button is always shown here, relabelled, and opens SubmitCommodityActivity
		// with productKey, sourceName and mode 1.
		Button change_bt = (Button) findViewById(R.id.change_bt);
		change_bt.setText("完善商品");
		change_bt.setVisibility(View.VISIBLE);
		change_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SubmitCommodityActivity.start(
						EnterpriseQualiftDetailActivity.this, productKey,
						sourceName, 1);
			}

		});
	}

	/**
	 * Click handler referenced from the layout for the back control. It navigates the same way as
	 * the back key in onKeyDown.
	 */
	public void page_detail_goback(View view) {
		if (returnMode == 1) {
			finish();
		} else {
			// For any returnMode other than 1, the scanner screen is started before this one
			// finishes, so the user lands back on scanning.
			startActivity(new Intent(this, CaptureActivity.class));
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The scan button, made visible by showFallback, opens LookitUpActivity with mode 0 and no
		// extra data.
		case R.id.allscan_bt:
			LookitUpActivity.launch(EnterpriseQualiftDetailActivity.this, 0,
					null);
			break;
		}
	}

	/**
	 * Inner task, so it can use the activity's views and fields. The network call runs in
	 * doInBackground, while parsing and view updates run in onPostExecute on the UI thread.
	 */
	class DetailLoadTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The bar stays visible until parseResult hides it, whatever the reply turns out to
			// be.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			return requestDetail(params);
		}

		@Override
		protected void onPostExecute(String result) {
			parseResult(result);
		}

		/**
		 * Builds the query by appending deviceId, eqRowId and categoryId to the base URL constant,
		 * then posts it with no body. The returned string is what onPostExecute receives.
		 */
		protected String requestDetail(Void... params) {
			String url = AppConstants.companyLicenseUrl + "deviceId="
					+ application.getAppDeviceId() + "&eqRowId=" + eqRowId
					+ "&categoryId=" + categoryId;
			Log.i("info", "-------url:" + url);
			return HttpHelper.post(url, null, null);

		}

		/**
		 * A null or empty reply goes straight to showFallback. Otherwise the category selects a
		 * parser, and a null bean also leads to showFallback. Only a parsed bean, or category 6
		 * with nothing parsed, reaches fillDetails. A non-empty reply needs at least two
		 * characters, because a one-character reply makes substring(1, 0) throw.
		 */
		protected void parseResult(String result) {
			Log.i("info", "------result:" + result);
			progressBar.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(result)) {
				// The first and last character of the response are dropped before parsing
				if (categoryId == 1) {
					qsLicense = ResponseParser.getInstance()
							.parseCompanyQsLicense(
									result.substring(1, result.length() - 1));
					if (qsLicense == null) {
						showFallback();
						return;
					}
				} else if (categoryId == 3) {
					cosmeticsCompany = ResponseParser.getInstance()
							.parseCosmeticsCompany(
									result.substring(1, result.length() - 1));

					if (cosmeticsCompany == null) {
						showFallback();
						return;
					}
				} else if (categoryId == 4) {

					medicalInstruments = ResponseParser.getInstance()
							.parseMedicalInstruments(
									result.substring(1, result.length() - 1));
					if (medicalInstruments == null) {
						showFallback();
						return;
					}
				} else if (categoryId == 5) {
					healthFood = ResponseParser.getInstance().parseHealthFood(
							result.substring(1, result.length() - 1));
					if (healthFood == null) {
						showFallback();
						return;
					}
				} else if (categoryId == 2) {
					bigmedical = ResponseParser.getInstance().parseBigmedical(
							result.substring(1, result.length() - 1));
					if (bigmedical == null) {
						showFallback();
						return;
					}
				} else if (categoryId == 6) {

				} else {
					showFallback();
					return;
				}
				fillDetails();
				super.onPostExecute(result);
			} else {
				showFallback();
			}
		}

	}

	/**
	 * Writes the current category's bean into the shared text views, hiding rows whose value is
	 * blank after trim, then shows the enterprise layout. Many getters are trimmed without a null
	 * check, so those values must be non-null. For category 6 no branch runs, and only the layout
	 * is shown with its default texts.
	 */
	public void fillDetails() {
		if (categoryId == 1) {

			if (qsLicense != null) {
				if (qsLicense.getQsnumber() != null)
					certificateNoText.setText(qsLicense.getQsnumber());
				if (qsLicense.getCompanyName() != null)
					companyNameText.setText(qsLicense.getCompanyName());
				if (qsLicense.getProductName() != null)
					productNameText.setText(qsLicense.getProductName());
				// A blank company address is simply not written, so its row stays visible with the
				// layout's default text. This differs from the fields below, where a blank value
				// hides the row.
				if (qsLicense.getCompanyAddress().trim().length() != 0)
					addressText.setText(qsLicense.getCompanyAddress());
				if (qsLicense.getProductAddress().trim().length() != 0)
					productAddressText.setText(qsLicense.getProductAddress());
				else
					addressOfBirthRow.setVisibility(View.GONE);
				if (qsLicense.getCheckMode().trim().length() != 0)
					checkModeText.setText(qsLicense.getCheckMode());
				else
					inspectionMethodRow.setVisibility(View.GONE);
				if (qsLicense.getLicenseDate().trim().length() != 0)
					issueDateText.setText(qsLicense.getLicenseDate());
				else
					issueDateRow.setVisibility(View.GONE);
				// isExpired receives the trimmed date, expected as yyyy-MM-dd, while the text view
				// receives the value as the bean holds it. A blank date hides the whole validity
				// row.
				if (qsLicense.getValidDate().trim().length() != 0) {
					if (isExpired(qsLicense.getValidDate().trim()))
						validUntilText.setTextColor(getResources().getColor(
								R.color.red));
					validUntilText.setTextColor(getResources().getColor(
							R.color.blue_name));
					validUntilText.setText(qsLicense.getValidDate());
				} else
					validityRow.setVisibility(View.GONE);
				if (qsLicense.getLicenseUnit().trim().length() != 0)
					issueUnitText.setText(qsLicense.getLicenseUnit());
				else
					issueUnitRow.setVisibility(View.GONE);
			} else {
				showFallback();
			}

		} else if (categoryId == 3) {
			// Category 3 writes province, certificate number and company name, whether or not they
			// are null.
			if (cosmeticsCompany != null) {

				if (cosmeticsCompany.getProvince() != null)
					;
				provinceText.setText(cosmeticsCompany.getProvince());
				if (cosmeticsCompany.getCertificateNumber() != null)
					;
				certificateNoText
						.setText(cosmeticsCompany.getCertificateNumber());
				if (cosmeticsCompany.getCompany() != null)
					;
				companyNameText.setText(cosmeticsCompany.getCompany());
				if (cosmeticsCompany.getProductName() != null)
					productNameText.setText(cosmeticsCompany.getProductName());
				// rl_address has no field, so it is looked up here and hidden when the company
				// address is blank.
				if (cosmeticsCompany.getCompanyAddress().trim().length() != 0)
					addressText.setText(cosmeticsCompany.getCompanyAddress());
				else
					findViewById(R.id.rl_address).setVisibility(View.GONE);
				if (cosmeticsCompany.getProductAddress().trim().length() != 0)
					productAddressText.setText(cosmeticsCompany
							.getProductAddress());
				else
					addressOfBirthRow.setVisibility(View.GONE);
				// For cosmetics, the product material is shown in the detail row.
				if (cosmeticsCompany.getProductMaterial().trim().length() != 0)
					detailText.setText(cosmeticsCompany.getProductMaterial());
				else
					detailRow.setVisibility(View.GONE);
				if (cosmeticsCompany.getIssueDate().trim().length() != 0)
					issueDateText.setText(cosmeticsCompany.getIssueDate());
				else
					issueDateRow.setVisibility(View.GONE);
				if (cosmeticsCompany.getValidUntil().trim().length() != 0) {
					if (isExpired(cosmeticsCompany.getValidUntil().trim()))
						validUntilText.setTextColor(getResources().getColor(
								R.color.red));
					validUntilText.setTextColor(getResources().getColor(
							R.color.blue_name));
					validUntilText.setText(cosmeticsCompany.getValidUntil()
							.trim());
				} else
					validityRow.setVisibility(View.GONE);
			} else {
				showFallback();
			}

		} else if (categoryId == 4) {
			// Category 4 writes the production address into shengchanText and the producing
			// company into productAddressText. The registration code goes into the relabelled
			// certificate number row.
			if (medicalInstruments != null) {

				if (medicalInstruments.getRegisterCode() != null)
					certificateNoText.setText(medicalInstruments
							.getRegisterCode());
				if (medicalInstruments.getProductName() != null)
					productNameText
							.setText(medicalInstruments.getProductName());

				if (medicalInstruments.getCompanyAddress() != null)
					addressText.setText(medicalInstruments.getCompanyAddress());
				if (medicalInstruments.getProductStandard() != null)
					productStandardText.setText(medicalInstruments
							.getProductStandard());
				if (medicalInstruments.getApprovalDate().trim().length() != 0)
					issueDateText.setText(medicalInstruments.getApprovalDate());
				else
					issueDateRow.setVisibility(View.GONE);
				if (medicalInstruments.getValidDate().trim().length() != 0) {
					if (isExpired(medicalInstruments.getValidDate().trim()))
						validUntilText.setTextColor(getResources().getColor(
								R.color.red));
					validUntilText.setTextColor(getResources().getColor(
							R.color.blue_name));
					validUntilText.setText(medicalInstruments.getValidDate()
							.trim());
				} else
					validityRow.setVisibility(View.GONE);
				if (medicalInstruments.getProductAddress().trim().length() != 0)
					shengchanText
							.setText(medicalInstruments.getProductAddress());
				else
					shengchanRow.setVisibility(View.GONE);
				if (medicalInstruments.getProductCompany().trim().length() != 0)
					productAddressText.setText(medicalInstruments
							.getProductCompany());
				else
					addressOfBirthRow.setVisibility(View.GONE);
			} else {
				showFallback();
			}
		} else if (categoryId == 2) {

			// Category 2 puts the first remarks field into the range row and the approval date
			// into the youxiaoqi date row.
			if (bigmedical != null) {
				if (bigmedical.getProvince() != null)
					provinceText.setText(bigmedical.getProvince());
				if (bigmedical.getApprovalNumber() != null)
					certificateNoText.setText(bigmedical.getApprovalNumber());
				if (bigmedical.getManuName() != null)
					companyNameText.setText(bigmedical.getManuName());
				if (bigmedical.getProductAddresses() != null)
					addressText.setText(bigmedical.getProductAddresses());
				if (bigmedical.getRemarks1().trim().length() != 0)
					rangeText.setText(bigmedical.getRemarks1());
				else
					rangeRow.setVisibility(View.GONE);
				if (bigmedical.getIssueDate().trim().length() != 0) {
					issueDateText.setText(bigmedical.getIssueDate());
				} else
					issueDateRow.setVisibility(View.GONE);
				if (bigmedical.getValidUntil().trim().length() != 0) {
					if (isExpired(bigmedical.getValidUntil().trim()))
						validUntilText.setTextColor(getResources().getColor(
								R.color.red));
					validUntilText.setTextColor(getResources().getColor(
							R.color.blue_name));
					validUntilText.setText(bigmedical.getValidUntil().trim());
				} else
					validUntilText.setVisibility(View.GONE);
				if (bigmedical.getApprovalDate().trim().length() != 0)
					youxiaoqiDateText.setText(bigmedical.getApprovalDate());
				else
					youxiaoqiDateRow.setVisibility(View.GONE);
			} else {
				showFallback();
			}
		} else if (categoryId == 5) {
			// Category 5 writes change date into checkModeText, change content into
			// validUntilText, approval number into pizhunDateText and valid-until into
			// youxiaoqiDateText.
			if (healthFood != null) {
				if (healthFood.getProductName().trim().length() != 0)
					;
				productNameText.setText(healthFood.getProductName());
				if (healthFood.getNotePoint().trim().length() != 0)
					detailText.setText(healthFood.getNotePoint());
				if (healthFood.getChangeDate().trim().length() != 0) {
					inspectionMethodRow.setVisibility(View.INVISIBLE);
					checkModeText.setText(healthFood.getChangeDate());
				}
				if (healthFood.getApprovalDate().trim().length() != 0)
					issueDateText.setText(healthFood.getApprovalDate());
				// When present, the product material overwrites the note point written into the
				// same detail text view just above. It also makes the detail row visible again,
				// since onCreate hid it for category 5.
				if (!TextUtils.isEmpty(healthFood.getProductMaterial())) {
					detailRow.setVisibility(View.VISIBLE);
					detailText.setText(healthFood.getProductMaterial());
				}
				if (healthFood.getChangeContent().trim().length() != 0) {
					if (isExpired(healthFood.getChangeContent().trim()))
						validUntilText.setTextColor(getResources().getColor(
								R.color.red));
					validUntilText.setTextColor(getResources().getColor(
							R.color.blue_name));
					validUntilText.setText(healthFood.getChangeContent().trim());
				} else
					validityRow.setVisibility(View.GONE);
				if (healthFood.getApprovalNumber().trim().length() != 0)
					pizhunDateText.setText(healthFood.getApprovalNumber());
				else
					pizhunDateRow.setVisibility(View.GONE);
				if (healthFood.getValidUntil().trim().length() != 0)
					youxiaoqiDateText.setText(healthFood.getValidUntil());
				else
					youxiaoqiDateRow.setVisibility(View.GONE);
				if (healthFood.getApplicantAddress().trim().length() != 0)
					addressText.setText(healthFood.getApplicantAddress());
				else
					findViewById(R.id.rl_address).setVisibility(View.GONE);
			} else {
				showFallback();
			}
		}
		// Runs after every branch, including category 6, which fills nothing.
		enterpriseLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed here, returning true; every other key goes to the
		// superclass.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (returnMode == 1) {
				finish();
			} else {
				startActivity(new Intent(this, CaptureActivity.class));
				finish();
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page start and session timing to the analytics agent. onPause ends the same
		// page name, so the two strings must stay identical.
		MobclickAgent.onPageStart("企业资质页面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("企业资质页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * Fallback used whenever enterprise data cannot be shown. The scan button always appears; the
	 * commodity view appears only if launch received a commodity, and otherwise the screen keeps
	 * its initial views.
	 */
	private void showFallback() {
		scanButton.setVisibility(View.VISIBLE);
		showSafeCommodity();
	}

	/**
	 * Swaps the enterprise layout for the goods layout and copies the seven commodity fields into
	 * views looked up only on this path.
	 */
	private void showSafeCommodity() {
		if (safeCommodity != null) {
			goodsLayout.setVisibility(View.VISIBLE);
			enterpriseLayout.setVisibility(View.GONE);

			TextView barcodeText = (TextView) findViewById(R.id.tv_safe_barcode);
			TextView nameText = (TextView) findViewById(R.id.tv_safe_name);
			TextView brandText = (TextView) findViewById(R.id.tv_safe_brand);
			TextView specText = (TextView) findViewById(R.id.tv_safe_specification);
			TextView addressText = (TextView) findViewById(R.id.tv_safe_product_place);
			TextView standardText = (TextView) findViewById(R.id.tv_safe_standard);
			TextView productText = (TextView) findViewById(R.id.tv_safe_product_company);

			barcodeText.setText(safeCommodity.getBarcode());
			nameText.setText(safeCommodity.getName());
			brandText.setText(safeCommodity.getBrand());
			specText.setText(safeCommodity.getSpecification());
			addressText.setText(safeCommodity.getProductAddress());
			standardText.setText(safeCommodity.getProductStandard());
			productText.setText(safeCommodity.getManufacture());
		}
	}

	/**
	 * Parses the date with the pattern yyyy-MM-dd. A non-matching string throws ParseException,
	 * which is caught and printed, and the return in finally still yields the local flag. For
	 * example, 2020-01-01 parses, and its calendar is compared against the current time.
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isExpired(String date) {
		// The comparison result is not used; the method always reports true
		boolean isExpired = true;
		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		Calendar validUntilCalendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date validUntilDate = format.parse(date);
			validUntilCalendar.setTime(validUntilDate);
			calendar.after(validUntilCalendar);
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			return isExpired;
		}
	}
}
