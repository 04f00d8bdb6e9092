/*
 * An ImageView that acts as a draggable floating red-envelope ball, placed inside a RelativeLayout
 * parent purely through its left, top and right margins. The constructor picks a starting corner
 * or edge from a location code, and a delayed message on ghostViewHandler tucks the ball half off
 * its nearer side edge after 3 seconds. A touch cancels the tuck and the drag is clamped to the
 * grandparent's bounds; on release a tap opens the navigate dialog, while a drag snaps the ball to
 * the nearer side, and both reschedule the tuck. Dragging the finger into a square around the
 * centre hides the parent layout once and forwards later shake events to the move listener.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.callback.XiPuBallMoveListener;
import com.valtavo.msdk.custom.dialog.XiPuRedNavigateDialog;
import com.valtavo.msdk.listener.XPSensorEventListener;

/**
 * 自定义一个可拖动的圆形红包
 */
public class MenuRedBagBall extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener {

	private XiPuBallMoveListener mOnBallMoveListener;// 圆球移动监听器

	Drawable drawableLeft;
	Drawable drawableRight;

	int xp_bubble_normal; // 正常状态
	int xp_bubble_press;// 点击状态

	// 自适应屏幕密度
	private DisplayMetrics metrics;
	/**
	 * These are set once by obtainScreenValue, then overwritten with the grandparent's size on
	 * each touch-down and in autoEdge; clamping and the left/right side test both read them.
	 */
	private int mScreenWidth, mScreenHeight;
	private int mVirtualBarHeigh;
	protected int mMenuLayoutWidth;
	private boolean mIsScreenLandscape;
	// 初始位置与移动范围
	private int mFirstX, mFirstY;
	private int mLastX, mLastY;
	/**
	 * These are captured on ACTION_DOWN, and each ACTION_MOVE adds the raw pointer offset from
	 * mFirstX/mFirstY to them, so the ball follows the finger without accumulating drift.
	 */
	private int mLastMarginLeft, mLastMarginTop;
	private int mBallsize = 0;
	private int mMarginLeft = 0;
	private int mMarginTop = 0;
	private int mMarginRight = 0;
	private int realTotalWidth;
	/**
	 * This is written only by updateLocation and chooses which width the right-side tuck in
	 * ghostViewHandler measures from.
	 */
	private Boolean isShowVirtualToolBar = false;
	
	private NavigationListener navigationListener;
	
	private XPSensorEventListener mXPSEListener;
	/** 圆的半径 */
	private float mRadius =12.0f;
	/** 圆心的x坐标 */
	private float pointX = mRadius;
	/** 圆心的y坐标 */
	private float pointY = mRadius;
	/** 徽章数量 */
	private int mBadgeCount = 0;


	private Paint mPaint;

	private Context mContext;
	
	/** 是否可重绘 */
	private boolean isDraw=true;

	/** 悬浮球红包导航框 */
	private XiPuRedNavigateDialog mRedNavigateDialog;

	private LinearLayout mMenuLayout;// 菜单集合布局

	/**
	 * 自定义悬浮球,需要提供当前上下文、初始位置以及事件监听器
	 * 
	 * @param context
	 * @param location
	 * @param onBallMoveListener
	 */
	public MenuRedBagBall(Context context, int location,
			XiPuBallMoveListener onBallMoveListener) {
		super(context);
		initViews(context, location);
		isSay = true;
		mOnBallMoveListener = onBallMoveListener;

	}

