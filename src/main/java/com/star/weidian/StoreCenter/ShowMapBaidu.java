/*
 * Shows one store on a Baidu map. The map engine is started with strKey, the store name and both
 * addresses from the Intent extras go into text views, and the map is centred at zoom 19 on the
 * given coordinates with a location overlay on the same point. The MapView and BMapManager follow
 * the activity's lifecycle: resumed and started in onResume, paused and stopped in onPause, and
 * destroyed in onDestroy. The map view's instance state is saved and restored along with the
 * activity's own.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.star.weidian.R;

public class ShowMapBaidu extends Activity {

    //百度地图的控件
    MapView mMapView = null;
    private BMapManager mBMapManager = null;   //声明BMapManager

    MyLocationOverlay myLocationOverlay = null;
    public static final String strKey = "YOUR_BAIDU_MAP_KEY";


    /**
     * 初始化百度地图引擎
     */
    private boolean MapInitState() {
        //1.初始化BMapManager
        if (mBMapManager == null) {
            // An existing manager is reused, so init is always called on the same instance.
            mBMapManager = new BMapManager(this);
        }
        //初始化引擎
        boolean isOk = mBMapManager.init(strKey, new MKGeneralListener() {
            // Both callbacks only show toasts for the codes they test; any other code is ignored.
            @Override
            public void onGetPermissionState(int iError) {
                //检测授权是否成功
                if (iError == 300) {
                    //授权码验证错误
                    Toast.makeText(ShowMapBaidu.this,
                            "百度地图授权码验证失败！", Toast.LENGTH_LONG).
                            show();
                } else if (iError == 0) {
                    //授权码验证成功
                    Toast.makeText(ShowMapBaidu.this,
                            "百度地图授权码验证成功！ ", Toast.LENGTH_LONG).
                            show();
                }
            }

            @Override
            public void onGetNetworkState(int iError) {
                //检测网络是否连接
                if (iError == 2) {
                    Toast.makeText(ShowMapBaidu.this,
                            "网络无法连接！", Toast.LENGTH_LONG).
                            show();
                } else if (iError == 3) {
                    Toast.makeText(ShowMapBaidu.this,
                            "请您输入正确的检索条件！", Toast.LENGTH_LONG).
                            show();
                }
            }
        });

        // The result only chooses which toast onCreate shows; the map is built either way.
        return isOk;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化百度地图
        if (MapInitState()) {
            Toast.makeText(this, "百度地图初始化成功！ ", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "百度地图初始化失败！ ", Toast.LENGTH_LONG).show();
        }

        // The engine is set up before the layout containing the MapView is inflated.
        setContentView(R.layout.storecenter_show_map_baidu);

        Intent intent = getIntent();
        // getExtras returns null when no extras were passed, which makes the following reads
        // throw.
        Bundle bundle = intent.getExtras();
        String StoreName = bundle.getString("StoreName");
        String SignAddress = bundle.getString("SignAddress");
        String RegistAddress = bundle.getString("RegistAddress");
        String Longitude = bundle.getString("Longitude");
        String Latitude = bundle.getString("Latitude");
        TextView StoreNameTV = (TextView) findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);
        TextView SignAddressTV = (TextView) findViewById(R.id.SignAddressTV);
        SignAddressTV.setText(SignAddress);
        TextView RegistAddressTV = (TextView) findViewById(R.id.RegistAddressTV);
        RegistAddressTV.setText(RegistAddress);

        // A null coordinate throws NullPointerException and a non-numeric one throws
        // NumberFormatException, which ends onCreate.
        double dLongitude = Double.parseDouble(Longitude);
        double dLatitude = Double.parseDouble(Latitude);

        // Both coordinates are shifted by fixed offsets before use; for example, longitude 120.0
        // becomes 120.0102. The shifted values feed both the centre and the overlay.
        dLongitude = dLongitude + 0.0102;
        dLatitude = dLatitude + 0.00355;

        //2.在用setContentView()初始化布局后，得到MapView的引用
        mMapView = (MapView) findViewById(R.id.bmapsView);

        //3.设置是否开启内置的缩放控件
        mMapView.setBuiltInZoomControls(true);

        //4.MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()；
        //当activity销毁时需调用MapView .destroy()；
        //当activity恢复时需调用MapView .onResume()。
        //5.获取地图控制器
        MapController mMapController = mMapView.getController();
        // GeoPoint takes integer microdegrees, latitude first. For example, 30.5 becomes 30500000,
        // and the cast truncates toward zero.
        GeoPoint point = new GeoPoint((int) (dLatitude * 1E6), (int) (dLongitude * 1E6));
        //  设置地图中心点
        mMapController.setCenter(point);
        //  设置地图zoom级别
        mMapController.setZoom(19);

        // 定位图层初始化
        myLocationOverlay = new MyLocationOverlay(mMapView);
        // 设置定位数据
        LocationData locData = new LocationData();
        // The overlay marks the same point the map is centred on.
        locData.latitude = dLatitude;
        locData.longitude = dLongitude;
        myLocationOverlay.setData(locData);
        // 添加定位图层
        mMapView.getOverlays().add(myLocationOverlay);
        myLocationOverlay.enableCompass();
        // 修改定位数据后刷新图层生效
        mMapView.refresh();
    }


    @Override
    protected void onResume() {
        // The map view is resumed before the engine starts; onPause reverses this by pausing the
        // view before the engine stops.
        mMapView.onResume();
        if (mBMapManager != null) {
            mBMapManager.start();
        }
        super.onResume();
    }


    @Override
    protected void onPause() {
        mMapView.onPause();
        if (mBMapManager != null) {
            mBMapManager.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.destroy();
        if (mBMapManager != null) {
            mBMapManager.destroy();
            // Clearing the field means a later MapInitState call would build a new manager.
            mBMapManager = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view writes its state into the same Bundle as the activity.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }


}
