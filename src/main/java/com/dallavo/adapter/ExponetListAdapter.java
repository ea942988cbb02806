/*
 * Binds exposure detail items into one of four row layouts. The layout is fixed for the whole
 * adapter by the category code given at construction: news for any unmapped code, media exposure,
 * special announcement, or public report. getView inflates the chosen layout and caches its
 * widgets in the matching holder, then fills them from the item at that position, loading images
 * through the shared ImageLoader with the application's option sets. Each row also gets a click
 * listener that picks a detail activity from the category code, not from the view type, and passes
 * item fields in a Bundle. addItems appends pages of data, and setDetailTitle supplies a title
 * used only on the media-exposure path.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.application.Application;
import com.dallavo.bean.YuExponet_DetailBean;
import com.dallavo.config.AppConstants;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.shiyao.activity_yu_detial_page;
import com.dallavo.shiyao.baixingjubao_detail_activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 预审曝光详情页adapter（4种不同的样式）
 *
 */
public class ExponetListAdapter extends BaseAdapter {

	/**
	 * This initial list is replaced by the constructor's argument, so addItems appends to the
	 * caller's list, which must be mutable.
	 */
	private List<YuExponet_DetailBean> items = new ArrayList<YuExponet_DetailBean>();
	/**
	 * 0 = news, 1 = media exposure, 2 = announcement, 3 = public report; it is set once in the
	 * constructor, so every row uses the same layout.
	 */
	private int viewType = 0;
	private Context context;
	/**
	 * This code is kept separately from viewType because click routing in getView switches on it
	 * directly.
	 */
	private int categoryCode;
	private Application application;
	/**
	 * This stays null until setDetailTitle is called; it is read only when a row is clicked.
	 */
	private String detailTitle;

	public ExponetListAdapter(Context context, List<YuExponet_DetailBean> items, int category) {
		this.items = items;
		this.context = context;
		this.categoryCode = category;
		// The view type is derived once here, so changing the category later would need a new
		// adapter.
		viewType = mapViewType(categoryCode);
		application = Application.getInstance();
	}

	/**
	 * The category code maps to a layout index. For example, 10 gives 3 (public report) and 27
	 * gives 1 (media); any unlisted code such as 1, 3 or 26 falls to 0, the news layout.
	 */
	private int mapViewType(int category) {
		int viewType = 0;
		switch (category) {
		case 2:// 专论公告
			viewType = 2;
			break;
		case 10:// 百姓举报
			viewType = 3;
			break;
		case 27:// 媒体曝光
			viewType = 1;
			break;
		default:
			break;
		}
		return viewType;
	}

