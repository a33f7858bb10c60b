/*
 * A bare View that offers the same getParam, getView and setMessageHandler methods as the other
 * popups, but inflates no layout and binds no listeners; getParam returns new match-parent
 * LinearLayout params on each call.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.config.ServerUrls;

public class EmptyPopup extends View implements ServerUrls {
	Handler handler;
	View popupView;

	public EmptyPopup(Context context) {
		super(context);
	}

	public ViewGroup.LayoutParams getParam() {
		return new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@SuppressLint("InflateParams")
	public View getView() {
		return this.popupView;
	}

	public void setMessageHandler(Handler mHandler) {
		this.handler = mHandler;
	}
}
