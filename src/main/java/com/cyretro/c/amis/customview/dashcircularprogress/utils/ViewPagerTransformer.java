/*
 * Fades and slides each ViewPager page by its offset from the selected slot, with that offset
 * measured after removing the pager's right padding as a fraction of the page width.
 */
package com.cyretro.c.amis.customview.dashcircularprogress.utils;

import android.annotation.TargetApi;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerTransformer implements ViewPager.PageTransformer {

    @TargetApi(11)
    @Override
    public void transformPage(View view, float position) {
        ViewPager viewPager = (ViewPager) view.getParent();
        int paddingEnd = viewPager.getPaddingRight();
        // For example, right padding 100 and page width 400 shift the offset by 0.25, so a page at
        // position 0.25 gets absPos 0 and is shown fully.
        float absPos = position - (float)paddingEnd / view.getWidth();

        if (absPos <= -1.0f || absPos >= 1.0f) {
            view.setAlpha(0.0f);
            view.setTranslationX(0f);
        } else if (absPos < 0.0001f && absPos > -0.0001f) {
            view.setAlpha(1.0f);
            view.setTranslationX(1.00f);
        } else if(absPos > 0 && absPos > 1){

        }else {
            view.setTranslationX(-absPos * (view.getWidth() / 1.5f));
            // This is the negated margin fraction, so the divisor below is 1 plus margin/width: a
            // margin of 40 on a 400 width gives 1.1, and absPos -0.55 then yields alpha 0.5.
            float pageMargin = - (float) viewPager.getPageMargin() / view.getWidth();
            float displacement = (float) absPos / (1 - pageMargin);
            float fadingFloat = (displacement <= 0) ? 1 + displacement : 1 - displacement;
            view.setAlpha(fadingFloat);
        }
    }
}
