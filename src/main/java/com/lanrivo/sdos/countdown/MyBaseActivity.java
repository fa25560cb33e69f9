package com.lanrivo.sdos.countdown;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.bus.BusManager;

/**
 * Base of the timer screens: sets the layout from getLayoutId(), then runs beforeInit, initView,
 * initData and initListener in that order. The screen is registered on the app's event bus while
 * it exists, so its @Subscribe methods get the timer's events. The back key goes through
 * onBackPressedSupport(), which pops a fragment back stack first and else closes the screen.
 */
public abstract class MyBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeInit(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
        initListener();
        try {
            BusManager.getDefault().register(this);
        } catch (RuntimeException e) {
            // A screen without @Subscribe methods has nothing to receive.
        }
    }

    @Override
    protected void onDestroy() {
        BusManager.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void beforeInit(Bundle bundle) {
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    /**
     * Whether the screen may be closed by a swipe from its edge.
     */
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
