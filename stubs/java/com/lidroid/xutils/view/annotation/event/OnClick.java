// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: marks a method (one View parameter) that ViewUtils.inject registers as click listener of the views with the ids value().
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
