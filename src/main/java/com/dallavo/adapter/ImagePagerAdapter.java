/*
 * Inflates a new page for each position and loads its image through Universal Image Loader with
 * the application's user-head display options. Pages are not reused: destroyItem removes the page
 * view, and instantiateItem returns that view as the key that isViewFromObject compares by
 * identity.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.application.Application;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 一组图片地址，每页一张
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<String> imageUrls;
	private Application app;

	public ImagePagerAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
		// The application object is fetched once and is used only for its display options.
		app = Application.getInstance();
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = View.inflate(context, R.layout.viewpager_item, null);
		((ViewPager) container).addView(itemView);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
		// The address is used as it is, with no base URL in front, unlike the goods and order
		// adapters.
		ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView, app.getUserHeadImageOptions());
		return itemView;
	}
}
