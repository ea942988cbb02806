/*
 * Provides the search screen. Six category icons each set the category, the input hint, the input
 * background and the icon highlights through selectCategory. When the input gains focus and
 * entryMode is 1, a dropdown of prefix labels for the current category appears, and picking one
 * writes "label:" into the box. The search button strips the first recognised "label:" prefix and
 * passes the current category and the remaining text to LookitUpDetailActivity. launch sets the
 * static entryMode and initialQuery that onCreate reads. In mode 2, back or the back key opens
 * CaptureActivity with "comf" set to 1.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.CaptureActivity;
import com.dallavo.activity.SplashActivity2;

/**
 * 查一查
 * */
public class LookitUpActivity extends SplashActivity2 implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Ranges over 1 to 6; values 4, 5 and 6 select instrumentHints, healthHints and productHints.
	 * It starts at 1, so a fresh screen uses the food hints.
	 */
	private int category = 1;// 1-食品，2-药品，3-化妆品
	/**
	 * Static, and read in several places: 1 hides the supplement button and enables the hint
	 * dropdown; 2 sends back navigation to CaptureActivity; 0 and other values use default
	 * behaviour.
	 */
	private static int entryMode = 0;// 2-从扫描页进入
	/**
	 * Static, so when launch is given a null query the text from the previous launch is shown
	 * again.
	 */
	private static String initialQuery = "";
	private AutoCompleteTextView searchInput;
	/**
	 * Dropdown rows map one-to-one onto these arrays, because onFocusChange builds its adapter
	 * from the same array that onItemClick indexes by position.
	 */
	private final String[] foodHints = new String[] { "食品生产许可证编号", "商品名称",
			"生产企业名称" };
	private final String[] drugHints = new String[] { "国药准字", "商品名称",
			"生产企业名称" };
	private final String[] cosmeticHints = new String[] { "卫妆准字", "生产许可证",
			"商品名称", "生产企业名称" };
	private final String[] instrumentHints = new String[] { "国食药监械准字", "商品名称",
	"生产企业名称" };
	private final String[] healthHints = new String[] { "卫食健字", "国食健字",
	"商品名称", "生产企业名称" };
	private final String[] productHints = new String[] { "商品名称", "生产企业名称" };

	private TextView titleView;

	/**
	 * @param context
	 *            跳转源
	 * @param mode
	 *            进入方式，2-从扫描页进入
	 * @param query
	 *            初始查询内容，为null时保留上次的值
	 * */
	public static void launch(Context context, int mode, String query) {
		// A null query keeps the previous initialQuery.
		if (query != null)
			initialQuery = query;
		Intent intent = new Intent(context, LookitUpActivity.class);
		context.startActivity(intent);
		// Set after startActivity. The new activity's onCreate runs later on the main thread, so
		// it still reads this value.
		entryMode = mode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_it_up);

		titleView = (TextView)findViewById(R.id.tv_detail_title);
		titleView.setText("查一查");
		
		bindViews();

		searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the array for the current category; for example, category 2
				// with position 0 writes "国药准字:". setSelection then moves the cursor to the end,
				// so typing continues after the colon.
				switch (category) {
				case 1:
					searchInput.setText(foodHints[position] + ":");
					searchInput.setSelection(searchInput.getText().toString()
							.length());
					break;
				case 2:
					searchInput.setText(drugHints[position] + ":");
					searchInput.setSelection(searchInput.getText().toString()
							.length());
					break;

				case 3:
					searchInput.setText(cosmeticHints[position] + ":");
					searchInput.setSelection(searchInput.getText().toString()
							.length());
					break;

				case 4:
					searchInput.setText(instrumentHints[position] + ":");
					searchInput.setSelection(searchInput.getText().toString()
							.length());
					break;
				case 5:
					searchInput.setText(healthHints[position] + ":");
					searchInput.setSelection(searchInput.getText().toString()
							.length());
					break;

				case 6:
					searchInput.setText(productHints[position] + ":");
					searchInput.setSelection(searchInput.getText().toString()
							.length());
					break;

				}
			}

		});
	}

	private void bindViews() {
		searchInput = (AutoCompleteTextView) findViewById(R.id.search_word);
		// Pre-fills the box with the static query from launch.
		searchInput.setText(initialQuery);
		searchInput.setOnFocusChangeListener(this);
		findViewById(R.id.iv_food).setOnClickListener(this);
		findViewById(R.id.iv_medical).setOnClickListener(this);
		findViewById(R.id.iv_huazhuang).setOnClickListener(this);
		findViewById(R.id.iv_baojian).setOnClickListener(this);
		findViewById(R.id.iv_instrument).setOnClickListener(this);
		findViewById(R.id.iv_isture).setOnClickListener(this);
		findViewById(R.id.iv_youji).setOnClickListener(this);
		findViewById(R.id.iv_wugonghai).setOnClickListener(this);
		findViewById(R.id.iv_lvse).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		Button changeBt = (Button) findViewById(R.id.change_bt);
		changeBt.setText("补充商品");
		changeBt.setOnClickListener(this);

		// INVISIBLE hides the button but keeps its space in the layout.
		if (entryMode == 1) {
			changeBt.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		String input = "";// 查询内容

		switch (v.getId()) {
		case R.id.search_word:
			resetSearchFocus();
			break;
		case R.id.iv_food:
			category = 1;
			searchInput.setText("");
			searchInput.setHint("可查询食品QS码、商品名称、生产企业名称");
			resetSearchFocus();
			selectCategory(category);
			break;
		case R.id.iv_medical:
			category = 2;
			searchInput.setText("");
			searchInput.setHint("可查询国药准字、商品名、生产企业名称");
			resetSearchFocus();
			selectCategory(category);
			break;
		case R.id.iv_huazhuang:
			category = 3;
			searchInput.setText("");
			searchInput.setHint("可查询卫妆准字、生产许可证、商品名称、生产企业名称");
			resetSearchFocus();
			selectCategory(category);
			break;
		// Unlike food, drug and cosmetics, this branch and the two after it keep the current text
		// when switching category.
		case R.id.iv_instrument:
			category = 4;
			searchInput.setHint("可查询国食药监械准字、商品名称、生产企业名称");
			resetSearchFocus();
			selectCategory(category);
			break;
		case R.id.iv_baojian:
			category = 5;
			searchInput.setHint("可查询卫食健字、国食健字、商品名称、生产企业名称");
			resetSearchFocus();
			selectCategory(category);
			break;
		case R.id.iv_isture:
			category = 6;
			searchInput.setHint("可查询商品名称、生产企业名称");
			resetSearchFocus();
			selectCategory(category);
			break;
		case R.id.btn_search:
			// An empty box shows a toast, and break skips navigation.
			if (searchInput.length() == 0) {
					Toast.makeText(LookitUpActivity.this, "请输入要查询的内容！",
							Toast.LENGTH_LONG).show();
				break;
			}
			input = searchInput.getText().toString();
			// Prefixes are tested in this fixed order with contains, whatever the category, and
			// the first match wins. A bare "prefix:" is rejected with a toast; otherwise
			// replaceAll removes every "prefix:" occurrence, so "国药准字:H123" becomes "H123". Text
			// with no known prefix passes unchanged.
			if (input.contains(foodHints[0])) {
				if (input.equals(foodHints[0] + ":")) {
					Toast.makeText(LookitUpActivity.this,
							"请输入" + foodHints[0], Toast.LENGTH_LONG).show();
					break;
				}
				input = input.replaceAll(foodHints[0] + ":", "");
			} else if (input.contains(foodHints[1])) {
				if (input.equals(foodHints[1] + ":")) {
					Toast.makeText(LookitUpActivity.this,
							"请输入" + foodHints[1], Toast.LENGTH_LONG).show();
					break;
				}
				input = input.replaceAll(foodHints[1] + ":", "");
			} else if (input.contains(foodHints[2])) {
				if (input.equals(foodHints[2] + ":")) {
					Toast.makeText(LookitUpActivity.this,
							"请输入" + foodHints[2], Toast.LENGTH_LONG).show();
					break;
				}
				input = input.replaceAll(foodHints[2] + ":", "");
			} else if (input.contains(drugHints[0])) {
				if (input.equals(drugHints[0] + ":")) {
					Toast.makeText(LookitUpActivity.this,
							"请输入" + drugHints[0], Toast.LENGTH_LONG).show();
					break;
				}
				input = input.replaceAll(drugHints[0] + ":", "");
			} else if (input.contains(cosmeticHints[0])) {
				if (input.equals(cosmeticHints[0] + ":")) {
					Toast.makeText(LookitUpActivity.this,
							"请输入" + cosmeticHints[0], Toast.LENGTH_LONG).show();
					break;
				}
				input = input.replaceAll(cosmeticHints[0] + ":", "");
			} else if (input.contains(cosmeticHints[1])) {
				if (input.equals(cosmeticHints[1] + ":")) {
					Toast.makeText(LookitUpActivity.this,
							"请输入" + cosmeticHints[1], Toast.LENGTH_LONG).show();
					break;
				}
				input = input.replaceAll(cosmeticHints[1] + ":", "");
			} else if (input.contains(instrumentHints[0])) {
				if (input.equals(instrumentHints[0] + ":")) {
					Toast.makeText(LookitUpActivity.this,
							"请输入" + instrumentHints[0], Toast.LENGTH_LONG).show();
					break;
				}
				input = input.replaceAll(instrumentHints[0] + ":", "");
			} else if (input.contains(healthHints[0])) {
				if (input.equals(healthHints[0] + ":")) {
					Toast.makeText(LookitUpActivity.this,
							"请输入" + healthHints[0], Toast.LENGTH_LONG).show();
					break;
				}
				input = input.replaceAll(healthHints[0] + ":", "");
			} else if (input.contains(healthHints[1])) {
				if (input.equals(healthHints[1] + ":")) {
					Toast.makeText(LookitUpActivity.this,
							"请输入" + healthHints[1], Toast.LENGTH_LONG).show();
					break;
				}
				input = input.replaceAll(healthHints[1] + ":", "");
			} 
			// The detail screen receives the category currently selected, not the category the
			// matched prefix came from.
			LookitUpDetailActivity.start(LookitUpActivity.this, category, input);
			break;
		default:
			break;
		}
	}

	public void page_detail_goback(View v) {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// In scan mode the scanner is reopened and this activity finished; super.onBackPressed
		// still runs afterwards.
		if(entryMode == 2){
			Intent intent = new Intent(this, CaptureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("comf", 1);
			intent.putExtras(bundle);

			startActivity(intent);
			this.finish();
		}
		super.onBackPressed();
	}

	/**
	 * Each case gives the input box a category background and marks the chosen icon with its
	 * _press drawable. The food icon is the exception: it gets qs_normal only for category 1 and
	 * qs_press otherwise. Values outside 1 to 6 change nothing.
	 */
	public void selectCategory(int inCategory) {
		switch (inCategory) {
		case 1:
			searchInput.setBackgroundResource(R.drawable.food_search_bg);
			((ImageView) findViewById(R.id.iv_food))
					.setBackgroundResource(R.drawable.qs_normal);
			((ImageView) findViewById(R.id.iv_medical))
					.setBackgroundResource(R.drawable.medical_new_normal);
			((ImageView) findViewById(R.id.iv_huazhuang))
					.setBackgroundResource(R.drawable.huazhuang_new_normal);
			((ImageView) findViewById(R.id.iv_instrument))
					.setBackgroundResource(R.drawable.instrument_new_normal);
			((ImageView) findViewById(R.id.iv_baojian))
			.setBackgroundResource(R.drawable.baojian_new_normal);
			((ImageView) findViewById(R.id.iv_isture))
			.setBackgroundResource(R.drawable.lookitup_new_normal);

			break;
		case 2:
			searchInput.setBackgroundResource(R.drawable.medical_search_bg);
			((ImageView) findViewById(R.id.iv_food))
					.setBackgroundResource(R.drawable.qs_press);
			((ImageView) findViewById(R.id.iv_medical))
					.setBackgroundResource(R.drawable.medical_new_press);
			((ImageView) findViewById(R.id.iv_huazhuang))
					.setBackgroundResource(R.drawable.huazhuang_new_normal);
			((ImageView) findViewById(R.id.iv_instrument))
					.setBackgroundResource(R.drawable.instrument_new_normal);
			((ImageView) findViewById(R.id.iv_baojian))
			.setBackgroundResource(R.drawable.baojian_new_normal);
			((ImageView) findViewById(R.id.iv_isture))
			.setBackgroundResource(R.drawable.lookitup_new_normal);
			break;
		case 3:
			searchInput.setBackgroundResource(R.drawable.huazhuang_search_bg);
			((ImageView) findViewById(R.id.iv_food))
					.setBackgroundResource(R.drawable.qs_press);
			((ImageView) findViewById(R.id.iv_medical))
					.setBackgroundResource(R.drawable.medical_new_normal);
			((ImageView) findViewById(R.id.iv_huazhuang))
					.setBackgroundResource(R.drawable.huazhuang_new_press);
			((ImageView) findViewById(R.id.iv_instrument))
					.setBackgroundResource(R.drawable.instrument_new_normal);
			((ImageView) findViewById(R.id.iv_baojian))
			.setBackgroundResource(R.drawable.baojian_new_normal);
			((ImageView) findViewById(R.id.iv_isture))
			.setBackgroundResource(R.drawable.lookitup_new_normal);
			break;

		case 4:
			searchInput.setBackgroundResource(R.drawable.instrument_search_gb);
			((ImageView) findViewById(R.id.iv_food))
					.setBackgroundResource(R.drawable.qs_press);
			((ImageView) findViewById(R.id.iv_medical))
					.setBackgroundResource(R.drawable.medical_new_normal);
			((ImageView) findViewById(R.id.iv_huazhuang))
					.setBackgroundResource(R.drawable.huazhuang_new_normal);
			((ImageView) findViewById(R.id.iv_instrument))
					.setBackgroundResource(R.drawable.instrument_new_press);
			((ImageView) findViewById(R.id.iv_baojian))
			.setBackgroundResource(R.drawable.baojian_new_normal);
			((ImageView) findViewById(R.id.iv_isture))
			.setBackgroundResource(R.drawable.lookitup_new_normal);
			break;
		case 5:
			searchInput.setBackgroundResource(R.drawable.health_search_bg);
			((ImageView) findViewById(R.id.iv_food))
			.setBackgroundResource(R.drawable.qs_press);
			((ImageView) findViewById(R.id.iv_medical))
			.setBackgroundResource(R.drawable.medical_new_normal);
			((ImageView) findViewById(R.id.iv_huazhuang))
			.setBackgroundResource(R.drawable.huazhuang_new_normal);
			((ImageView) findViewById(R.id.iv_instrument))
			.setBackgroundResource(R.drawable.instrument_new_normal);
			((ImageView) findViewById(R.id.iv_baojian))
			.setBackgroundResource(R.drawable.baojian_new_press);
			((ImageView) findViewById(R.id.iv_isture))
			.setBackgroundResource(R.drawable.lookitup_new_normal);
			break;
		case 6:
			searchInput.setBackgroundResource(R.drawable.lookitup_search_bg);
			((ImageView) findViewById(R.id.iv_food))
			.setBackgroundResource(R.drawable.qs_press);
			((ImageView) findViewById(R.id.iv_medical))
			.setBackgroundResource(R.drawable.medical_new_normal);
			((ImageView) findViewById(R.id.iv_huazhuang))
			.setBackgroundResource(R.drawable.huazhuang_new_normal);
			((ImageView) findViewById(R.id.iv_instrument))
			.setBackgroundResource(R.drawable.instrument_new_normal);
			((ImageView) findViewById(R.id.iv_baojian))
			.setBackgroundResource(R.drawable.baojian_new_normal);
			((ImageView) findViewById(R.id.iv_isture))
			.setBackgroundResource(R.drawable.lookitup_new_press);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit resets focus through resetSearchFocus.
		resetSearchFocus();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The adapter is built only on gaining focus. It is applied and shown only when entryMode
		// is 1; in other modes it is discarded and no dropdown appears.
		ArrayAdapter<String> adapter = null;
		if (hasFocus) {
			if (category == 1) {
				adapter = new ArrayAdapter<String>(LookitUpActivity.this,
						R.layout.down, R.id.contentTextView, foodHints);
			} else if (category == 2) {
				adapter = new ArrayAdapter<String>(LookitUpActivity.this,
						R.layout.down, R.id.contentTextView, drugHints);
			} else if (category == 3) {
				adapter = new ArrayAdapter<String>(LookitUpActivity.this,
						R.layout.down, R.id.contentTextView, cosmeticHints);
			}
			else if (category == 4) {
				adapter = new ArrayAdapter<String>(LookitUpActivity.this,
						R.layout.down, R.id.contentTextView, instrumentHints);
			}
			else if (category == 5) {
				adapter = new ArrayAdapter<String>(LookitUpActivity.this,
						R.layout.down, R.id.contentTextView, healthHints);
			}
			else if (category == 6) {
				adapter = new ArrayAdapter<String>(LookitUpActivity.this,
						R.layout.down, R.id.contentTextView, productHints);
			}
			if (entryMode == 1) {
				searchInput.setAdapter(adapter);
				searchInput.showDropDown();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (entryMode) {
		case 0:
			return super.onKeyDown(keyCode, event);
		case 1:
			return super.onKeyDown(keyCode, event);
		// In scan mode every key returns false without reaching super, so only the back key has an
		// effect: it opens the scanner and finishes this screen.
		case 2:
			if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回键，跳转至扫描页面
				Intent intent = new Intent(this, CaptureActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("comf", 1);
				intent.putExtras(bundle);

				startActivity(intent);
				this.finish();
			}
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Turning focusable off and then on again drops the current focus, so the next touch focuses
	 * the box anew and onFocusChange runs again to show the dropdown.
	 */
	public void resetSearchFocus() {
		/** 重置焦点 */
		searchInput.setFocusable(false);
		searchInput.setFocusableInTouchMode(true);
		searchInput.setFocusable(true);
	}

}
