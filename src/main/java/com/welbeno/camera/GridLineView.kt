/*
 * Draws two horizontal and two vertical lines at one third and two thirds of the view's size,
 * splitting it into a three-by-three grid. The paint is set up by initView, which only the
 * two-argument constructor calls, and onDraw reuses it on every draw.
 */
package com.welbeno.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lxzj.translate.wbfyg.R

/**
 * 九宫格参考线
 */
class GridLineView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)


    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    var paint: Paint? = null
    private fun initView(context: Context) {
        paint = Paint()
        paint!!.isAntiAlias = true
        paint!!.style = Paint.Style.STROKE
        paint!!.strokeWidth = 1f
        paint!!.color = context.resources.getColor(R.color.vryjt_mhkp)


    }

    /**
     * The loop runs twice. When i is 1 it draws at 1/3, then switches both fractions to 2/3. When
     * i is 2 it draws at 2/3. When i is 3 it breaks. A 300×600 view gets horizontal lines at y=200
     * and y=400 and vertical lines at x=100 and x=200.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        var i = 1
        var hei_p = 1f / 3f
        var vet_p = 1f / 3f
        while (true) {
            if (i < 3) {
                //先横线，再竖线
                canvas?.drawLine(0f, height * hei_p, width * 1f, height * hei_p, paint!!)
                canvas?.drawLine(width * vet_p, 0f, width * vet_p, height * 1f, paint!!)
                i++
                hei_p = 2f / 3f
                vet_p = 2f / 3f
            } else {
                break
            }
        }

    }
}
