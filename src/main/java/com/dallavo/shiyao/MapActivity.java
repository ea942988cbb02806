/*
 * A map screen where the user taps a spot and gets back its street address. onCreate calls
 * initMap, which calls initViews, which calls setupMapListeners; together they register the
 * activity as the map's location source, geocode listener and map, marker and info-window
 * listener, and start the compass. A tap sends an asynchronous reverse-geocode query. Its result
 * moves the camera, redraws the markers and fills addressText. The confirm button returns that
 * text to the caller. Location fixes and compass readings move and turn locationMarker, and
 * onPause and onResume stop and restart both feeds.
 */
package com.dallavo.shiyao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.util.LatLonConverter;
import com.dallavo.util.ToastUtils;

public class MapActivity extends FragmentActivity implements SensorEventListener,
		View.OnClickListener, AMapLocationListener, AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		AMap.OnMarkerDragListener, LocationSource,
		GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Set once in initMap from the map fragment; every later method dereferences it without a null
	 * check.
	 */
	private AMap map;
	/**
	 * Set by activate and nulled by deactivate; onLocationChanged only checks it for null to
	 * decide whether to take a fix.
	 */
	private LocationSource.OnLocationChangedListener locationChangedListener;
	private LocationManagerProxy locationManager;
	private SensorManager sensorManager;
	private Sensor compassSensor;
	/**
	 * Replaced on each showLocationMarker call; onLocationChanged moves it and onSensorChanged
	 * rotates it, both skipping it while it is null.
	 */
	private Marker locationMarker;
	/**
	 * Last heading applied to locationMarker, in degrees from -180 to 180, kept to measure how far
	 * a new reading has moved.
	 */
	private float bearing;
	private UiSettings uiSettings;

	private GeocodeSearch geocodeSearch; // 地区编码信息
	private Marker centerMarker;
	private LatLonPoint searchPoint; // 地图点击位置
	private TextView addressText;
	private LinearLayout addressLayout;
	/**
	 * With sensorIntervalMs, this allows at most one applied heading change per 100 ms.
	 */
	private long lastSensorUpdate = 0L;
	private final int sensorIntervalMs = 100;

	private LatLonPoint lastLocation = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Keeps the location listener across a pause, because deactivate nulls
	 * locationChangedListener; onResume passes it back to activate and then clears it.
	 */
	private LocationSource.OnLocationChangedListener pausedLocationChangedListener;

	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activitymap);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText("地图选点");
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		initMap();
	}

	private void initMap() {
		if (map == null) {
			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
		}
		initViews();
	}

	private void initViews() {
		addressLayout = (LinearLayout) findViewById(R.id.ll_title_par);
		addressText = (TextView) findViewById(R.id.tv_title);
		Button confirmButton = (Button) findViewById(R.id.change_bt);
		confirmButton.setOnClickListener(this);
		confirmButton.setText("确定");
		confirmButton.setVisibility(View.VISIBLE);
		setupMapListeners();
		// With null, only the heading marker is created; the draggable arrow marker appears only
		// after a reverse-geocode result.
		showLocationMarker(null);
	}

	private void setupMapListeners() {
		map.setLocationSource(this);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		map.setMyLocationEnabled(true);

		// Added without a position; onRegeocodeSearched is the only code that places it.
		centerMarker = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(
				BitmapDescriptorFactory.defaultMarker(0.0f)));

		map.setOnMapClickListener(this);
		// 逆地理编码类实例化
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);

		registerCompass();
		map.setOnMarkerDragListener(this);
		map.setOnMapLoadedListener(this);
		map.setOnMarkerClickListener(this);
		map.setOnInfoWindowClickListener(this);
		map.setInfoWindowAdapter(this);
		uiSettings = map.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setCompassEnabled(true);
	}

	@Override
	protected void onResume() {
		// The compass is registered again because deactivate, called from onPause, unregistered
		// it.
		resetZoom();
		registerCompass();
		if (pausedLocationChangedListener != null) {
			activate(pausedLocationChangedListener);
			pausedLocationChangedListener = null;
		}
		MobclickAgent.onPageStart("地图地区选择");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Once deactivate() has cleared locationChangedListener, late fixes are ignored.
		if (locationChangedListener != null && location != null) {
			if (locationMarker != null) {
				locationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
			}
			lastLocation = new LatLonPoint(location.getLatitude(), location.getLongitude());

		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		locationChangedListener = listener;
		// Because of the null check, a repeated activate only swaps the listener and does not
		// start a second update subscription.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			// 设置定位的最小更新距离为10，更新间隔为2000毫秒
			locationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}

	/**
	 * Undoes activate(...) and also stops the compass. It runs from onPause, and calling it twice is
	 * harmless because locationManager is checked for null.
	 */
	@Override
	public void deactivate() {
		locationChangedListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
		unregisterCompass();
	}

	/**
	 * 设置指南针传感器
	 */
	public void registerCompass() {
		sensorManager.registerListener(this, compassSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 注销传感器
	 */
	public void unregisterCompass() {
		sensorManager.unregisterListener(this, compassSensor);
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The reading is dropped while less than sensorIntervalMs has passed since the last
		// applied heading change.
		if (System.currentTimeMillis() - lastSensorUpdate < sensorIntervalMs) {
			return;
		}
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			float rotate = event.values[0];
			System.out.println(rotate);
			// The azimuth is corrected for screen rotation and folded into -180..180; for example
			// 350 at a 90-degree display gives 440 % 360 = 80, and 300 at 0 gives 300, which
			// becomes -60.
			rotate = (rotate + getDisplayRotation(this)) % 360;
			if (rotate > 180) {
				rotate -= 360;
			} else if (rotate < -180) {
				rotate += 360;
			}

			// Changes under 3 degrees return without updating lastSensorUpdate, so the next
			// reading is checked right away.
			if (Math.abs(bearing - rotate) < 3) {
				return;
			}
			bearing = rotate;
			if (locationMarker != null) {
				// The marker is turned by the negated bearing, and the map is redrawn so the new
				// angle shows.
				locationMarker.setRotateAngle(-bearing);
				map.invalidate();
			}
			lastSensorUpdate = System.currentTimeMillis();
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the display rotation constant into degrees to add to the azimuth; ROTATION_270 gives
	 * -90, and an unmatched value leaves 0.
	 */
	public static int getDisplayRotation(Context context) {
		int rotation = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = -90;
			break;
		}
		return degrees;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener must be saved before deactivate clears it, or onResume would have nothing
		// to reactivate.
		pausedLocationChangedListener = locationChangedListener;
		deactivate();
		MobclickAgent.onPageEnd("地图地区选择");
		MobclickAgent.onPause(this);
	}

	private void showLocationMarker(LatLng latLng) {
		// Each call clears the map and adds a new heading marker, kept in locationMarker; a
		// non-null point also gets a draggable arrow marker with an empty title and snippet.
		map.clear();
		locationMarker = map.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
						this.getResources(), R.drawable.location_marker)))
				.anchor(0.5f, 0.5f));
		if (latLng != null) {
			map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.position(latLng).title("").snippet("")
					.draggable(true)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_arrow)));
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		bounceMarker(marker);
		// Returning false leaves the click to the map's default handling after the bounce starts.
		return false;

	}

	/**
	 * Animates the marker dropping onto its current spot, one frame at a time on a Handler bound
	 * to the calling thread.
	 */
	public void bounceMarker(final Marker marker) {
		final Handler handler = new Handler();
		final long startTime = SystemClock.uptimeMillis();
		final Projection projection = map
				.getProjection();
		final LatLng markerPos = marker.getPosition();
		Point startPoint = projection.toScreenLocation(markerPos);
		startPoint.offset(0, -100);
		// The drop starts at the point 100 pixels above the marker on screen, turned back into map
		// coordinates.
		final LatLng startPos = projection.fromScreenLocation(startPoint);
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {

			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - startTime;
				// Elapsed time is scaled so that 1500 ms maps to input 1 of the bounce curve.
				float t = interpolator.getInterpolation(elapsed / 1500f);

				// Linear blend: when t is 0 the marker is at startPos, and when t is 1 it is back
				// at markerPos.
				double lng = t * markerPos.longitude + (1 - t)
						* startPos.longitude;
				double lat = t * markerPos.latitude + (1 - t)
						* startPos.latitude;
				marker.setPosition(new LatLng(lat,lng));
				map.invalidate();
				// Another frame is queued 16 ms later while t is below 1.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {

	}

	@Override
	public void onMarkerDragStart(Marker arg0) {
	}

	@Override
	public void onMapLoaded() {
		// Applies the default zoom of 11 once the map has loaded.
		resetZoom();
	}

	@Override
	public View getInfoContents(Marker marker) {
		// The adapter also supplies getInfoWindow, and both inflate their own layout and pass it
		// to fillInfoWindow.
		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_contents, null);
		fillInfoWindow(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		fillInfoWindow(marker, infoWindow);
		return infoWindow;
	}

	public void fillInfoWindow(Marker marker, View view) {
		// Binds the route button in an inflated info layout to this activity's onClick.
		LinearLayout routeButton = (LinearLayout) view
				.findViewById(R.id.goroute_bt);
		routeButton.setOnClickListener(this);
	}

	/**
	 * 左上角返回事件
	 */
	public void page_detail_goback(View v) {
		map.clear();
		resetZoom();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_bt:
			// addressText is filled only by a successful reverse-geocode result, so it stays empty
			// until the user taps the map.
			String address = addressText.getText().toString();
			if (TextUtils.isEmpty(address)) {
				ToastUtils.showToast(MapActivity.this, "请点击地图选择地点");
			} else {
				// The "address" extra holds the formatted address with the "附近" suffix added in
				// onRegeocodeSearched.
				setResult(RESULT_OK, new Intent().putExtra("address", address));
				map.clear();
				resetZoom();
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the map, resets the zoom and finishes without setResult, and returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			map.clear();
			resetZoom();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void resetZoom() {
		// Zoom level 11 is used on map load, on resume and before each finish.
		map.moveCamera(CameraUpdateFactory
				.zoomTo(11.0f));
	}

		@Override
		public void onMapClick(LatLng latLng) {
			Log.i("地图点击Lat", latLng.toString());
			// Only the latest tap is kept in searchPoint, and onRegeocodeSearched reads the point
			// from the query of each result. The lookup uses a 200 radius with the "autonavi" coordinate
			// type.
			searchPoint = new LatLonPoint(latLng.latitude,latLng.longitude);
			RegeocodeQuery query = new RegeocodeQuery(searchPoint, 200,
					"autonavi");
			// This returns at once, and the answer arrives in onRegeocodeSearched.
			geocodeSearch.getFromLocationAsyn(query);
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			
		}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Code 0 with a formatted address updates the screen; other codes get their own toast, and
		// unknown codes have the number appended.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
				LatLonPoint point = result.getRegeocodeQuery().getPoint();
				// The camera zooms to 15 on the tapped point, where the markers are then placed.
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(
						LatLonConverter.toLatLng(point), 15));
				centerMarker.setPosition(LatLonConverter.toLatLng(point));
				showLocationMarker(LatLonConverter.toLatLng(point));

				addressLayout.setVisibility(View.VISIBLE);
				addressText.setText("" + addressName);
			} else {
				ToastUtils.showToast(
						MapActivity.this, "对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			ToastUtils.showToast(MapActivity.this,
					"搜索失败,请检查网络连接");
		} else if (rCode == 32) {
			ToastUtils.showToast(MapActivity.this,
					 "key验证无效！");
		} else {
			ToastUtils.showToast(MapActivity.this,
					"未知错误，请稍后重试!错误码为" + rCode);
		}
	}

	}
