/*
 * Horizontally scrolling tab bar holding a LinearLayout strip of equally weighted TextView tabs,
 * one per Tab entry. It also drives a ViewPager whose adapter builds pages from the same tabs
 * list. setViewPager installs that adapter and a page-change forwarder, then builds the strip;
 * setTabs replaces the list and rebuilds. While paging, the forwarder stores the current page and
 * scroll fraction, scrolls the bar to keep the active tab centred and redraws. It then passes each
 * event on to an optional outside listener. onDraw paints a sliding indicator under the current
 * tab, a bottom border across the strip and dividers between tabs.
 */
package com.ln.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import java.util.ArrayList;
import java.util.Locale;

public class TabLayout extends HorizontalScrollView {

	/**
	 * The TypedArray read with this array has textSize at index 0 and textColor at index 1,
	 * matching this order.
	 */
	private static final int[] TEXT_ATTRS = new int[] {
		android.R.attr.textSize,
		android.R.attr.textColor
	};
	private LinearLayout tabStrip;
	private ViewPager viewPager;
	/**
	 * Outside listener that receives every pager event after this bar has handled it.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener;

	/**
	 * Page at the left edge during a swipe. It drives the indicator position and the scroll, and
	 * is what SavedState keeps.
	 */
	private int currentPosition = 0;
	/**
	 * Last page reported as selected, used by onPageSelected to find the tab being hidden.
	 */
	private int selectedPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition to the next page, as reported by the
	 * pager.
	 */
	private float positionOffset = 0f;

	private Paint fillPaint;
	private Paint dividerPaint;

	private int indicatorColor = 0xFF666666;
	private int borderBottomColor = 0x22000000;
	private int dividerColor = 0x39FFFFFF;

	private boolean allCaps = true;

	/**
	 * These sizes start in dp (text size in sp) and are converted to pixels in the constructor
	 * before any XML attribute overrides them.
	 */
	private int indicatorHeight = 6;
	private int borderBottomHeight = 2;
	private int dividerPadding = 10;
	private int tabPadding = 24;
	private int strokeWidth = 1;

	private int textSize = 12;
	private int textColor = 0xFFFFFFFF;
	private Typeface typeface = null;
	private int textStyle = Typeface.BOLD;

	/**
	 * Last scroll applied, so scrollToTab can skip scrollTo when the target has not moved.
	 */
	private int lastScrollX = 0;

	private int tabBackground = R.drawable.tab_background;

	private Locale locale;
	
	private ArrayList<Tab> tabs = new ArrayList<>();

