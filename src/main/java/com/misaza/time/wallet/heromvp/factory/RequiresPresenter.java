/*
 * Kept at runtime because TimeMvpActivity reads it from the view class by reflection in onCreate.
 */
package com.misaza.time.wallet.heromvp.factory;

import com.misaza.time.wallet.heromvp.presenter.Presenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the presenter a view creates for itself.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresPresenter {
    /**
     * TimeMvpActivity creates this class with newInstance, so it needs an accessible no-argument
     * constructor.
     */
    Class<? extends Presenter> value();
}
