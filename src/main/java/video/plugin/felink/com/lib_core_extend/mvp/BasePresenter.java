/*
 * Holds the presenter's view between attachView and detachView. V is not checked against the
 * fragment that attaches it.
 */
package video.plugin.felink.com.lib_core_extend.mvp;

/**
 * A presenter of a {@link BaseFragment}: the fragment attaches itself as the view when the
 * presenter is made and detaches on destroy, so results that come in later find no view.
 */
public abstract class BasePresenter<V> {

    /**
     * Null before attachView and after detachView, so getView's callers must check for null.
     */
    private V view;

    /**
     * A second attach replaces the first view without any notice.
     */
    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * The attached view, or null once it is detached.
     */
    public V getView() {
        return view;
    }
}