	public TabLayout(Context context) {
		this(context, null);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport lets the strip stretch to the full bar width when the tabs need less.
		// setWillNotDraw(false) lets this container's onDraw run.
		setFillViewport(true);
		setWillNotDraw(false);
		setBackgroundResource(R.drawable.tab_bar_background);

		tabStrip = new LinearLayout(context);
		tabStrip.setOrientation(LinearLayout.HORIZONTAL);
		tabStrip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabStrip);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, at a density of 2.0 the 6dp indicator becomes 12px. The conversion comes
		// first because getDimensionPixelSize returns pixels, so its fallbacks must already be
		// pixels.
		indicatorHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		borderBottomHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, borderBottomHeight, dm);
		dividerPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
		tabPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		strokeWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, strokeWidth, dm);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				textSize, dm);

		TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);

		textSize = a.getDimensionPixelSize(0, textSize);
		textColor = a.getColor(1, textColor);

		a.recycle();

		// The border colour falls back to colorPrimary, not to the field's default.
		a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);

		indicatorColor = a.getColor(R.styleable.TabLayout_tabIndicatorColor,
				indicatorColor);
		borderBottomColor = a.getColor(
				R.styleable.TabLayout_tabUnderlineColor, getResources()
						.getColor(R.color.colorPrimary));
		dividerColor = a.getColor(R.styleable.TabLayout_tabDividerColor,
				dividerColor);
		indicatorHeight = a.getDimensionPixelSize(
				R.styleable.TabLayout_tabIndicatorHeight, indicatorHeight);
		borderBottomHeight = a.getDimensionPixelSize(
				R.styleable.TabLayout_tabUnderlineHeight, borderBottomHeight);
		dividerPadding = a.getDimensionPixelSize(
				R.styleable.TabLayout_tabDividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingLeftRight,
				tabPadding);
		tabBackground = a.getResourceId(R.styleable.TabLayout_tabBackground,
				tabBackground);
		allCaps = a.getBoolean(R.styleable.TabLayout_tabAllCaps, allCaps);

		a.recycle();

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(strokeWidth);

		// The locale is only used for the manual uppercasing in updateTabStyles.
		if (locale == null) {
			locale = getResources().getConfiguration().locale;
		}
	}
	
	public void setViewPager(ViewPager pager) {
		if (pager != null) {
			viewPager = pager;
			Context context = getContext();
			// Any adapter already on the pager is replaced; pages now come from this bar's tabs
			// list.
			pager.setAdapter(new TabPagerAdapter(context, LayoutInflater.from(context)));
			// This takes the pager's listener slot. Outside code should use
			// setOnPageChangeListener on this bar, and the forwarder relays the events.
			pager.setOnPageChangeListener(new PageChangeForwarder(pager));
			populateTabStrip();
		}
	}
	
	public void setTabs(ArrayList<Tab> items){
		tabs = items;
		populateTabStrip();
	}

	public void addTab(Tab item){
		// Only appends to the list. The strip and the pager adapter are not refreshed until
		// populateTabStrip runs.
		tabs.add(item);
	}
	
	public void setCurrentPosition(int position){
		currentPosition = position;
		if (viewPager != null) {
			// Jumps without animation, unlike a tab click.
			viewPager.setCurrentItem(position, false);
		}
		invalidate();
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Rebuilds every tab view from the list after notifying the pager adapter, so pages and tabs
	 * agree in count. Tab widths are only known after layout, so scrolling to the current tab is
	 * deferred to a layout listener that removes itself after one call.
	 */
	public void populateTabStrip() {
		if(viewPager!=null){
			viewPager.getAdapter().notifyDataSetChanged();
		}
		
		tabStrip.removeAllViews();
		int count = getTabCount();
		for (int i = 0; i < count; i++) {
			addTabView(i, tabs.get(i));
		}
		updateTabStyles();
		
		getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutListener());
	}

	public int getTabCount() {
		return tabs.size();
	}

	private void addTabView(final int position, Tab tab) {
		TextView tabView = new TextView(getContext());
		tabView.setText(tab.title);
		tabView.setGravity(Gravity.CENTER);
		tabView.setSingleLine();
		tabView.setFocusable(true);

		tabView.setOnClickListener(new TabClickListener(position));

		tabView.setPadding(tabPadding, 0, tabPadding, 0);

		// A width of 0 with weight 1 gives each tab an equal share of the strip, which
		// fillViewport keeps at least as wide as the bar.
		tabStrip.addView(tabView, position, new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1));
		
		tab.setView(tabView);
	}

	/**
	 * Restyles every child from the current fields. The text and padding setters call this.
	 * setTabBackground and setAllCaps do not, so those two take effect at the next rebuild.
	 */
	private void updateTabStyles() {
		int count = getTabCount();
		for (int i = 0; i < count; i++) {
			View v = tabStrip.getChildAt(i);
			v.setBackgroundResource(tabBackground);
			v.setPadding(tabPadding, 0, tabPadding, 0);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				tab.setTypeface(typeface, textStyle);
				tab.setTextColor(textColor);

				// setAllCaps() is only available from API 14, so the upper case
				// is made manually if we are on a
				// pre-ICS-build
				if (allCaps) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						tab.setAllCaps(true);
					} else {
						// This rewrites the tab's text itself. Turning allCaps off later keeps the
						// upper case until populateTabStrip recreates the views from the titles.
						tab.setText(tab.getText().toString()
								.toUpperCase(locale));
					}
				}
			}
		}
	}

	/**
	 * Returns the scroll that centres a point moving from tab i's centre toward the next tab's
	 * centre. For example, left 200, width 100, next width 120, offset 0.5 and bar width 400 give
	 * 200+50+55-200 = 105. Here 305 is the midpoint of centres 250 and 360. On the last tab the
	 * next width counts as 0.
	 */
	private int calculateScrollX(int i, float positionOffset) {
		View selectedChild = tabStrip.getChildAt(i);
		View nextChild = (i + 1 < tabStrip.getChildCount() ? tabStrip
				.getChildAt(i + 1) : null);
		int selectedWidth = selectedChild != null ? selectedChild.getWidth()
				: 0;
		int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
		return (int) (selectedChild.getLeft() + selectedChild.getWidth() * 0.5f
				+ (selectedWidth + nextWidth) * positionOffset * 0.5f - getWidth() * 0.5f);
	}

	private void scrollToTab(int tabIndex, float positionOffset) {
		if (tabIndex < 0 || getTabCount() == 0) {
			return;
		}

		int newScrollX = calculateScrollX(tabIndex, positionOffset);
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			// HorizontalScrollView clamps values outside its scroll range, so a negative target
			// near the first tab stops at the left edge.
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs there is no child at currentPosition to read, so drawing stops here.
		if (isInEditMode() || getTabCount() == 0) {
			return;
		}

		final int height = getHeight();

		// draw indicator line
		fillPaint.setColor(indicatorColor);

		// default: line below current tab
		View currentTab = tabStrip.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();

		// if theres an offset, extend the line to position of next tab
		int count = getTabCount();
		// Linear interpolation between the two tabs. For example, current 0..100, next 100..220
		// and offset 0.25 give a line from 25 to 130.
		if (positionOffset > 0.f && currentPosition < count - 1) {
			View nextTab = tabStrip.getChildAt(currentPosition + 1);
			lineLeft = (positionOffset * nextTab.getLeft() + (1.0f - positionOffset)
					* lineLeft);
			lineRight = (positionOffset * nextTab.getRight() + (1.0f - positionOffset)
					* lineRight);
		}

		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height,
				fillPaint);

		// draw border bottom
		fillPaint.setColor(borderBottomColor);
		// Spans the whole strip width in content coordinates, so the border scrolls with the tabs.
		canvas.drawRect(0, height - borderBottomHeight, tabStrip.getWidth(),
				height, fillPaint);

		// draw divider
		dividerPaint.setColor(dividerColor);
		// One divider at the right edge of each tab except the last, inset by dividerPadding at
		// top and bottom.
		for (int i = 0; i < count - 1; i++) {
			View tab = tabStrip.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(),
					height - dividerPadding, dividerPaint);
		}
	}

	public void setIndicatorColor(int color) {
		this.indicatorColor = color;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		this.indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public int getIndicatorColor() {
		return this.indicatorColor;
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public int getIndicatorHeight() {
		return indicatorHeight;
	}

	public void setBorderBottomColor(int color) {
		this.borderBottomColor = color;
		invalidate();
	}

	public int getBorderBottomColor() {
		return this.borderBottomColor;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		this.dividerColor = getResources().getColor(resId);
		invalidate();
	}

	public int getDividerColor() {
		return this.dividerColor;
	}

	public void setBorderBottomHeight(int borderLineHeightPx) {
		this.borderBottomHeight = borderLineHeightPx;
		invalidate();
	}

	public int getBorderBottomHeight() {
		return this.borderBottomHeight;
	}

	public void setDividerPadding(int dividerPaddingPx) {
		this.dividerPadding = dividerPaddingPx;
		invalidate();
	}

	public int getDividerPadding() {
		return this.dividerPadding;
	}

	public void setAllCaps(boolean allCaps) {
		this.allCaps = allCaps;
	}

	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public int getTextSize() {
		return this.textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		this.textColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTabBackground(int resId) {
		this.tabBackground = resId;
	}

	public int getTabBackground() {
		return this.tabBackground;
	}

	public void setTabPadding(int paddingPx) {
		this.tabPadding = paddingPx;
		updateTabStyles();
	}

	public int getTabPadding() {
		return this.tabPadding;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast expects a state produced by onSaveInstanceState below. Only currentPosition is
		// restored.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPosition = savedState.currentPosition;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.currentPosition = currentPosition;
		return savedState;
	}
	
	
	class PageChangeForwarder implements ViewPager.OnPageChangeListener {

		final ViewPager viewPager;

		PageChangeForwarder(ViewPager viewPager) {
			this.viewPager = viewPager;
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Writes the bar's own fields, not the forwarder's, so onDraw and the layout listener
			// see the live position.
			currentPosition = position;
			TabLayout.this.positionOffset = positionOffset;

			scrollToTab(position, positionOffset);

			invalidate();

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		public void onPageScrollStateChanged(int state) {
			// When the pager settles, the bar snaps to the pager's current item with zero offset,
			// so it ends centred on that tab.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToTab(viewPager.getCurrentItem(), 0);
			}

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		public void onPageSelected(int position) {
			// Tells the outgoing fragment it is hidden and the incoming one that it is shown. Any
			// exception, such as an index past a replaced list, is printed and ignored so the
			// selection still updates and is forwarded.
			try {
				Tab prevTab = tabs.get(selectedPosition);
				if (prevTab.content instanceof Fragment) {
					((Fragment) prevTab.content).onHiddenChanged(true);
				}
				Tab currentTab = tabs.get(position);
				if (currentTab.content instanceof Fragment) {
					((Fragment) currentTab.content).onHiddenChanged(false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			selectedPosition = position;
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}
	}

	class TabPagerAdapter extends PagerAdapter{
		
		final Context context;
		final LayoutInflater inflater;
		
		TabPagerAdapter(Context context, LayoutInflater inflater){
			this.context = context;
			this.inflater = inflater;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position).title;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Tab item = tabs.get(position);
			// The page is chosen by the content's runtime type: an Integer is inflated as a layout
			// resource, a Fragment builds its own view and a View is added as it is.
			if (item.content instanceof Integer) {
				int layout = ((Integer) item.content).intValue();
				View page = LayoutInflater.from(this.context).inflate(layout, null);
				container.addView(page);
				return page;
			}
			
			if (item.content instanceof Fragment) {
				Fragment fragment = (Fragment) item.content;
				// Arguments are replaced each time the page is instantiated, carrying its index
				// under "tab_position".
				Bundle arguments = new Bundle();
				arguments.putInt("tab_position", position);
				fragment.setArguments(arguments);

				// onCreateView is called directly, not through a FragmentManager transaction, so
				// the returned view is added like any other page.
				View page = fragment.onCreateView(this.inflater, container,
						null);
				container.addView(page);

				return page;
			}
			
			if (item.content instanceof View) {
				View page = (View) item.content;
				container.addView(page);
				return page;
			}
			
			View page = null;
			container.addView(page);
			return page;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}
		
	}
	
	class TabClickListener implements View.OnClickListener {

		final int position;

		TabClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			// Uses the pager's default smooth scroll; setCurrentPosition jumps instead.
			viewPager.setCurrentItem(position);
		}
	}

	class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@SuppressLint("NewApi")
		public void onGlobalLayout() {
			// The removal method was renamed in Jelly Bean. Removing the listener inside the
			// callback makes it run once per populateTabStrip.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				getViewTreeObserver().removeOnGlobalLayoutListener(
						this);
			}

			currentPosition = viewPager.getCurrentItem();
			scrollToTab(currentPosition, 0);
		}
	}

	/**
	 * Holds only currentPosition beyond the parent state. writeToParcel and the Parcel constructor
	 * must write and read in the same order.
	 */
	static class SavedState extends BaseSavedState {
		
		int currentPosition;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			currentPosition = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPosition);
		}

		/**
		 * Parcelable requires this static CREATOR to rebuild the state from a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			
			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}

			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}
		};
	}
	
	/**
	 * Title shown on the tab and as the page title, plus content whose type decides how
	 * TabPagerAdapter builds the page. The view is set when the strip is built.
	 */
	public static class Tab{
		
		public final String title;
		
		public final Object content;
		
		private View view;
		
		public Tab(String title, View content){
			this.title = title;
			this.content = content;
		}
		
		public Tab(String title, Fragment content){
			this.title = title;
			this.content = content;
		}
		
		
		public void setView(View tabView){
			view = tabView;
		}
	}
	
}
