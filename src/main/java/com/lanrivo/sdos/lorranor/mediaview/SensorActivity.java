/*
 * Shows live readings from the device's default accelerometer, light and proximity sensors.
 * initControlUI binds the three text views, and initBaseData looks up the sensors and puts either
 * a not-supported or a waiting text in each view. onResume and onPause register and unregister
 * this activity as the listener for the sensors that exist. onSensorChanged then routes each event
 * to the text view for its sensor's type.
 */
package com.lanrivo.sdos.lorranor.mediaview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.Locale;

/**
 * 传感器测试（音量设置页进入）：显示加速度、光线和距离传感器的实时读数；设备没有的传感器显示“不支持”。
 * 只在页面可见时监听。
 */
public class SensorActivity extends BaseActivity implements SensorEventListener {

    /**
     * Null when the sensor service cannot be obtained; onResume and onPause then do nothing.
     */
    private SensorManager sensorManager;
    /**
     * Each sensor field stays null when the device has no default sensor of that type. That null
     * both picks the not-supported text and keeps the sensor out of registration.
     */
    private Sensor accelerometer;
    private Sensor light;
    private Sensor proximity;
    private TextView mTvAccel;
    private TextView mTvLight;
    private TextView mTvProximity;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sensor);
        ((TextView) findViewById(R.id.title_text)).setText("传感器测试");
        findViewById(R.id.title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left).setOnClickListener(this);
        mTvAccel = (TextView) findViewById(R.id.tv_sensor_accel);
        mTvLight = (TextView) findViewById(R.id.tv_sensor_light);
        mTvProximity = (TextView) findViewById(R.id.tv_sensor_proximity);
    }

    @Override
    protected void initBaseData() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        // Relies on initControlUI having already bound the text views.
        mTvAccel.setText(accelerometer == null ? "加速度：不支持" : "加速度：等待数据…");
        mTvLight.setText(light == null ? "光线：不支持" : "光线：等待数据…");
        mTvProximity.setText(proximity == null ? "距离：不支持" : "距离：等待数据…");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager == null) return;
        // All three sensors share this one listener. SENSOR_DELAY_UI asks for a rate suited to
        // screen updates, and a sensor left null is skipped.
        for (Sensor sensor : new Sensor[]{accelerometer, light, proximity}) {
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // Unregistering with no sensor argument removes this listener from every sensor at
            // once, so readings stop while the page is hidden.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left) {
            finish();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The type is checked because one listener receives events from every registered sensor.
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER) {
            // Accelerometer events carry three values, x, y and z, in m/s². For example, 0.1, 9.81
            // and 0.3 show as x=0.10 y=9.81 z=0.30.
            mTvAccel.setText(String.format(Locale.CHINA, "加速度：x=%.2f  y=%.2f  z=%.2f m/s²",
                    event.values[0], event.values[1], event.values[2]));
        } else if (type == Sensor.TYPE_LIGHT) {
            // The single light value is in lux and is shown rounded to a whole number, so 123.6
            // shows as 124.
            mTvLight.setText(String.format(Locale.CHINA, "光线：%.0f lx", event.values[0]));
        } else if (type == Sensor.TYPE_PROXIMITY) {
            // The proximity value is in centimetres with one decimal, so 5 shows as 5.0 cm.
            mTvProximity.setText(String.format(Locale.CHINA, "距离：%.1f cm", event.values[0]));
        }
    }

    /**
     * Accuracy changes are ignored; only the values are shown.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
