/*
 * A custom view that draws an RR-interval scatter (Lorenz) chart into an off-screen bitmap, which
 * it then copies onto the view's canvas. updateData turns HRV records into a double array through
 * HrvScoreUtil and invalidates the view. onDraw then draws the labels, the axes and the diagonal,
 * and calls drawPoints to scale each consecutive pair of values into the plot area. The setters
 * restyle the shared Paint objects, dividing pixel values by the density factor.
 */
package com.evmero.protocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evmero.protocol.model.datas.HRVOriginData;
import com.evmero.protocol.util.HrvScoreUtil;

import java.util.List;

public class LorenzChartView extends View{
	
	private static final String TAG=LorenzChartView.class.getSimpleName();
	Bitmap cacheBitmap=null;
	Canvas cacheCanvas= null;

	Context mContext;
	private int viewWidth;
	private int viewHeight;

	int lineColor;
	int lineWidth=2;
	int dotRadius=1;
	int dotColor;
	int textColor=0;
	float margin=20;

	double []lorenzData = null;


	private Paint linePaint;
	private Paint textPaint;
	private Paint dotPaint;

	/**
	 * Divides by densityDpi/160, so at 320 dpi the factor is 2 and 10 becomes 5.
	 */
	private static float pxToDp(float pxValue, Context context) {
		return pxValue
				/ (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}

	public LorenzChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		dotColor = Color.parseColor("#ec1a3b");
		lineColor=Color.parseColor("#888888");
		textColor=Color.parseColor("#888888");

		linePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(lineWidth);
		linePaint.setColor(lineColor);

		textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(5);
		textPaint.setTextSize(35);

		dotPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(dotColor);
		dotPaint.setAntiAlias(true);
		dotPaint.setStrokeWidth(1);

	}

	// Each dot plots RR interval n (x) against RR interval n+1 (y)
	private void drawPoints(Canvas canvas, double[] lorenzData) {
		// Starting at 2000 makes 2000 ms the smallest full-scale value, so short intervals are not
		// stretched across the whole plot.
		double maxData=2000;
		for(int i=0; i< lorenzData.length; i++){
			if(lorenzData[i]>maxData){
				maxData=lorenzData[i];
			}
		}

		int dataMax = (int) maxData;
		float plotWidth = (viewWidth - margin*2);
		float plotHeight = (viewHeight - margin*2);

		// Stops one short of the end because each dot needs element k+1, so n values give n-1
		// dots.
		for(int k=0; k< lorenzData.length-1; k++){
			// With plotWidth 880, margin 60 and dataMax 2000, a value of 1000 lands at x =
			// 0.5*880+60 = 500; y is flipped so larger values sit higher.
			canvas.drawCircle(((float) (lorenzData[k]) / dataMax) * plotWidth + margin, viewHeight-margin- (float) lorenzData[k + 1] / dataMax * plotHeight,
					dotRadius, dotPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bitmap is created only once, using the width and height recorded in onMeasure before
		// the first draw, and is reused afterwards.
		if (cacheBitmap == null) {
			cacheBitmap = Bitmap.createBitmap(viewWidth,viewHeight,
					Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cacheBitmap);
		}
		// Clearing to white is needed because the reused bitmap still holds the previous frame's
		// dots.
		cacheCanvas.drawColor(Color.WHITE);

		Rect textrectF=new Rect();
		String maxdata="2000";
		String middledata="0";
		String xdata="2000";
		textPaint.getTextBounds(maxdata, 0, maxdata.length(), textrectF);

		int textHeight= textrectF.height();
		int textWidth= textrectF.width();

		// Replaces the field's default of 20 on every draw, before drawPoints reads it, so the
		// plot inset follows the label's measured width.
		margin=textWidth*1.2f;

		cacheCanvas.drawText(maxdata,0,textWidth,textPaint);
		cacheCanvas.save();
		// Rotating about the label's own anchor makes the y-axis caption run vertically in place.
		cacheCanvas.rotate(90f,textWidth/4,viewHeight/2-margin);
		cacheCanvas.drawText("RRN+1(ms)",textWidth/4,viewHeight/2-margin,textPaint);
		cacheCanvas.restore();
		cacheCanvas.drawText(middledata,textWidth/2,viewHeight-textHeight,textPaint);
		cacheCanvas.drawText("RRN(ms)",margin+(viewWidth-margin*2)/2-textWidth/2,viewHeight-textHeight,textPaint);
		cacheCanvas.drawText(xdata,viewWidth-textWidth,viewHeight-textHeight,textPaint);

		cacheCanvas.drawLine(margin,viewHeight-margin,margin,margin,linePaint);
		cacheCanvas.drawLine(margin,viewHeight-margin,viewWidth-margin+margin,viewHeight-margin,linePaint);
		// The diagonal marks where RR n equals RR n+1.
		cacheCanvas.drawLine(margin,viewHeight-margin,viewWidth-margin,margin,linePaint);



		if(lorenzData!=null && lorenzData.length>0){
			drawPoints(cacheCanvas,lorenzData);
		}
		canvas.drawBitmap(cacheBitmap, 0, 0, new Paint());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth= MeasureSpec.getSize(widthMeasureSpec);
		viewHeight= MeasureSpec.getSize(heightMeasureSpec);

		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width=viewWidth;
		// Integer division makes the height three quarters of the width, e.g. 801 gives 600.
		layoutParams.height=viewWidth/4*3;
		setLayoutParams(layoutParams);
		invalidate();
		requestLayout();
		setMeasuredDimension(viewWidth,viewHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setDotColor(int dotColor) {
		dotPaint.setColor(dotColor);
	}

	public void setDotSize(int dotSize) {
		// The result is truncated to an int, so a size of 1 at 320 dpi gives radius 0.
		this.dotRadius = (int)pxToDp(dotSize,mContext);
	}

	public void setLineColor(int lineColor) {
		linePaint.setColor(lineColor);
	}

	public void setLineWidth(int lineWidth) {
		linePaint.setStrokeWidth(pxToDp(lineWidth,mContext));
	}

	public void setTextColor(int textColor) {
		textPaint.setColor(textColor);
	}

	public void setTextSize(int textSize) {
		textPaint.setTextSize(pxToDp(textSize,mContext));
	}

	public void updateData(List<HRVOriginData> list) {
		// Replaces the previous array, and invalidate makes onDraw plot the new data.
		lorenzData = HrvScoreUtil.getLorenData(list);
		invalidate();
	}
}
