/*
 * Stand-in for android.viewbinding.ViewBinding, which can't be had here: the served data binding
 * runtime (com.android.databinding:library 9.3.2) implements it, but its artifact
 * (com.android.databinding:viewbinding) is not served.
 */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
