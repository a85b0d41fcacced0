/* Stand-in for the ioc library's InjectHttpOk (not served by Maven Central): marks the public method
 * that FastHttpHander calls with the ResponseEntity when a request succeeds. */
package com.android.pc.ioc.inject;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectHttpOk {
}
