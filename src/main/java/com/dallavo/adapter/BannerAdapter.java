/*
 * Feeds a ViewPager with banner pages that loop by reporting a very large page count and mapping
 * each page back onto the image list by modulo. instantiateItem inflates a page, tags it with its
 * real index, adds it to the container and starts an asynchronous image load using the shared
 * loader and the application's banner options. destroyItem removes the same view, and
 * isViewFromObject relies on that view being the returned key.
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

public class BannerAdapter extends PagerAdapter {

	private List<String> imageUrls;
	private Context context;

	private ImageLoader imageLoader;
	private Application app;

	public BannerAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;

		imageLoader = ImageLoader.getInstance();
		app = Application.getInstance();
	}

	@Override
	public int getCount() {
		if (imageUrls == null || imageUrls.size() == 0) {
			return 0;
		} else {
			// The count is cut down to a multiple of the list size so the last virtual page still
			// maps to the last image. For example, Integer.MAX_VALUE / 2 is 1073741823; with 4
			// URLs the remainder is 3, giving 1073741820 pages, and with 3 URLs the remainder is
			// 0, so the count stays 1073741823.
			return (Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2) % imageUrls.size());
		}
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
		if (imageUrls.size() == 0) {
			return new Object();
		} else {
			// This maps the virtual page back to an image index; for example, page 1073741819 with
			// 4 URLs gives index 3.
			int mPosition = position % imageUrls.size();
			View itemView = View.inflate(context, R.layout.viewpager_item, null);
			// The tag records the real image index, so code that reads the page view can tell
			// which banner it shows.
			itemView.setTag(mPosition);
			((ViewPager) container).addView(itemView);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
			imageLoader.displayImage(imageUrls.get(mPosition), imageView, app.getBannerImageOptions());
			return itemView;
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the ViewPager drop and rebuild every page on
		// notifyDataSetChanged, so a replaced URL list shows at once.
		return POSITION_NONE;
	}

}
