/*
 * Shows the product quality bulletins found for one barcode as a paged list, with each row opening
 * a detail screen. start() stores the source type and barcode in static fields, and then onCreate
 * builds the list and runs QualityListTask. That task posts the page number, device id, barcode
 * and source, plus a token when logged in, on a background thread; handleResult then parses the
 * reply on the UI thread, and the adapter replaces or appends rows depending on the shared page
 * field. Pulling for more raises page and fetches again, onStop resets page to 1 and onRestart
 * reloads, so the list and page counter stay in step.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.QualityBulletinBean;
import com.dallavo.callback.ActionCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.parser.ResponseParser;
import com.dallavo.http.HttpHelper;
import com.dallavo.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ProductQualityActivity extends SplashActivity2 implements View.OnClickListener {
    private MyListView listView;
    private QualityBulletinAdapter adapter;
    private TextView titleView;

    public DisplayImageOptions imageOptions;
    /**
     * One-based page number. The request sends it, and QualityBulletinAdapter.updateData reads it
     * to decide whether to replace the list (page 1) or append to it.
     */
    private int page = 1;

    /**
     * Static, so these two values are shared by every instance and keep the last values given to
     * start(); the default fromType of -1 makes fetchList return null without a request.
     */
    private static String barcode = "";
    private static int fromType = -1;

    /**
     * Stores the screen's inputs in static fields before launching. The last call wins, and a null
     * barcode throws at trim(). Only fromType 1 or 2 leads to a request.
     */
    public static void start(Activity activity, int fromWhere, String barcode) {
        fromType = fromWhere;
        ProductQualityActivity.barcode = barcode.trim();
        activity.startActivity(new Intent(activity, ProductQualityActivity.class));
    }

    private Application application;

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_quality);

        titleView = (TextView) findViewById(R.id.tv_detail_title);
        titleView.setText("产品质量");

        initViews();
        listView.disableRefresh();
        listView.disableLoadMore();
        // Refresh and load-more start disabled; handleResult turns load-more on only after a full
        // page of 10 arrives.
        listView.setOnRefreshListener(new ActionCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Page is raised before the task starts, so the request asks for the next page and
                // updateData appends rather than clears.
                page++;
                // Each fetch creates its own cached thread pool to run the task on.
                new QualityListTask().executeOnExecutor(Executors.newCachedThreadPool());
            }

        });

        // The first fetch runs with page still at 1, so updateData fills an empty list.
        new QualityListTask().executeOnExecutor(Executors.newCachedThreadPool());

        // Every state (loading, empty URI, failure) shows the same default drawable, and loaded
        // images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shiyao_default)
                .showImageForEmptyUri(R.drawable.shiyao_default)
                .showImageOnFail(R.drawable.shiyao_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Must run before the first fetch, because fetchList reads application for the device id and
     * token. For fromType 1 the method toggle is hidden, for 2 it is shown, and for any other
     * value it keeps the layout's visibility.
     */
    public void initViews() {
        application = (Application) getApplicationContext();
        listView = (MyListView) findViewById(R.id.df_listview);
        adapter = new QualityBulletinAdapter();

        listView.setAdapter(adapter);
        ((TextView) findViewById(R.id.tv_method_new)).setOnClickListener(this);
        if (fromType == 1) {
            ((TextView) findViewById(R.id.tv_method_new)).setVisibility(View.GONE);
        } else if (fromType == 2) {
            ((TextView) findViewById(R.id.tv_method_new)).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStop() {
        // Resetting here makes the reload in onRestart request page 1, and updateData then clears
        // the old rows instead of appending to them.
        page = 1;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 1 so the kept list is replaced and paging restarts in step with it.
        new QualityListTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void page_detail_goback(View view) {
        onBackPressed();
    }

    /**
     * Fetches one page off the UI thread, then hands the raw response string to handleResult on
     * the UI thread.
     */
    class QualityListTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchList(params);
        }

        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String fetchList(Void... params) {
            String result;
            // Sources 1 and 2 build the same query except for comeFrom. For example, page 2 with
            // source 1 gives
            // "/getNewUnsafeInfoList.do?rows=10&page=2&deviceId=…&barcode=…&comeFrom=1", with
            // "&token=…" appended only when the user is logged in.
            if (fromType == 1) {
                String url = "/getNewUnsafeInfoList.do" + "?rows=10" + "&page=" + page + "&deviceId=" + application.getAppDeviceId()
                        + "&barcode=" + barcode + "&comeFrom=1";
                String fullUrl = application.isLoggedIn() ? url + "&token=" + application.getToken() : url;
                result = HttpHelper.post(AppConstants.apiBaseUrlSecondary + fullUrl, null, null);
            } else if (fromType == 2) {
                String url = "/getNewUnsafeInfoList.do" + "?rows=10" + "&page=" + page + "&deviceId=" + application.getAppDeviceId()
                        + "&barcode=" + barcode + "&comeFrom=2";
                String fullUrl = application.isLoggedIn() ? url + "&token=" + application.getToken() : url;
                result = HttpHelper.post(AppConstants.apiBaseUrlSecondary + fullUrl, null, null);
            } else {
                // Any other source skips the request, so handleResult only calls
                // notifyDataSetChanged.
                result = null;
            }
            return result;
        }

        protected void handleResult(String result) {
            // A null or empty response leaves the rows and load-more state as they were.
            if (result != null && !"".equals(result)) {
                // the list sits between the first and last character of the response
                List<QualityBulletinBean> beans = ResponseParser.getInstance().parseQualityBulletinList(result.substring(1, result.length() - 1));
                // The notice counts only the rows in this response, not the running total; the
                // second page of 10 still reports 10.
                if (beans != null && beans.size() != 0) {
                    ((TextView) findViewById(R.id.tv_notice)).setText("发现" + beans.size() + "例产品质量相关信息");
                }

                if (beans != null && beans.size() != 0) {
                    adapter.updateData(beans);
                }
                // fewer than a full page of 10 means there is nothing more to load
                if (beans == null || beans.size() < 10) {
                    // For example, 7 rows disable load-more and exactly 10 enable it; a null parse
                    // result also disables it.
                    listView.disableLoadMore();
                } else {
                    listView.enableLoadMore();
                }
            }
            // Runs on every result, even when nothing changed, so the list redraws from the
            // current items.
            adapter.notifyDataSetChanged();

            super.onPostExecute(result);
        }
    }

    /**
     * Holds the rows shown in the list. The outer page field decides in updateData whether a new
     * batch replaces or extends them.
     */
    public class QualityBulletinAdapter extends BaseAdapter {
        private List<QualityBulletinBean> items = new ArrayList<QualityBulletinBean>();

        public void updateData(List<QualityBulletinBean> beans) {
            // handleResult never passes an empty batch, so a page-1 reload that returns nothing
            // keeps the previous rows.
            if (page == 1) {
                items.clear();
            }
            if (beans != null && beans.size() != 0) {
                items.addAll(beans);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids change whenever rows are replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            QualityItemHolder holder;
            // A new row view is inflated only when none is recycled; its child views are cached in
            // a holder stored as the view's tag.
            if (convertView == null) {
                holder = new QualityItemHolder();
                convertView = LayoutInflater.from(ProductQualityActivity.this).inflate(R.layout.sd_zixun_zlgg, null);
                holder.levelImage = (ImageView) convertView.findViewById(R.id.iv_damage_level_zlgg);
                holder.newsImage = (ImageView) convertView.findViewById(R.id.iv_news_zlgg);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name_zlgg);
                holder.fakeTypeView = (TextView) convertView.findViewById(R.id.tv_faketype_name);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_faketype_content);
                holder.batchView = (TextView) convertView.findViewById(R.id.tv_batchnumber);
                convertView.setTag(holder);
            } else {
                holder = (QualityItemHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position).getName());
            // The image URL is the image base URL followed by the bean's product image path,
            // displayed with the application's shared options.
            ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + items.get(position).getProductImage(), holder.newsImage, application.getDisplayOptions());
            holder.contentView.setText(items.get(position).getNonconformance());
            // The type id is trimmed and parsed as an int, so a non-numeric id throws here. Ids
            // 10, 8 and 6 get their own labels, and 5 and any unmatched id share one label.
            switch (Integer.parseInt(items.get(position).getFakeTypeId().trim())) {
                case 5:
                    holder.fakeTypeView.setText("不合格项：");
                    break;
                case 10:
                    holder.fakeTypeView.setText("抽检说明：");
                    break;
                case 8:
                    holder.fakeTypeView.setText("违法原因：");
                    break;
                case 6:
                    holder.fakeTypeView.setText("召回原因：");
                    break;
                default:
                    holder.fakeTypeView.setText("不合格项：");
                    break;
            }
            holder.batchView.setText(items.get(position).getBatchNumber());
            // Degrees 1 to 5 pick a level drawable. Any other value clears the image so that a
            // recycled view does not keep the previous row's level.
            switch (items.get(position).getDamageDegree()) {
                case 1:
                    holder.levelImage.setImageResource(R.drawable.level_red_1);
                    break;
                case 2:
                    holder.levelImage.setImageResource(R.drawable.level_red_2);
                    break;
                case 3:
                    holder.levelImage.setImageResource(R.drawable.level_red_3);
                    break;
                case 4:
                    holder.levelImage.setImageResource(R.drawable.level_red_4);
                    break;
                case 5:
                    holder.levelImage.setImageResource(R.drawable.level_red_5);
                    break;
                default:
                    holder.levelImage.setImageDrawable(null);
                    break;
            }
            // The listener captures the final position and reads items when clicked, so it sees
            // the list as it is at click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    String fakeType = items.get(position).getFakeType();
                    // Two fake-type strings open the _XJ detail screen with type "1" and two
                    // others open _WF with type "2"; every other value falls back to _XJ with type
                    // "1".
                    if ("下架商品".equals(fakeType) || "假冒伪劣".equals(fakeType)) {
                        intent.setClass(ProductQualityActivity.this, ZLGongGaoDetail_XJ.class);
                        bundle.putString("type", "1");
                    } else if ("违法广告".equals(fakeType) || "产品召回".equals(fakeType)) {
                        intent.setClass(ProductQualityActivity.this, ZLGongGaoDetail_WF.class);
                        bundle.putString("type", "2");
                    } else {
                        intent.setClass(ProductQualityActivity.this, ZLGongGaoDetail_XJ.class);
                        bundle.putString("type", "1");
                    }
                    bundle.putString("guid", items.get(position).getGuid());
                    // Every extra is a string; the numeric id is turned into one by concatenating
                    // it with an empty string.
                    bundle.putString("id", items.get(position).getId() + "");
                    bundle.putString("title", items.get(position).getName());
                    bundle.putString("imagepath", items.get(position).getProductImage());
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            });
            return convertView;
        }

        public class QualityItemHolder {
            TextView nameView, fakeTypeView, contentView, batchView;
            ImageView levelImage, newsImage;
        }
    }

    /**
     * Tapping tv_method_new flips the method panel between visible and gone.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_method_new:
                if (findViewById(R.id.method).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.method).setVisibility(View.GONE);
                } else
                    findViewById(R.id.method).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name opened here is closed in onPause, so each start has a matching end.
        MobclickAgent.onPageStart("产品质量--真伪警示公用");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("产品质量--真伪警示公用");
        MobclickAgent.onPause(this);
    }
}
