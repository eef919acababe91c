// Stand-in for eu.erikw's PullToRefreshListView, which no registry serves: a ListView whose header
// row (position 0, not an item) starts a refresh when tapped, in place of the pull gesture.
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final String PULL = "Pull to refresh";
	private final TextView header;
	private OnRefreshListener listener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setText(PULL);
		header.setPadding(0, 16, 0, 16);
		header.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					header.setText("Refreshing...");
					listener.onRefresh();
				}
			}
		});
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		listener = onRefreshListener;
	}

	public void onRefreshComplete() {
		header.setText(PULL);
	}
}
