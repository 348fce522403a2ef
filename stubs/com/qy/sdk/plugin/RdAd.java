package com.qy.sdk.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qy.sdk.Interfaces.RDInterface;

/**
 * Stand-in for the QY ad plugin that rd_rx.jar holds (an ad service: not rebuilt). Each kind puts a
 * plain placeholder of its own colour on the activity and reports to the RDInterface: shown, a tap
 * on it as a click, its Close button as a close.
 */
public class RdAd {
	static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
	static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int color;
	private final int width;
	private final int height;
	private final int gravity;
	private Activity activity;
	private RDInterface listener;
	private boolean loaded = false;

	RdAd(int color, int width, int height, int gravity) {
		this.color = color;
		this.width = width;
		this.height = height;
		this.gravity = gravity;
	}

	public void setInterface(Activity activity, RDInterface listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void load() {
		loaded = true;
	}

	public boolean isReady() {
		return loaded;
	}

	public void show() {
		FrameLayout view = new FrameLayout(activity);
		view.setBackgroundColor(color);
		TextView label = new TextView(activity);
		label.setText("AD " + getClass().getSimpleName());
		label.setTextColor(Color.WHITE);
		view.addView(label, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.CENTER));
		Button close = new Button(activity);
		close.setText("Close");
		view.addView(close, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.END));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClose();
			}
		});
		activity.addContentView(view, new FrameLayout.LayoutParams(width, height, gravity));
		listener.onShow(view);
	}

	public static class Inter extends RdAd {
		public Inter() {
			super(0xFF1565C0, MATCH, MATCH, Gravity.CENTER);
		}
	}

	public static class Banner extends RdAd {
		public Banner() {
			super(0xFF2E7D32, MATCH, 150, Gravity.BOTTOM);
		}
	}

	public static class Feed extends RdAd {
		public Feed() {
			super(0xFF6A1B9A, MATCH, 400, Gravity.CENTER);
		}
	}

	public static class Stimulate extends RdAd {
		public Stimulate() {
			super(0xFFC62828, MATCH, MATCH, Gravity.CENTER);
		}
	}

	public static class Floating extends RdAd {
		public Floating() {
			super(0xFFEF6C00, 200, 200, Gravity.END | Gravity.CENTER_VERTICAL);
		}
	}
}
