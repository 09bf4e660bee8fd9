package biz.zalveto.kpop.utils.tabpagerlib;

import android.support.v4.view.ViewPager;

/**
 * Holds a page transformer class, to be made with clazz.newInstance().
 */
public class TranslateItem {

    public final Class<? extends ViewPager.PageTransformer> clazz;

    public TranslateItem(Class<? extends ViewPager.PageTransformer> clazz) {
        this.clazz = clazz;
    }
}