	/**
	 * 添加更多数据
	 *
	 * @param items
	 */
	public void addItems(List<YuExponet_DetailBean> items) {
		// A null page is ignored without a refresh; otherwise the rows are appended and the list
		// redraws.
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ZlggViewHolder zlggHolder = null;
		BxblViewHolder bxblHolder = null;
		MeitiViewHolder meitiHolder = null;
		NewsViewHolder newsHolder = null;
		// A fresh row inflates the layout for the adapter-wide view type. Because that type never
		// changes, a recycled view always holds the holder class cast below.
		if (convertView == null) {
			switch (viewType) {
			case 0:// 资讯(新闻)
				newsHolder = new NewsViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.sd_zixun_baoguang_hot_3, null);
				newsHolder.newsImage = (ImageView) convertView.findViewById(R.id.iv_news_3);
				newsHolder.title = (TextView) convertView.findViewById(R.id.tv_title_3);
				newsHolder.summary = (TextView) convertView.findViewById(R.id.tv_summary_3);
				newsHolder.damageLevel = (ImageView) convertView.findViewById(R.id.iv_damage_level_3);
				newsHolder.newsKind = (TextView) convertView.findViewById(R.id.tv_newskind_3);
				newsHolder.publishTime = (TextView) convertView.findViewById(R.id.tv_fabushijian_3);
				convertView.setTag(newsHolder);
				break;
			case 1:// 媒体曝光
				meitiHolder = new MeitiViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.sd_zixun_meitibaoguang_3, null);
				meitiHolder.newsImage = (ImageView) convertView.findViewById(R.id.iv_news_meitibaoguang_3);
				meitiHolder.title = (TextView) convertView.findViewById(R.id.tv_title_3);
				meitiHolder.summary = (TextView) convertView.findViewById(R.id.tv_summary_3);
				meitiHolder.damageLevel = (ImageView) convertView.findViewById(R.id.iv_damage_level_3);
				meitiHolder.categoryIcons = (LinearLayout) convertView.findViewById(R.id.ll_shangpin_img_3);
				meitiHolder.publishTime = (TextView) convertView.findViewById(R.id.tv_fabushijian_3);
				convertView.setTag(meitiHolder);
				break;
			case 2:// 专论公告
				zlggHolder = new ZlggViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.sd_zixun_zlgg, null);
				zlggHolder.damageLevel = (ImageView) convertView.findViewById(R.id.iv_damage_level_zlgg);
				zlggHolder.productImage = (ImageView) convertView.findViewById(R.id.iv_news_zlgg);
				zlggHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name_zlgg);
				zlggHolder.fakeTypeLabel = (TextView) convertView.findViewById(R.id.tv_faketype_name);
				zlggHolder.fakeTypeContent = (TextView) convertView.findViewById(R.id.tv_faketype_content);
				zlggHolder.batchNumber = (TextView) convertView.findViewById(R.id.tv_batchnumber);
				convertView.setTag(zlggHolder);
				break;
			case 3:// 百姓举报
				bxblHolder = new BxblViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.sd_yu_bxbl_item, null);
				bxblHolder.newsImage = (ImageView) convertView.findViewById(R.id.iv_news_bxbl);
				bxblHolder.praiseCount = (TextView) convertView.findViewById(R.id.tv_ding);
				bxblHolder.title = (TextView) convertView.findViewById(R.id.tv_title_bxbl);
				bxblHolder.damageLevel = (ImageView) convertView.findViewById(R.id.iv_damage_level_bxbl);
				bxblHolder.reportContent = (TextView) convertView.findViewById(R.id.tv_reportContent);
				bxblHolder.reporterName = (TextView) convertView.findViewById(R.id.tv_reporter_name);
				bxblHolder.reporterHead = (ImageView) convertView.findViewById(R.id.iv_reporter_head);
				bxblHolder.commentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
				bxblHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_pingjia_bxjb);
				bxblHolder.commenterHead = (ImageView) convertView.findViewById(R.id.iv_commenter_head);
				bxblHolder.commentText = (TextView) convertView.findViewById(R.id.tv_comment);
				convertView.setTag(bxblHolder);
				break;

			default:
				break;
			}
		} else {
			// Only the holder for the current view type is filled; the other three stay null and
			// are never touched.
			switch (viewType) {
			case 0:// 资讯(新闻)
				newsHolder = (NewsViewHolder) convertView.getTag();
				break;
			case 1:// 媒体曝光
				meitiHolder = (MeitiViewHolder) convertView.getTag();
				break;
			case 2:// 专论公告
				zlggHolder = (ZlggViewHolder) convertView.getTag();
				break;
			case 3:// 百姓举报
				bxblHolder = (BxblViewHolder) convertView.getTag();
				break;

			default:
				break;
			}
		}

		switch (viewType) {
		case 0:// 资讯(新闻)
			// Every image URL is built by prefixing the configured base URL to the relative path
			// held in the item.
			ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + items.get(position).getImageUrl(), newsHolder.newsImage, application.getNewsImageOptions());
			newsHolder.title.setText(items.get(position).getTitle());
			newsHolder.summary.setText(items.get(position).getSummary());
			newsHolder.newsKind.setText(items.get(position).getNewsKind());
			newsHolder.publishTime.setText(items.get(position).getCreatetime());
			// The damage degree picks one of five red level icons. Any other value leaves the icon
			// unchanged, so a recycled row can keep the previous item's level.
			switch (items.get(position).getDamageDegree()) {
			case 1:
				newsHolder.damageLevel.setImageResource(R.drawable.level_red_1);
				break;
			case 2:
				newsHolder.damageLevel.setImageResource(R.drawable.level_red_2);
				break;
			case 3:
				newsHolder.damageLevel.setImageResource(R.drawable.level_red_3);
				break;
			case 4:
				newsHolder.damageLevel.setImageResource(R.drawable.level_red_4);
				break;
			case 5:
				newsHolder.damageLevel.setImageResource(R.drawable.level_red_5);
				break;

			default:
				break;
			}
			break;
		case 1:// 媒体曝光
			ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + items.get(position).getImageUrl(), meitiHolder.newsImage, application.getNewsImageOptions());
			meitiHolder.title.setText(items.get(position).getTitle());
			meitiHolder.summary.setText(items.get(position).getSummary());
			meitiHolder.publishTime.setText(items.get(position).getCreatetime());
			// Icons are cleared first because a recycled row would otherwise keep the icons of its
			// previous item and append more.
			meitiHolder.categoryIcons.removeAllViews();
			// The category id is a comma-separated list. For example, "1,,3" splits into "1", ""
			// and "3"; the empty part is skipped, giving a food icon and a cosmetics icon.
			for (String category : items.get(position).getCategoryId().split(",")) {
				if (!TextUtils.isEmpty(category)) {
					ImageView imageView = new ImageView(application);
					// Each non-empty part must be an integer or parseInt throws. Unknown numbers
					// still add an icon, reusing the food image.
					switch (Integer.parseInt(category)) {
					case 1:// 食品
						imageView.setImageResource(R.drawable.img_shipin);
						meitiHolder.categoryIcons.addView(imageView);
						break;
					case 2:// 药品
						imageView.setImageResource(R.drawable.img_yaopin);
						meitiHolder.categoryIcons.addView(imageView);
						break;
					case 3:// 化妆品
						imageView.setImageResource(R.drawable.img_huazhuangpin);
						meitiHolder.categoryIcons.addView(imageView);
						break;
					case 4:// 医疗器械
						imageView.setImageResource(R.drawable.img_yiliaoqixie);
						meitiHolder.categoryIcons.addView(imageView);
						break;
					case 5:// 保健品
						imageView.setImageResource(R.drawable.img_baojianpin);
						meitiHolder.categoryIcons.addView(imageView);
						break;
					default:
						imageView.setImageResource(R.drawable.img_shipin);
						meitiHolder.categoryIcons.addView(imageView);
						break;
					}
				}
			}
			switch (items.get(position).getDamageDegree()) {
			case 1:
				meitiHolder.damageLevel.setImageResource(R.drawable.level_red_1);
				break;
			case 2:
				meitiHolder.damageLevel.setImageResource(R.drawable.level_red_2);
				break;
			case 3:
				meitiHolder.damageLevel.setImageResource(R.drawable.level_red_3);
				break;
			case 4:
				meitiHolder.damageLevel.setImageResource(R.drawable.level_red_4);
				break;
			case 5:
				meitiHolder.damageLevel.setImageResource(R.drawable.level_red_5);
				break;

			default:
				break;
			}
			break;
		case 2:// 专论公告
			zlggHolder.nameView.setText(items.get(position).getName());
			ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + items.get(position).getProductImage(), zlggHolder.productImage, application.getNewsImageOptions());
			zlggHolder.fakeTypeContent.setText(items.get(position).getNonconformance());
			// The fake type id is trimmed before parsing, so " 6 " selects the recall-reason
			// label; non-numeric text throws. Codes other than 6, 8 and 10 fall back to the
			// nonconformance label.
			switch (Integer.parseInt(items.get(position).getFakeTypeId().trim())) {
			case 5:
				zlggHolder.fakeTypeLabel.setText("不合格项：");
				break;
			case 6:
				zlggHolder.fakeTypeLabel.setText("召回原因：");
				break;
			case 8:
				zlggHolder.fakeTypeLabel.setText("违法原因：");
				break;
			case 10:
				zlggHolder.fakeTypeLabel.setText("抽检说明：");
				break;

			default:
				zlggHolder.fakeTypeLabel.setText("不合格项：");
				break;
			}
			zlggHolder.batchNumber.setText(items.get(position).getBatchNumber());
			switch (items.get(position).getDamageDegree()) {
			case 1:
				zlggHolder.damageLevel.setImageResource(R.drawable.level_red_1);
				break;
			case 2:
				zlggHolder.damageLevel.setImageResource(R.drawable.level_red_2);
				break;
			case 3:
				zlggHolder.damageLevel.setImageResource(R.drawable.level_red_3);
				break;
			case 4:
				zlggHolder.damageLevel.setImageResource(R.drawable.level_red_4);
				break;
			case 5:
				zlggHolder.damageLevel.setImageResource(R.drawable.level_red_5);
				break;

			default:
				break;
			}
			break;
		case 3:// 百姓举报
			// The praise count is passed as text, so it must be a string; an int would be taken as
			// a resource id.
			bxblHolder.praiseCount.setText(items.get(position).getPraiseCount());
			ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + items.get(position).getReportImage1(), bxblHolder.newsImage, application.getUserHeadImageOptions());
			bxblHolder.title.setText(items.get(position).getCommodityName());
			switch (items.get(position).getDamageDegree()) {
			case 1:
				bxblHolder.damageLevel.setImageResource(R.drawable.level_red_1);
				break;
			case 2:
				bxblHolder.damageLevel.setImageResource(R.drawable.level_red_2);
				break;
			case 3:
				bxblHolder.damageLevel.setImageResource(R.drawable.level_red_3);
				break;
			case 4:
				bxblHolder.damageLevel.setImageResource(R.drawable.level_red_4);
				break;
			case 5:
				bxblHolder.damageLevel.setImageResource(R.drawable.level_red_5);
				break;

			default:
				break;
			}
			bxblHolder.reportContent.setText(items.get(position).getReportContent());
			bxblHolder.reporterName.setText(items.get(position).getUserName());
			ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + items.get(position).getUserNamePhoto(), bxblHolder.reporterHead, application.getLargeNewsImageOptions());
			// The comment block shows only when the count is non-blank and parses to a non-zero
			// number. For example, "2" shows the latest commenter, while "" or "0" hides the block
			// and shows 0. Non-numeric text throws.
			if (!TextUtils.isEmpty(items.get(position).getPingjiaCount()) && Integer.parseInt(items.get(position).getPingjiaCount()) != 0) {
				bxblHolder.commentCount.setText(items.get(position).getPingjiaCount());
				bxblHolder.commentLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + items.get(position).getPingjiaUserNamePhoto(), bxblHolder.commenterHead, application.getLargeNewsImageOptions());
				// The commenter name and a colon are wrapped in a coloured font tag and parsed as
				// HTML, so markup inside the name or content is also interpreted.
				bxblHolder.commentText.setText(Html.fromHtml("<font color='#16bfd9'>" + items.get(position).getPingjiaUserName() + "：" + "</font>" + items.get(position).getPingjiaContent()));
			} else {
				// 没有评论
				bxblHolder.commentCount.setText("0");
				bxblHolder.commentLayout.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

		// A new listener replaces the old one on each bind, so a recycled row always opens the
		// item at its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				Bundle bundle = new Bundle();
				// Routing uses the raw category code. Codes 1, 3, 26 and 27 all open the same
				// web-style detail page, even though 1, 3 and 26 display the news layout.
				switch (categoryCode) {
				case 1:
				case 3:
				case 26:
				case 27:// 媒体曝光
					intent = new Intent(context, activity_yu_detial_page.class);
					bundle.putString("url", items.get(position).getUrl());
					bundle.putString("urlId", items.get(position).getUrlId());
					bundle.putString("title", items.get(position).getTitle());
					// detailTitle is whatever setDetailTitle last stored, or null if it was never
					// called.
					bundle.putString("yu_detail_title", detailTitle);
					// The numeric id is turned into a string by concatenating it with an empty
					// string, since all extras here are strings.
					bundle.putString("id", "" + items.get(position).getId());
					bundle.putString("category", items.get(position).getCategory());
					break;
				case 2:// 专论公告
					intent = new Intent(context, ZLGongGaoDetail_XJ.class);
					bundle.putString("guid", items.get(position).getGuid());
					bundle.putString("id", "" + items.get(position).getId());
					bundle.putString("title", items.get(position).getName());
					break;
				case 10:// 百姓举报
					intent = new Intent(context, baixingjubao_detail_activity.class);
					bundle.putString("id", "" + items.get(position).getId());
					break;

				default:
					// An unrouted category returns before the intent is used, so such rows do
					// nothing on click.
					return;
				}

				intent.putExtras(bundle);
				// The start uses the adapter's context, so that context must be able to launch
				// activities.
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId give no data, so callers must read the list directly rather than
		// use the AdapterView item lookups.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 资讯-新闻类型
	private class NewsViewHolder {
		ImageView newsImage;
		TextView title;
		TextView summary;
		ImageView damageLevel;
		TextView newsKind;
		TextView publishTime;
	}

	// 资讯-媒体曝光类型
	private class MeitiViewHolder {
		ImageView newsImage;
		TextView title;
		TextView summary;
		ImageView damageLevel;
		LinearLayout categoryIcons;
		TextView publishTime;
	}

	// 资讯-专论公告类型
	private class ZlggViewHolder {
		ImageView productImage;
		TextView nameView;
		ImageView damageLevel;
		TextView fakeTypeLabel;
		TextView fakeTypeContent;
		TextView batchNumber;
	}

	// 资讯-百姓举报类型
	private class BxblViewHolder {
		ImageView newsImage;
		TextView praiseCount;
		TextView title;
		ImageView damageLevel;
		TextView reportContent;
		TextView reporterName;
		ImageView reporterHead;
		TextView commentCount;
		LinearLayout commentLayout;
		ImageView commenterHead;
		TextView commentText;
	}

	/**
	 * Call this before rows can be clicked so that the media-exposure detail page receives a
	 * title.
	 */
	public void setDetailTitle(String detailTitle) {
		this.detailTitle = detailTitle;
	}

}
