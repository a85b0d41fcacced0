/* Stand-in for xUtils' ViewInject (not served by Maven Central): marks a field that ViewUtils.inject
 * fills with the view of the given id. */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int value();
}
