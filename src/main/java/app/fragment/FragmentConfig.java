/*
 * Holds one lazily created, process-wide settings object with an animation mode and a debug flag.
 * getDefault uses double-checked locking on a volatile field, so only one instance is ever
 * created. The handler accessors ignore what is set and always return null.
 */
package app.fragment;

import app.handler.BackHandler;

public class FragmentConfig {

	/**
	 * The constructor always overwrites this, so the default instance, built with debug false,
	 * starts with NONE.
	 */
	private int mode =  BUBBLE;// 动画效果模式


	/**
	 * none animation
	 */
	public static final int NONE = 0;
	/**
	 * shake animation
	 */
	public static final int SHAKE = 1;
	/**
	 * bubble animation
	 */
	public static final int BUBBLE = 2;

	private boolean debug = false;

	private BackHandler handler;

	volatile static FragmentConfig instance = null;

	public static FragmentConfig getDefault() {
		if (instance == null) {
			synchronized (FragmentConfig.class) {
				if (instance == null) {
					instance = new FragmentConfig(new Builder());
				}
			}
		}
		return instance;
	}

	public int getMode() {
		return mode;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}


	public void setMode(int mode) {
		this.mode = mode;
	}

	// 处理器未启用，始终返回null
	public BackHandler getHandler() {
		return null;
	}

	public void setHandler(BackHandler handler) {
	}

	public static class Builder {

		private int mode;

		private boolean debug;

		private BackHandler handler;
	}
	FragmentConfig(Builder builder) {
		debug = builder.debug;
		// The builder's mode takes effect only when debug is on; otherwise animation is turned
		// off.
		if (debug) {
			mode = builder.mode;
		} else {
			mode = NONE;
		}
	}

}
