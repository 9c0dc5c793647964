/*
 * Maps a single layout to its generated binding class and back. getDataBinder checks the view's
 * root tag before building the binding, and getLayoutId turns that same tag into the layout id.
 * convertBrIdToString reads a fixed table of binding property names.
 */
package android.databinding;

import android.view.View;

import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.cropcalendar.databinding.ActivityMainBinding;

class DataBinderMapperImpl extends DataBinderMapper {

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any other layout id gets null, so callers can treat it as "no binding here" instead of an
    // error.
    if(layoutId != R.layout.activity_main) {
      return null;
    }
    final Object tag = view.getTag();
    // A root with no tag can't be matched to a layout variant, so this is a hard failure rather
    // than a null.
    if(tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if ("layout/activity_main_0".equals(tag)) {
      return new ActivityMainBinding(component, view);
    }
    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final int hashCode = tag.hashCode();
    switch(hashCode) {
      // The switch picks a candidate by hash, and the equals check guards against another tag
      // sharing that hash. A miss falls through to return 0.
      case 423753077: {
        if(tag.equals("layout/activity_main_0")) {
          return R.layout.activity_main;
        }
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Ids outside the table give null instead of an index exception; for example, id 0 gives
    // "_all".
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"};
  }
}
