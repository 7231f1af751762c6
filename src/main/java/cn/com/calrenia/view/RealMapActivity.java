/*
 * Shows one bus line on a Baidu map: stop markers, the route polyline, and bus markers that are
 * refreshed on a timer. excute sets everything up once the view exists. It reads lineNo and upDown
 * from the intent, centres the map on the first stop in AppUtil.busStopData, then calls drawBus,
 * drawStop and getGisLine. The route comes from GisLineDao when it is stored locally, otherwise
 * from GisLineHandler, whose GisLineCallBack saves each point and draws the line. On each timer
 * tick, bus positions are read from AppUtil.busData and redrawn through pbHandler; onDestroy
 * cancels the timer and drops queued ticks.
 */
package cn.com.calrenia.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Button;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.common.JSONObjectPaser;
import cn.com.calrenia.database.GisLineDao;
import cn.com.calrenia.handler.GisLineHandler;
import cn.com.calrenia.model.BusEntity;
import cn.com.calrenia.model.GisLineEntity;
import cn.com.calrenia.model.StopEntity;
import cn.tcps.jyg.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 实时地图
 */
public class RealMapActivity extends BaseActivity {
	MapView mMapView = null;
	/**
	 * Bus markers currently on the map. Each refresh removes and clears them before adding new
	 * ones, so old positions do not pile up.
	 */
	private List<Marker> busMarker = null;
	private Marker mMarkerStop;
	private BaiduMap mBaiduMap;
	GisLineHandler gisLineHandler = new GisLineHandler();
	private Button button = null;
	private InfoWindow mInfoWindow;
	GisLineDao gisLineDao = new GisLineDao();
	/**
	 * Both stay -1 until excute reads the intent extras, and Bundle.getInt gives 0 for a missing
	 * key. Together they select the stored route and the network request.
	 */
	int lineNo = -1;
	int upDown = -1;
	// 定时器
	private Timer timer = null;
	/**
	 * Created in drawBus on the thread that runs it, so messages posted from the timer thread are
	 * handled on that thread's looper, where the map overlays are changed.
	 */
	private Handler pbHandler;

	/**
	 * Exposes the refresh timer, which is null until drawBus has run.
	 */
	public Timer getTimer() {
		return timer;
	}

