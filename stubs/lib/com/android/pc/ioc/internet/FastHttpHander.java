/* Stand-in for the ioc library's FastHttpHander (not served by Maven Central): sends the request
 * through FastHttp, then calls the target's public @InjectHttpOk method (status 0) or
 * @InjectHttpErr method (otherwise) with the ResponseEntity, on the main thread. */
package com.android.pc.ioc.internet;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public class FastHttpHander {
	public static void ajax(String url, LinkedHashMap<String, String> params, Object target) {
		FastHttp.ajax(url, params, new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity entity) {
				Class<? extends Annotation> marker = entity.getStatus() == 0 ? InjectHttpOk.class : InjectHttpErr.class;
				for (Method method : target.getClass().getMethods()) {
					if (method.isAnnotationPresent(marker)) {
						try {
							method.invoke(target, entity);
						} catch (ReflectiveOperationException e) {
							throw new RuntimeException(e);
						}
					}
				}
			}

			@Override
			public boolean stop() {
				return false;
			}
		});
	}
}
