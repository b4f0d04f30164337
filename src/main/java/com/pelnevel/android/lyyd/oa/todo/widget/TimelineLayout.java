/*
 * Renders one step of a process timeline: a row with a state badge, handler name, department,
 * remark and date, and a dashed vertical line through the centre of a target child view. The
 * five-argument constructor stores the applicant id, line type, step data and flow state, then
 * parseData fills in the texts. setState picks the badge text and style, using the step's user id
 * to tell a confirmation from a review. The extent of the line depends on type, and the line is
 * drawn in dispatchDraw using the height recorded in onSizeChanged.
 */
package com.pelnevel.android.lyyd.oa.todo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevel.android.lyyd.oa.R;
import com.pelnevel.android.lyyd.oa.todo.entity.base.ProcessFlowEntity;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.DisplayUtil;

/**
 * 
 * @Description: 时间轴表项的item布局
 * 
 */
public class TimelineLayout<T extends ProcessFlowEntity> extends RelativeLayout {
	/**
	 * In parseData, TOP and NORMAL rows show the node name and department, while BOTTOM and NONE
	 * show the start badge. In drawTimeline, TOP, NORMAL and BOTTOM choose the line's extent and
	 * NONE draws nothing.
	 */
	public enum TimelineType {
		TOP, NORMAL, BOTTOM, NONE
	}

	// 需要画的时间线所经过的过程view
	private View targetView;
	// 画线时的路径
	private Path path;
	// 画线时的画笔
	private Paint pathPaint;

	// 时间状态
	private TextView state;
	// 处理人
	private TextView username;
	// 处理人职务
	private TextView career;
	// 处理人的审阅结果
	private TextView comment;
	// 处理时间
	private TextView date;

	// 时间轴表项的数据来源
	private T info;
	// 当前的完成状态
	private FLOW_STATE flow_state = FLOW_STATE.PAST;

	// 布局高度
	private int viewHeight;

	/**
	 * With the default NONE, no line is drawn until a type is set.
	 */
	private TimelineType type = TimelineType.NONE;
	// 申请人的id，用于区分 确认 和 审核 状态
	private String createUserId;

	public TimelineLayout(Context context) {
		super(context);
		init();
	}

	public TimelineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimelineLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Leaves info null. setState reads info for any text other than the two fixed labels, so that
	 * case needs the five-argument constructor.
	 */
	public TimelineLayout(Context context, TimelineType type, FLOW_STATE flow_state) {
		this(context);
		this.type = type;
		this.flow_state = flow_state;
	}

	/**
	 * 
	 * @param createUserId 当前申请人
	 * @param type 时间线类型
	 * @param flow_state 时间轴表项的完成状态，标记为过去，还是当前
	 */
	public TimelineLayout(Context context, String createUserId, TimelineType type, T info, FLOW_STATE flow_state) {
		this(context);
		this.createUserId = createUserId;
		this.type = type;
		this.info = info;
		this.flow_state = flow_state;

		// The fields are assigned before parseData because setState reads info, createUserId and
		// flow_state.
		parseData(info);
	}