	/**
	 * 初始化必要参数
	 */
	private void initViews(Context context, int location) {
		mContext = context;

		// 初始化画笔
		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mPaint.setColor(android.graphics.Color.TRANSPARENT);

		// 悬浮球尺寸
		mBallsize = SODensityUtil.dip2px(mContext, 50);
		// realTotalWidth must be set before obtainScreenValue runs, because that method falls back
		// to it when no virtual bar height is reported.
		realTotalWidth = SODensityUtil.getRealWidth(mContext);
		// 获取屏幕尺寸
		obtainScreenValue();

		// 设置布局
		initCoordinate(location);
		// setLocation needs the margins from initCoordinate, and it installs RelativeLayout
		// params, which the later casts in the handler and touch code rely on.
		setLocation();
		// 背景图
	
		xp_bubble_normal = SOCommonUtil.getRes4Mip(mContext, "xp_icon_bubble_normal_redbag");
		setBackgroundResource(xp_bubble_normal);
		
		// 3秒后重置view
		ghostViewHandler.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * Message 0 tucks the ball half off the side nearer its left margin. Example: with width 1080
	 * and a ball of 150 px, a left margin of 300 (at most 540) becomes -75, so half the ball is
	 * hidden on the left and the left-side image is shown.
	 */
	@SuppressLint("HandlerLeak")
	private Handler ghostViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
				if (mMarginLeft <= (mScreenWidth / 2)) {
					mMarginLeft = (0 - mBallsize / 2);
					layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
					setLayoutParams(layoutParams);
					setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_cicle_red_bag"));
				}else {
					// Example: with mScreenWidth 1800, realTotalWidth 1920 and a ball of 150, a
					// visible virtual bar gives a left margin of 1725 and a hidden bar gives 1845.
					if(isShowVirtualToolBar){
						//显示虚拟键
						mMarginLeft = (mScreenWidth - mBallsize / 2);
					}else{
						//隐藏虚拟键
						mMarginLeft = (realTotalWidth - mBallsize / 2);
					}
					mMarginRight=(0 - mBallsize / 2);
					layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
					setLayoutParams(layoutParams);
					setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_right"));
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取屏幕宽/高
	 */
	private void obtainScreenValue() {
		mIsScreenLandscape = SODensityUtil.isScreenLandscape(mContext);
		mVirtualBarHeigh = SODensityUtil.getVirtualBarHeigh(mContext);
		// The size is cached, so later calls only refresh the orientation and bar height unless a
		// dimension is still zero.
		if (mScreenHeight == 0 || mScreenWidth == 0) {
			metrics = mContext.getResources().getDisplayMetrics();
			// 虚拟键高度
			if (mVirtualBarHeigh > 0) {
				// If a virtual bar height is reported, the width comes from getScreenWidth;
				// otherwise it is realTotalWidth. The height always comes from heightPixels.
				mScreenWidth = SODensityUtil.getScreenWidth(mContext);
			} else {
				// 获取屏幕实际尺寸
				mScreenWidth = realTotalWidth;
			}
			mScreenHeight = metrics.heightPixels;
		}
	}

	/**
	 * Maps MenuBallImageView location constants to starting margins, and any other value throws,
	 * so the constructor fails. Example for a centre position: height 1920 with a ball of 150
	 * gives a top margin of 960 - 75 = 885.
	 */
	private void initCoordinate(int position) {
		switch (position) {
		case MenuBallImageView.LEFT_TOP: {
			mMarginTop = 0;
			mMarginLeft = 0;
			break;
		}
		case MenuBallImageView.LEFT_CENTER: {
			mMarginLeft = 0;
			mMarginTop = (mScreenHeight / 2) - mBallsize / 2;
			break;
		}
		case MenuBallImageView.LEFT_BOTTOM: {
			mMarginLeft = 0;
			mMarginTop = mScreenHeight - mBallsize;
			break;
		}
		case MenuBallImageView.RIGHT_TOP: {
			mMarginTop = 0;
			mMarginLeft = (mScreenWidth - mBallsize);
			mMarginRight=0;
			break;
		}
		case MenuBallImageView.RIGHT_CENTER: {
			mMarginTop = (mScreenHeight / 2) - mBallsize / 2;
			mMarginLeft = mScreenWidth - mBallsize;
			mMarginRight=0;
			break;
		}
		case MenuBallImageView.RIGHT_BOTTOM: {
			mMarginTop = mScreenHeight - mBallsize;
			mMarginLeft = (mScreenWidth - mBallsize);
			mMarginRight=0;
			break;
		}
		default:
			throw new RuntimeException("Params Error in position");
		}
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancels the pending tuck so it cannot move the ball in the middle of a drag.
			ghostViewHandler.removeMessages(0);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			// Un-tucks the ball, putting it fully visible on the nearer side before the drag
			// baseline is recorded.
			if (mMarginLeft <= (mScreenWidth / 2)) {
				mMarginLeft = 0;
			} else {
				mMarginLeft = (mScreenWidth - mBallsize);
			}
			layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
			setLayoutParams(layoutParams);
			setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_icon_bubble_normal_redbag"));
			
			// 自适应屏幕宽度
			RelativeLayout pView = (RelativeLayout) getParent();
			// When the ball is attached, the grandparent's size replaces the screen size as the
			// drag area.
			if (pView != null) {
				ViewGroup pp = (ViewGroup) pView.getParent();
				mScreenWidth = pp.getWidth();
				mScreenHeight = pp.getHeight();
			}

			mFirstX = (int) event.getRawX();
			mFirstY = (int) event.getRawY();

			mLastMarginLeft = mMarginLeft;
			mLastMarginTop = mMarginTop;
			
			

			break;
		case MotionEvent.ACTION_MOVE:
			
			// The offset is taken from raw screen coordinates, so the view's own movement does not
			// feed back into the delta.
			int mx = (int) event.getRawX() - mFirstX;
			int my = (int) event.getRawY() - mFirstY;

			mMarginLeft = mLastMarginLeft + mx;
			mMarginTop = mLastMarginTop + my;

			// 检查临界点
			if (mMarginLeft <= 0) {
				// The clamp keeps the whole ball inside the area. Example: width 1080 with a ball
				// of 150 and a left margin of 1000 gives 930.
				mMarginLeft = 0;
			} else if (mMarginLeft + mBallsize >= mScreenWidth) {
				mMarginLeft = mScreenWidth - mBallsize;
			}

			if (mMarginTop <= 0) {
				mMarginTop = 0;
			} else if (mMarginTop + mBallsize >= mScreenHeight) {
				mMarginTop = mScreenHeight - mBallsize;
			}

			// 移动悬浮球
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
			setLayoutParams(params);
			
			mLastX = (int) event.getRawX();
			mLastY = (int) event.getRawY();
			
			// 拖到屏幕中心区域时关闭悬浮球
			int centerSize = SODensityUtil.dip2px(mContext, 40);
			// The close zone is a square of 80 dp per side around the area's centre, tested
			// against the finger's raw position rather than against the ball's margins.
			int mCenterLittleX = (mScreenWidth / 2) - centerSize;
			int mCenterBigX = (mScreenWidth / 2) + centerSize;
			int mCenterLittleY = (mScreenHeight / 2) - centerSize;
			int mCenterBigY = (mScreenHeight / 2) + centerSize;

			if ((mLastX > mCenterLittleX) && mLastX < mCenterBigX
					&& mLastY > mCenterLittleY && mLastY < mCenterBigY) {
				sayGoodbye();
			}

			// 移动开始前提示
			if (Math.abs(mFirstX - mLastX) > 8 && Math.abs(mFirstY - mLastY) > 8) {
				if (mOnBallMoveListener != null) {
					mOnBallMoveListener.showTips();
				}
			}
			isDraw=true;
			break;
		case MotionEvent.ACTION_UP:
			isDraw=false;
			mLastX = (int) event.getRawX();
			mLastY = (int) event.getRawY();

			// A release within 8 px on both axes counts as a tap. It skips autoEdge because
			// ACTION_DOWN has already snapped the ball to an edge.
			if (Math.abs(mFirstX - mLastX) < 8 && Math.abs(mFirstY - mLastY) < 8) {
				// 视为点击，显示导航框
				showNavigateDialog();
				setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_icon_bubble_normal_redbag"));
				ghostViewHandler.sendEmptyMessageDelayed(0, 3000);
				
			} else {
				ghostViewHandler.sendEmptyMessageDelayed(0, 3000);
				autoEdge();
			}

			// hideTips runs on every release, whether the gesture was a tap or a drag.
			if (mOnBallMoveListener != null) {
				mOnBallMoveListener.hideTips();
			}
		
			break;
		}
		return true;
	}

	/**
	 * 显示红包导航框
	 */
	private void showNavigateDialog() {
		// The dialog is created lazily once and reused, and each later opening reloads its web
		// view instead of rebuilding the dialog.
		if (mRedNavigateDialog == null) {
			// 悬浮球红包导航框
			mRedNavigateDialog = new XiPuRedNavigateDialog(mContext);
		} else {
			// 重新加载网页
			if (mRedNavigateDialog.getWebView() != null) {
				mRedNavigateDialog.getWebView().reload();
			}
		}
		mRedNavigateDialog.show();

	}


	private boolean isSay = true;

	private void sayGoodbye() {
		// isSay becomes false after the first goodbye, so later MOVE events in the zone do not
		// repeat the toast, vibration or hiding; nothing in this class sets it back to true.
		if (isSay) {
			Toast.makeText(mContext, "下次再见，奴家会想你的！~", Toast.LENGTH_SHORT).show();
			// A failure to vibrate is caught, so the parent is still hidden afterwards.
			try {
				Vibrator vibrator = (Vibrator) mContext
						.getSystemService(android.content.Context.VIBRATOR_SERVICE);
				vibrator.vibrate(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 隐藏悬浮球所在的父布局
			RelativeLayout pView = (RelativeLayout) getParent();
			// The parent layout is hidden rather than removed, so it stays in the hierarchy.
			pView.setVisibility(View.GONE);
			pView.clearFocus();
			pView.setFocusable(false);

			isSay = false;
			onMenuBallDismissing();
		}
	}

	/**
	 * 设置FloatBall坐标
	 */
	private void setLocation() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBallsize, mBallsize);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
		setLayoutParams(params);
	}

	/**
	 * 触摸屏宽度边缘自识别靠近
	 */
	public void autoEdge() {
		// 自适应屏幕宽度
		RelativeLayout pView = (RelativeLayout) getParent();
		ViewGroup pp = (ViewGroup) pView.getParent();
		// Snaps to the nearer side by comparing the left margin with half of the grandparent's
		// width, and keeps the current top margin.
		if (pp != null) {
			mScreenWidth = pp.getWidth();
			mScreenHeight = pp.getHeight();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			if (mMarginLeft <= (mScreenWidth / 2)) {
				mMarginLeft = 0;
			} else {
				mMarginLeft = (mScreenWidth - mBallsize);
			}
			params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
			setLayoutParams(params);
		}
	}



	/**
	 * 悬浮球消失后，监听摇一摇
	 */
	private void onMenuBallDismissing() {
		// The sensor listener comes from getInstance and is cached, and a fresh shake callback
		// replaces the old one on each call.
		if (mXPSEListener == null) {
			mXPSEListener = XPSensorEventListener.getInstance(mContext);
		}
		if (mXPSEListener != null) {
			mXPSEListener
					.setOnShakeListener(new XPSensorEventListener.OnShakeListener() {

						@Override
						public void onShake() {
							// 移动响应
							if (mOnBallMoveListener != null) {
								mOnBallMoveListener.onShake();
							}
						}
					});
		}


	}
	
	public interface NavigationListener {

		void onGlobalLayout();
	}
	
	/**
	 * Once registered, every global layout pass of this view's tree is forwarded to the listener
	 * through onGlobalLayout; removeNavigationListener unregisters it but keeps the reference.
	 */
	public void setNavigationListener(NavigationListener listener) {
		navigationListener = listener;
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		navigationListener.onGlobalLayout();
	}
	
	public void removeNavigationListener() {
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
		
	}
	
	/**
	 * This only acts when the ball is on the right half: it cancels the tuck, shows the full icon,
	 * places the ball fully inside the width that the flag selects, and reschedules the tuck.
	 * mMarginLeft itself is not changed. Example: with the bar hidden, realTotalWidth 1920 and a
	 * ball of 150, the left margin is 1770.
	 */
	public void updateLocation(Boolean  isShowVirtualToolBar){
		this.isShowVirtualToolBar=isShowVirtualToolBar;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		if (mMarginLeft > (mScreenWidth / 2)){
			ghostViewHandler.removeMessages(0);
			setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_icon_bubble_normal_redbag"));
			int marginLeft;
			if(isShowVirtualToolBar){
				//显示虚拟键
				marginLeft = (mScreenWidth -  mBallsize);
			}else{
				//隐藏虚拟键
				marginLeft = (realTotalWidth -  mBallsize);
			}
		
			layoutParams.setMargins(marginLeft, mMarginTop, (0 - mBallsize / 2), 0);
			setLayoutParams(layoutParams);
			ghostViewHandler.sendEmptyMessageDelayed(0, 3000);		
		}
	}

}
