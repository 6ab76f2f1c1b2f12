package com.mining.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the video engine's MediaEngine view (usable from layout XML). The engine's
 * licence check stays in force: the stand-in holds no key and accepts none, so create() always
 * refuses (0) and channelCreate() makes no channel (-1); no event is ever sent.
 */
public class MediaEngine extends View {

	public MediaEngine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int create(String config) {
		return 0;
	}

	public void addCallback(Callback callback) {
	}

	public int channelCreate(Context context, String params) {
		return -1;
	}

	public void channelDestroy(int channelId) {
	}

	public void destroy() {
	}

	public interface Callback {
		int onMediaEngineEvent(MediaEngineEvent evt);
	}
}
