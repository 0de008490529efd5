/*
 * Shows a web page in a SimpleWebView. getWebFragment stores the URL in the arguments, and
 * onCreateView loads that URL and attaches the event listener.
 */
package cn.bratevel.gohealth.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsarix.android.abo.R;
import com.zalnetor.views.SimpleWebView;

public class WebFragment extends BaseFragment {

  public static final String TAG = "WebFragment";

  public static WebFragment getWebFragment(String url) {
    Bundle bundle = new Bundle();
    bundle.putString("url", url);

    WebFragment fragment = new WebFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_web, null);
    SimpleWebView web = (SimpleWebView) view.findViewById(R.id.web);
    web.setOnSimpleEventListener(webEventListener);
    // Needs the arguments set by getWebFragment. A fragment built without them has no URL to read.
    web.loadUrl(getArguments().getString("url"));
    return view;
  }

  /**
   * Created along with the fragment, so it already exists when onCreateView hands it to the web
   * view.
   */
  SimpleWebView.OnSimpleEventListener webEventListener = new SimpleWebView.OnSimpleEventListener();
}