	public RealMapActivity() {
		// The inherited layoutId is set before onCreate runs, so the base class has this screen's
		// layout.
		layoutId = R.layout.realmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void excute() {
		mMapView = (MapView) findViewById(R.id.map);
		busMarker = new ArrayList<Marker>();
		mBaiduMap = mMapView.getMap();
		// 地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		button = new Button(this);
		button.setBackgroundResource(R.drawable.rmap_station_name2);
		// 获取intent传递的值
		Bundle b = mIntent.getExtras();
		lineNo = b.getInt("lineNo");
		upDown = b.getInt("upDown");
		// 如果线路站点数据不为空
		if (!AppUtil.busStopData.isEmpty()) {
			// Only the first stop's coordinates are used here, to centre the camera. Both
			// listeners are installed only when stop data exists.
			StopEntity busStopEntity = AppUtil.busStopData.get(0);
			double lat = busStopEntity.getLat();
			double lng = busStopEntity.getLng();
			LatLng point = new LatLng(lat, lng);
			// 标记点击监听
			mBaiduMap
					.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(final Marker marker) {
							// 获得marker的title
							String title = marker.getTitle();
							if (title != null) {
								if (title.equals("busstop")) {
									// drawStop sets each stop marker's zIndex to its index in
									// busStopData, so getZIndex recovers the stop. For example,
									// the third stop has zIndex 2 and shows its name. Bus markers
									// use zIndex 100 and title "bus", and clicking them does
									// nothing.
									button.setText(AppUtil.busStopData
											.get(marker.getZIndex()).getName());
									button.setLayoutParams(new ViewGroup.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT));
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -85);
									mBaiduMap.showInfoWindow(mInfoWindow);
								}
								if (title.equals("bus")) {

								}
							}
							// Returning true consumes the click for every marker.
							return true;
						}
					});
			// 地图监听
			mBaiduMap
					.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
						@Override
						public void onMapStatusChangeStart(MapStatus status) {
						}
						@Override
						public void onMapStatusChangeFinish(MapStatus status) {
							// 缩放级别调整的监听
							if (status.zoom >= 16.0f) {
								MapStatusUpdate msu = MapStatusUpdateFactory
										.zoomTo(16.0f);
								mBaiduMap.setMapStatus(msu);
							}
							if (status.zoom <= 14.0f) {
								MapStatusUpdate msu = MapStatusUpdateFactory
										.zoomTo(14.0f);
								mBaiduMap.setMapStatus(msu);
							}
						}
						@Override
						public void onMapStatusChange(MapStatus status) {
						}
					});
			// 将地图移动到起点
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
			mBaiduMap.animateMapStatus(u);
		}

		// The bus refresh starts at once with no delay, then the stops are drawn, then the route.
		// The route may arrive later through the callback.
		drawBus();
		drawStop();
		getGisLine();
	}

	/**
	 * 画公交车
	 */
	private void drawBus() {
		// 定时刷新公交车的位置
		pbHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 1 messages, which the timer task sends, trigger a redraw.
				if (msg.what == 1) {
					// One descriptor is shared by every bus marker added in this tick.
					BitmapDescriptor bd_bus = BitmapDescriptorFactory
							.fromResource(R.drawable.bus123);
					// 清除旧的公交车标记
					if (!busMarker.isEmpty()) {
						for (int i = 0; i < busMarker.size(); i++) {
							Marker marker = busMarker.get(i);
							if (marker != null) {
								marker.remove();
							}
						}
					}
					busMarker.clear();
					for (BusEntity bus : AppUtil.busData) {
						double lat = bus.getLat();
						double lng = bus.getLng();
						// 定义Maker坐标点
						LatLng p = new LatLng(lat, lng);
						// 构建MarkerOption，用于在地图上添加Marker
						OverlayOptions oo_bus = new MarkerOptions()
								.position(p).icon(bd_bus).zIndex(100);
						// 在地图上添加Marker，并显示
						if (mBaiduMap != null) {
							// Markers are added only while mBaiduMap is set. The cast relies on
							// addOverlay returning a Marker for MarkerOptions.
							Marker mMarkerBus = (Marker) mBaiduMap.addOverlay(oo_bus);
							mMarkerBus.setTitle("bus");
							busMarker.add(mMarkerBus);
						}

					}
				}
			}
		};
		timer = new Timer();
		// Runs first at once, then every AppUtil.getBusSpeed() milliseconds on the Timer's
		// background thread. The task only posts a message and leaves map changes to pbHandler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				pbHandler.sendMessage(msg);
			}
		}, 0, AppUtil.getBusSpeed());
	}

	/**
	 * 画站点
	 */
	private void drawStop() {
		if (mMarkerStop != null) {
			mMarkerStop.remove();
		}
		if (!AppUtil.busStopData.isEmpty()) {
			for (int i = 0; i < AppUtil.busStopData.size(); i++) {
				StopEntity busStopEntity = AppUtil.busStopData.get(i);
				double lat = busStopEntity.getLat();
				double lng = busStopEntity.getLng();
				LatLng p = new LatLng(lat, lng);
				// 构建Marker图标
				BitmapDescriptor bd_stop;
				// The first stop gets the start icon and the last stop gets the end icon. With a
				// single stop the index is 0, so it gets the start icon.
				if (i == 0) {
					bd_stop = BitmapDescriptorFactory
							.fromResource(R.drawable.start_icon);
				} else if (i == AppUtil.busStopData.size() - 1) {
					bd_stop = BitmapDescriptorFactory
							.fromResource(R.drawable.end_pic);
				} else {
					bd_stop = BitmapDescriptorFactory
							.fromResource(R.drawable.station_rmap);
				}
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions oo_stop = new MarkerOptions().title("busstop")
						.position(p).icon(bd_stop).zIndex(i);
				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(oo_stop);
			}
		}
	}

	private void getGisLine() {
		// Stored route points for this line and direction are tried first. A null or empty result
		// falls back to a request through GisLineHandler.
		List<GisLineEntity> gis_list = gisLineDao.getGisLine(lineNo,upDown);
		if (gis_list != null && ! gis_list.isEmpty()) {
			drawLine(gis_list);
		}else{
			gisLineHandler.getGisLineInfo(this, new GisLineCallBack(), new int[]{lineNo, upDown});
		}
	}
	
 	/**
	 * Gis线接口回调
	 */
	class GisLineCallBack implements AppCallback<Object> {
		@Override
		public void call(Object result) {
			// An empty result is ignored, and no route is drawn.
			if (!String.valueOf(result).equals("")) {
	            JSONArray data = (JSONArray)DataParse.parse(result);
	    		if (data != null && data.length() != 0) {
	    			try {
	    				List<Object> dataLine = JSONObjectPaser.parse(data, GisLineEntity.class);
						int size = dataLine.size();
						List<GisLineEntity> gisLineList = new ArrayList<GisLineEntity>();
						// Each parsed point is stamped with the current city, line and direction
						// before saving, so it carries the same lineNo and upDown that getGisLine
						// passes to the DAO.
						gisLineDao = new GisLineDao();
						for (int i = 0; i < size; i++) {
							GisLineEntity entity = (GisLineEntity)dataLine.get(i);
							entity.setCityNo(AppUtil.getPreCityNo());
							entity.setLineNo(lineNo);
							entity.setUpDown(upDown);
							gisLineDao.saveGisLine(entity);
							gisLineList.add(entity);
						}
						drawLine(gisLineList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Joins the points in list order into one polyline 10 pixels wide, in light blue at alpha 126
	 * of 255, which is about half transparent.
	 */
	private void drawLine(List<GisLineEntity> gisLineList) {
		List<LatLng> info = new ArrayList<LatLng>();
		for (GisLineEntity entity : gisLineList) {
			double lat = entity.getLat();
			double lng = entity.getLng();

			LatLng p = new LatLng(lat, lng);

			info.add(p);
		}
		OverlayOptions oo_line = new PolylineOptions().width(10)
				.color(Color.argb(126, 44, 178, 255)).points(info);

		mBaiduMap.addOverlay(oo_line);
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		busMarker.clear();
		// Cancelling stops further ticks and the queued ones are removed, so no more messages
		// reach pbHandler once the map is destroyed.
		if (timer != null) {
			timer.cancel();
			// 已排队的刷新消息也一并移除
			pbHandler.removeMessages(1);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The MapView follows the activity lifecycle, so pause and resume are forwarded to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
}
