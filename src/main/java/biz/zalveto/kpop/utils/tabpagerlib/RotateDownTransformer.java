package biz.zalveto.kpop.utils.tabpagerlib;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns each page about its bottom centre, in proportion to its position; pages a whole page or
 * more away are hidden, so that they take no touches.
 */
public class RotateDownTransformer implements ViewPager.PageTransformer {

    private static final float ROTATION_MAX = -15f;

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight());
        page.setRotation(ROTATION_MAX * position);
        page.setVisibility(position <= -1f || position >= 1f ? View.INVISIBLE : View.VISIBLE);
    }
}
