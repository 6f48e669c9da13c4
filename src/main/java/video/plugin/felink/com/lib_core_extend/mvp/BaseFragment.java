/*
 * Ties a presenter's lifetime to the fragment's, from onCreate to onDestroy, and makes
 * onCreateView always return a ViewGroup. Subclasses supply the presenter and the content and fill
 * in the optional initView and initData hooks. The presenter field is shared with subclasses and
 * may be null.
 */
package video.plugin.felink.com.lib_core_extend.mvp;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment with a presenter. Its steps run in this order: onCreatePresenter (in onCreate; the
 * presenter gets this fragment as its view), then in onCreateView createContentView, initView with
 * the content's root and initData.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Null when onCreatePresenter returns null. Both lifecycle methods check for that before using
     * it.
     */
    protected BasePresenter presenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = onCreatePresenter();
        if (presenter != null) {
            // The raw BasePresenter type is why the unchecked warning is suppressed: nothing
            // checks the presenter's V against this fragment.
            presenter.attachView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = createContentView();
        ViewGroup rootView;
        // Content that is already a ViewGroup becomes the root itself. Any other view, or null, is
        // wrapped in or replaced by a new FrameLayout, so initView always gets a ViewGroup.
        if (content instanceof ViewGroup) {
            rootView = (ViewGroup) content;
        } else {
            rootView = new FrameLayout(getActivity());
            if (content != null) {
                rootView.addView(content);
            }
        }
        // Both hooks run inside onCreateView, before the view is returned and attached, so they
        // cannot rely on it having been laid out.
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Clears the presenter's view after the fragment's own teardown, so results arriving
            // later get null from getView.
            presenter.detachView();
        }
    }

    protected abstract BasePresenter onCreatePresenter();

    protected abstract View createContentView();

    protected void initView(ViewGroup rootView) {
    }

    protected void initData() {
    }
}