	private void init() {
		// Adds 8dp of top padding and 12dp of bottom padding. The line is drawn from 0 to the full
		// view height, so it also runs through this padding.
		setPadding(0, DisplayUtil.dip2px(getContext(), 8), 0, DisplayUtil.dip2px(getContext(), 12));
		LayoutInflater.from(getContext()).inflate(R.layout.mobile_campus_oa_todoitem_process, this);

		initView();

		// 将第一个子view设置为目标view
		targetView = getChildAt(0);

		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setStyle(Paint.Style.STROKE);
		// Stroke width and dash lengths are raw pixels, not dp: 5px dashes with 5px gaps.
		pathPaint.setStrokeWidth(5);
		pathPaint.setColor(getContext().getResources().getColor(R.color.common_color_3));
		pathPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));

		path = new Path();
	}

	private void initView() {
		state = findViewById(R.id.process_tag);
		username = findViewById(R.id.process_handler);
		career = findViewById(R.id.process_career);
		comment = findViewById(R.id.process_comment);
		date = findViewById(R.id.process_date);
	}

	private void parseData(T item) {
		commonSetting(item);

		// TOP and the final else branch fill the same fields, and BOTTOM and NONE both render as
		// the start node with fixed career text. The two groups handle remarks differently: the
		// first hides only an empty remark, the second also hides a remark made only of spaces.
		if (type == TimelineType.TOP) {
			setState(item.nodeName);
			if (TextUtils.isEmpty(item.remark)) {
				comment.setVisibility(View.GONE);
			} else {
				setComment(item.remark);
			}

			setCareer(item.deptName);
			setName(item.userName);
		} else if (type == TimelineType.BOTTOM) {
			setState("开始");
			if (item.remark == null || TextUtils.isEmpty(item.remark.trim())) {
				setComment(null);
			} else {
				setComment(item.remark);
			}

			setCareer("发出申请");
			setName(item.userName);
		} else if (type == TimelineType.NONE) {
			setState("开始");
			if (item.remark == null || TextUtils.isEmpty(item.remark.trim())) {
				setComment(null);
			} else {
				setComment(item.remark);
			}

			setCareer("发出申请");
			setName(item.userName);
		} else {
			setState(item.nodeName);
			if (TextUtils.isEmpty(item.remark)) {
				comment.setVisibility(View.GONE);
			} else {
				setComment(item.remark);
			}

			setCareer(item.deptName);
			setName(item.userName);
		}
	}

	/**
	 * 公共设置
	 * 
	 */
	private void commonSetting(T item) {
		/**
		 * 1.时间都是一样的格式
		 */
		setDate(item.endTime);
	}

	public void setState(String state) {
		// The two fixed labels always get the grey badge, whatever flow_state is.
		if ("开始".equals(state)) {
			this.state.setText("开始");
			this.state.setTextColor(getResources().getColor(R.color.white));
			this.state.setBackgroundDrawable(getResources().getDrawable(R.drawable.mobile_campus_oa_circle_bggrey));
		} else if ("结束".equals(state)) {
			this.state.setText("结束");
			this.state.setTextColor(getResources().getColor(R.color.white));
			this.state.setBackgroundDrawable(getResources().getDrawable(R.drawable.mobile_campus_oa_circle_bggrey));
		} else {
			// A step handled by the applicant shows 确认, any other step shows 审核. The step's id is
			// trimmed but createUserId is not, so createUserId must match exactly. For example,
			// userId " 42 " with createUserId "42" shows 确认.
			if (!TextUtils.isEmpty(info.userId) && info.userId.trim().equals(createUserId)) {
				Log.e("显示审核", "条件符合咯");
				this.state.setText("确认");
			} else {
				Log.e("显示审核", String.format("条件不符合，申请人：%s，当前条目处理人id %s", createUserId, info.userId));
				this.state.setText("审核");
			}

			// Past steps get white text on the grey badge; CURRENT steps get primary-colour text
			// on an outlined badge.
			if (flow_state == FLOW_STATE.PAST) {
				this.state.setTextColor(getResources().getColor(R.color.white));
				this.state.setBackgroundDrawable(getResources().getDrawable(R.drawable.mobile_campus_oa_circle_bggrey));
			} else {
				this.state.setTextColor(getResources().getColor(R.color.mobile_campus_primary_color_default));
				this.state.setBackgroundDrawable(getResources().getDrawable(R.drawable.mobile_campus_oa_circle_border1_colorprimary));
			}
		}
	}

	public void setDate(String date) {
		// An empty date hides the view. The other branch only sets the text and leaves visibility
		// as it is.
		if (TextUtils.isEmpty(date)) {
			this.date.setVisibility(View.GONE);
		} else {
			this.date.setText(date);
		}
	}

	public void setName(String username) {
		if (TextUtils.isEmpty(username)) {
			this.username.setText("");
		} else {
			this.username.setText(username);
		}
	}

	public void setCareer(String career) {
		if (TextUtils.isEmpty(career)) {
			this.career.setVisibility(View.GONE);
		} else {
			this.career.setVisibility(View.VISIBLE);
			this.career.setText(career);
		}
	}

	public void setComment(String comment) {
		if (TextUtils.isEmpty(comment)) {
			this.comment.setVisibility(View.GONE);
		} else {
			this.comment.setVisibility(View.VISIBLE);
			this.comment.setTextColor(getResources().getColor(R.color.mobile_campus_primary_color_default));
			this.comment.setText(comment);
		}
	}

	public enum FLOW_STATE {
		PAST, CURRENT
	}

	/**
	 * 1.页面最顶部的item只需要绘制从该item向下的虚线，不需要从item向上绘制虚线
	 * 2.页面最底部的item只需要绘制从该item向上的虚线，不需要从item向下绘制虚线
	 * 3.在这里需要标识：在前面需要绘制虚线，还是在后面需要绘制虚线
	 * 
	 */
	public void setTypeInvalidate(TimelineType type) {
		setType(type);

		invalidate();
	}

	public void setType(TimelineType type) {
		this.type = type;
	}

	public void setTargetView(View targetView) {
		// Only direct children are accepted, because getX and getY are relative to this layout.
		// Any other view is ignored silently.
		if (targetView.getParent() == this) {
			this.targetView = targetView;

			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing the line before super.dispatchDraw puts it underneath, so the children,
		// including the state badge, paint over it.
		drawTimeline(canvas);
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Used by drawTimeline. It stays 0 until the first size change, so NORMAL and BOTTOM lines
		// have no length before layout.
		this.viewHeight = h;
	}

	public void drawTimeline(Canvas canvas) {
		if (targetView != null) {
			// The measured size is halved with integer division before the float position is
			// added. For example, a 25px-wide view at x 10 gives centerX 22.
			float centerX = targetView.getX() + targetView.getMeasuredWidth() / 2;
			float centerY = targetView.getY() + targetView.getMeasuredHeight() / 2;

			// Resetting makes each draw start a fresh path instead of adding to the previous one.
			path.reset();
			// TOP runs from the top edge down to the target's centre, NORMAL spans the full
			// height, and BOTTOM runs from the centre to the bottom. NONE matches no case and
			// draws nothing.
			switch (type) {
			case TOP:
				path.moveTo(centerX, 0);
				path.lineTo(centerX, centerY);
				canvas.drawPath(path, pathPaint);
				break;
			case NORMAL:
				path.moveTo(centerX, 0);
				path.lineTo(centerX, viewHeight);
				canvas.drawPath(path, pathPaint);
				break;
			case BOTTOM:
				path.moveTo(centerX, centerY);
				path.lineTo(centerX, viewHeight);
				canvas.drawPath(path, pathPaint);
				break;
			}
		}
	}
}
