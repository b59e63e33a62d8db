/*
 * Draws a strip of TextView tabs with a coloured bar under the selected tab, and keeps it in step
 * with a ViewPager. The view registers itself as the pager's page-change listener. onPageScrolled
 * moves the bar by position and offset, onPageSelected recolours the labels, and both forward to
 * any listener given through setOnPageChangeListener. Tab clicks go back to the pager through
 * setCurrentItem, so setViewPager must be called before any click or call to setCurrentItem. The
 * child count is read once, when inflation finishes.
 */
package com.obdera.med.pad.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.n;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.med.pad.R;

public class IndicatorLinearLayout extends LinearLayout implements
		ViewPager.OnPageChangeListener {
	
	/**
	 * Height in pixels of the bar, which onMeasure adds below the children.
	 */
	private int indicatorHeight = 4;
	
	private int indicatorX;
	private int indicatorColor;
	private Paint paint;
	private ViewPager.OnPageChangeListener pageListener;
	private int itemWidth;
	private int top;
	ViewPager viewPager;
	private int childCount;
	private int currentState = -1;
	private int itemMargin = 0;

	public IndicatorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.parseColor("#E0E0E0"));
		
		// The first attribute in the styleable gives the bar colour, defaulting to green. The
		// paint is made once with that colour.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorLinearLayout, 0, 0);
		indicatorColor = array.getColor(0, Color.parseColor("#66CC33"));
		array.recycle();
		
		paint = new Paint();
		paint.setColor(indicatorColor);
		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		childCount = getChildCount();
		// Needs at least two children: the second child's left margin is taken as the gap between
		// every pair of tabs.
		LayoutParams params = (LayoutParams) getChildAt(1).getLayoutParams();
		itemMargin = params.leftMargin;
		setCurrentState(0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The children's height becomes the bar's top edge, and the measured height grows by
		// indicatorHeight to leave room for the bar. The width is forced to the screen width.
		top = getMeasuredHeight();
		int indicatorMaxHeight = getMeasuredHeight() + indicatorHeight;
		// One step of the bar is a tab's width plus the gap, which assumes all tabs have equal
		// width.
		itemWidth = getChildAt(0).getMeasuredWidth() + itemMargin;
		setMeasuredDimension(getResources().getDisplayMetrics().widthPixels, indicatorMaxHeight);
	}
	
	public void updateIndicator(int position, float positionOffset) {
		// Example: with itemWidth 200 and page 1 scrolled halfway (offset 0.5), x = (1 + 0.5) *
		// 200 = 300.
		indicatorX = (int) ((position + positionOffset) * itemWidth);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bar spans itemWidth minus the gap, which is one tab's width, and sits in the strip
		// below the children.
		canvas.drawRect(new Rect(indicatorX, top, indicatorX + itemWidth - itemMargin, top + indicatorHeight), paint);
		super.onDraw(canvas);
	}
	
    public void setViewPager(ViewPager view) {
        // Passing the current pager again does nothing. Otherwise the old pager is detached first,
        // so it no longer calls into this view.
        if(viewPager == view) {
            return;
        } else {
            if(viewPager != null) {
                viewPager.setOnPageChangeListener(null);
            }
            PagerAdapter adapter = view.getAdapter();
            // A pager without an adapter is rejected with IllegalStateException.
            if(adapter == null)
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            viewPager = view;
            if(adapter instanceof n)
                for(int i = 0; i < childCount; i++) {
                    ((TextView)getChildAt(i)).setText(((n)adapter).c(i));
                }
            view.setOnPageChangeListener(this);
            // Each tab click switches the pager page and the highlight through setCurrentItem.
            setOnSwitchListener(new SwitchListener(){
                public final void onSwitch(int position) {
                    setCurrentItem(position);
                }
            });
        }
    }
    
    private void resetTextColors() {
        for(int i = 0; i < childCount; i++)
            ((TextView)getChildAt(i)).setTextColor(Color.parseColor("#333333"));

    }
    
    final void setCurrentState(int position) {
        // Only a change of position recolours: all labels go grey, then the selected one goes
        // green.
        if(currentState != position) {
            currentState = position;
            resetTextColors();
            ((TextView)getChildAt(position)).setTextColor(Color.parseColor("#66CC33"));
        }
    }
    
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
        setCurrentState(position);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    	this.pageListener = listener;
    }
    
    public void setOnSwitchListener(SwitchListener listener) {
        for(int i = 0; i < childCount; i++) {
            // Replaces the click handler of each child counted at inflate time; views added later
            // get none.
            getChildAt(i).setOnClickListener(new TabClickListener(this, i, listener));
        }

    }

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener !=  null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pageListener !=  null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		updateIndicator(position, positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentState(position);
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}

    public static interface SwitchListener {
    	/**
    	 * switchListener
    	 *
    	 * @param position
    	 */
    	void onSwitch(int position);
    }
}
