/* Stand-in for JPush's TagAliasCallback (not served by Maven Central): code 0 = alias set. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
