package com.aldatro.mss.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row and a footer that loads the next page when tapped. The header
 * row is always there, so adapter item 0 sits at position 1.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String FOOTER_NORMAL = "加载更多";
	private static final String FOOTER_LOADING = "正在加载...";
	private static final String FOOTER_FINISH = "已全部加载";

	private IXListViewListener mListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	private boolean mEnablePullLoad;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setPadding(pad, pad, pad, pad);
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Not selectable: a tap on the header or footer never reaches the item click listener.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setText(FOOTER_NORMAL);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(pad, pad, pad, pad);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && mListener != null) {
					mFooterText.setText(FOOTER_LOADING);
					mListener.onLoadMore();
				}
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		setPullRefreshEnable(true);
		setPullLoadEnable(false);
	}

	/**
	 * Off: the header row stays but shows nothing; every screen here turns it off.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mHeaderText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * On: the footer shows "加载更多" and a tap on it calls onLoadMore.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * Ends the loading state of the footer.
	 */
	public void stopLoadMore() {
		mFooterText.setText(FOOTER_NORMAL);
	}

	/**
	 * No more pages: the footer says so. A later tap still asks the listener, whose page counters
	 * decide (a reload from page 1 may have made more pages reachable again).
	 */
	public void loadfinish() {
		mFooterText.setText(FOOTER_FINISH);
	}
}
