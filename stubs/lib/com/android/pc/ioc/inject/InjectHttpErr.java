/* Stand-in for the ioc library's InjectHttpErr (not served by Maven Central): marks the public method
 * that FastHttpHander calls with the ResponseEntity when a request fails. */
package com.android.pc.ioc.inject;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectHttpErr {
}
