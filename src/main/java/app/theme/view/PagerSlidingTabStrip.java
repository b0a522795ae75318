/*
 * Horizontally scrolling tab row bound to a ViewPager. setViewPager builds one centered TextView
 * per adapter page, makes each tab's click switch the pager, and installs its own page-change
 * listener so the selected tab follows the pages. Padding, text size, text colors and expansion
 * are only read while tabs are built, so they must be set before setViewPager. setIndicatorColor
 * repaints at once. onDraw paints the underline beneath the tab whose index select stored.
 */
package app.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabs;
	private final Paint indicatorPaint = new Paint();
	/**
	 * Outside listener that gets every page event forwarded, because setViewPager replaces the
	 * pager's listener with its own.
	 */
	private ViewPager.OnPageChangeListener delegate;
	private int selected;
	private int padLeft;
	private int padRight;
	private int indicatorHeight;
	/**
	 * Resource id of a color state list; 0 leaves the tab text colors as they are.
	 */
	private int textColors;
	private float textSize;
	private boolean shouldExpand;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// HorizontalScrollView skips onDraw by default; without this the indicator would never be
		// painted.
		setWillNotDraw(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTabPadding(int left, int right, int indicatorHeight) {
		this.padLeft = left;
		this.padRight = right;
		this.indicatorHeight = indicatorHeight;
	}

	public void setTextSize(int px) {
		textSize = px;
	}

	public void setTextColorStateList(int resId) {
		textColors = resId;
	}

	public void setIndicatorColor(int color) {
		indicatorPaint.setColor(color);
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	public void setViewPager(final ViewPager pager) {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
				if (delegate != null) {
					delegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (delegate != null) {
					delegate.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegate != null) {
					delegate.onPageScrollStateChanged(state);
				}
			}
		});
		// Tabs from an earlier pager are removed, so calling this again does not duplicate them.
		tabs.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padLeft, 0, padRight, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (textColors != 0) {
				tab.setTextColor(getResources().getColorStateList(textColors));
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// With shouldExpand each tab gets width 0 and weight 1, so three tabs each take a
			// third of the strip; otherwise each tab is as wide as its text and padding.
			tabs.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Marks the pager's starting page, since onPageSelected only fires on a later change.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == position);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabs.getChildAt(selected);
		// getChildAt gives null for an index with no tab, as before setViewPager, and then nothing
		// is drawn.
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
